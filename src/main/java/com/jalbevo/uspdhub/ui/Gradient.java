/*
 * Builds GradientDrawable backgrounds in code, each shading from a start colour at the top to an
 * end colour at the bottom: a stroked rectangle with rounded corners and a filled circle.
 */
package com.jalbevo.uspdhub.ui;

import android.graphics.drawable.GradientDrawable;

/**
 * Gradient shapes used as backgrounds.
 */
public class Gradient {

	/**
	 * A rectangle shading from startColor (top) to endColor (bottom), with rounded corners and a
	 * stroke.
	 */
	public static GradientDrawable getRectAngleGradient(int startColor, int endColor, float cornerRadius,
			int strokeWidth, int strokeColor) {
		GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { startColor, endColor });
		// This one radius applies to all four corners.
		drawable.setCornerRadius(cornerRadius);
		drawable.setStroke(strokeWidth, strokeColor);
		return drawable;
	}

	/**
	 * A circle of the given radius in pixels, e.g. a pager indicator dot.
	 */
	public static GradientDrawable getCircleGradient(int startColor, int endColor, float radius) {
		GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { startColor, endColor });
		drawable.setShape(GradientDrawable.OVAL);
		// The intrinsic size is the diameter, truncated to int: radius 7.5 gives 15 by 15 pixels,
		// though a view may still stretch it.
		drawable.setSize((int) (2 * radius), (int) (2 * radius));
		return drawable;
	}
}
