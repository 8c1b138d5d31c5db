/*
 * Shows a screen of related sub apps for one company and lets the user add them to or remove them
 * from the device's favorites. onCreate picks the parent profile id and queries the local
 * database; that result seeds the list and triggers a SOAP fetch of all sub apps, and the merged
 * list is bound to a ListView with section header rows. Adding or removing a favorite first asks
 * for confirmation, then calls the server; on success the local database changes, other screens
 * are told through a broadcast, and the list is reloaded through the same query chain. A later
 * data sync runs as a service, and its completion broadcast closes the progress dialog.
 */
package com.jalbevo.uspdhub.fragments;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.AppController;
import com.jalbevo.uspdhub.adapter.SubAppsAdapter;
import com.jalbevo.uspdhub.database.DbQueryCallback;
import com.jalbevo.uspdhub.models.Company;
import com.jalbevo.uspdhub.network.NetworkCallback;
import com.jalbevo.uspdhub.network.NetworkConnection;
import com.jalbevo.uspdhub.network.SoapServiceManager;
import com.jalbevo.uspdhub.schedule.SchedulingService;
import com.jalbevo.uspdhub.utils.BundleUtils;
import com.jalbevo.uspdhub.utils.CommonDialog;
import com.jalbevo.uspdhub.utils.Constants;
import com.jalbevo.uspdhub.utils.Installation;
import com.jalbevo.uspdhub.utils.LogUtils;
import com.jalbevo.uspdhub.utils.Preferences;
import com.jalbevo.uspdhub.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class SubAppsFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private static final String LOG_TAG = SubAppsFragment.class.getSimpleName();
	/**
	 * The handler returned by the sub apps request and the runnable it reports through onRunable;
	 * onPause and onDestroy remove the runnable from that handler.
	 */
	private Runnable _runnable;
	private Handler _handler;
	/**
	 * Profile id of the favorite being removed, set only when the user confirms a delete and reset
	 * to "" on any delete response.
	 */
	private String delete_pid = "";
	private ListView listView_favorites;
	private SubAppsAdapter subAppsAdapter;
	/**
	 * Rows shown in the list, headers included; for example [Master App, parent, My Favorites, A,
	 * B, Available, C, D].
	 */
	private List<Company> list_favorites;
	public static final String KEY_SUBAPP_DATASYNC = "subapp_datasync";
	public static final String ACTION_SUBAPP_SYNC_COMPLETED_INTENT = "com.jalbevo.uspdhub.subappsynccomplete";
	

	/**
	 * Index at which the "Available" header goes, which is the size of the favorites part before
	 * the server items are appended.
	 */
	private int availableFavHeaderPos = 0;

	/**
	 * Profile id of the parent app, used both for the database query and for the server request.
	 */
	private String parentPid = "";

	/**
	 * Set after a successful favorite insert so that the next bind shows a toast and starts the
	 * data sync once.
	 */
	private boolean isNewFavAdded;
	
	public static final String KEY_DELETE_FROM_FAV = "delete_from_favorites";
	public static final String KEY_GOTO_HOME_SCREEN = "load_home_screen";
	
	/**
	 * Set only when the user acts on the company this screen was opened for and that company is a
	 * sub app, so that after deleting it the screen can go to the parent's home.
	 */
	private Company itemSelectedCompany = null;
	
	// Company being added to or removed from favorites
	private Company company_insert_delete;
	
	// BroadCast Reciever
	private SubAppSyncCompleteReceiver compleReceiver;
	
	/**
	 * Shared by all requests; showProgressDialog does not stack a second dialog while this one is
	 * showing.
	 */
	public ProgressDialog subAppProgressDialog;

	/**
	 * Packs the arguments into a Bundle so onCreate can read them back after the fragment is
	 * recreated.
	 */
	public static SubAppsFragment getInstance(Company company, String headerTitle,
			String img_url, String emptyMsg, String toolId) {
		SubAppsFragment fragment = new SubAppsFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable(BundleUtils.KEY_COMPANY, company);
		bundle.putString(BundleUtils.KEY_TOOLS_TITLE, headerTitle);
		bundle.putString(BundleUtils.KEY_TOOLS_IMG_URL, img_url);
		bundle.putString(BundleUtils.KEY_TOOLS_EMPTYMESSAGE, emptyMsg);
		bundle.putString(BundleUtils.KEY_TOOLS_TOOLID, toolId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			Bundle bundle = getArguments();
			str_title = bundle.getString(BundleUtils.KEY_TOOLS_TITLE);
			str_title_img_url = bundle.getString(BundleUtils.KEY_TOOLS_IMG_URL);
			mCompany = bundle.getParcelable(BundleUtils.KEY_COMPANY);
			emptyMsg = bundle.getString(BundleUtils.KEY_TOOLS_EMPTYMESSAGE);
			toolId = bundle.getString(BundleUtils.KEY_TOOLS_TOOLID);

			// With no company the query chain never starts, so the list stays empty.
			if (mCompany != null) {
				// A parent app uses its own PID; a sub app uses its parent's id, so both list the
				// same group of sub apps.
				if (mCompany.getIsParent().toLowerCase()
						.equalsIgnoreCase("true")) {
					parentPid = mCompany.getPID();
				} else {
					parentPid = mCompany.getParentId();
				}
				fetchAvailableFavorites();
				
			}
		}
	}

	private void fetchAvailableFavorites() {
		database_query_manager.fetchSubAppBusiness(Constants.FETCH_CATAGORY_BUSINESS,
				parentPid, dbQueryCallback);
	}
	
	/**
	 * Starts the server fetch only when a network is available; otherwise it shows the stored
	 * offline message and the list is never bound.
	 */
	private void subAppServiceCall(){
	   if (NetworkConnection.isNetworkAvailable(getActivity())) {
			showProgressDialog(getString(R.string.loading));
			SoapServiceManager soapServiceManager = SoapServiceManager
					.getInstance(getActivity());
			_handler = soapServiceManager.getSubApps(parentPid,getString(R.string.pvcode),
					Preferences.getString(Preferences.PrefType.DEVICE_DENSITY, getActivity()),
					favoritesNetworkCallback);
		} else {
			Utils.showDialog(getActivity(), Preferences.getString(Preferences.PrefType.OnlineMessage , getActivity()));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no container there is nothing to attach to, so no view is created.
		if (container == null) {
			return null;
		}
		final View rootView = inflater.inflate(R.layout.fragment_subapps,
				container, false);
		findViews(rootView);
		return rootView;
	}

	private void findViews(View rootView) {
		findViewInBaseFragment(rootView);
		hideSearchView();
		setHederTitle(str_title, str_title_img_url);
		listView_favorites = (ListView) rootView
				.findViewById(R.id.listView_subapp_favorites);
		listView_favorites.setOnItemClickListener(this);
	}


	/**
	 * Final step of each load: it prepends the parent row and its header, then builds a new
	 * adapter.
	 */
	protected void bindToFavListView() {
		try {
			
			// Reached only after an insert-driven reload, so the sync runs once for each added
			// favorite.
			if(isNewFavAdded){
				Utils.showToast(getActivity(),  getString(R.string.general_business_name) + " added successfully to favorites list.");
				isNewFavAdded = false;
				callSubAppDataSyncService();
			}
			
			if(list_favorites == null){
				list_favorites = new ArrayList<Company>();
			}
			
			
			// A sub app shows its parent, looked up in the database, at the top; a parent app
			// shows itself. Both are marked as added, with a "Master App" header above.
			if (!mCompany.getIsParent().toLowerCase()
					.equalsIgnoreCase("true")) {
				String pid = mCompany.getParentId();
				Company parentcompany = database_query_manager
						.getBusinessByProfileId(pid);
				if (parentcompany != null) {
					parentcompany.setAdded(true);
					list_favorites.add(0, parentcompany);
					Company mCompanyMasterHeader = new Company();
					mCompanyMasterHeader.setPName("Master App");
					mCompanyMasterHeader.setPBName("Master App");
					list_favorites.add(0, mCompanyMasterHeader);
				}
			}else{
				mCompany.setAdded(true);
				list_favorites.add(0, mCompany);
				Company mCompanyMasterHeader = new Company();
				mCompanyMasterHeader.setPName("Master App");
				mCompanyMasterHeader.setPBName("Master App");
				list_favorites.add(0, mCompanyMasterHeader);
			}
			
			// The empty message appears only when nothing was added, for example a sub app whose
			// parent is missing from the database and no other rows.
			if (list_favorites != null && !list_favorites.isEmpty() && getActivity() != null) {
				
				// Callbacks may run off the main thread, so the adapter is created and set on the
				// UI thread.
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						subAppsAdapter = new SubAppsAdapter(getActivity(),list_favorites);
						listView_favorites.setAdapter(subAppsAdapter);
						subAppsAdapter.setOnItemSelectedListner(new SubAppsAdapter.onSubAppsItemSelectedListener() {
				                    		
							@Override
							public void onItemSelected(Company company, boolean isLoadHomeScreen) {
								itemSelectedCompany = null;
								// Another company with a PID: an added one either opens home or is
								// removed, and one not yet added is inserted.
								if(company != null && company.getPID() != null && !company.getPID().equalsIgnoreCase("") && !mCompany.getPID().equalsIgnoreCase(company.getPID())){
									if (company.isAdded()) {
										if(isLoadHomeScreen){
											goToHomeScreenNotifyDatasetChanged(company);
										}else{
										   deleteServiceCall(company);
										}
									} else {
										insertServiceCall(company);
									}
								}else if(company != null && company.getPID() != null && !company.getPID().equalsIgnoreCase("") && mCompany.getPID().equalsIgnoreCase(company.getPID()) && mCompany.getIsParent().equalsIgnoreCase("false")){
									   itemSelectedCompany = company;
									    if(!isLoadHomeScreen){
										   deleteServiceCall(company);
									    }else{
										   goToHomeScreenNotifyDatasetChanged(company);
									    }
								}else if(company != null && company.getPID() != null && !company.getPID().equalsIgnoreCase("") && mCompany.getPID().equalsIgnoreCase(company.getPID())){
								       goToHomeScreenNotifyDatasetChanged(company);
								}
							}
						});
					    
					}
				});
			} else {
				Utils.showDialog(getActivity(), emptyMsg);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Favorites Network Callback
	 */
	NetworkCallback<Object> favoritesNetworkCallback = new NetworkCallback<Object>() {

		@Override
		public void onSuccess(Object object) {
			// Merges the server list into the favorites that were already loaded, keeping the
			// favorites first.
			List<Company> list = null;
			try {
				dismissProgressDialog();
				if (object != null) {
					list = Company
							.collectionXML(object, getActivity(), false);
					
					if(list_favorites == null){
						list_favorites = new ArrayList<Company>();
					}
					

					if (list != null && !list.isEmpty()) {

						// For example, 3 existing rows (header plus A and B) give position 3.
						availableFavHeaderPos = list_favorites.size();
						
						// A server item is appended only when no existing row has the same PID, so
						// a favorite isn't listed twice.
						if(!list_favorites.isEmpty()){
							List<Company> tempList = new ArrayList<Company>();
							for(Company c : list_favorites){
								tempList.add(c);
							}
							

							for (Company company : list) {
								boolean isNewItem  = false;
								for(Company avilableCompany : tempList){
									if(avilableCompany.getPID().equalsIgnoreCase(company.getPID())){
										isNewItem  = false;
										break;
									}else{
										
										isNewItem = true;
									}
								}
								if(isNewItem){
									company.setAdded(false);
									list_favorites.add(company);
								}
							}

						}else{
							for (Company company : list) {
								company.setAdded(false);
								list_favorites.add(company);
							}
						}
						
						// The header is inserted only if at least one server item was appended;
						// with [My Favorites, A, B] plus new C and D, it goes at index 3, before
						// C.
						if(availableFavHeaderPos < list_favorites.size()){
							Company dummy_company =new Company();
							dummy_company.setPName("Available");
							dummy_company.setPBName("Available");
							list_favorites.add(availableFavHeaderPos,dummy_company);
						}
						
					}
					// Called even when the server returned no items, so the favorites and parent
					// rows are still shown.
					bindToFavListView();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onRunable(Runnable runnable) {
			_runnable = runnable;
		}

		@Override
		public void onFailure(String errorMessge) {
			dismissProgressDialog();
			Utils.showDialog(getActivity(), errorMessge);
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		// Removes a still-pending request runnable so it doesn't run against a paused fragment.
		if (_handler != null && _runnable != null) {
			_handler.removeCallbacks(_runnable);
		}
	}
	
	/**
	 * The progress dialog shown here is closed by SubAppSyncCompleteReceiver when the service
	 * broadcasts completion.
	 */
	protected void callSubAppDataSyncService() {
		showProgressDialog("Fetching Data, Please wait...");
		Intent service = new Intent(getActivity(), SchedulingService.class);
		service.putExtra(KEY_SUBAPP_DATASYNC, true);
		getActivity().startService(service);
	}
	
	
	/**
	 * Only a response with InsertAppDeviceDetailsResult equal to "success" (any case) saves the
	 * company locally; any other value is shown to the user as an error.
	 */
	protected void parseInsertResponse(Object object) {
		if (object != null) {
			try {
				SoapObject result = (SoapObject) object;
				if (result.hasProperty("InsertAppDeviceDetailsResult")) {
					LogUtils.LOGV(LOG_TAG, result.getProperty(0).toString());
					if (!result.getProperty(0).toString().toLowerCase()
							.equalsIgnoreCase("success")) {
						dismissProgressDialog();
						Utils.showDialog(getActivity(), result.getProperty(0)
								.toString());
					} else {

						if (company_insert_delete != null) {
							// The database reports back through dbQueryCallback with
							// INSERT_SUBAPPS, which broadcasts the addition and reloads the list.
							database_query_manager.insertBusiness(
									Constants.INSERT_SUBAPPS,
									company_insert_delete, dbQueryCallback);
							isNewFavAdded = true;
						}

					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	NetworkCallback<Object> insertNetworkCallback = new NetworkCallback<Object>() {

		@Override
		public void onSuccess(Object object) {
			// This preference is set on every successful call, before the response is checked.
			Preferences.add(Preferences.PrefType.IS_FIRST_SYNC_ROCKLINPD, true, getActivity());
			parseInsertResponse(object);
		}

		@Override
		public void onRunable(Runnable runnable) {

		}

		@Override
		public void onFailure(String errorMessge) {
			try {
				dismissProgressDialog();
				Utils.showDialog(getActivity(), errorMessge);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	NetworkCallback<Object> deleteNetworkCallback = new NetworkCallback<Object>() {

		@Override
		public void onSuccess(Object object) {
			// On "success" the profile's local data is removed, the list is reloaded, other
			// screens get a delete broadcast and, if the current sub app was removed, the parent's
			// home screen is opened.
			if (object != null) {
				SoapObject obj = (SoapObject) object;
				if (obj.hasProperty("DeleteAppDeviceDetailsResult")) {
					if (obj.getProperty(0).toString().toLowerCase()
							.equalsIgnoreCase("success")) {
						AppController appController = AppController
								.getInstance();

						// delete_pid is read here and then reset, so it must still hold the
						// confirmed PID when the response arrives.
						appController.deleteAllProfileDetails(delete_pid);
						delete_pid = "";
						fetchAvailableFavorites();

						deleteNotifyDataChanged(company_insert_delete);
						
						if(itemSelectedCompany != null){
							goToHomeScreenNotifyDatasetChanged(database_query_manager
									.getBusinessByProfileId(itemSelectedCompany.getParentId()));
						}

					} else {

						dismissProgressDialog();
						Utils.showDialog(getActivity(),
								"Unable to Delete, Please try again later.");

					}
				}
			}
		}

		@Override
		public void onRunable(Runnable runnable) {

		}

		@Override
		public void onFailure(String errorMessge) {
			// Resets the pending id so a later response can't act on a stale value.
			delete_pid = "";
			dismissProgressDialog();
			Utils.showDialog(getActivity(), errorMessge);
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops a pending request and unregisters the sync receiver, which stays registered from
		// onResume until here.
		if (_handler != null && _runnable != null) {
			_handler.removeCallbacks(_runnable);
		}
		unRegisterReciever();
	}

	

	/**
	 * Header rows have no PID and are ignored; other rows toggle their favorite state.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (subAppsAdapter != null) {
			Company company = subAppsAdapter.getItem(position);
			if(company.getPID() != null && !company.getPID().equalsIgnoreCase("")){
				if (company.isAdded()) {
					deleteServiceCall(company);
				} else {
					insertServiceCall(company);
				}
			}
		}
	}
	
	private void insertServiceCall(final Company company){
		// Stored before the dialog opens because the insert response and the database callback
		// read this field rather than the parameter.
		company_insert_delete = company;
		if (getActivity() != null) {
			CommonDialog commonDialog = CommonDialog
					.newInstance(
							"",
							getResources()
							        .getString(R.string.BFavorites_AddConfirm1) 
									+ " "
									+ getResources()
											.getString(
													R.string.general_business_name)
											.toLowerCase()
									+ " ".toLowerCase()
									+ getResources()
											.getString(
													R.string.BFavorites_AddConfirm2),
							"Add", false);

			commonDialog
					.setOnCommonDialogClickListener(new CommonDialog.onCommonDialogClickListenr() {

						@Override
						public void onPostiveButtonClick() {

							if (NetworkConnection
									.isNetworkAvailable(getActivity())) {
								showProgressDialog(getString(R.string.loading));
								SoapServiceManager manager_soap = SoapServiceManager
										.getInstance(getActivity());
								// The response goes to insertNetworkCallback, which saves the
								// company only on success.
								manager_soap
										.insertBusinessDetails(
												company.getPID(),
												Preferences
														.getString(
																Preferences.PrefType.DEVICE_ID,
																getActivity()),
												getResources()
														.getString(
																R.string.device_type),
												company.getPName(),
												getResources().getString(
														R.string.app_id),
												Installation.id(getActivity()),
												"2.0", insertNetworkCallback);
							} else {
								Utils.showNetWorkErrorDialog(getActivity());
							}

						}
					});
			commonDialog.show(getFragmentManager(), "Dialog");
		}
	}

	/**
	 * Handles the database result: favorites are marked as added under a "My Favorites" header,
	 * then the server fetch starts.
	 */
	protected void bindAvailableFav(Object object) {
		if (object != null) {
			if (object instanceof List) {
				@SuppressWarnings("unchecked")
				List<Company> list =  (List<Company>) object;

				if (list_favorites != null) {
					// Clearing here keeps a reload after an insert or delete from duplicating
					// rows.
					list_favorites.clear();
				} else {
					list_favorites = new ArrayList<Company>();
				}
				// The "My Favorites" header is added only when favorites exist.
				if (list != null && !list.isEmpty()) {
					for (Company company : list) {
						company.setAdded(true);
						list_favorites.add(company);
					}

					Company company = new Company();
					company.setPName("My Favorites");
					company.setPBName("My Favorites");
					list_favorites.add(0, company);
				}

			}
			
			// Runs for any non-null result, so the server fetch also happens when there are no
			// favorites.
			subAppServiceCall();
		}

		// Restores the click listener that showProgressDialog removed.
		if (listview != null) {
			listview.setOnItemClickListener(this);
		}
	}
	

	/**
	 * Unlike insertServiceCall, this shows the dialog before setting its listener.
	 */
	private void deleteServiceCall(final Company company){
		company_insert_delete = company;
		if (getActivity() != null) {
			String alertMessage = getResources().getString(
					R.string.BFavorites_DeleteConfirm);
			alertMessage = Utils.getHtmlText(alertMessage);
			CommonDialog commonDialog = CommonDialog.newInstance("",
					alertMessage, "Remove", true);
			commonDialog.show(getActivity()
					.getSupportFragmentManager(), "Dialog");
			commonDialog
					.setOnCommonDialogClickListener(new CommonDialog.onCommonDialogClickListenr() {

						@Override
						public void onPostiveButtonClick() {

							if (NetworkConnection
									.isNetworkAvailable(getActivity())) {
								// Recorded only once the user confirms and a network is present,
								// for use by deleteNetworkCallback.
								delete_pid = company
										.getPID();
								showProgressDialog(getString(R.string.loading));
								SoapServiceManager soapServiceManager = SoapServiceManager
										.getInstance(getActivity());
								soapServiceManager
										.deleteBusinessDetails(
												Preferences
														.getString(
																Preferences.PrefType.DEVICE_ID,
																getActivity()),
												company
														.getPID(),
												getResources().getString(
														R.string.app_id),
												Installation.id(getActivity()),
												deleteNetworkCallback);
							} else {
								Utils.showNetWorkErrorDialog(getActivity());
							}

						}
					});
		}
	}

	/**
	 * Routes database results by request code: a fetch rebuilds the list, an insert broadcasts and
	 * then fetches again.
	 */
	DbQueryCallback<Object> dbQueryCallback = new DbQueryCallback<Object>() {

		@Override
		public void onQueryResultsFailed(int requestCode, String errorMessage) {

		}

		@Override
		public void onQueryCompleted(int requestCode, Object object) {
			switch (requestCode) {
			case Constants.FETCH_CATAGORY_BUSINESS:
				bindAvailableFav(object);
				break;

			case Constants.INSERT_SUBAPPS:
				if(company_insert_delete != null){
					addNotifyDataChanged(company_insert_delete);
				}
				fetchAvailableFavorites();
				break;

			default:
				break;

			}
		}
	};

	/**
	 * All three notifications use the same action and company extra; a receiver tells them apart
	 * by KEY_DELETE_FROM_FAV, KEY_GOTO_HOME_SCREEN or neither, which means an addition.
	 */
	protected void addNotifyDataChanged(Company company) {
		if (company != null) {
			Intent intent_new_fav = new Intent(
					"custom.intent.action.newbisinessadded");
			intent_new_fav.putExtra("com.jalbevo.uspdhub.new.business", company);
			getActivity().sendBroadcast(intent_new_fav);
		}
	}
	
	protected void deleteNotifyDataChanged(Company company) {
		if (company != null) {
			Intent intent_new_fav = new Intent(
					"custom.intent.action.newbisinessadded");
			intent_new_fav.putExtra("com.jalbevo.uspdhub.new.business", company);
			intent_new_fav.putExtra(KEY_DELETE_FROM_FAV,true);
			getActivity().sendBroadcast(intent_new_fav);
		}
	}
	
	protected void goToHomeScreenNotifyDatasetChanged(Company company) {
		if (company != null) {
			Intent intent_new_fav = new Intent(
					"custom.intent.action.newbisinessadded");
			intent_new_fav.putExtra("com.jalbevo.uspdhub.new.business", company);
			intent_new_fav.putExtra(KEY_GOTO_HOME_SCREEN, true);
			getActivity().sendBroadcast(intent_new_fav);
		}
	}
	
	/**
	 * Creates a dialog only if none is showing, so back-to-back calls reuse it, and disables
	 * clicks on listview until bindAvailableFav restores them.
	 */
	public void showProgressDialog(String msg) {
		if (subAppProgressDialog == null	|| !subAppProgressDialog.isShowing()) {
			subAppProgressDialog = ProgressDialog.show(getActivity(), null, msg);
			subAppProgressDialog.setCancelable(false);
		}
		if(listview != null){
			listview.setOnItemClickListener(null);
		}
	}

	/**
	 * Safe to call when no dialog exists or it is already closed.
	 */
	public void dismissProgressDialog() {
		if (subAppProgressDialog != null && subAppProgressDialog.isShowing()) {
			subAppProgressDialog.dismiss();
		}
		
	}
	@Override
	public void onResume() {
		super.onResume();
		registerReciver();
	}
	
	private void registerReciver() {
		// Receiver stays registered until onDestroy, so register it only once
		if (compleReceiver != null) {
			return;
		}
		IntentFilter ifilter_receiver = new IntentFilter(ACTION_SUBAPP_SYNC_COMPLETED_INTENT);
		compleReceiver = new SubAppSyncCompleteReceiver();
		getActivity().registerReceiver(compleReceiver, ifilter_receiver);
	}
	private void unRegisterReciever(){
		if (compleReceiver != null) {
			getActivity().unregisterReceiver(compleReceiver);
			compleReceiver = null;
		}
	}
	
	/**
	 * Closes the progress dialog when the sync service reports completion; any exception from
	 * dismissing it is only printed.
	 */
	class SubAppSyncCompleteReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				dismissProgressDialog();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
	}

	
}
