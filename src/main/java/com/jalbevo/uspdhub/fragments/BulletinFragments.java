/*
 * Shows a company's bulletins in a searchable list with a category spinner, reading from the local
 * database when bulletins are stored and from the SOAP service otherwise. Server results go
 * through bulletinNetworkCallback into a database insert, and bulletinDbQueryCallback then
 * re-reads them, binds them with bindToListView and loads the spinner's categories. onCreate reads
 * the company and tool id from the arguments that getInstance builds, and loading starts only when
 * a company is present. A swipe refresh reruns the service call, and the Runnable the service
 * hands back is removed from its Handler on pause and destroy.
 */
package com.jalbevo.uspdhub.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.adapter.BulletinAdapter;
import com.jalbevo.uspdhub.database.DatabaseQueryManager;
import com.jalbevo.uspdhub.database.DbQueryCallback;
import com.jalbevo.uspdhub.models.Bulletin;
import com.jalbevo.uspdhub.models.BulletinCategory;
import com.jalbevo.uspdhub.models.Company;
import com.jalbevo.uspdhub.network.NetworkCallback;
import com.jalbevo.uspdhub.network.NetworkConnection;
import com.jalbevo.uspdhub.network.SoapServiceManager;
import com.jalbevo.uspdhub.utils.BundleUtils;
import com.jalbevo.uspdhub.utils.Constants;
import com.jalbevo.uspdhub.utils.LogUtils;
import com.jalbevo.uspdhub.utils.Preferences;
import com.jalbevo.uspdhub.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 
 * A BulletinFragments is a fragment subclass to load the bulletins in list
 * view.
 * 
 */
