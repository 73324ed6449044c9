package com.lanmetia.entity;

import java.util.ArrayList;

/**
 * A stage's detail (course/detail): number, name, distance and its images.
 */
public class EntityStageDetial {

	private String courseNum;
	private String courseName;
	/**
	 * The distance is text; nothing here parses it.
	 */
	private String courseDistance;
	/**
	 * Starts as an empty list, not null.
	 */
	private ArrayList<CourseImg> courseImg = new ArrayList<CourseImg>();

	public String getCourseNum() {
		return courseNum;
	}

	public String getCourseName() {
		return courseName;
	}

	public String getCourseDistance() {
		return courseDistance;
	}

	public ArrayList<CourseImg> getCourseImg() {
		return courseImg;
	}

	/**
	 * One image of the stage (route, altitude...) with its title.
	 */
	public static class CourseImg {

		/**
		 * Both stay null if the response omits them.
		 */
		private String title;
		private String img;

		public String getTitle() {
			return title;
		}

		public String getImg() {
			return img;
		}
	}
}
