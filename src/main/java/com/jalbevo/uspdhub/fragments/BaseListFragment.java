package com.jalbevo.uspdhub.fragments;

import android.content.Context;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.database.DatabaseQueryManager;
import com.jalbevo.uspdhub.models.Company;
import com.jalbevo.uspdhub.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 
 * A BaseListFragment is a custom ListFragment which consists of various common
 * code shared among other list fragments.
 * 
 */
public class BaseListFragment extends ListFragment {

	public ListView listview;
	public DatabaseQueryManager database_query_manager;
	/**
	 * Static, so every instance of every subclass shares one title, one image url and one company,
	 * and whichever fragment assigned them last decides what the others read.
	 */
	public static String str_title = "";
	public static String str_title_img_url = "";
	public static Company mCompany;
	public EditText edt_search;
	// View using which hierarchical view is fetched. (R.id)
	public View rootView;
	public SwipeRefreshLayout mSwipeRefreshLayout;

	private boolean isExpand = false;
	private View parent, collapseView, searchIcon;

	/**
	 * Gets the instance of the database query manager.
	 */
	public BaseListFragment() {
		database_query_manager = DatabaseQueryManager
				.getInstance(getActivity());
	}

	/** To show the progrees bar */
	public void showProgressBar(ProgressBar mProgress) {
		mProgress.setVisibility(View.VISIBLE);
	}

	/** To hide the progrees bar */
	public void hideProgressBar(ProgressBar mProgress) {
		mProgress.setVisibility(View.GONE);
	}

	/**
	 * 
	 * Find views which are common across base list fragments.
	 * 
	 * @param view
	 *            - Root view.
	 */
	public void findViewInBaseFragment(View view) {

		this.rootView = view;
		// The swipe layout is optional, so layouts without it leave mSwipeRefreshLayout null and
		// callers must check it before use.
		if (rootView.findViewById(R.id.swiperefresh) != null) {
			mSwipeRefreshLayout = (SwipeRefreshLayout) rootView
					.findViewById(R.id.swiperefresh);
			// set color scheme to show in swipe refresh layout
			mSwipeRefreshLayout.setColorScheme(R.color.swipe_color_1,
					R.color.swipe_color_2, R.color.swipe_color_3,
					R.color.swipe_color_4);
		}
		// ListFragment looks up its list by android.R.id.list, so the layout must use that id.
		listview = (ListView) view.findViewById(android.R.id.list);
	}

	/**
	 * show search selected
	 */

	public void setSearchView() {
		parent = rootView.findViewById(R.id.ll_common_search);

		searchIcon = rootView.findViewById(R.id.img_common_search);

		edt_search = (EditText) rootView.findViewById(R.id.edt_common_search);
		edt_search = (EditText) rootView.findViewById(R.id.edt_common_search);

		collapseView = rootView.findViewById(R.id.textView_common_title);

		// The container and the icon both toggle between the same two states, so a tap on either
		// one behaves the same.
		parent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (isExpaned()) {
					collapseSeracView();
				} else {
					expandSearchView();
				}
			}
		});
		searchIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isExpaned()) {
					collapseSeracView();
				} else {
					expandSearchView();
				}
			}
		});
	}

	/**
	 * Width 0 with weight 1 lets the search container take all the space left in the row once the
	 * title is gone. Needs an attached activity for the input manager.
	 */
	public void expandSearchView() {
		// go to search mode
		isExpand = true;

		collapseView.setVisibility(View.GONE);

		// reset search edit and view
		parent.setLayoutParams(new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		edt_search.setVisibility(View.VISIBLE);

		// just get focus
		edt_search.requestFocus();

		// get focus on keyboard
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// only will trigger it if no physical keyboard is open
		imm.showSoftInput(edt_search, InputMethodManager.SHOW_IMPLICIT);

	}

	public void collapseSeracView() {

		isExpand = false;

		// Clearing the text fires any TextWatcher on the field, so a list filtered by it goes back
		// to showing every row.
		edt_search.setText("");

		edt_search.setVisibility(View.GONE);

		collapseView.setVisibility(View.VISIBLE);

		// shrink the search container back to its collapsed width
		parent.setLayoutParams(new LinearLayout.LayoutParams(100,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		// dont focus keyboard on edittext
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// leaving search mode, hide the keyboard
		hideKeyBoard();

	}

	// hide the keyboard
	private void hideKeyBoard() {

		// Without a view there is no window token to hide the keyboard from, as happens before
		// onCreateView or after the view is destroyed.
		if (getView() != null) {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getView().getWindowToken(), 0);
		}
	}

	/**
	 * Needs rootView, so call it only after findViewInBaseFragment.
	 */
	public void hideSearchView() {
		View view = rootView.findViewById(R.id.ll_common_search);
		view.setVisibility(View.GONE);
	}

	/**
	 * set header back ground image and title
	 * 
	 */

	public void setHederTitle(String title, String title_img) {

		ImageView img_title = (ImageView) rootView
				.findViewById(R.id.imageView_common_title);
		TextView tv_title = (TextView) rootView
				.findViewById(R.id.textView_common_title);

		tv_title.setText(Utils.getHtmlText(title));

		// The title image view is optional in the layout, but the title TextView is not.
		if (img_title != null) {
			ImageLoader.getInstance().displayImage(title_img, img_title,
					Utils.configureOptions());
		}

	}

	public boolean isExpaned() {
		return isExpand;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the keyboard on pause so it does not stay up over the next screen.
		hideKeyBoard();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isExpand = false;
	}
}
