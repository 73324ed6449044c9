/*
 * Holds one photo album as six strings with getters only: id, name, image path, share link,
 * creation time and image count. The count is kept as text such as "12", not as a number.
 */
package com.lanmetia.entity;

/**
 * One photo album.
 */
public class TujiEntityList {

	private String tagId;
	private String tagName;
	private String imageTagPath;
	private String shareUrl;
	private String createdAt;
	private String imageCnt;

	public String getTagId() {
		return tagId;
	}

	public String getTagName() {
		return tagName;
	}

	public String getImageTagPath() {
		return imageTagPath;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public String getImageCnt() {
		return imageCnt;
	}
}
