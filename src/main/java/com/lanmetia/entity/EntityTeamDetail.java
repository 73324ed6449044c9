/*
 * Holds a team's detail as one EntityTeamInfo and a list of EntityTeamMember riders. The team
 * field is null until set, while the player list starts empty. All values are strings with getters
 * only.
 */
package com.lanmetia.entity;

import java.util.ArrayList;

/**
 * A team's detail (team/detail): the team and its riders.
 */
public class EntityTeamDetail {

	private EntityTeamInfo team;
	/**
	 * getPlayer returns this live list, so changes made by a caller show up here.
	 */
	private ArrayList<EntityTeamMember> player = new ArrayList<EntityTeamMember>();

	public EntityTeamInfo getTeam() {
		return team;
	}

	public ArrayList<EntityTeamMember> getPlayer() {
		return player;
	}

	/**
	 * The team itself.
	 */
	public static class EntityTeamInfo {

		private String logo;
		private String name;
		private String gradeName;
		private String describeCn;

		public String getLogo() {
			return logo;
		}

		public String getName() {
			return name;
		}

		public String getGradeName() {
			return gradeName;
		}

		public String getDescribeCn() {
			return describeCn;
		}
	}

	/**
	 * One rider of the team.
	 */
	public static class EntityTeamMember {

		private String uciNumber;
		private String identifier;
		private String nickname;
		private String ensign;
		private String birthday;

		public String getUciNumber() {
			return uciNumber;
		}

		public String getIdentifier() {
			return identifier;
		}

		public String getNickname() {
			return nickname;
		}

		public String getEnsign() {
			return ensign;
		}

		public String getBirthday() {
			return birthday;
		}
	}
}
