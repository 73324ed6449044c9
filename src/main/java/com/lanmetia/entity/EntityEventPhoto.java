package com.lanmetia.entity;

import java.util.ArrayList;

/**
 * A page of an event's photos.
 */
public class EntityEventPhoto {

	/**
	 * Starts as an empty list, not null; each item carries only a thumbnail URL.
	 */
	private ArrayList<EntityEventPhotos> list = new ArrayList<EntityEventPhotos>();

	public ArrayList<EntityEventPhotos> getList() {
		return list;
	}
}
