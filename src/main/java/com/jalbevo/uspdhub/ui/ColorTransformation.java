/*
 * Tints a bitmap loaded by Picasso: transform draws it through an SRC_IN colour filter onto a new
 * ARGB_8888 bitmap of the same size, and key keeps each colour's result apart in Picasso's cache.
 */
package com.jalbevo.uspdhub.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that paints an icon in one colour, keeping its shape (alpha).
 */
public class ColorTransformation implements Transformation {
	private final int mColor;

	public ColorTransformation(int color) {
		mColor = color;
	}

	@Override
	public Bitmap transform(Bitmap source) {
		Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		// SRC_IN keeps each source pixel's alpha and replaces its colour with mColor, so
		// transparent areas stay transparent.
		paint.setColorFilter(new PorterDuffColorFilter(mColor, PorterDuff.Mode.SRC_IN));
		new Canvas(result).drawBitmap(source, 0, 0, paint);
		// Picasso requires the source to be recycled whenever a new bitmap is returned.
		source.recycle();
		return result;
	}

	@Override
	public String key() {
		return "color" + mColor;
	}
}
