/*
 * Scales bitmaps so their longer side reaches a target length, or decodes a resource using
 * power-of-two subsampling. The two file methods first decode a sampled bitmap with RCImageUtils,
 * passing the file's image angle, then resize it with filtering. Both return null when that decode
 * yields nothing.
 */
package com.nordetix.livewp.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nordetix.moreapp.util.RCImageUtils;

public class ScaleBitmap {
	public static Bitmap getScaleBitmap(String filename) {
		Bitmap nBitmap = RCImageUtils.decodeSampledBitmapFromFile(filename, 1000, 1000,
				RCImageUtils.getImageAngle(filename));
		Bitmap bitmap;
		if (nBitmap == null) {
			bitmap = null;
		} else {
			int srcWidth = nBitmap.getWidth();
			int srcHeight = nBitmap.getHeight();
			// The longer side decides the shared factor, so it becomes 1000 pixels and the aspect
			// ratio is kept. For example, 800x600 uses 1000/800 = 1.25 and yields 1000x750;
			// smaller images are enlarged as well.
			float scale = ((float) 1000) / srcWidth;
			float scale2 = ((float) 1000) / srcHeight;

			if (srcWidth >= srcHeight) {
				scale2 = scale;

			} else {
				scale = scale2;
			}
			bitmap = Bitmap.createScaledBitmap(nBitmap,
					(int) Math.ceil(srcWidth * scale),
					(int) Math.ceil(srcHeight * scale2), true);
		}
		return bitmap;
	}

    public static Bitmap getTargetWidthBitmap(String fileName, int targetWidth) {
        Bitmap nBitmap = RCImageUtils.decodeSampledBitmapFromFile(fileName, targetWidth, targetWidth,
                RCImageUtils.getImageAngle(fileName));
        Bitmap bitmap;
        if (nBitmap == null) {
            bitmap = null;
        } else {
            int srcWidth = nBitmap.getWidth();
            int srcHeight = nBitmap.getHeight();
            // The same rule applies with targetWidth as the long-side length: a portrait 600x900
            // with targetWidth 300 is scaled by 300/900 and becomes 200x300.
            float scaleX = ((float) targetWidth) / srcWidth;
            float scaleY = ((float) targetWidth) / srcHeight;

            float scale;
            if (srcWidth >= srcHeight) {
                scale = scaleX;
            } else {
                scale = scaleY;
            }
            bitmap = Bitmap.createScaledBitmap(nBitmap,
                    (int) Math.ceil(srcWidth * scale),
                    (int) Math.ceil(srcHeight * scale), true);
        }
        return bitmap;
    }

	public static Bitmap getResourceBitmap(Resources res, int id, int maxLengh) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the dimensions and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, id, options);

		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;

		// Doubles inSampleSize while both halved sides stay at or above maxLengh, so the result
		// can still exceed maxLengh. For example, 4000x3000 with maxLengh 1000 stops at 2, because
		// 1000 and 750 fail the check, and decodes to 2000x1500.
		if (height > maxLengh || width > maxLengh) {
			int halfHeight = height / 2;
			int halfWidth = width / 2;

			while (halfHeight / inSampleSize >= maxLengh
					&& halfWidth / inSampleSize >= maxLengh) {
				inSampleSize *= 2;
			}

		}
		options.inSampleSize = inSampleSize;

		// This must be reset before the second decode; otherwise that call would again return only
		// the bounds.
		options.inJustDecodeBounds = false;

		return BitmapFactory.decodeResource(res, id, options);
	}
}
