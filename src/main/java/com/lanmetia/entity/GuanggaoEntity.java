package com.lanmetia.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The home shop ad (index/store): its rotating titles and link.
 */
public class GuanggaoEntity {

	/**
	 * The titles start as an empty list; storeUrl stays null if the response omits it.
	 */
	private List<String> store = new ArrayList<String>();
	private String storeUrl;

	public List<String> getStore() {
		return store;
	}

	public String getStoreUrl() {
		return storeUrl;
	}
}
