package com.lanmetia.entity;

import java.util.ArrayList;

/**
 * A page of photo albums (screen/imageTag).
 */
public class TujiEntity {

	/**
	 * Starts as an empty list, not null; one entry per album of the page.
	 */
	private ArrayList<TujiEntityList> data = new ArrayList<TujiEntityList>();

	public ArrayList<TujiEntityList> getData() {
		return data;
	}
}
