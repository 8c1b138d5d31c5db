/*
 * Base fragment with shared helpers for the app's screens: list, pull-to-refresh, search bar,
 * title, progress dialog and new-content messages. Subclasses must call findViewInBaseFragment
 * with their inflated root first, because it stores rootView, which setSearchView, setHederTitle
 * and the show/hide methods read. The search bar toggles between a collapsed icon and an expanded
 * text field. onPause saves its text and state, expandSearchView restores the text, and onDestroy
 * resets both. setHederTitle starts an analytics event session that onStop ends.
 */
package com.jalbevo.uspdhub.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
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
import com.jalbevo.uspdhub.ui.Gradient;
import com.jalbevo.uspdhub.utils.FlurryUtils;
import com.jalbevo.uspdhub.utils.LogUtils;
import com.jalbevo.uspdhub.utils.Preferences;
import com.jalbevo.uspdhub.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BaseFragment extends Fragment {
	
	/**
	 * Static, so one company and one title pair are shared by all fragments, and whichever
	 * fragment writes last wins.
	 */
	public static Company mCompany;
	public int lastClcikedItemPos = -1;
	public ListView listview;
	public String emptyMsg = "", toolId = "";
	private ProgressDialog mProgressDialog;
	public DatabaseQueryManager database_query_manager;
	public static String str_title = "";
	public static String str_title_img_url = "";
	public SwipeRefreshLayout mSwipeRefreshLayout;
	private View parent, searchIcon, collapseView;

	public EditText edt_search;
	public String searchText = "";
	public boolean isSearchViewOpen = false;
	private boolean isExpand = false;
	public boolean isPullToReferesh;

	public boolean isFirstSync;
	public View rootView; 
	public BaseFragment() {
		database_query_manager = DatabaseQueryManager.getInstance(getActivity());
	}

	public void showProgressBar(ProgressBar progressBar) {
		progressBar.setVisibility(View.VISIBLE);
	}

	public void hideProgressBar(ProgressBar progressBar) {
		progressBar.setVisibility(View.GONE);
	}

	public void findViewInBaseFragment(View view) {
		// Must run before any method that reads rootView. It also paints the background with the
		// stored app color. The swipe layout and the list stay null when the layout lacks those
		// ids.
		view.setBackgroundColor(Preferences.getColor(Preferences.PrefType.APP_BG_COLOR, getActivity()));
		this.rootView=view;
		if (view.findViewById(R.id.swiperefresh) != null) {
			mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
			 mSwipeRefreshLayout.setColorScheme(R.color.swipe_color_1, R.color.swipe_color_2,
			 R.color.swipe_color_3, R.color.swipe_color_4);
		}
		listview = (ListView) view.findViewById(android.R.id.list);
	}

	public void setSearchView() {
		parent = rootView.findViewById(R.id.ll_common_search);
		final float scale = getResources().getDisplayMetrics().density;
		// Converts 40 dp to pixels. At density 2.0 this is 80.5, which Math.round makes 81.
		double pixels =  40 * scale + 0.5;
		int width = (int) Math.round(pixels);
		
		GradientDrawable gd = Gradient.getRectAngleGradient(
		Preferences.getColor(Preferences.PrefType.APP_BG_COLOR, getActivity()), Preferences
				.getColor(Preferences.PrefType.APP_BG_COLOR, getActivity()), width,
				0, Preferences.getColor(Preferences.PrefType.APP_BG_COLOR,
					getActivity()));
		parent.setBackgroundDrawable(gd);
		searchIcon = rootView.findViewById(R.id.img_common_search);
		edt_search = (EditText) rootView.findViewById(R.id.edt_common_search);
		edt_search = (EditText) rootView.findViewById(R.id.edt_common_search);

		collapseView = rootView.findViewById(R.id.textView_common_title);

		// The container and the icon share the same toggle, so a tap on either one expands or
		// collapses the bar.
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

	public void expandSearchView() {
		isExpand = true;
		collapseView.setVisibility(View.GONE);
		// Width 0 with weight 1 lets the bar take the row's spare space while the title is hidden.
		parent.setLayoutParams(new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		edt_search.setVisibility(View.VISIBLE);
		edt_search.requestFocus();
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(edt_search, InputMethodManager.SHOW_IMPLICIT);

		// Restores the text saved by onPause, so reopening the bar keeps the previous search.
		if (!searchText.equalsIgnoreCase("")) {
			edt_search.setText(searchText);
		}
	}

	public void collapseSeracView() {
		isExpand = false;
		// Collapsing clears the search text both in the field and in the saved copy.
		searchText = "";
		edt_search.setText("");
		edt_search.setVisibility(View.GONE);
		collapseView.setVisibility(View.VISIBLE);
		final float scale = getResources().getDisplayMetrics().density;
		// At density 2.0 this gives 100.5, so the collapsed bar is 100 pixels wide, with 2-pixel
		// margins.
		double pixels = 50 * scale + 0.5;
		// truncating after adding 0.5 rounds to the nearest pixel
		int width = (int) pixels;

		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		param.setMargins(2, 2, 2, 2);

		parent.setLayoutParams(param);
		hideKeyBoard();
	}

	public void hideKeyBoard() {
		// Does nothing when the fragment has no view or the search field was never found.
		if (this.getView() != null) {

			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			if (edt_search != null) {
				imm.hideSoftInputFromWindow(edt_search.getWindowToken(), 0);
			}
		}

	}

	public void hideSearchView() {
		// INVISIBLE keeps the bar's space in the layout. The title is shown again if the bar was
		// set up.
		rootView.findViewById(R.id.ll_common_search).setVisibility(View.INVISIBLE);		
		if(collapseView!=null)
			collapseView.setVisibility(View.VISIBLE);
	}

	public void showSearchView() {
		rootView.findViewById(R.id.ll_common_search).setVisibility(View.VISIBLE);
	}

	public void setHederTitle(String title, String title_img) {
		ImageView img_title = (ImageView) rootView.findViewById(R.id.imageView_common_title);
		final TextView tv_title = (TextView) rootView.findViewById(R.id.textView_common_title);
		tv_title.setTextColor(Preferences.getInt(Preferences.PrefType.TITLE_BAR_COLOR, getActivity()));
		tv_title.setText(Utils.getHtmlText(title));
		if (img_title != null)
			ImageLoader.getInstance().displayImage(title_img, img_title, Utils.configureOptions());
		FlurryUtils.startEventSession(HomeFragment.TAB_NAME, title);
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryUtils.stopEventSession(HomeFragment.TAB_NAME);
	}

	public boolean isExpaned() {

		return isExpand;
	}

	@Override
	public void onPause() {
		// Captured before the keyboard is hidden, so the state and text survive until
		// expandSearchView or onDestroy.
		isSearchViewOpen = isExpaned();
		if (edt_search != null) {
			searchText = edt_search.getText().toString();
		}
		hideKeyBoard();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isExpand = false;
		searchText = "";
		lastClcikedItemPos = -1;
		LogUtils.LOGE("onDestroy", "onDestroy");
	}

	public void clearBackStack() {
		FragmentManager fm = getActivity()
				.getSupportFragmentManager();
		int backstackCount = fm.getBackStackEntryCount();
		// The count is read once, so one pop is queued per entry present now. popBackStack is
		// asynchronous, so the entries are removed when the manager next executes its pending
		// transactions.
		for (int i = 0; i < backstackCount; i++) {
			fm.popBackStack();
		}

	}

	public void showProgreesBar() {
		mProgressDialog = ProgressDialog.show(getActivity(), null,
				getString(R.string.loading));
		// Cancelable, so the user can dismiss it with back. hideProgressBar then does nothing,
		// because the dialog is no longer showing.
		mProgressDialog.setCancelable(true);
	}

	public void hideProgressBar() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}

	}
	
	public void clearCount(String profileId,String id){
		Preferences.clearBadgeCount(getActivity(), profileId, id);
	}
	
	public  boolean  showNewContentMsg(String itemStaus,String isVisible){
		// Compares case-insensitively. The toast appears only during a pull-to-refresh, and in
		// this overload only if the item is also visible. During a refresh, a null argument throws
		// NullPointerException.
		if(isPullToReferesh && itemStaus.toLowerCase().equalsIgnoreCase("new") && isVisible.toLowerCase().equalsIgnoreCase("true")){
			Utils.showCustomToast(getActivity(), "New content found");
			return true;
		}else{
			return false;
		}
			
	}
	public  boolean  showNewContentMsg(String itemStaus){
		// Same check without the visibility flag. A null status throws only while isPullToReferesh
		// is true, because the && stops at the first false.
		if(isPullToReferesh && itemStaus.toLowerCase().equalsIgnoreCase("new")){
			Utils.showCustomToast(getActivity(), "New content found");
			return true;
		}else{
			return false;
		}
			
	}
	/**
	 * Reads the stored count of newly added items for this profile and tab. A positive count shows
	 * the new-content toast and resets the count through clearCount; zero or less shows the
	 * no-updates message.
	 */
	public void showNewContentFoundToast(String pid,String tabId,Context c){
		int  newlyAddedItemCount=Preferences.getNewlyAddedCount(c, pid, tabId);
		if(newlyAddedItemCount>0){
			Utils.showCustomToast(getActivity(), "New content found");
			clearCount(pid, tabId);
		}else{
			Utils.showCustomToast(getActivity(), getString(R.string.no_updates_found));

		}
	}
	
	
	
	
}
