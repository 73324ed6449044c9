/*
 * Holds one video as five strings: title, link, image, creation time and time text. The title has
 * the only setter.
 */
package com.lanmetia.entity;

/**
 * One video.
 */
public class VideoEntityList {

	private String videoTitle;
	private String videoUrl;
	private String videoImage;
	private String createdAt;
	private String videoTime;

	public String getVideoTitle() {
		return videoTitle;
	}

	/**
	 * Replaces the title in place; null is accepted.
	 */
	public void setVideoTitle(String videoTitle) {
		this.videoTitle = videoTitle;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public String getVideoImage() {
		return videoImage;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public String getVideoTime() {
		return videoTime;
	}
}
