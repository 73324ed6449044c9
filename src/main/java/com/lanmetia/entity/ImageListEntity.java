package com.lanmetia.entity;

import java.io.Serializable;

/**
 * One photo of the photo grid; Serializable, as the list goes into an Intent.
 */
public class ImageListEntity implements Serializable {

	private String thumb_file_url;

	public String getThumb_file_url() {
		return thumb_file_url;
	}
}
