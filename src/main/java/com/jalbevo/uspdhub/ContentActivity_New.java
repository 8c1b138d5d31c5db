/*
 * A main screen built on `BaseActivity`. It has menus on both sides and shrinks the behind view
 * while a menu is closed. The fragment currently shown is kept in `mContent`, written to the saved
 * state under "mContent" and read back on restore. A fresh start opens a `SearchFragment` titled
 * "Search". Two switch methods swap a fragment into either the tools container or the details
 * container. Each records the fragment as current, updates the title, and can close the menu.
 */
package com.jalbevo.uspdhub;

import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.database.DatabaseQueryManager;
import com.jalbevo.uspdhub.fragments.SearchFragment;
import com.jalbevo.uspdhub.utils.Utils;

public class ContentActivity_New extends BaseActivity implements OnClickListener {
	private Fragment mContent;

	public ContentActivity_New() {
		// The behind view scales around its center from 0.75 to 1.0 as the menu opens. With
		// `percentOpen` 0.5, scale = 0.5 × 0.25 + 0.75 = 0.875.
		super(new SlidingMenu.CanvasTransformer() {

			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				float scale = (float) (percentOpen * 0.25 + 0.75);
				canvas.scale(scale, scale, canvas.getWidth() / 2, canvas
						.getHeight() / 2);
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These must come after `super.onCreate`, which set full-screen touch, so that this
		// margin-only setting is the one that stays.
		getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		// Reads back the fragment saved under the same key in `onSaveInstanceState`.
		if (savedInstanceState != null)
			mContent = getSupportFragmentManager().getFragment(
					savedInstanceState, "mContent");
		DatabaseQueryManager databaseQueryManager = DatabaseQueryManager
				.getInstance(this);
		databaseQueryManager.isBusinesessExists();

		if (mContent == null) {
			// Setting the title works here, before `setContentView`, because `super.onCreate` has
			// already created the title view.
			setCustomTitle("Search");
			mContent = new SearchFragment();
		}

		setContentView(R.layout.activity_content_new);
		// The views are looked up only after `setContentView`, since `findViewById` searches the
		// current layout.
		findViews();
		// A restored fragment stays in the container it was in; a new one goes to the tools.
		getSupportFragmentManager().beginTransaction()
				.replace(mContent.getId() != 0 ? mContent.getId() : R.id.tools_container, mContent).commit();

	}

	/**
	 * Makes the handle and the tools container visible and replaces the tools fragment. When
	 * `isShowSildeMenu` is false, any open menu is closed so the new content shows.
	 */
	public void switchToolsContent(Fragment fragment, String title,
			boolean isShowSildeMenu) {
		imageButtonNewHandle.setVisibility(View.VISIBLE);
		toolsContainer.setVisibility(View.VISIBLE);
		mContent = fragment;
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.tools_container, fragment).commit();

		if (!isShowSildeMenu) {
			getSlidingMenu().showContent();
		}
		setCustomTitle(title);
	}

	/**
	 * Unlike the tools variant, this changes no visibility. Because both methods assign
	 * `mContent`, whichever fragment was swapped in last is the one saved.
	 */
	public void switchDetailsContent(Fragment fragment, String title,
			boolean isShowSildeMenu) {
		mContent = fragment;
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.item_detaisl_container, fragment).commit();

		if (!isShowSildeMenu) {
			getSlidingMenu().showContent();
		}
		setCustomTitle(title);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores a reference through the fragment manager so it can be re-fetched by key at
		// restore time.
		getSupportFragmentManager().putFragment(outState, "mContent", mContent);
	}

	private ImageButton imageButtonNewHandle;
	private FrameLayout toolsContainer, itemDetaislContainer;

	/**
	 * Caches the handle and both containers, and makes this activity the handle's click listener.
	 */
	private void findViews() {
		imageButtonNewHandle = (ImageButton) findViewById(R.id.imageButton_new_handle);
		toolsContainer = (FrameLayout) findViewById(R.id.tools_container);
		itemDetaislContainer = (FrameLayout) findViewById(R.id.item_detaisl_container);

		imageButtonNewHandle.setOnClickListener(this);
	}

	private void hide() {
		imageButtonNewHandle.setVisibility(View.GONE);
		toolsContainer.setVisibility(View.GONE);
		itemDetaislContainer.setVisibility(View.GONE);
	}

	private void visisble() {
		imageButtonNewHandle.setVisibility(View.VISIBLE);
		toolsContainer.setVisibility(View.VISIBLE);
		itemDetaislContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * Clicks on the handle button arrive here and show a toast through `Utils.showToast`.
	 */
	@Override
	public void onClick(View v) {
		Utils.showToast(this, "message");
	}

}
