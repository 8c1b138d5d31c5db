/*
 * Builds a row of dot ImageViews inside a HorizontalScrollView. The dot at the selected index gets
 * the blue circle gradient and every other dot gets the black one. setSlectedIndex records the
 * index and recolors any dots that already exist.
 */
package com.jalbevo.uspdhub.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.jalbevo.uspdhub.ui.Gradient;

public class HListIndicator {
	private ImageView[] imageViews;
	private Context context;
	private GradientDrawable default_gradient, selected_gradient;
	/**
	 * -1 matches no dot, so every dot starts black.
	 */
	private int selectedIndex = -1;
	private int indicatorSize = 0;

	public HListIndicator(Context context, int indicatorSize) {
		this.context = context;
		default_gradient = Gradient.getCircleGradient(Color.BLACK, Color.BLACK,
				5.0f);
		selected_gradient = Gradient.getCircleGradient(Color.BLUE, Color.BLUE,
				5.0f);
		this.indicatorSize = indicatorSize;
	}

	/**
	 * Each call makes indicatorSize new image views and adds them to the given view, coloring them
	 * by the index stored so far, so an index set earlier still applies.
	 */
	public void setIndicator(HorizontalScrollView hsv_indicator) {
		imageViews = new ImageView[indicatorSize];
		for (int i = 0; i < indicatorSize; i++) {
			imageViews[i] = new ImageView(context);
			if (selectedIndex == i) {
				imageViews[i].setBackgroundDrawable(selected_gradient);
			} else {
				imageViews[i].setBackgroundDrawable(default_gradient);
			}
			hsv_indicator.addView(imageViews[i]);
		}
	}

	public void setSlectedIndex(int pos) {
		selectedIndex = pos;
		notifyDataSetChanged();
	}

	/**
	 * Does nothing before setIndicator has created the views. For example, with size 3 and index
	 * 1, dots 0 and 2 are black and dot 1 is blue, while an index of 5 leaves all three black.
	 */
	private void notifyDataSetChanged() {
		if (imageViews != null)
			for (int i = 0; i < indicatorSize; i++) {
				if (selectedIndex == i) {
					imageViews[i].setBackgroundDrawable(selected_gradient);
				} else {
					imageViews[i].setBackgroundDrawable(default_gradient);
				}
			}
	}

}
