/*
 * Sets up process-wide state when the application is created. It records itself as the shared
 * instance and reads the screen width. It then creates the image and cache folders under the root
 * path from DefaultFileDao and initializes the ImageLoader singleton with a disc cache there.
 * Last, it builds the shared display options. The loader, folders and options are public static
 * fields that stay null until onCreate has run, while EVENTID and YEAR are plain mutable statics
 * with defaults.
 */
package com.lanmetia.applications;

import android.app.Application;
import android.graphics.Bitmap;

import com.lanmetia.R;
import com.lanmetia.utils.DefaultFileDao;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;

/**
 * The application: holds the current event and year, the version sent with every request, and
 * the image loader with the display options the screens share.
 */
public class QhhApplication extends Application {

	public static boolean DEBUG = false;
	/** Equal to the manifest's versionName. */
	public static String VERSION = "2.0.1";
	/** The event shown until the year list names the checked one. */
	public static String EVENTID = "2";
	public static String YEAR = "2016";
	public static File imageLocalFile;
	public static ImageLoader imageLoader;
	public static DisplayImageOptions optionsEvent, optionsPerson, optionsPhoto, optionsStageBg,
			optionsTuji;

	/**
	 * Set in onCreate, so getInstance returns null until the framework has created the
	 * application.
	 */
	private static QhhApplication instance;

	public static QhhApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		PhoneInfo.init(this);
		// Both folders hang off this root: a root path R gives R/qhh/res/image and
		// R/qhh/res/ImageLoader.
		String root = new DefaultFileDao(this).getRootPath() + "/qhh/res";
		imageLocalFile = new File(root, "image");
		// mkdirs also creates missing parents and returns false without throwing when the folder
		// exists or can't be made; the result isn't checked.
		imageLocalFile.mkdirs();
		File discCache = new File(root, "ImageLoader");
		discCache.mkdirs();
		imageLoader = ImageLoader.getInstance();
		// The loader must be initialized once before any screen displays an image through it. This
		// disc cache has no size limit, so nothing is evicted for size.
		imageLoader.init(new ImageLoaderConfiguration.Builder(this)
				.discCache(new UnlimitedDiscCache(discCache)).build());
		// Only the person options use a different placeholder; the other four are built alike but
		// are separate objects.
		optionsEvent = options(R.drawable.bg_default_big);
		optionsPerson = options(R.drawable.ic_person);
		optionsPhoto = options(R.drawable.bg_default_big);
		optionsStageBg = options(R.drawable.bg_default_big);
		optionsTuji = options(R.drawable.bg_default_big);
	}

	/**
	 * The one drawable serves for loading, empty URI and failure. RGB_565 takes 2 bytes per pixel
	 * against ARGB_8888's 4, and IN_SAMPLE_POWER_OF_2 downsamples by 2, 4, 8 and so on.
	 */
	private static DisplayImageOptions options(int placeholder) {
		return new DisplayImageOptions.Builder().showStubImage(placeholder)
				.showImageForEmptyUri(placeholder).showImageOnFail(placeholder)
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
}
