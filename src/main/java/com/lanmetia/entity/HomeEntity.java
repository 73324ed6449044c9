package com.lanmetia.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of home news (index/news).
 */
public class HomeEntity {

	/**
	 * Starts as an empty list, not null; one entry per news item of the page.
	 */
	private List<HomeEntityList> data = new ArrayList<HomeEntityList>();

	public List<HomeEntityList> getData() {
		return data;
	}
}
