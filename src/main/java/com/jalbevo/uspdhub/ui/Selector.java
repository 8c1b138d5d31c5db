/*
 * Builds two-state StateListDrawables, one keyed on the checked state and one on the pressed
 * state, each falling back to a second drawable in every other state.
 */
package com.jalbevo.uspdhub.ui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * State drawables built in code from downloaded images.
 */
public class Selector {

	/**
	 * checked when the button is checked, else unchecked.
	 */
	public static StateListDrawable getCheckStaeDrawable(Drawable checked, Drawable unchecked) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_checked }, checked);
		// A StateListDrawable uses the first entry whose states match, so the empty wildcard set
		// must come last or it would always win.
		drawable.addState(new int[] {}, unchecked);
		return drawable;
	}

	/**
	 * pressed while the view is pressed, else normal.
	 */
	public static StateListDrawable setSelectorDrawable(Drawable pressed, Drawable normal) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_pressed }, pressed);
		drawable.addState(new int[] {}, normal);
		return drawable;
	}
}
