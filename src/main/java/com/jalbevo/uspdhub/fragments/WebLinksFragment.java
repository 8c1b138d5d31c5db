/*
 * Shows a company's web links in a list that can be narrowed by a search box and a category
 * spinner, and opens a tapped link with an ACTION_VIEW intent. onCreate loads links and categories
 * from DatabaseQueryManager when they are stored, and otherwise asks SoapServiceManager for them.
 * Network results are written to the database, and each insert's completion callback fetches the
 * data back from the database, so the list is always bound from stored rows. list_WebLinks,
 * catList and mWebLinksAdapter are shared by the search watcher, the spinner listener and the
 * click handler. Pull-to-refresh repeats the service call, and onPause and onDestroy remove the
 * pending network runnable.
 */
package com.jalbevo.uspdhub.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import com.jalbevo.uspdhub.adapter.WebLinksAdapter;
import com.jalbevo.uspdhub.database.DatabaseQueryManager;
import com.jalbevo.uspdhub.database.DbQueryCallback;
import com.jalbevo.uspdhub.models.Company;
import com.jalbevo.uspdhub.models.WebLinks;
import com.jalbevo.uspdhub.models.WebLinksCategory;
import com.jalbevo.uspdhub.network.NetworkCallback;
import com.jalbevo.uspdhub.network.NetworkConnection;
import com.jalbevo.uspdhub.network.SoapServiceManager;
import com.jalbevo.uspdhub.utils.BundleUtils;
import com.jalbevo.uspdhub.utils.Constants;
import com.jalbevo.uspdhub.utils.LogUtils;
import com.jalbevo.uspdhub.utils.Preferences;
import com.jalbevo.uspdhub.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WebLinksFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private static final String LOG_TAG = WebLinksFragment.class
			.getSimpleName();
	/**
	 * Holds the full set of links from the last database fetch. Category filtering copies matches
	 * into a new list, and the "All" case hands this same list to the adapter.
	 */
	private List<WebLinks> list_WebLinks;

	private WebLinksAdapter mWebLinksAdapter;
	/**
	 * Categories from the database with an "All" entry inserted at index 0. Spinner positions
	 * index straight into this list because strCatList is built from it in the same order.
	 */
	private List<WebLinksCategory> catList;
	private Spinner spinnerCategory;
	private ArrayAdapter<String> catAdapter;
	private List<String> strCatList;
	/**
	 * The handler returned by getWebLinks and the runnable passed back through onRunable; both are
	 * kept so pending network work can be removed in onPause and onDestroy.
	 */
	private Handler networkCallhandler;
	private Runnable runnable;
	/**
	 * Stays false until the first onItemSelected event, so that first event does not rebind the
	 * list.
	 */
	boolean isSpinnerFirstTime = false;

	public WebLinksFragment() {

	}

	/**
	 * Packs the arguments into a Bundle so they survive fragment recreation; onCreate reads them
	 * back under the same BundleUtils keys.
	 */
	public static WebLinksFragment getInstance(Company company, String title,
			String titleImgUrl, String emptyMsg, String tabId) {
		WebLinksFragment webLinksFragment = new WebLinksFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable(BundleUtils.KEY_COMPANY, company);
		bundle.putString(BundleUtils.KEY_TOOLS_TITLE, title);
		bundle.putString(BundleUtils.KEY_TOOLS_IMG_URL, titleImgUrl);
		bundle.putString(BundleUtils.KEY_TOOLS_EMPTYMESSAGE, emptyMsg);
		bundle.putString(BundleUtils.KEY_TOOLS_TOOLID, tabId);
		webLinksFragment.setArguments(bundle);
		return webLinksFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The progress bar stays up until a database or network callback hides it.
		showProgreesBar();
		if (getArguments() != null) {
			Bundle bundle = getArguments();
			str_title = bundle.getString(BundleUtils.KEY_TOOLS_TITLE);
			str_title_img_url = bundle.getString(BundleUtils.KEY_TOOLS_IMG_URL);
			mCompany = bundle.getParcelable(BundleUtils.KEY_COMPANY);
			emptyMsg = bundle.getString(BundleUtils.KEY_TOOLS_EMPTYMESSAGE);
			toolId = bundle.getString(BundleUtils.KEY_TOOLS_TOOLID);
		}

		// Obtains the shared query manager only if the base fragment has none yet and an activity
		// is attached.
		if (database_query_manager == null && getActivity() != null) {
			database_query_manager = DatabaseQueryManager
					.getInstance(getActivity());
		}

		// Categories are queried only if some are stored. Links come from the database when
		// cached; otherwise this is a first sync from the network, with isPullToRefresh false.
		if (mCompany != null && database_query_manager != null) {
			if (database_query_manager.isWebLinksCategoryExist(mCompany
					.getPID())) {

				fetchWebLinksCategory();
			}
			if (database_query_manager.isWebLinks(mCompany.getPID())) {
				fetchWebLinks();
			} else {
				isFirstSync = true;
				webLinksServiceCall(false);

			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = null;
		if (container == null) {
			return null;
		}
		rootView = inflater.inflate(R.layout.fragment_weblinks, container,
				false);
		findViews(rootView);

		return rootView;
	}

	/**
	 * The search box and list view come from findViewInBaseFragment, so that call must come first.
	 */
	private void findViews(View rootView) {
		findViewInBaseFragment(rootView);
		setSearchView();
		setHederTitle(str_title, str_title_img_url);
		spinnerCategory = (Spinner) rootView.findViewById(R.id.spinnerCategory);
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
				// Before any data is bound there is no adapter, and typing does nothing. Otherwise
				// the lowercased text is saved in searchText and passed to the adapter's filter.
				if (mWebLinksAdapter != null) {
					String text = edt_search.getText().toString()
							.toLowerCase(Locale.getDefault());
					searchText = text;
					mWebLinksAdapter.filter(text);
				}
			}
		});
		listview.setOnItemClickListener(this);
		spinnerCategory
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View parentView, int position, long id) {

						// the first selection event comes from the initial adapter binding
						if (isSpinnerFirstTime) {

							bindSelectdCategoryToListView();

						}
						// The flag is set after the check, so only the event raised by the initial
						// adapter binding is skipped.
						isSpinnerFirstTime = true;

						LogUtils.LOGE(LOG_TAG, "isSpinnerFirstTime");
					}

					@Override
					public void onNothingSelected(AdapterView<?> parentView) {
					}

				});

	}

	/**
	 * Maps the spinner position to catList and rebuilds the adapter. Example: catList [All,
	 * News(id "5"), Forms(id "7")] at position 1 gives News, so only links whose category ID
	 * equals "5" (ignoring case) are kept. An empty match still binds an empty adapter and shows a
	 * dialog. A category named "All" binds the whole list.
	 */
	protected void bindSelectdCategoryToListView() {

		try {

			int pos = spinnerCategory.getSelectedItemPosition();

			WebLinksCategory cat = null;
			if (catList != null && pos < catList.size()) {
				cat = catList.get(pos);
			}
			if (cat != null) {
				LogUtils.LOGV(LOG_TAG, "cat name" + cat.getmWeblinksCatName());
				LogUtils.LOGV(LOG_TAG, "cat id" + cat.getmWeblinksCatID());
				if (!cat.getmWeblinksCatName().equalsIgnoreCase("All")) {
					ArrayList<WebLinks> tempList = new ArrayList<WebLinks>();
					for (int i = 0; i < list_WebLinks.size(); i++) {
						WebLinks webLink = list_WebLinks.get(i);
						if (webLink.getmCategoryID().equalsIgnoreCase(
								cat.getmWeblinksCatID())) {
							tempList.add(webLink);
						}
					}
					if (tempList.size() > 0) {
						mWebLinksAdapter = new WebLinksAdapter(getActivity(),
								tempList, catList);
						listview.setAdapter(mWebLinksAdapter);
					} else {
						mWebLinksAdapter = new WebLinksAdapter(getActivity(),
								tempList, catList);
						listview.setAdapter(mWebLinksAdapter);
						Utils.showDialog(getActivity(),
								"No match found in this category.");
					}
				} else {
					mWebLinksAdapter = new WebLinksAdapter(getActivity(),
							list_WebLinks, catList);
					listview.setAdapter(mWebLinksAdapter);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the count for this company and tool and stops the refresh indicator. It then binds
	 * every link, or shows emptyMsg in a dialog if there are none.
	 */
	protected void bindToListView() {
		try {

			clearCount(mCompany.getPID(), toolId);
			mSwipeRefreshLayout.setRefreshing(false);
			if (list_WebLinks != null && !list_WebLinks.isEmpty()) {
				mWebLinksAdapter = new WebLinksAdapter(getActivity(),
						list_WebLinks, catList);
				listview.setAdapter(mWebLinksAdapter);
			} else {
				Utils.showDialog(getActivity(), emptyMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mSwipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						Log.i(LOG_TAG,
								"onRefresh called from SwipeRefreshLayout");
						webLinksServiceCall(true);
					}
				});
		// The offline toast appears only when nothing is cached. This relies on onCreate having
		// set database_query_manager and mCompany.
		if (!NetworkConnection.isNetworkAvailable(getActivity())
				&& !database_query_manager.isWebLinks(mCompany.getPID())) {
			Utils.showAimatedToast(
					getString(R.string.no_network_connection), R.id.mLyout,
					getActivity());
		}
	}

	/**
	 * Sends the last sync time and the first-sync flag that Preferences stores for this company
	 * and tool, and keeps the returned handler for cancellation. When offline it hides progress,
	 * shows a toast and stops the refresh indicator instead.
	 */
	private void webLinksServiceCall(boolean isPullToRefresh) {

		if (NetworkConnection.isNetworkAvailable(getActivity())) {
			isPullToReferesh = isPullToRefresh;
			SoapServiceManager soapServiceManager = SoapServiceManager
					.getInstance(getActivity());
			if (mCompany != null)
				networkCallhandler = soapServiceManager.getWebLinks(
						mCompany.getPID(),
						Preferences.getProfileLastSyncTime(mCompany.getPID(),
								toolId, getActivity()),
						Preferences.getIsFirstSyncProfile(mCompany.getPID(),
								toolId, getActivity()), webLinksNetworkCallback);

		} else {
			hideProgressBar();
			Utils.showCustomToast(getActivity(),
					getString(R.string.no_network_connection));
			if (mSwipeRefreshLayout != null)
				mSwipeRefreshLayout.setRefreshing(false);

		}

	}

	/**
	 * onSuccess parses the response with WebLinks.collection. A non-empty result is inserted, and
	 * the INSERT_WEBLINKS completion refetches it. Categories come from the static
	 * WebLinks.categories_list; if that is empty the spinner is hidden. An empty result shows "no
	 * updates" when links are already shown, otherwise the empty message.
	 */
	NetworkCallback<Object> webLinksNetworkCallback = new NetworkCallback<Object>() {

		@Override
		public void onSuccess(Object object) {

			try {

				mSwipeRefreshLayout.setRefreshing(false);
				if (object != null) {

					List<WebLinks> list = WebLinks.collection(object,
							mCompany.getPID(), toolId, getActivity());
					if (list != null && !list.isEmpty()) {
						isFirstSync = false;
						database_query_manager.insertOrReplaceWebLinks(
								Constants.INSERT_WEBLINKS,
								list, dbQueryCallback, getActivity());

						if (WebLinks.categories_list != null
								&& !WebLinks.categories_list.isEmpty()) {
							database_query_manager.insertOrReplaceWebLinksCategory(
									Constants.INSERT_WEBLINKS_CATEGORY,
									WebLinks.categories_list, dbQueryCallback);
						} else {
							LogUtils.LOGE(LOG_TAG, "null");
							spinnerCategory.setVisibility(View.GONE);
						}
					} else {
						if (list_WebLinks != null && !list_WebLinks.isEmpty()) {
							Utils.showCustomToast(getActivity(),
									getString(R.string.no_updates_found));
							spinnerCategory.setVisibility(View.VISIBLE);

						} else {
							Utils.showDialog(getActivity(), emptyMsg);
							spinnerCategory.setVisibility(View.GONE);
						}
						hideProgressBar();
					}

				}
			} catch (Exception e) {

				e.printStackTrace();
			}
		}

		@Override
		public void onRunable(Runnable runnableCall) {
			// Stores the runnable so that onPause and onDestroy can remove it from
			// networkCallhandler.
			runnable = runnableCall;

		}

		// Shows the error, stops the refresh indicator and hides progress.
		@Override
		public void onFailure(String errorMessge) {
			try {
				Utils.showAimatedToast(errorMessge, R.id.mLyout,
						getActivity());
				mSwipeRefreshLayout.setRefreshing(false);
				hideProgressBar();
			} catch (Exception e) {

				e.printStackTrace();
			}

		}
	};

	private void fetchWebLinks() {
		database_query_manager.fetchWebLinks(
				Constants.FETCH_WEBLINKS, dbQueryCallback,
				mCompany.getPID());
	}

	/**
	 * Database query callback
	 */
	DbQueryCallback<Object> dbQueryCallback = new DbQueryCallback<Object>() {

		// Handles every database completion by request code. A null result only clears the
		// progress and refresh indicators.
		@Override
		public void onQueryCompleted(int code, Object result) {
			try {
				hideProgressBar();
				mSwipeRefreshLayout.setRefreshing(false);
				hideProgressBar();
				if (result != null)
					switch (code) {
					/** fetch weblinks */
					case Constants.FETCH_WEBLINKS:
						if (result instanceof List<?>) {
							@SuppressWarnings("unchecked")
							List<WebLinks> weblinksList = (List<WebLinks>) result;
							if (weblinksList != null && !weblinksList.isEmpty()) {
								// Refills the existing list in place instead of replacing it, so
								// an adapter that already holds list_WebLinks sees the new
								// contents.
								if (list_WebLinks != null) {
									list_WebLinks.clear();
								} else {
									list_WebLinks = new ArrayList<WebLinks>();
								}
								int len = weblinksList.size();
								for (int i = 0; i < len; i++) {
									list_WebLinks.add(weblinksList.get(i));
								}
							} else {
								// An empty fetch clears the links and notifies the current adapter
								// before bindToListView shows the empty message.
								if (list_WebLinks != null) {
									list_WebLinks.clear();
								}
								if (mWebLinksAdapter != null) {
									mWebLinksAdapter.notifyDataSetChanged();
								}
							}
							bindToListView();
						} else {
							mSwipeRefreshLayout.setRefreshing(false);
						}
						break;
					/** fetch weblinks category */
					case Constants.FETCH_WEBLINKS_CATEGORY:

						LogUtils.LOGE(LOG_TAG, "FETCH_WEBLINKS_CATEGORY");
						if (result instanceof List<?>) {
							@SuppressWarnings("unchecked")
							List<WebLinksCategory> weblinksCategory = (List<WebLinksCategory>) result;
							catList = weblinksCategory;
							if (catList != null && !catList.isEmpty()) {
								// The "All" entry is added at index 0 of the list returned by the
								// query. bindSelectdCategoryToListView recognises it by its name.
								WebLinksCategory cat = new WebLinksCategory();
								cat.setmWeblinksCatID("All");
								cat.setmWeblinksCatName("All");
								catList.add(0, cat);
								strCatList = new ArrayList<String>();
								for (WebLinksCategory iterable_element : catList) {
									strCatList.add(iterable_element
											.getmWeblinksCatName());
								}
								catAdapter = new ArrayAdapter<String>(
										getActivity(),
										android.R.layout.simple_spinner_item,
										strCatList);

								// Setting the adapter raises a selection event, which the
								// isSpinnerFirstTime flag skips the first time.
								spinnerCategory.setAdapter(catAdapter);
								spinnerCategory.setVisibility(View.VISIBLE);
							} else {
								LogUtils.LOGE(LOG_TAG, "null");
								spinnerCategory.setVisibility(View.GONE);
							}
						}
						break;

					/** weblinks stored */
					case Constants.INSERT_WEBLINKS:
						// After links are stored, shows the new-content toast and reloads from the
						// database, so the list reflects what was saved.
						showNewContentFoundToast(mCompany.getPID(), toolId,
								getActivity());
						fetchWebLinks();
						break;

					/** weblinks categories stored */
					case Constants.INSERT_WEBLINKS_CATEGORY:
						// Stored categories are read back so that the "All" entry and the spinner
						// are rebuilt.
						fetchWebLinksCategory();
						break;

					default:
						break;
					}
			} catch (Exception e) {

				e.printStackTrace();
			}

		}

		@Override
		public void onQueryResultsFailed(int statusCode, String errorMsg) {
			// A failed query only clears the progress and refresh indicators; the list is left as
			// it was.
			mSwipeRefreshLayout.setRefreshing(false);
			hideProgressBar();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			hideKeyBoard();
			// The item comes from the current adapter, so the position refers to the filtered
			// list. Any exception, such as ActivityNotFoundException when no app handles the URL,
			// shows an "Error" toast.
			WebLinks webLink = mWebLinksAdapter.getItem(position);
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webLink.getmUrl()));

			startActivity(intent);

		} catch (Exception e) {
			e.printStackTrace();
			Utils.showCustomToast(getActivity(), "Error");
		}
	}

	/**
	 * Completes through dbQueryCallback with FETCH_WEBLINKS_CATEGORY, which rebuilds catList and
	 * the spinner.
	 */
	protected void fetchWebLinksCategory() {

		database_query_manager.fetchWebLinksCategory(
				Constants.FETCH_WEBLINKS_CATEGORY,
				dbQueryCallback, mCompany.getPID());
	}

	@Override
	public void onPause() {
		super.onPause();
		// removeCallbacks drops any pending post of the stored runnable, so network work does not
		// run while the fragment is paused.
		if (networkCallhandler != null && runnable != null) {
			networkCallhandler.removeCallbacks(runnable);
		}
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		// Removes the runnable again in case it was posted after onPause.
		if (networkCallhandler != null && runnable != null) {
			networkCallhandler.removeCallbacks(runnable);
		}
	}
}
