/*
 * Holds the team list split into three grade groups, world, inter and ordinary, each starting as
 * an empty list with its own getter. TeamInfomationGrade has the name, code and logo of
 * EntityTeam's TeamInfomation plus gradeName, but no letter field or setter.
 */
package com.lanmetia.entity;

import java.util.ArrayList;

/**
 * The teams grouped by grade (team/list, order 2).
 */
public class EntityTeamGrade {

	private ArrayList<TeamInfomationGrade> world = new ArrayList<TeamInfomationGrade>();
	private ArrayList<TeamInfomationGrade> inter = new ArrayList<TeamInfomationGrade>();
	/**
	 * A team's group is the list it sits in; gradeName is a separate string, and nothing here
	 * checks that the two agree.
	 */
	private ArrayList<TeamInfomationGrade> ordinary = new ArrayList<TeamInfomationGrade>();

	public ArrayList<TeamInfomationGrade> getWorld() {
		return world;
	}

	public ArrayList<TeamInfomationGrade> getInter() {
		return inter;
	}

	public ArrayList<TeamInfomationGrade> getOrdinary() {
		return ordinary;
	}

	/**
	 * One team with its grade name.
	 */
	public static class TeamInfomationGrade {

		private String gradeName;
		private String name;
		private String code;
		private String logo;

		public String getGradeName() {
			return gradeName;
		}

		public String getName() {
			return name;
		}

		public String getCode() {
			return code;
		}

		public String getLogo() {
			return logo;
		}
	}
}
