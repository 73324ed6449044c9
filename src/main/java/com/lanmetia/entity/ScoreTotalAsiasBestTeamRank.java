/*
 * Holds one team's row of the overall best Asian team ranking as six strings with getters only.
 * Compared with the stage's Asian team row, it has rank instead of palm.
 */
package com.lanmetia.entity;

/**
 * A team's row of the overall best Asian team ranking.
 */
public class ScoreTotalAsiasBestTeamRank {

	private String sort;
	private String teamName;
	private String code;
	private String score;
	private String diff;
	private String rank;

	public String getSort() {
		return sort;
	}

	public String getTeamName() {
		return teamName;
	}

	public String getCode() {
		return code;
	}

	public String getScore() {
		return score;
	}

	public String getDiff() {
		return diff;
	}

	public String getRank() {
		return rank;
	}
}
