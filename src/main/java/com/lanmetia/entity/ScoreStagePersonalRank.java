/*
 * Holds one rider's stage ranking row as eight strings with getters only. Unlike the overall rider
 * row it has palm and no rank, and score and diff stay strings that must be parsed before any
 * numeric comparison.
 */
package com.lanmetia.entity;

/**
 * A rider's row of the stage ranking.
 */
public class ScoreStagePersonalRank {

	private String sort;
	private String nickname;
	private String identifier;
	private String code;
	private String score;
	private String uciNumber;
	private String palm;
	private String diff;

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

	public String getPalm() {
		return palm;
	}

	public String getDiff() {
		return diff;
	}
}
