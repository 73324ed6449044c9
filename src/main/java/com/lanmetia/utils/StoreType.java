package com.lanmetia.utils;

/**
 * Where a file lives: the app's private files or an absolute path on the SD card.
 */
public enum StoreType {
	/**
	 * Chosen on each IFileDao call that takes a StoreType.
	 */
	App, SDCard
}
