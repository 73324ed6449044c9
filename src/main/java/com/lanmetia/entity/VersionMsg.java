package com.lanmetia.entity;

/**
 * The app version on the server (index/versionUpdate): version name, change log, APK path.
 */
public class VersionMsg {

	/**
	 * Public fields with no getters; each stays null if the response omits it.
	 */
	public String version;
	public String log;
	public String path;
}
