package com.lanmetia.entity;

/**
 * One stage (course) of the score tabs (score/course).
 */
public class ScoreStageList {

	/**
	 * Only id and name here, unlike EntityStage, which also carries courseNum.
	 */
	private String courseId;
	private String courseName;

	public String getCourseId() {
		return courseId;
	}

	public String getCourseName() {
		return courseName;
	}
}
