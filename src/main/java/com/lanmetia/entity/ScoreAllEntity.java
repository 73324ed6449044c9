/*
 * Holds a stage's nine rankings, each a list of its own row type. Every list starts empty, so a
 * ranking that was never filled reads as empty, not null. Rider lists and team lists use different
 * row types, and the getters return the live lists, not copies.
 */
package com.lanmetia.entity;

import java.util.ArrayList;

/**
 * The nine rankings of a stage (score/index).
 */
public class ScoreAllEntity {

	/**
	 * Spelled socre, with getter getSocre, as it stands; it holds the stage's rider ranking rows.
	 */
	private ArrayList<ScoreStagePersonalRank> socre = new ArrayList<ScoreStagePersonalRank>();
	private ArrayList<ScoreTotalPersonalRank> scoreTotal = new ArrayList<ScoreTotalPersonalRank>();
	private ArrayList<ScoreSprintRank> scoreSprint = new ArrayList<ScoreSprintRank>();
	/**
	 * Named scoreUphill but typed ScoreTotalClimbingRank, the row type with both a stage score and
	 * a total.
	 */
	private ArrayList<ScoreTotalClimbingRank> scoreUphill = new ArrayList<ScoreTotalClimbingRank>();
	private ArrayList<ScoreStageTeamRank> scoreTeam = new ArrayList<ScoreStageTeamRank>();
	private ArrayList<ScoreTotalTeamRank> scoreTeamTotal = new ArrayList<ScoreTotalTeamRank>();
	private ArrayList<ScoreAsiasBestPersonalRank> scoreAsia = new ArrayList<ScoreAsiasBestPersonalRank>();
	private ArrayList<ScoreAsiasBestTeamRank> scoreAsiaTeam = new ArrayList<ScoreAsiasBestTeamRank>();
	/**
	 * The three Asian lists use three row types: rider rows, stage team rows with palm, and
	 * overall team rows with rank.
	 */
	private ArrayList<ScoreTotalAsiasBestTeamRank> scoreAsiaTeamTotal = new ArrayList<ScoreTotalAsiasBestTeamRank>();

	public ArrayList<ScoreStagePersonalRank> getSocre() {
		return socre;
	}

	public ArrayList<ScoreTotalPersonalRank> getScoreTotal() {
		return scoreTotal;
	}

	public ArrayList<ScoreSprintRank> getScoreSprint() {
		return scoreSprint;
	}

	public ArrayList<ScoreTotalClimbingRank> getScoreUphill() {
		return scoreUphill;
	}

	public ArrayList<ScoreStageTeamRank> getScoreTeam() {
		return scoreTeam;
	}

	public ArrayList<ScoreTotalTeamRank> getScoreTeamTotal() {
		return scoreTeamTotal;
	}

	public ArrayList<ScoreAsiasBestPersonalRank> getScoreAsia() {
		return scoreAsia;
	}

	public ArrayList<ScoreAsiasBestTeamRank> getScoreAsiaTeam() {
		return scoreAsiaTeam;
	}

	public ArrayList<ScoreTotalAsiasBestTeamRank> getScoreAsiaTeamTotal() {
		return scoreAsiaTeamTotal;
	}
}
