/*
 * Holds one rider's overall ranking row as eight strings with getters only. Sort and rank are
 * separate fields, and diff is kept as text, so comparing two rows means parsing the values first.
 */
package com.lanmetia.entity;

/**
 * A rider's row of the overall (cumulative) ranking.
 */
public class ScoreTotalPersonalRank {

	private String sort;
	private String nickname;
	private String identifier;
	private String code;
	private String score;
	private String uciNumber;
	private String diff;
	private String rank;

	public String getSort() {
		return sort;
	}

	public String getNickname() {
		return nickname;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getCode() {
		return code;
	}

	public String getScore() {
		return score;
	}

	public String getUciNumber() {
		return uciNumber;
	}

	public String getDiff() {
		return diff;
	}

	public String getRank() {
		return rank;
	}
}
