package com.lanmetia.main;

/**
 * Implemented by the main tabs' screens: called when the tab already showing is tapped again.
 */
public interface RadioBtnRefresh {

	/**
	 * which identifies the tapped tab in the form the caller passes it.
	 */
	void onRefresh(String which);
}
