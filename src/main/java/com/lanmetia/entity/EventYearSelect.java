package com.lanmetia.entity;

/**
 * EventBus event: another year (event) was picked.
 */
public class EventYearSelect {

	/**
	 * The picked year as text; null until setSelectYear is called.
	 */
	private String selectYear;

	public void setSelectYear(String selectYear) {
		this.selectYear = selectYear;
	}
}
