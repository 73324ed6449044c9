package com.lanmetia.entity;

import java.io.Serializable;

/**
 * One photo of the photo grid.
 */
public class ImageListEntity implements Serializable {

	/**
	 * No serialVersionUID is declared, so adding fields here or in a subclass changes the computed
	 * one.
	 */
	private String thumb_file_url;

	public String getThumb_file_url() {
		return thumb_file_url;
	}
}
