/*
 * Shows one banner image as a fragment. The caller sets the image path through setImgPath, and
 * onCreateView inflates fragment_banner and asks the shared ImageLoader to load that path into the
 * banner view. A successful load is shown centre-cropped. A failed load logs one line naming the
 * failure type.
 */
package com.lanmetia.main;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.lanmetia.R;

import java.util.ArrayList;

public class FragmentEventBannerNew extends Fragment {

	ArrayList<ImageView> dotArrayList;

	private String imgPath;
	ImageLoader loader;

	@SuppressLint("ValidFragment")
	public FragmentEventBannerNew() {

	}

	/**
	 * Must be called before the view is created, because onCreateView reads imgPath once to start
	 * the load.
	 */
	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
		Log.d("imgPath", imgPath);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		loader = ImageLoader.getInstance();
		dotArrayList = new ArrayList<ImageView>();
		View rootView = inflater.inflate(R.layout.fragment_banner, null);
		ImageView imgBanner = (ImageView) rootView.findViewById(R.id.imgEventBanner);
		loader.displayImage(imgPath, imgBanner, new SimpleImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			// Turns the failure type into a readable text and logs it as the tag. A type not
			// covered by these cases leaves the text null.
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				String message = null;
				switch (failReason.getType()) {
				case IO_ERROR:
					message = "Input/Output error";
					break;
				case DECODING_ERROR:
					message = "Image can't be decoded";
					break;
				case NETWORK_DENIED:
					message = "Downloads are denied";
					break;
				case OUT_OF_MEMORY:
					message = "Out Of Memory error";
					break;
				case UNKNOWN:
					message = "Unknown error";
					break;
				}
				Log.e(message, "Error:Type");
			}

			// Sets CENTER_CROP before the bitmap, so the image fills the banner and its overflow
			// is trimmed, not shown letterboxed.
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
				((ImageView) view).setImageBitmap(loadedImage);
			}
		});

		return rootView;

	}

}
