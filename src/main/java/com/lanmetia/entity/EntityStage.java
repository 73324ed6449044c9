package com.lanmetia.entity;

/**
 * One stage (course) of the stage list (course/list).
 */
public class EntityStage {

	/**
	 * All three are text; courseNum is not parsed to a number here.
	 */
	private String courseId;
	private String courseName;
	private String courseNum;

	public String getCourseId() {
		return courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public String getCourseNum() {
		return courseNum;
	}
}
