/*
 * Holds one home news item as six strings: title, content, image, link, share link and creation
 * time. The time stays a string and isn't parsed here, and there are getters only.
 */
package com.lanmetia.entity;

/**
 * One home news item.
 */
public class HomeEntityList {

	private String title;
	private String url;
	private String shareUrl;
	private String content;
	private String appImage;
	private String createdAt;

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public String getContent() {
		return content;
	}

	public String getAppImage() {
		return appImage;
	}

	public String getCreatedAt() {
		return createdAt;
	}
}
