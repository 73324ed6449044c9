package com.lanmetia.utils;

import android.graphics.Bitmap;

/**
 * File access in app-private storage or on the SD card.
 */
public interface IFileDao {

	void createDir(String uri);

	void createPath(String path);

	/**
	 * storeType decides whether uri is under the app's private files or on the SD card.
	 */
	void writeBitmap(StoreType storeType, String uri, Bitmap bitmap);

	int getFileSize(StoreType storeType, String uri);

	byte[] readByte(StoreType storeType, String uri);
}
