package com.lanmetia.views;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

/**
 * Image loading listener that shows the loaded picture centre-cropped over its ImageView
 * (the placeholder keeps the scale type the layout gives it).
 */
public class ImageLoaderCenterListener extends SimpleImageLoadingListener {

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// This runs only after a successful load; a failed load keeps the scale type set by the
		// layout.
		if (view instanceof ImageView) {
			((ImageView) view).setScaleType(ScaleType.CENTER_CROP);
		}
	}
}
