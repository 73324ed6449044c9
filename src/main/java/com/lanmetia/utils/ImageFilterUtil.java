package com.lanmetia.utils;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts directories and image files (by extension), for walking the image folders.
 */
public class ImageFilterUtil implements FileFilter {

	private static final String[] EXTENSIONS = { ".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp" };

	@Override
	public boolean accept(File file) {
		// Directories are accepted so that a walk can descend into subfolders.
		if (file.isDirectory()) {
			return true;
		}
		// The name is lower-cased so that ".JPG" or ".Png" match as well.
		String name = file.getName().toLowerCase();
		for (String extension : EXTENSIONS) {
			if (name.endsWith(extension)) {
				return true;
			}
		}
		return false;
	}
}
