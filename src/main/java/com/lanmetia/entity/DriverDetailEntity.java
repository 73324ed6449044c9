/*
 * Holds a rider's detail as plain data classes: one PlayerInfo and a list of Score, each Score
 * pairing a year with its list of ScoreData rows. There are no setters, so this API only reads.
 * Every value is a string, including age, height, weight and sort, so a caller that needs a number
 * must parse it.
 */
package com.lanmetia.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A rider's detail (team/playerDetail): the rider and the results by year.
 */
public class DriverDetailEntity {

	private PlayerInfo playerInfo;
	/**
	 * Starts empty, so an instance that was never filled yields an empty list rather than null,
	 * and getScore returns this live list, not a copy.
	 */
	private List<Score> score = new ArrayList<Score>();

	public PlayerInfo getPlayerInfo() {
		return playerInfo;
	}

	public List<Score> getScore() {
		return score;
	}

	/**
	 * The rider.
	 */
	public static class PlayerInfo {

		private String logo;
		private String name;
		private String nickname;
		private String uciNumber;
		private String countryName;
		private String age;
		private String birthday;
		private String height;
		private String weight;

		public String getLogo() {
			return logo;
		}

		public String getName() {
			return name;
		}

		public String getNickname() {
			return nickname;
		}

		public String getUciNumber() {
			return uciNumber;
		}

		public String getCountryName() {
			return countryName;
		}

		public String getAge() {
			return age;
		}

		public String getBirthday() {
			return birthday;
		}

		public String getHeight() {
			return height;
		}

		public String getWeight() {
			return weight;
		}
	}

	/**
	 * One year's results.
	 */
	public static class Score {

		private String year;
		/**
		 * Spelled soreData, like its getter; it starts as an empty list, so a year with no rows
		 * reads as empty.
		 */
		private List<ScoreData> soreData = new ArrayList<ScoreData>();

		public String getYear() {
			return year;
		}

		public List<ScoreData> getSoreData() {
			return soreData;
		}
	}

	/**
	 * One result: a ranking of one stage.
	 */
	public static class ScoreData {

		private String courseId;
		private String courseName;
		private String courseNum;
		private String courseStart;
		private String sort;

		public String getCourseId() {
			return courseId;
		}

		public String getCourseName() {
			return courseName;
		}

		public String getCourseNum() {
			return courseNum;
		}

		public String getCourseStart() {
			return courseStart;
		}

		public String getSort() {
			return sort;
		}
	}
}
