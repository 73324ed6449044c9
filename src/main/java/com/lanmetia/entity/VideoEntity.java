package com.lanmetia.entity;

import java.util.ArrayList;

/**
 * A page of videos (screen/video).
 */
public class VideoEntity {

	/**
	 * Starts as an empty list, not null; one entry per video of the page.
	 */
	private ArrayList<VideoEntityList> data = new ArrayList<VideoEntityList>();

	public ArrayList<VideoEntityList> getData() {
		return data;
	}
}
