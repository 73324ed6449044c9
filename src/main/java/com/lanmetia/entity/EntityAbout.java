/*
 * Holds five strings for the event's about page: description, rules, glory shirt, sponsor and
 * contact. Each is null until set, and there are getters only.
 */
package com.lanmetia.entity;

/**
 * The event's about links (index/about).
 */
public class EntityAbout {

	private String event_describe;
	private String event_rule;
	private String event_gloryShirt;
	private String event_sponsor;
	private String event_contactUs;

	public String getEvent_describe() {
		return event_describe;
	}

	public String getEvent_rule() {
		return event_rule;
	}

	public String getEvent_gloryShirt() {
		return event_gloryShirt;
	}

	public String getEvent_sponsor() {
		return event_sponsor;
	}

	public String getEvent_contactUs() {
		return event_contactUs;
	}
}
