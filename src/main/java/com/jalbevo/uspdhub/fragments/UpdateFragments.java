/*
 * Shows a company's updates. When some are stored it reads them from the database; otherwise it
 * syncs from the server first. Every path ends in the database: a server reply is stored with
 * request code 3007, the 3007 completion starts the 2007 read, and only that read fills
 * list_updates and binds the list. The sync state for each profile and tool comes from
 * Preferences. The handler and runnable handed back by the network layer are kept, so pausing or
 * destroying the fragment can cancel pending work.
 */
package com.jalbevo.uspdhub.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.adapter.UpdateAdapter;
import com.jalbevo.uspdhub.database.DatabaseQueryManager;
import com.jalbevo.uspdhub.database.DbQueryCallback;
import com.jalbevo.uspdhub.models.Company;
import com.jalbevo.uspdhub.models.Update;
import com.jalbevo.uspdhub.network.NetworkCallback;
import com.jalbevo.uspdhub.network.NetworkConnection;
import com.jalbevo.uspdhub.network.SoapServiceManager;
import com.jalbevo.uspdhub.utils.BundleUtils;
import com.jalbevo.uspdhub.utils.Preferences;
import com.jalbevo.uspdhub.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The Updates tool's list, the twin of BulletinFragments without categories: stored updates, or
 * the server's when none are stored, with title search, pull to refresh and details on the back
 * stack.
 */
