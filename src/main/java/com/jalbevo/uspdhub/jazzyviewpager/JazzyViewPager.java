/*
 * Extends ViewPager with a page transformer that can be swapped. setTransitionEffect installs or
 * clears it, and the pager calls it for every visible page as scrolling moves.
 */
package com.jalbevo.uspdhub.jazzyviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ViewPager whose page change can be drawn with a transition effect. Without one set, pages
 * slide as in a plain ViewPager.
 */
public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		Standard, Stack
	}

	public JazzyViewPager(Context context) {
		super(context);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Stack: the page on the left stays in place while the page on the right slides over it.
	 */
	public void setTransitionEffect(TransitionEffect effect) {
		// Any effect other than Stack, including Standard, passes null. That removes a transformer
		// set earlier, so pages slide plainly again. Passing false keeps the default child drawing
		// order.
		setPageTransformer(false, effect != TransitionEffect.Stack ? null : new PageTransformer() {
			@Override
			public void transformPage(View page, float position) {
				// Position is negative for the page moving off to the left. Shifting it right by
				// -position widths cancels its scroll: at -0.5 on a 1000px page it moves 500px and
				// looks fixed. Pages at 0 or to the right keep their offset.
				page.setTranslationX(position < 0 ? -position * page.getWidth() : 0);
			}
		});
	}
}
