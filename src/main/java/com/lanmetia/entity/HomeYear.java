package com.lanmetia.entity;

/**
 * One year of the event (index/year); checked marks the current one.
 */
public class HomeYear {

	/**
	 * checked is text, not a boolean, so compare it as a string.
	 */
	private String checked;
	private String eventId;
	private String eventYear;

	public String getChecked() {
		return checked;
	}

	public String getEventId() {
		return eventId;
	}

	public String getEventYear() {
		return eventYear;
	}
}