public class UpdateFragments extends BaseFragment implements
		AdapterView.OnItemClickListener {

	/**
	 * Filled only from 2007 query results, and cleared first so that reading again never
	 * duplicates rows.
	 */
	private List<Update> list_updates = new ArrayList<Update>();
	private UpdateAdapter mUpdateAdapter;
	/**
	 * Returned by getUpdates and paired with the runnable from onRunable; both are needed to
	 * cancel in onPause and onDestroy.
	 */
	private Handler handler;
	private Runnable runnable;

	public static UpdateFragments getInstance(Company sltdCompany,
			String title, String titleUrl, String emptyMessage, String toolId) {
		UpdateFragments updateFrag = new UpdateFragments();
		Bundle args = new Bundle();
		args.putParcelable(BundleUtils.KEY_COMPANY, sltdCompany);
		args.putString(BundleUtils.KEY_TOOLS_TITLE, title);
		args.putString(BundleUtils.KEY_TOOLS_IMG_URL, titleUrl);
		args.putString(BundleUtils.KEY_TOOLS_EMPTYMESSAGE, emptyMessage);
		args.putString(BundleUtils.KEY_TOOLS_TOOLID, toolId);
		updateFrag.setArguments(args);
		return updateFrag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showProgreesBar();
		Bundle bundle = getArguments();
		str_title = bundle.getString(BundleUtils.KEY_TOOLS_TITLE);
		str_title_img_url = bundle.getString(BundleUtils.KEY_TOOLS_IMG_URL);
		mCompany = bundle.getParcelable(BundleUtils.KEY_COMPANY);
		emptyMsg = bundle.getString(BundleUtils.KEY_TOOLS_EMPTYMESSAGE);
		toolId = bundle.getString(BundleUtils.KEY_TOOLS_TOOLID);
		database_query_manager = DatabaseQueryManager.getInstance(getActivity());
		// Stored updates are shown right away without asking the server; only an empty store
		// starts the first sync, marked through isFirstSync.
		if (database_query_manager.isUpdatesExist(mCompany.getPID())) {
			fetchUpdates();
		} else {
			isFirstSync = true;
			updateServiceCall(false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}
		// The bulletin screen's layout, with its category spinner hidden.
		View view = inflater.inflate(R.layout.fragment_bulletin, container, false);
		findViewInBaseFragment(view);
		setSearchView();
		setHederTitle(str_title, str_title_img_url);
		view.findViewById(R.id.spinnerCategory).setVisibility(View.GONE);
		edt_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (mUpdateAdapter != null) {
					searchText = s.toString().toLowerCase(Locale.getDefault());
					mUpdateAdapter.filter(searchText);
				}
			}
		});
		listview.setOnItemClickListener(this);
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				updateServiceCall(true);
			}
		});
		return view;
	}

	private void fetchUpdates() {
		// Code 2007 tells updateDbQueryCallback that this was a read, so it binds the results.
		database_query_manager.fetchUpdates(2007, updateDbQueryCallback, mCompany.getPID());
	}

	/**
	 * Asks the server for the updates since this tool's last sync; they are stored and then read
	 * back from the database.
	 */
	private void updateServiceCall(boolean isSwipeReferesh) {
		if (NetworkConnection.isNetworkAvailable(getActivity())) {
			// Set only when the request is really sent, so an offline attempt leaves the flag as
			// it was.
			isPullToReferesh = isSwipeReferesh;
			// Both sync values are keyed by profile id and toolId, so each tool of each company
			// syncs on its own.
			handler = SoapServiceManager.getInstance(getActivity()).getUpdates(mCompany.getPID(),
					getString(R.string.tablet_name),
					Preferences.getString(Preferences.PrefType.TABLET_WIDTH, getActivity()),
					Preferences.getIsFirstSyncProfile(mCompany.getPID(), toolId, getActivity()),
					Preferences.getProfileLastSyncTime(mCompany.getPID(), toolId, getActivity()),
					updateNetworkCallback);
		} else {
			hideProgressBar();
			Utils.showCustomToast(getActivity(), getString(R.string.no_network_connection));
			// Null when this runs from onCreate, before the view exists.
			if (mSwipeRefreshLayout != null)
				mSwipeRefreshLayout.setRefreshing(false);
		}
	}

	private void bindToListView() {
		mSwipeRefreshLayout.setRefreshing(false);
		// The tool's new-item count is reset through clearCount whenever the list is bound, even
		// when it has no rows.
		clearCount(mCompany.getPID(), toolId);
		if (!list_updates.isEmpty()) {
			// The adapter holds list_updates itself, which its filter edits in place.
			mUpdateAdapter = new UpdateAdapter(getActivity(), list_updates);
			listview.setAdapter(mUpdateAdapter);
		} else {
			Utils.showDialog(getActivity(), emptyMsg);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		hideKeyBoard();
		lastClcikedItemPos = position;
		Update update = mUpdateAdapter.getItem(position);
		FragmentTransaction transaction = getActivity().getSupportFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.details_container, DetailsFragment.getInstance(mCompany,
				str_title, str_title_img_url, update.getTitle(), update.getUpdateHTML(), false,
				update.getDescription(), update.getUrl(), update.getIsContactUs(),
				update.getIsCall(), "", ""));
		// On the back stack so Back returns here; HomeActivity.switchContent clears this stack
		// when the home changes.
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Removes the pending network runnable so it does not run while the fragment is paused;
		// both values must be set, since only a request that was sent produces them.
		if (handler != null && runnable != null)
			handler.removeCallbacks(runnable);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The same removal again, so nothing pending outlives the fragment.
		if (handler != null && runnable != null)
			handler.removeCallbacks(runnable);
	}

	NetworkCallback<Object> updateNetworkCallback = new NetworkCallback<Object>() {

		@Override
		public void onSuccess(Object result) {
			// A reply that arrives after the fragment has left its activity is dropped.
			if (getActivity() == null)
				return;
			// The profile id, tool id and Context are passed along with the reply, so each parsed
			// update is tied to its company and tool.
			List<Update> updates = Update.collection(result, mCompany.getPID(), toolId,
					getActivity());
			if (updates != null && !updates.isEmpty()) {
				// A non-empty reply ends the first-sync state; the list is then refreshed through
				// the 3007 store and the 2007 read that follows.
				isFirstSync = false;
				database_query_manager.insertOrReplaceUpdates(3007, updates,
						updateDbQueryCallback, getActivity());
			} else {
				// With nothing new, a list that already has rows stays and a toast says so; an
				// empty list gets the empty-message dialog.
				if (!list_updates.isEmpty()) {
					Utils.showCustomToast(getActivity(), getString(R.string.no_updates_found));
				} else {
					hideProgressBar();
					Utils.showDialog(getActivity(), emptyMsg);
				}
				mSwipeRefreshLayout.setRefreshing(false);
			}
		}

		@Override
		public void onRunable(Runnable runnableCall) {
			// Kept so that onPause and onDestroy can remove it from handler.
			runnable = runnableCall;
		}

		@Override
		public void onFailure(String errorMessge) {
			if (getActivity() != null) {
				Utils.showCustomToast(getActivity(), errorMessge);
				mSwipeRefreshLayout.setRefreshing(false);
				hideProgressBar();
			}
		}
	};

	/**
	 * 2007: the stored updates were read; 3007: the server's updates were stored, so they are
	 * read again.
	 */
	DbQueryCallback<Object> updateDbQueryCallback = new DbQueryCallback<Object>() {

		@Override
		public void onQueryResultsFailed(int queryType, String eMessage) {
			// The toast needs the activity, but the refresh indicator and the progress bar are
			// reset either way.
			if (getActivity() != null) {
				Utils.showAimatedToast(eMessage, R.id.mLyout, getActivity());
			}
			if (mSwipeRefreshLayout != null) {
				mSwipeRefreshLayout.setRefreshing(false);
			}
			hideProgressBar();
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onQueryCompleted(int queryType, Object queryResults) {
			// Hidden before the activity check, so the progress bar never stays up after a late
			// result.
			hideProgressBar();
			if (getActivity() == null)
				return;
			if (queryType == 2007) {
				list_updates.clear();
				// A null result counts as no stored updates, which bindToListView turns into the
				// empty-message dialog.
				if (queryResults != null)
					list_updates.addAll((List<Update>) queryResults);
				bindToListView();
			} else if (queryType == 3007) {
				// Tells the user new content arrived before it is read back; the list is rebound
				// when the 2007 read completes.
				showNewContentFoundToast(mCompany.getPID(), toolId, getActivity());
				fetchUpdates();
			}
		}
	};
}
