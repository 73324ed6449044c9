/*
 * Holds one team's stage ranking row as strings with getters only: sort, team name, code, score,
 * nanoName, palm and diff. The Asian team row lacks nanoName.
 */
package com.lanmetia.entity;

/**
 * A team's row of the stage team ranking.
 */
public class ScoreStageTeamRank {

	private String sort;
	private String teamName;
	private String code;
	private String score;
	private String nanoName;
	private String palm;
	private String diff;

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

	public String getPalm() {
		return palm;
	}

	public String getDiff() {
		return diff;
	}
}
