/*
 * A base activity with a sliding side menu. The constructor takes a canvas transformer, which is
 * stored and applied to the behind view when `onCreate` runs. On a fresh start, `onCreate` loads
 * the favorites list into the left menu, styles and sizes the menu, and builds an action bar whose
 * only title is a custom `TextView`. Subclasses change the heading through
 * `setCustomTitle(String)`. The action bar's home button toggles the menu, and its settings item
 * opens the secondary menu.
 */
package com.jalbevo.uspdhub;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.fragments.FavoritesFragment;
import com.jalbevo.uspdhub.utils.Preferences;
import com.jalbevo.uspdhub.utils.Preferences.PrefType;
import com.jalbevo.uspdhub.utils.Utils;

public class BaseActivity extends SlidingFragmentActivity {
	private TextView tv_title;
	private SlidingMenu.CanvasTransformer mTransformer;

	/**
	 * The system creates activities through a no-argument constructor, so subclasses pass their
	 * transformer up from their own constructor.
	 */
	public BaseActivity(SlidingMenu.CanvasTransformer transformer) {
		mTransformer = transformer;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBehindContentView(R.layout.container_left_behind);
		// This runs only on a fresh start. After a restore, the fragment manager brings the
		// favorites fragment back by itself, and replacing it again would throw away its restored
		// state.
		if (savedInstanceState == null) {
			FragmentTransaction t = this.getSupportFragmentManager()
					.beginTransaction();
			t.replace(R.id.container_left_behind, new FavoritesFragment());
			t.commit();
		}

		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		// This is full-screen dragging by default. `ContentActivity_New` switches it to
		// margin-only after calling `super.onCreate`.
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		sm.setBehindCanvasTransformer(mTransformer);
		setCustomTitle();

	}

	private void setCustomTitle() {
		getSupportActionBar().setHomeButtonEnabled(true);
		// The stored preference int is used directly as an ARGB color.
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(Preferences.getInt(PrefType.TITLE_BAR_COLOR,
						this)));
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_HOME
						| ActionBar.DISPLAY_SHOW_CUSTOM);
		// The view is inflated without a parent, so the layout params built below are passed with
		// it to `setCustomView`.
		tv_title = (TextView) LayoutInflater.from(this).inflate(
				R.layout.layout_actionbar_title, null);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		tv_title.setText("");
		getSupportActionBar().setCustomView(tv_title, params);

	}

	/**
	 * This works only after `onCreate` has run, because `tv_title` is created there. The title
	 * passes through `Utils.getHtmlText` before it is shown.
	 */
	public void setCustomTitle(String title) {
		tv_title.setText(Utils.getHtmlText(title));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			toggle();
			break;
		// The secondary menu exists when a subclass sets a two-sided mode, as
		// `ContentActivity_New` does with `LEFT_RIGHT`.
		case R.id.action_settings:
			SlidingMenu menu = getSlidingMenu();
			menu.showSecondaryMenu();
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

}
