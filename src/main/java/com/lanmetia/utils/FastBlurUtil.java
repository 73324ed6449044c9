package com.lanmetia.utils;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap with a box blur: one pass along rows, one along columns.
 */
public class FastBlurUtil {

	/**
	 * Returns a blurred copy of src; each pixel becomes the mean of the (2 * radius + 1) square
	 * around it, edges repeated.
	 */
	public static Bitmap toBlur(Bitmap src, int radius) {
		int w = src.getWidth();
		int h = src.getHeight();
		int[] pixels = new int[w * h];
		// This holds the turned picture (h rows of w) between the two passes.
		int[] turned = new int[w * h];
		src.getPixels(pixels, 0, w, 0, 0, w, h);
		blurRows(pixels, turned, w, h, radius);
		// Width and height are swapped because the input is already turned; the output comes back
		// upright.
		blurRows(turned, pixels, h, w, radius);
		Bitmap blurred = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		blurred.setPixels(pixels, 0, w, 0, 0, w, h);
		return blurred;
	}

	/**
	 * Blurs each row of in (w wide, h high) and writes it turned (as a column) into out, so a
	 * second call on out blurs the columns and turns the picture back.
	 */
	private static void blurRows(int[] in, int[] out, int w, int h, int radius) {
		// This is the window size; with radius 2, each sum covers 5 pixels.
		int div = 2 * radius + 1;
		for (int y = 0; y < h; y++) {
			int row = y * w;
			int a = 0, r = 0, g = 0, b = 0;
			// The first window is centred on x = 0, with edge pixels repeated: for radius 2,
			// positions -2 and -1 both read pixel 0.
			for (int i = -radius; i <= radius; i++) {
				int p = in[row + clamp(i, w)];
				// Alpha uses >>> so the top byte stays non-negative.
				a += p >>> 24;
				r += (p >> 16) & 0xff;
				g += (p >> 8) & 0xff;
				b += p & 0xff;
			}
			for (int x = 0; x < w; x++) {
				// Integer division truncates. The window then slides one step: the pixel at x +
				// radius + 1 enters and the one at x - radius leaves.
				out[x * h + y] = (a / div) << 24 | (r / div) << 16 | (g / div) << 8 | (b / div);
				int pIn = in[row + clamp(x + radius + 1, w)];
				int pOut = in[row + clamp(x - radius, w)];
				a += (pIn >>> 24) - (pOut >>> 24);
				r += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
				g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
				b += (pIn & 0xff) - (pOut & 0xff);
			}
		}
	}

	private static int clamp(int i, int size) {
		return i < 0 ? 0 : (i >= size ? size - 1 : i);
	}
}
