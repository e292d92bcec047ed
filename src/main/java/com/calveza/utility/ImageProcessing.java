package com.calveza.utility;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

/**
 * Display size and bitmap scaling.
 */
public class ImageProcessing {
	private static int deviceWidth;
	private static int deviceHeight;

	public static void setDeviceDimentions(Activity activity) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		deviceWidth = displayMetrics.widthPixels;
		deviceHeight = displayMetrics.heightPixels;
	}

	/**
	 * Decodes the file, skipping pixels so that the result is about width x height; null when
	 * the file is not an image.
	 */
	public static Bitmap ShrinkBitmap(String file, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file, options);
		int heightRatio = (int) Math.ceil(options.outHeight / (float) height);
		int widthRatio = (int) Math.ceil(options.outWidth / (float) width);
		options.inSampleSize = Math.max(1, Math.max(heightRatio, widthRatio));
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(file, options);
	}
}
