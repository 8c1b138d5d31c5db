/*
 * Shows a searchable, pull-to-refresh list of custom modules for one company and tool, loaded from
 * the local database or, when none are stored yet, from a SOAP service. A successful service reply
 * is parsed and written to the database. The insert's completion then starts a fresh database
 * fetch, and that fetch fills list_CustomModules and binds the adapter. Tapping a row opens a
 * DetailsFragment for that module. The handler returned by the service call and the runnable given
 * to onRunable are kept so pending work can be removed on pause and destroy.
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

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.adapter.CustomModuleAdapter;
import com.jalbevo.uspdhub.database.DatabaseQueryManager;
import com.jalbevo.uspdhub.database.DbQueryCallback;
import com.jalbevo.uspdhub.models.Company;
import com.jalbevo.uspdhub.models.CustomModule;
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

/**
 * Custom Module fragment for Custom Tabs
 * This fragment displays the Custom list.
 */
public class CustomModuleFragment extends BaseFragment implements
		NetworkCallback<Object>, AdapterView.OnItemClickListener {

	/**
	 * Created once, on the first bind with a non-empty list, then reused; search text is applied
	 * through its filter method.
	 */
	private CustomModuleAdapter mCustomModuleAdapter;
	/**
	 * The adapter is built on this same list instance, so it is cleared and refilled in place
	 * rather than replaced, letting notifyDataSetChanged pick up new contents.
	 */
	List<CustomModule> list_CustomModules;
	private static final String LOG_TAG = "CustomModuleFragment";
	/**
	 * Returned by the SOAP service call; together with runnable it is used to cancel pending work.
	 */
	private Handler handler;
	private Runnable runnable;

	/**
	 * Packs every argument into the Bundle under BundleUtils keys; onCreate reads them back with
	 * the same keys, so both places must change together.
	 */
	public static CustomModuleFragment getInstance(Company company,String str_tools_title, String str_tools_img_url, String emptyMsg, String toolId) {
		CustomModuleFragment fragment = new CustomModuleFragment();
		Bundle args = new Bundle();
		args.putParcelable(BundleUtils.KEY_COMPANY, company);
		args.putString(BundleUtils.KEY_TOOLS_TITLE, str_tools_title);
		args.putString(BundleUtils.KEY_TOOLS_IMG_URL, str_tools_img_url);
		args.putString(BundleUtils.KEY_TOOLS_EMPTYMESSAGE, emptyMsg);
		args.putString(BundleUtils.KEY_TOOLS_TOOLID, toolId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shown before any load starts; hidden again by the network and database callbacks.
		showProgreesBar();
		if (getArguments() != null) {
			Bundle bundle = getArguments();
			str_title = bundle.getString(BundleUtils.KEY_TOOLS_TITLE);
			str_title_img_url = bundle
					.getString(BundleUtils.KEY_TOOLS_IMG_URL);
			mCompany = bundle.getParcelable(BundleUtils.KEY_COMPANY);
			emptyMsg = bundle.getString(BundleUtils.KEY_TOOLS_EMPTYMESSAGE);
			toolId = bundle.getString(BundleUtils.KEY_TOOLS_TOOLID);
		}
		
		// The query manager is only created once an activity is attached, yet it is used below
		// without a null check whenever a company is present.
		if (null == database_query_manager && null != getActivity())
			database_query_manager = DatabaseQueryManager.getInstance(getActivity());
		// Without a company neither the database nor the service is queried, so the list stays
		// empty.
		if (null != mCompany) {
			// Stored modules for this PID and toolId are read locally; otherwise this is the first
			// sync and the service is called with isPulltoRefresh false.
			if (database_query_manager.isCustommodulesExists(mCompany.getPID(),
					toolId))
				fetchCustomModule();
			else {
				isFirstSync = true;
				customModuleServiceCall(false);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = null;

		// With no container no view is inflated, and findViews does not run, so no listeners are
		// attached.
		if (container == null) {
			return null;
		}
		rootView = inflater.inflate(R.layout.fragment_custom_module, container,
				false);
		findViews(rootView);
		return rootView;
	}

	private void findViews(View rootView) {
		// Must run first, because edt_search, listview and the header views used below are looked
		// up by the base fragment.
		findViewInBaseFragment(rootView);
		setSearchView();
		setHederTitle(str_title, str_title_img_url);
		edt_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Filtering waits until the adapter exists. The text is lowercased in the default
				// locale and stored in searchText before being passed to the filter.
				if (mCustomModuleAdapter != null) {
					String str_Search_Text = edt_search.getText().toString()
							.toLowerCase(Locale.getDefault());
					searchText = str_Search_Text;
					mCustomModuleAdapter.filter(str_Search_Text);
				}
			}
		});

		
		listview.setOnItemClickListener(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mSwipeRefreshLayout.setOnRefreshListener
		(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				Log.i(LOG_TAG, "onRefresh called from SwipeRefreshLayout");
				initiateRefresh();
			}
		});

		// The offline warning appears only when nothing can be shown from storage: there is no
		// network and either no company or no stored modules.
		if (!NetworkConnection.isNetworkAvailable(getActivity()) && (null == mCompany ||
				!database_query_manager.isCustommodulesExists(mCompany.getPID(),
						toolId))) {
			Utils.showAimatedToast(getString(R.string.no_network_connection), R.id.mLyout, getActivity());
		}
	}

	protected void initiateRefresh() {
		customModuleServiceCall(true);
	}



	/**
	 * When online, it sends toolId, the company PID, the first-sync flag and the last sync time
	 * from Preferences, and the reply comes back to onSuccess or onFailure here. When offline, it
	 * hides the progress bar and stops the refresh spinner.
	 */
	private void customModuleServiceCall(boolean isPulltoRefresh) {
		if (NetworkConnection.isNetworkAvailable(getActivity())) {
			LogUtils.LOGV(LOG_TAG, "bulletinServiceCall");
			isPullToReferesh = isPulltoRefresh;
			SoapServiceManager serviceManager = SoapServiceManager
					.getInstance(getActivity());
			handler = serviceManager.getCustomModule(toolId,
					mCompany.getPID(), Preferences.getIsFirstSyncProfile(
							mCompany.getPID(), toolId, getActivity()),
							Preferences.getProfileLastSyncTime(mCompany.getPID(),
									toolId, getActivity()), CustomModuleFragment.this);
		} else {
			hideProgressBar();
			Utils.showCustomToast(getActivity(),
					getString(R.string.no_network_connection));
			if (mSwipeRefreshLayout != null)
				mSwipeRefreshLayout.setRefreshing(false);
		}
	}

	/**
	 * The result is delivered to dbQueryCallback under FETCH_CUSTOM_MODULE.
	 */
	private void fetchCustomModule() {
		// 2014: fetch custom modules request code
		database_query_manager.fetchCustomModule(Constants.FETCH_CUSTOM_MODULE,
				dbQueryCallback, mCompany.getPID(), toolId);
	}


	@Override
	public void onSuccess(Object arg0) {
		try {
			mSwipeRefreshLayout.setRefreshing(false);
			hideProgressBar();
			List<CustomModule> custom_list = CustomModule.collection(arg0,
					mCompany.getPID(), toolId, getActivity());
			// Parsed modules are not shown directly. They are saved first, and the
			// INSERT_CUSTOM_MODULE completion re-reads them from the database.
			if (custom_list != null && !custom_list.isEmpty()) {
				isFirstSync = false;
				// 30015: update custom modules request code
				database_query_manager.insertOrReplaceCustomModules(
						Constants.INSERT_CUSTOM_MODULE,
						custom_list, dbQueryCallback, getActivity());

			}else if (list_CustomModules!=null && !list_CustomModules.isEmpty()) {
				// An empty reply while items are already listed means nothing changed, so the
				// current list is kept.
				Utils.showCustomToast(getActivity(), getString(R.string.no_updates_found));
				mSwipeRefreshLayout.setRefreshing(false);
				
			} 
			else {
				hideProgressBar();
				// An empty reply with nothing to show opens a dialog with the tool's empty
				// message.
				Utils.showDialog(getActivity(), emptyMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any parsing or database error is reported through the same path as a network
			// failure.
			onFailure("Unable to fetch data");
		}
	}

	@Override
	public void onFailure(String errorMessge) {
		// UI work is skipped once the fragment has no activity, since the reply can arrive after
		// it is detached.
		if (null != getActivity()) {
			Utils.showCustomToast(getActivity(), errorMessge);
			mSwipeRefreshLayout.setRefreshing(false);
			LogUtils.LOGV(LOG_TAG, "onFailure");
			hideProgressBar();
		}
	}


	@Override
	public void onRunable(Runnable runnable) {
		// Kept so onPause and onDestroy can remove it from the handler.
		this.runnable = runnable;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			hideKeyBoard();
			CustomModule customModule = (CustomModule) mCustomModuleAdapter
					.getItem(position);
			// The details screen replaces details_container and is added to the back stack, so
			// Back returns to this list.
			FragmentTransaction ft = getActivity().getSupportFragmentManager()
					.beginTransaction();
			ft.replace(R.id.details_container,
					DetailsFragment.getInstance(mCompany, str_title,
							str_title_img_url, customModule.getTitle(),
							customModule.getBulletinHTML(), true,  "",
							customModule.getBulletinURL(), customModule.getIsContactUs(), customModule.getIsAlternatePhone(), "", ""));
			ft.addToBackStack(null);
			ft.commit();
		} catch (Exception e) {
			e.printStackTrace();
			if (null != getActivity())
				Utils.showToast(getActivity(), "Error");
		}
	}


	protected void bindToListView() {
		try {
			// Clears the count for this PID and toolId each time the list is bound.
			clearCount(mCompany.getPID(), toolId);
			if (mCustomModuleAdapter != null) {
				mCustomModuleAdapter.notifyDataSetChanged();
			}
			mSwipeRefreshLayout.setRefreshing(false);
			// The adapter is created on the first non-empty list. Later calls only notify it,
			// because it holds the same list object. An empty first result leaves the list view
			// without an adapter.
			if (list_CustomModules != null && (!list_CustomModules.isEmpty())) {
				if (mCustomModuleAdapter != null)
					mCustomModuleAdapter.notifyDataSetChanged();
				else {
					mCustomModuleAdapter = new CustomModuleAdapter(
							getActivity(), list_CustomModules);
					listview.setAdapter(mCustomModuleAdapter);
				}
			} 
		}  catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Pending callbacks are removed on pause and again on destroy, so no queued runnable
		// outlives the fragment.
		if (null != handler && null != runnable)
			handler.removeCallbacks(runnable);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (null != handler && null != runnable)
			handler.removeCallbacks(runnable);
	}

	/**
	 * Routes database results by the request id passed with each query.
	 */
	DbQueryCallback<Object> dbQueryCallback = new DbQueryCallback<Object>() {

		@Override
		public void onQueryResultsFailed(int id, String message) {
			try {
				Utils.showDialog(getActivity(), message);
				mSwipeRefreshLayout.setRefreshing(false);
				hideProgressBar();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onQueryCompleted(int id, Object resultData) {
			hideProgressBar();
			// A null result is ignored, although the progress bar has already been hidden.
			if (resultData == null) {
				return;
			}

			switch (id) {

			// fetch custom modules
			case Constants.FETCH_CUSTOM_MODULE:
				LogUtils.LOGV(LOG_TAG, "FETCH_CUSTOM_MODULE");
				if(resultData instanceof List){
					List<CustomModule> list = (List<CustomModule>)resultData;
					// For example, if 3 modules are shown and the database returns 5, the list is
					// cleared and the 5 are added, giving 5 rows after binding.
					if (null!=list && !list.isEmpty()) {
						LogUtils.LOGV(LOG_TAG, "list not null");
						
						if (null != list_CustomModules)
							list_CustomModules.clear();
						else
							list_CustomModules = new ArrayList<CustomModule>();
						CustomModule custommodule = null;
						int nSize = list.size();
	
						for (int i = 0; i < nSize; i++) {
							custommodule = list
									.get(i);
							list_CustomModules.add(custommodule);
							LogUtils.LOGV(LOG_TAG, "" + custommodule.getTitle());
						}
					}else{
						// An empty result clears what is shown; bindToListView still runs and
						// refreshes the adapter.
						if (null != list_CustomModules)
							list_CustomModules.clear();
					}
					bindToListView();
				}else{
					LogUtils.LOGV(LOG_TAG, " else FETCH_CUSTOM_MODULE");
				}
				break;
			// update custom modules
			case Constants.INSERT_CUSTOM_MODULE:
				// After the insert, it reports new content and re-reads the database, so the list
				// always shows stored rows.
				showNewContentFoundToast(mCompany.getPID(), toolId, getActivity());
				fetchCustomModule();
				break;
			default:

				break;

			}
		}
	};


}