public class BulletinFragments extends BaseFragment implements
		AdapterView.OnItemClickListener {

	private final static String LOG_TAG = BulletinFragments.class
			.getSimpleName();

	// list_bulletins object to store the bulletins in the arraylist.
	private List<Bulletin> list_bulletins;

	// adapter object to populate the listview with data.
	private BulletinAdapter mBulletinAdapter;

	// Spinner category to display the bulletings categories
	private Spinner spinnerCategory;

	// list to store the categaories of bulletins.
	private List<String> catList;

	// adapter for the categories.
	private ArrayAdapter<String> catAdapter;

	/**
	 * Starts false so the first onItemSelected call is skipped; the list is already bound by then,
	 * and only later category picks rebind it.
	 */
	boolean isSpinnerFirstTime = false;
	/**
	 * Handler returned by SoapServiceManager.getBulletins, used only to remove the pending
	 * runnable.
	 */
	private Handler handler;
	/**
	 * Runnable reported through onRunable, kept so onPause and onDestroy can remove it before it
	 * runs against a paused or destroyed fragment.
	 */
	private Runnable runnable ; 
	

	/**
	 * Gets a new instance of this fragment with configuration parameters such
	 * as title, title image url and empty message.
	 * 
	 * @return a new instance of BulletinFragments.
	 */
	public static BulletinFragments getInstance(Company sltdCompany,
			String title, String titleUrl, String emptyMessage, String toolId) {
		// Values go into the arguments bundle rather than fields, so the fragment framework keeps
		// them when it recreates the fragment.
		BulletinFragments bulletinFrag = new BulletinFragments();
		Bundle args = new Bundle();
		args.putParcelable(BundleUtils.KEY_COMPANY, sltdCompany);
		args.putString(BundleUtils.KEY_TOOLS_TITLE, title);
		args.putString(BundleUtils.KEY_TOOLS_IMG_URL, titleUrl);
		args.putString(BundleUtils.KEY_TOOLS_EMPTYMESSAGE, emptyMessage);
		args.putString(BundleUtils.KEY_TOOLS_TOOLID, toolId);
		bulletinFrag.setArguments(args);

		return bulletinFrag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The progress bar is shown before loading starts, and each completion or failure path
		// below hides it again.
		showProgreesBar();
		if (getArguments() != null) {
			Bundle bundle = getArguments();
			str_title = bundle.getString(BundleUtils.KEY_TOOLS_TITLE);
			str_title_img_url = bundle.getString(BundleUtils.KEY_TOOLS_IMG_URL);
			mCompany = bundle.getParcelable(BundleUtils.KEY_COMPANY);
			emptyMsg = bundle.getString(BundleUtils.KEY_TOOLS_EMPTYMESSAGE);
			toolId = bundle.getString(BundleUtils.KEY_TOOLS_TOOLID);
		}
		// The constructor may have run with no activity attached, so the manager is fetched again
		// here when still null.
		if (this.database_query_manager == null) {
			if (getActivity() != null) {
				this.database_query_manager = DatabaseQueryManager
						.getInstance(getActivity());
			}
		}
		if (mCompany != null) {
			// When stored bulletins exist for this company they are shown without a network call;
			// otherwise the first sync is marked and the server is asked.
			if (database_query_manager.isBulletinsExits(mCompany.getPID())) {
				fetchBulletins();
			} else {
				isFirstSync = true;
				bulletinServiceCall(false);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Without a container the fragment has no place in the layout, so no view is inflated.
		if (container == null) {
			return null;
		}

		View view = inflater.inflate(R.layout.fragment_bulletin, container,
				false);
		findViews(view);

		return view;

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void findViews(View view) {
		findViewInBaseFragment(view);
		setSearchView();
		// The search bar and header must be wired before the listeners below, because edt_search
		// and listview are set by these calls.
		setHederTitle(str_title, str_title_img_url);
		spinnerCategory = (Spinner) view.findViewById(R.id.spinnerCategory);

		spinnerCategory.setVisibility(View.VISIBLE);
		edt_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Filtering waits until an adapter exists; the lowercased text is kept in
				// searchText and passed on, so typing "News" filters by "news".
				if (mBulletinAdapter != null) {
					String text = edt_search.getText().toString()
							.toLowerCase(Locale.getDefault());
					searchText = text;
					mBulletinAdapter.filter(text);
				}
			}
		});

		listview.setOnItemClickListener(this);

		spinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int postion, long id) {
				// Setting the category adapter raises a selection event for position 0; that first
				// event is ignored, and every later one rebinds the list for the new category.
				if (isSpinnerFirstTime) {
					bindToListView();
				}
				isSpinnerFirstTime = true;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);// Set the listener to be
														// notified when a
														// refresh is triggered
														// via the swipe gesture
		mSwipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						Log.i(LOG_TAG, "onRefresh called from SwipeRefreshLayout");

						// This method performs the actual data-refresh
						// operation.
						// The method calls setRefreshing(false) when it's
						// finished.
						initiateRefresh();
					}
				});

		// The offline toast appears only when the database has no bulletins for this company,
		// since stored ones can still be shown.
		if (!NetworkConnection.isNetworkAvailable(getActivity())) {
			if (!database_query_manager.isBulletinsExits(mCompany.getPID()))
				Utils.showAimatedToast(
						this.getString(R.string.no_network_connection),
						R.id.mLyout, getActivity());
		}
	}

	/**
	 * Fetches the bulletins from the local database.
	 */
	private void fetchBulletins() {
		LogUtils.LOGV(LOG_TAG, "fetchBulletins");
		database_query_manager.fetchBulletins(
				Constants.FETCH_BULLETINS, bulletinDbQueryCallback,
				mCompany.getPID());
	}

	/**
	 * Fetches the bulletins from the server and writes them to the local
	 * database.
	 * 
	 * @param isSwipeReferesh
	 *            - A boolean value for refresh is from swipe or on the load of
	 *            the fragment.
	 */
	private void bulletinServiceCall(boolean isSwipeReferesh) {

		if (NetworkConnection.isNetworkAvailable(getActivity())) {

			LogUtils.LOGV(LOG_TAG, "bulletinServiceCall");
			// Records whether this request came from a swipe or from the first load before the
			// asynchronous call starts.
			isPullToReferesh = isSwipeReferesh;
			// call getBulletins web-service
			SoapServiceManager soapServiceManager = SoapServiceManager
					.getInstance(getActivity());

			// Sends the company id, tablet name, stored tablet width and this company and tool's
			// first-sync flag and last sync time; the returned Handler is kept for cleanup.
			handler=soapServiceManager.getBulletins(mCompany.getPID(),
					getString(R.string.tablet_name),
					Preferences.getString(Preferences.PrefType.TABLET_WIDTH,
							getActivity()),
					Preferences.getIsFirstSyncProfile(mCompany.getPID(), toolId,
							getActivity()), Preferences
							.getProfileLastSyncTime(mCompany.getPID(), toolId,
									getActivity()), bulletinNetworkCallback);
		} else {
			// Offline: the spinner and refresh indicator are stopped here, because no callback
			// will arrive to stop them.
			hideProgressBar();
			Utils.showCustomToast(getActivity(),
					getString(R.string.no_network_connection));
			if (this.mSwipeRefreshLayout != null)
				mSwipeRefreshLayout.setRefreshing(false);
		}
	}

	/**
	 * Populates the list view with the bulletins.
	 */
	protected void bindToListView() {
		try {
			// The refresh indicator stops and the unread count for this company and tool is
			// cleared on every bind, even when the list is empty.
			mSwipeRefreshLayout.setRefreshing(false);
			clearCount(mCompany.getPID(), toolId);

			if (list_bulletins != null && !list_bulletins.isEmpty()) {
				// The spinner position indexes catList, where index 0 is the "All" entry; with
				// catList ["All","Events","News"], position 2 keeps only bulletins whose catName
				// equals "News", ignoring case.
				int postion = spinnerCategory.getSelectedItemPosition();
				String selItem = "All";
				// If categories were never loaded, catList is null and the full list is shown.
				if (catList != null) {
					selItem = catList.get(postion);
				}
				if (!selItem.equalsIgnoreCase("All")) {
					ArrayList<Bulletin> temp = new ArrayList<Bulletin>();
					Bulletin b;
					for (int i = 0; i < list_bulletins.size(); i++) {
						b = list_bulletins.get(i);
						if (b.catName.equalsIgnoreCase(selItem)) {
							temp.add(b);
						}
					}
					if (!temp.isEmpty()) {
						mBulletinAdapter = new BulletinAdapter(getActivity(),
								temp);
						listview.setAdapter(mBulletinAdapter);
					} else {
						mBulletinAdapter = new BulletinAdapter(getActivity(),
								temp);
						listview.setAdapter(mBulletinAdapter);
						Utils.showDialog(getActivity(),
								"No match found in this category.");

					}
				} else {
					mBulletinAdapter = new BulletinAdapter(getActivity(),
							list_bulletins);
					listview.setAdapter(mBulletinAdapter);
					mBulletinAdapter.notifyDataSetChanged();
					// Filtering with an empty string makes the adapter show every bulletin in the
					// list.
					mBulletinAdapter.filter("");
				}

			} else {
				Utils.showDialog(getActivity(), emptyMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 
	 * initiate the pull to refresh service call.
	 */
	private void initiateRefresh() {
		Log.i(LOG_TAG, "initiateRefresh");
		bulletinServiceCall(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			hideKeyBoard();
			// getItem reads from the adapter now bound, so the position refers to the filtered or
			// category list the user sees.
			lastClcikedItemPos = position;
			Bulletin bulletin = mBulletinAdapter.getItem(position);
			FragmentTransaction fragmentTransaction = getActivity()
					.getSupportFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.details_container, DetailsFragment
					.getInstance(mCompany, str_title, str_title_img_url,
							bulletin.getTitle(), bulletin.getBulletinHTML(),
							true, "", bulletin.getUrl(),
							bulletin.getIsContactUs(),
							bulletin.getIsAlternatePhone(), "", ""));
			// Adding the replace to the back stack lets the back button return to this list from
			// the details view.
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
		} catch (Exception e) {
			e.printStackTrace();
			if (getActivity() != null) {
				Utils.showToast(getActivity(), "Error");
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (handler != null && runnable != null)
			handler.removeCallbacks(runnable);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (handler != null && runnable != null)
			handler.removeCallbacks(runnable);
	}

	/**
	 * overrides the network callback to populate the list view with the results
	 * after storing the data in the database successfully.
	 */
	NetworkCallback<Object> bulletinNetworkCallback = new NetworkCallback<Object>() {

		@Override
		public void onSuccess(Object result) {
			try {
				List<Bulletin> buttletins = Bulletin.collection(result,
						mCompany.getPID(), toolId, getActivity());
				// Only a non-empty download clears the first-sync flag and writes to the database;
				// INSERT_BULLETINS then re-reads and rebinds.
				if (buttletins != null && !buttletins.isEmpty()) {

					isFirstSync = false;
					database_query_manager.insertOrReplaceBulletins(
							Constants.INSERT_BULLETINS, buttletins,
							bulletinDbQueryCallback, getActivity());
				} else {
					// An empty reply means no updates when bulletins are already shown, and no
					// bulletins at all when the list is empty.
					if (list_bulletins != null && !list_bulletins.isEmpty()) {
						Utils.showCustomToast(getActivity(),
								getString(R.string.no_updates_found));

					} else {
						hideProgressBar();
						Utils.showDialog(getActivity(), emptyMsg);
					}
					mSwipeRefreshLayout.setRefreshing(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any error while parsing or storing goes through the same failure path, which
				// stops the spinner and refresh indicator.
				onFailure("Unable to fetch data");
			}

		}

		@Override
		public void onRunable(Runnable runnableCAll) {
			runnable=runnableCAll;
		}
		@Override
		public void onFailure(String errorMessge) {
			// Nothing is shown once the fragment has left its activity, because the toast needs
			// the activity.
			if (getActivity() != null) {
				Utils.showCustomToast(getActivity(), errorMessge);
				mSwipeRefreshLayout.setRefreshing(false);
				LogUtils.LOGV(LOG_TAG, "onFailure");
				hideProgressBar();
			}
		}
	};

	/**
	 * overrides the database query callback to populate the list with data from
	 * the database after the query fetches the data successfully.
	 */
	DbQueryCallback<Object> bulletinDbQueryCallback = new DbQueryCallback<Object>() {

		@Override
		public void onQueryResultsFailed(int queryType, String eMessage) {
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
			try {
				// Both indicators stop first, so every query type ends the loading state whatever
				// it returns.
				mSwipeRefreshLayout.setRefreshing(false);
				hideProgressBar();
				if (queryResults != null) {
					switch (queryType) {
					// fetch bulletins
					case Constants.FETCH_BULLETINS:
						if (queryResults instanceof List<?>) {
							List<Bulletin> temp = (List<Bulletin>) queryResults;
							if (temp != null && !temp.isEmpty()) {
								// The same list instance is reused and cleared, then filled with
								// category names turned from HTML into text so they match the
								// plain names in the spinner.
								if (list_bulletins != null) {
									list_bulletins.clear();
								} else {
									list_bulletins = new ArrayList<Bulletin>();
								}
								Bulletin bltn;
								for (int i = 0, bltnLen = temp.size(); i < bltnLen; i++) {
									bltn = temp.get(i);
									String cat = bltn.getCatName();
									bltn.setCatName(Utils.getHtmlText(cat));
									list_bulletins.add(bltn);
								}
							} else {
								if (list_bulletins != null)
									list_bulletins.clear();
								if (mBulletinAdapter != null)
									mBulletinAdapter.notifyDataSetChanged();

							}
							// Categories load only after the bulletins are bound, so the spinner's
							// selection event comes after the list already exists.
							bindToListView();
							database_query_manager
									.fetchBulletinsCategory(
											Constants.FETCH_BULLETIN_CATEGORY,
											bulletinDbQueryCallback,
											mCompany.getPID());
						}
						break;
					// fetch bulletin categories
					case Constants.FETCH_BULLETIN_CATEGORY:
						if (queryResults instanceof List<?>) {
							List<BulletinCategory> temp = (List<BulletinCategory>) queryResults;
							if (temp != null && !temp.isEmpty()) {

								if (catList == null) {
									catList = new ArrayList<String>();
								} else {
									catList.clear();
								}
								BulletinCategory category;
								for (Iterator<BulletinCategory> iterator = temp
										.iterator(); iterator.hasNext();) {
									category = iterator.next();
									catList.add(Utils
											.getHtmlText(category.id));
								}
								// "All" goes in at index 0 after the loop so it is always the
								// first spinner entry, matching the check in bindToListView.
								catList.add(0, "All");
								catAdapter = new ArrayAdapter<String>(
										getActivity(),
										android.R.layout.simple_spinner_item,
										catList);
								spinnerCategory.setAdapter(catAdapter);
							} else {
								// With no categories the spinner is hidden and catList keeps its
								// last contents, or stays null, so bindToListView falls back to
								// "All".
								spinnerCategory.setVisibility(View.GONE);
							}
						} else {
							spinnerCategory.setVisibility(View.GONE);
						}
						break;

					// bulletins inserted
					case Constants.INSERT_BULLETINS:
						showNewContentFoundToast(mCompany.getPID(), toolId,
								getActivity());
						LogUtils.LOGV(LOG_TAG, "INSERT_BULLETINS onQueryCompleted");
						// After new rows are stored the list is read again from the database, so
						// the screen shows the merged stored set rather than only the downloaded
						// batch.
						fetchBulletins();
						break;
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

}
