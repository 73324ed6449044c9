/*
 * Holds one team's overall ranking row as seven strings with getters only. It matches the stage
 * team row except that rank replaces palm.
 */
package com.lanmetia.entity;

/**
 * A team's row of the overall team ranking.
 */
public class ScoreTotalTeamRank {

	private String sort;
	private String teamName;
	private String code;
	private String score;
	private String nanoName;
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

	public String getNanoName() {
		return nanoName;
	}

	public String getDiff() {
		return diff;
	}

	public String getRank() {
		return rank;
	}
}
