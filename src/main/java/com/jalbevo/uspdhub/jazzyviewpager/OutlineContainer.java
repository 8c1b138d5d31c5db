/*
 * A plain FrameLayout with only the Context constructor, so it can be built in code but not
 * inflated from layout XML.
 */
package com.jalbevo.uspdhub.jazzyviewpager;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A frame that can wrap a JazzyViewPager page; the page is its first child.
 */
public class OutlineContainer extends FrameLayout {

	public OutlineContainer(Context context) {
		super(context);
	}
}
