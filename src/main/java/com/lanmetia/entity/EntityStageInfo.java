/*
 * Groups a stage's content into three lists, one per nested type: news items, photo albums and
 * videos. Each list starts empty, so a stage with nothing of a kind yields an empty list. Every
 * nested field is a string with a getter only, including imageCnt and videoTime, which callers
 * parse themselves.
 */
package com.lanmetia.entity;

import java.util.ArrayList;

/**
 * A stage's news, photo albums and videos (course/detailData).
 */
public class EntityStageInfo {

	private ArrayList<EntityNews> news = new ArrayList<EntityNews>();
	private ArrayList<EntityPhotos> photos = new ArrayList<EntityPhotos>();
	private ArrayList<EntityVideos> videos = new ArrayList<EntityVideos>();

	public ArrayList<EntityNews> getNews() {
		return news;
	}

	public ArrayList<EntityPhotos> getPhotos() {
		return photos;
	}

	public ArrayList<EntityVideos> getVideos() {
		return videos;
	}

	/**
	 * One news item of the stage.
	 */
	public static class EntityNews {

		/**
		 * Same fields as HomeEntityList, but a separate type, so a change to one doesn't carry to
		 * the other.
		 */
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

	/**
	 * One photo album of the stage.
	 */
	public static class EntityPhotos {

		/**
		 * Same fields as TujiEntityList in another order; imageCnt is a string, so a count of 12
		 * arrives as "12".
		 */
		private String tagId;
		private String tagName;
		private String imageTagPath;
		private String createdAt;
		private String imageCnt;
		private String shareUrl;

		public String getTagId() {
			return tagId;
		}

		public String getTagName() {
			return tagName;
		}

		public String getImageTagPath() {
			return imageTagPath;
		}

		public String getCreatedAt() {
			return createdAt;
		}

		public String getImageCnt() {
			return imageCnt;
		}

		public String getShareUrl() {
			return shareUrl;
		}
	}

	/**
	 * One video of the stage.
	 */
	public static class EntityVideos {

		/**
		 * Same fields as VideoEntityList, which also has a title setter; this type has none.
		 */
		private String videoTitle;
		private String videoUrl;
		private String videoImage;
		private String createdAt;
		private String videoTime;

		public String getVideoTitle() {
			return videoTitle;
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
}
