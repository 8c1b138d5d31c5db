// Stands in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), with only what this
// app calls.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the content and up to two menus, and shows one of them at a time: opening a menu shows it in
 * place of the content, and showContent brings the content back. There is no dragging, and the
 * shadow, offset, fade and canvas transformer setters are accepted and ignored.
 */
public class SlidingMenu extends FrameLayout {
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;

	/** Draws the menu while it opens; percentOpen goes from 0 (closed) to 1 (open). */
	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	private final FrameLayout mContent, mMenu, mSecondaryMenu;
	private int mMode = LEFT;

	public SlidingMenu(Context context) {
		super(context);
		mContent = addFrame();
		mMenu = addFrame();
		mSecondaryMenu = addFrame();
		showContent();
	}

	private FrameLayout addFrame() {
		FrameLayout frame = new FrameLayout(getContext());
		addView(frame);
		return frame;
	}

	private static void setView(FrameLayout frame, View view) {
		frame.removeAllViews();
		frame.addView(view);
	}

	public void setContent(View view) {
		setView(mContent, view);
	}

	public void setMenu(View view) {
		setView(mMenu, view);
	}

	/** The secondary menu opens only in mode LEFT_RIGHT. */
	public void setSecondaryMenu(View view) {
		setView(mSecondaryMenu, view);
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	private void show(View frame) {
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).setVisibility(getChildAt(i) == frame ? VISIBLE : GONE);
	}

	public void showContent() {
		show(mContent);
	}

	public void showMenu() {
		show(mMenu);
	}

	public void showSecondaryMenu() {
		if (mMode == LEFT_RIGHT)
			show(mSecondaryMenu);
	}

	public boolean isMenuShowing() {
		return mContent.getVisibility() != VISIBLE;
	}

	public void toggle() {
		if (isMenuShowing())
			showContent();
		else
			showMenu();
	}

	public void setShadowWidthRes(int resId) {
	}

	public void setShadowDrawable(int resId) {
	}

	public void setBehindOffsetRes(int resId) {
	}

	public void setFadeDegree(float degree) {
	}

	/**
	 * Ignored too; the library uses it to choose where a drag may open the menu, and this stub has
	 * no dragging.
	 */
	public void setTouchModeAbove(int touchMode) {
	}

	public void setBehindCanvasTransformer(CanvasTransformer transformer) {
	}
}
