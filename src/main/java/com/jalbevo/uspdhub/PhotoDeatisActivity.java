/*
 * Shows the photos passed in the intent in a full-screen swipeable pager with a stack transition,
 * opening at the requested position.
 */
package com.jalbevo.uspdhub;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.jalbevo.uspdhub.adapter.ImagePagerAdapter;
import com.jalbevo.uspdhub.jazzyviewpager.JazzyViewPager;
import com.jalbevo.uspdhub.models.Photo;

import java.util.ArrayList;

public class PhotoDeatisActivity extends FragmentActivity {

	public final static String KEY_EXTRA_PHOTOS = "photos";
	public final static String KEY_EXTRA_POSITION = "position";
	JazzyViewPager jazzyViewPager;
	/**
	 * selectedPosition defaults to 0 when the position extra is missing.
	 */
	int length, selectedPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		jazzyViewPager = new JazzyViewPager(this);
		jazzyViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Stack);
		setContentView(jazzyViewPager);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey(KEY_EXTRA_PHOTOS)) {
				ArrayList<Photo> imagesVideos = bundle
						.getParcelableArrayList(KEY_EXTRA_PHOTOS);
				// A null or empty list leaves the pager without an adapter, so the screen stays
				// blank.
				if (imagesVideos != null && !imagesVideos.isEmpty()) {
					length = imagesVideos.size();
					selectedPosition = bundle.getInt(KEY_EXTRA_POSITION, 0);
					jazzyViewPager.setAdapter(new ImagePagerAdapter(this,
							imagesVideos));
					// Called after setAdapter, because the pager can only move to a page once it
					// has pages.
					jazzyViewPager.setCurrentItem(selectedPosition);
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
