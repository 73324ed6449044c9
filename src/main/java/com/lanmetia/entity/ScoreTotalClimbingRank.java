package com.lanmetia.entity;

/**
 * A rider's row of the climbing ranking: this stage's points and the total.
 */
public class ScoreTotalClimbingRank {

	/**
	 * Same fields as ScoreSprintRank: score for this stage and scoreTotal overall, both text.
	 */
	private String sort;
	private String nickname;
	private String identifier;
	private String code;
	private String score;
	private String scoreTotal;
	private String uciNumber;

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

	public String getScoreTotal() {
		return scoreTotal;
	}

	public String getUciNumber() {
		return uciNumber;
	}
}
