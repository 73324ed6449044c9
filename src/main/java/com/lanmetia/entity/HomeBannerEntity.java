/*
 * Holds one home banner's title, image, link and share link as strings, null until set, with
 * getters only.
 */
package com.lanmetia.entity;

/**
 * One banner of the home page (index/banner).
 */
public class HomeBannerEntity {

	private String bannerTitle;
	private String linkUrl;
	private String shareUrl;
	private String imageUrl;

	public String getBannerTitle() {
		return bannerTitle;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
