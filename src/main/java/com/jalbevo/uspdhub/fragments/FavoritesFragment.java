/*
 * Shows the user's favourite businesses from the local database as a list, with a header for the
 * currently selected business, and lets the user remove several favourites at once through a
 * server call. Loading starts in onCreate with DatabaseQueryManager.fetchBusiness, whose result
 * comes back in onQueryCompleted. That method picks the business whose PID is stored under
 * LAST_SELECTED_BUSINESS_PID (or the first one), binds the header, fills the list and asks the
 * hosting HomeActivity to show that business's HomeFragment. Two broadcast receivers, registered
 * in onCreate and released in onDestroy, handle added or removed businesses and finished favourite
 * syncs. Deletion runs from deleteSelectedItems through a confirm dialog to deleteServiceCall and
 * then deleteCallback, with list_delete and str_profile_ids carrying the selection across the
 * asynchronous call.
 */
package com.jalbevo.uspdhub.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.AppController;
import com.jalbevo.uspdhub.HomeActivity;
import com.jalbevo.uspdhub.adapter.FavoritiesAdapter;
import com.jalbevo.uspdhub.database.DatabaseQueryManager;
import com.jalbevo.uspdhub.database.DbQueryCallback;
import com.jalbevo.uspdhub.models.Company;
import com.jalbevo.uspdhub.network.NetworkCallback;
import com.jalbevo.uspdhub.network.NetworkConnection;
import com.jalbevo.uspdhub.network.SoapServiceManager;
import com.jalbevo.uspdhub.utils.CommonDialog;
import com.jalbevo.uspdhub.utils.Constants;
import com.jalbevo.uspdhub.utils.Installation;
import com.jalbevo.uspdhub.utils.LogUtils;
import com.jalbevo.uspdhub.utils.Preferences;
import com.jalbevo.uspdhub.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;

/**
 * Implements DbQueryCallback so it receives fetchBusiness results; FETCH_CATAGORY_BUSINESS is the
 * only request code it acts on.
 */
public class FavoritesFragment extends ListFragment implements View.OnClickListener,DbQueryCallback<Object>{
	protected static final String TAG="FavoritesFragment";
	/**
	 * Broadcasts with this action reach FavSyncCompleReceiver, optionally carrying an
	 * isFromDataSync boolean extra.
	 */
	public static final String ACTION_FAV_SYNC_COMPLETED_INTENT="custom.intent.action.fav_sync_completed";

	private LinearLayout ll_rootView ;
	private TextView tv_profile_name ;
	private TextView tv_profile_address ;
	private TextView tv_city ;
	private Button button_remove_favorities ;
	private TextView textViewEmergency;
	private ImageView img_profile_logo ;
	private ImageView img_profile_long_logo ;
	private TextView tv_searh_error ;
	/**
	 * Backing list for the favourites list. It is null until the first query completes or
	 * addToListView runs, and is changed in place by onQueryCompleted, bindtoListView and
	 * deleteFromCurrentList.
	 */
	private List<Company> list_companies ;
	private FavoritiesAdapter favorities_adapter ;
	private LinearLayout ll_remove;
	private Button btn_remove;
	private Button btn_cancel;
	private Button btn_scan_fav;
	private Button btn_search_fav;
	private DatabaseQueryManager database_query_manager = null;
	/**
	 * Checked companies captured when Remove is pressed. deleteCallback reads them again to decide
	 * whether the stored selection was deleted.
	 */
	private List<Company> list_delete = null;
	private ProgressDialog mProgressDialog;
	/**
	 * Comma-joined PIDs sent to the server. It is kept as a field so onSuccess can delete the same
	 * ids locally.
	 */
	private String str_profile_ids = "";
	private BusinessAddedReceiver receiver;
	private FavSyncCompleReceiver compleReceiver;
	/**
	 * Company currently bound to the header, set by bindToViews; null when the list is empty.
	 * switchToHome reopens it from the search screen.
	 */
	private Company mCompany;
	
	/**
	 * Passed as the isShowslideMenu argument on the next completed load, then reset to false.
	 */
	private boolean isFromDataSync;
	private boolean isFragmentPaused;
	/**
	 * Records a sync broadcast that arrived while paused, so onResume reloads once.
	 */
	private boolean isDataSynced;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts the load before any view exists. onQueryCompleted uses views found in
		// onCreateView, so it relies on the result being delivered after the view is created.
		database_query_manager = DatabaseQueryManager.getInstance(getActivity());
		database_query_manager.fetchBusiness(Constants.FETCH_CATAGORY_BUSINESS, this);
		// Receivers are tied to the activity and released only in onDestroy, so they still fire
		// while the fragment is paused.
		registerReciver();
		LogUtils.LOGW(TAG, "onCreate");
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Inflated without a parent; the fragment manager attaches the returned view.
		View rootView = inflater.inflate(R.layout.fragment_favorites,null);
		findViews(rootView);
		return rootView;
	}
	
	
	/**
	 * Caches the views used later. The fragment itself listens to five buttons, and onClick tells
	 * them apart by reference.
	 */
	private void findViews(View rootView){
		ll_rootView= (LinearLayout) rootView.findViewById(R.id.ll_fav_root);
		tv_profile_name = (TextView) rootView.findViewById(R.id.textView_ProfileName);
		tv_profile_address = (TextView) rootView.findViewById(R.id.textView_ProfileAddress);
		tv_city = (TextView) rootView.findViewById(R.id.textView_City);
		textViewEmergency= (TextView) rootView.findViewById(R.id.textView_emergency);
		button_remove_favorities = (Button) rootView.findViewById(R.id.button_RemoveFromFavorities);
		img_profile_logo = (ImageView) rootView.findViewById(R.id.imageView_profileLogo);
		img_profile_long_logo=(ImageView) rootView.findViewById(R.id.imageView_profileLogo_Long);
		tv_searh_error = (TextView)rootView.findViewById(android.R.id.empty);
		
		ll_remove=(LinearLayout) rootView.findViewById(R.id.ll_remove);
		btn_remove = (Button) rootView.findViewById(R.id.button_Remove);
		btn_cancel = (Button) rootView.findViewById(R.id.button_Cancel);
		btn_scan_fav = (Button) rootView.findViewById(R.id.button_scan_favorites);
		btn_search_fav = (Button) rootView.findViewById(R.id.button_search_favorites);
		button_remove_favorities.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		btn_remove.setOnClickListener(this);
		btn_scan_fav.setOnClickListener(this);
		btn_search_fav.setOnClickListener(this);
		// Tapping the header or the long logo leads back to the selected business's home screen.
		rootView.findViewById(R.id.business_header).setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchToHome();
				
			}
		});
		
		img_profile_long_logo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switchToHome();
			}
		});

	}


	@Override
	public void onClick(View v) {
		if(v == btn_search_fav){
			switchFragment(new SearchFragment(), Preferences.getString(Preferences.PrefType.SEARCHTITLE, getActivity()), false);
		} else if(v==btn_scan_fav) {
			// The scan button only shows a fixed message.
			Utils.showDialog(getActivity(),"Coming soon");
		} else if (v==button_remove_favorities){
			turnOnDeleteMode();
		}else if(v==btn_remove){
			deleteSelectedItems();
		}else if(v==btn_cancel){
			turnOffDeleteMode();
		}
		
	}
	
	/**
	 * Does nothing when the fragment is detached or hosted by any activity other than
	 * HomeActivity.
	 */
	private void switchFragment(Fragment fragment,String tittle,boolean isShowslideMenu){
		
		if(getActivity()!=null && getActivity() instanceof HomeActivity){
			HomeActivity ca=(HomeActivity) getActivity();
			ca.switchContent(fragment, tittle,isShowslideMenu);
		}
		
		
	}
	/**
	 * Acts only when at least one favourite is loaded. From the search screen it reopens the
	 * header company's HomeFragment and stores its PID; otherwise it hands over to
	 * HomeActivity.switchToHome.
	 */
	private void switchToHome() {
		
		if(getActivity()!=null
				&&list_companies!=null&&(list_companies == null || !list_companies.isEmpty())){
			if(getActivity() instanceof HomeActivity){
				HomeActivity ca=(HomeActivity) getActivity();
				if(ca.isSearchFragment()){
					if(mCompany != null){
						switchFragment(HomeFragment.getInstance(mCompany), mCompany.getPName(), false);
						Preferences.add(Preferences.PrefType.LAST_SELECTED_BUSINESS_PID, mCompany.getPID(), getActivity());
					}
				}
				else{
					ca.switchToHome();
				}
			}
		}
	}

	
	 /**
	  * Builds a new option set on each call: a transparent placeholder while loading, memory and
	  * disk caching, and EXIF orientation applied.
	  */
	 private DisplayImageOptions configureOptions() {
		 DisplayImageOptions option = new DisplayImageOptions.Builder()
	        .showImageOnLoading(android.R.color.transparent) 
	        .cacheInMemory(true)
	        .cacheOnDisk(true)
	        .considerExifParams(true)
	        .build();
		return option;
	 }
	
	
	/**
	 * Broadcasts the company first, even when it is null, then fills the header. Flag strings
	 * count as on when they equal "true" in any case. A short-logo company gets the text header
	 * with a small logo; otherwise only the long logo is shown and the header is hidden. Null
	 * clears the header. Any exception, such as a null flag or a missing view, is caught and only
	 * printed.
	 */
	private void bindToViews (Company company) {
		try {
			notifyDataChanged(company);
			if(company != null){
				mCompany = company;
				if(company.getIsShortLogo().toLowerCase().equalsIgnoreCase("true")){
					ImageLoader.getInstance().displayImage(company.getPLogo(), img_profile_logo, configureOptions());
					if(company.getIsPName().toLowerCase(Locale.US).equalsIgnoreCase("true")){
						tv_profile_name.setText(Utils.getHtmlText(company.getPName().trim().replace("&amp;", "&")));
						tv_profile_name.setVisibility(View.VISIBLE);
					}else 
						tv_profile_name.setVisibility(View.GONE);

					if(company.getIsAddress().toLowerCase(Locale.US).equalsIgnoreCase("true")){
						tv_profile_address.setText(Utils.getHtmlText(company.getAddress().replace("&amp;", "&")));
						tv_profile_address.setVisibility(View.VISIBLE);
					}else
						tv_profile_address.setVisibility(View.GONE);

					// Example with all flags on: city "Springfield", state "IL", zip "62701" gives
					// "Springfield, IL 62701". The comma is added only when the state is flagged
					// and non-empty. With only the zip flagged, the result is " 62701" with a
					// leading space.
					String str_city = "";
					if(company.getIsCity().toLowerCase(Locale.US).equalsIgnoreCase("true")){
						str_city += company.getCity().trim().replace("&amp;", "&");
						if(company.getIsState() != null && company.getIsState().toLowerCase(Locale.US).equalsIgnoreCase("true") && company.getState().length() > 0 ){
							str_city+=", ";
						}
					}
					if(company.getIsState() != null && company.getIsState().toLowerCase(Locale.US).equalsIgnoreCase("true")){
						str_city += company.getState().trim().replace("&amp;", "&");
					}
					if(company.getIsZipCode() != null && company.getIsZipCode().toLowerCase(Locale.US).equalsIgnoreCase("true")){
						str_city = str_city+" "+company.getZipcode().trim().replace("&amp;", "&");
					}
					tv_city.setText(Utils.getHtmlText(str_city));
					if(company.getIsEmergencyNumber() != null && company.getIsEmergencyNumber().equalsIgnoreCase("true")){
						textViewEmergency.setText(Utils.getHtmlText(company.getEmergencyNumber()));
					} else {
						textViewEmergency.setText("");
					}
					
					// Hiding the long logo keeps only one header style visible.
					img_profile_long_logo.setVisibility(View.GONE);
					getView().findViewById(R.id.business_header).setVisibility(View.VISIBLE);

				} else {
					
					img_profile_long_logo.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(company.getPLogo(), img_profile_long_logo, configureOptions());
					getView().findViewById(R.id.business_header).setVisibility(View.GONE);
				}
				// bindtoListView runs after this in onQueryCompleted and may hide the button again
				// when only one favourite exists.
				button_remove_favorities.setVisibility(View.VISIBLE);
			} else {
				tv_city.setText("");
				tv_profile_address.setText("");
				tv_profile_name.setText("");
				textViewEmergency.setText("");
				img_profile_logo.setImageResource(android.R.color.transparent);
				mCompany = null;
				getView().findViewById(R.id.business_header).setVisibility(View.VISIBLE);
				img_profile_long_logo.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
		
	}

	
	
	
	
	/**
	 * Sends the company, or null, under the extra key below with action
	 * "custom.intent.action.defult". It needs an attached activity, and bindToViews catches the
	 * failure otherwise.
	 */
	protected void notifyDataChanged(Company company){
		Intent intent_new_fav=new Intent("custom.intent.action.defult");
		intent_new_fav.putExtra("com.jalbevo.uspdhub.default",company);
		getActivity().sendBroadcast(intent_new_fav);
	}
	

	
	/**
	 * Refills the existing list_companies instance instead of replacing it, so later code keeps
	 * working with one list object.
	 */
	@Override
	public void onQueryCompleted(int requestCode, Object object) {
		if(object!=null){
			switch (requestCode) {
			case Constants.FETCH_CATAGORY_BUSINESS:
				try {
					List<Company> temp_companies=null;
					if(object instanceof List<?>){
						// Unchecked cast: every element is assumed to be a Company.
						temp_companies=(List<Company>) object;
						if (list_companies != null) {
							list_companies.clear();
						}else{
							list_companies= new ArrayList<Company>();
						}
						if(!temp_companies.isEmpty()){
							for (Company company : temp_companies) {
								list_companies.add(company);
							}
						}
							
						// Empty case: shows the no-favourites text as the list's empty view, hides
						// the remove controls, clears the header and returns before any
						// navigation.
						if (list_companies == null || list_companies.isEmpty()) {
							LogUtils.LOGE(TAG, "fav list empty");
							tv_searh_error.setText(R.string.BFavorites_NoFavorites);
							getListView().setEmptyView(tv_searh_error);
							ll_remove.setVisibility(View.GONE);

							button_remove_favorities.setVisibility(View.INVISIBLE);
							bindToViews(null);
							return;
						} else {
							//get last selected business profile details stored in prefernce
							Company tempCompany = getLastSelectedBusiness(list_companies);
							bindToViews(tempCompany);
							bindtoListView();
							// Opens the chosen business's home screen and stores its PID.
							// isFromDataSync is then cleared so that only the first load after a
							// sync passes true.
							if(tempCompany != null){
								LogUtils.LOGI(TAG, "isfrom >> "+isFromDataSync);
								switchFragment(HomeFragment.getInstance(tempCompany), tempCompany.getPName(), isFromDataSync);
								Preferences.add(Preferences.PrefType.LAST_SELECTED_BUSINESS_PID, tempCompany.getPID(), getActivity());
								isFromDataSync = false;
							}
						}
						
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			default:
				break;
			}
		}
		
	}
	
		/**
		 * The failure message becomes the list's empty-view text.
		 */
		@Override
		public void onQueryResultsFailed(int requestCode, String message) {
			tv_searh_error.setText(message);
			getListView().setEmptyView(tv_searh_error);
		}
	 	
	 	/**
	 	 * Moves the first company flagged as parent to index 0. A swap exchanges the two
	 	 * positions, so [A,B,P,C] becomes [P,B,A,C]. A new adapter is built each call, and the
	 	 * remove button and divider show only with more than one favourite.
	 	 */
	 	private void bindtoListView(){
	 		for(int i=0;i<list_companies.size();i++){
	 			if(list_companies.get(i).getIsParent().toLowerCase().equalsIgnoreCase("true")){
	 				Collections.swap(list_companies, i, 0);
	 				break;
	 			}
	 		}
	 		
	 		favorities_adapter = new FavoritiesAdapter(getActivity(), list_companies);
			setListAdapter(favorities_adapter);
			if(list_companies.size() == 1){
				button_remove_favorities.setVisibility(View.INVISIBLE);
				getView().findViewById(R.id.fav_list_divider).setVisibility(View.INVISIBLE);
			} else {
				button_remove_favorities.setVisibility(View.VISIBLE);
				getView().findViewById(R.id.fav_list_divider).setVisibility(View.VISIBLE);
			}
	 	}
	 	
	 	
	 	/**
	 	 * Both receivers go to the activity, so getActivity must be non-null here and in
	 	 * unRegisterReciever.
	 	 */
	 	private void registerReciver(){
	 		 IntentFilter ifilter_receiver=new IntentFilter("custom.intent.action.newbisinessadded");
	 		 receiver=new BusinessAddedReceiver();
	 		 getActivity().registerReceiver(receiver, ifilter_receiver);
	 		 
	 		IntentFilter fav_filter_receiver=new IntentFilter(ACTION_FAV_SYNC_COMPLETED_INTENT);
	 		compleReceiver=new FavSyncCompleReceiver();
	 		getActivity().registerReceiver(compleReceiver, fav_filter_receiver);
	 	}
	 	
	 	private void unRegisterReciever(){
	 		getActivity().unregisterReceiver(receiver);
	 		 getActivity().unregisterReceiver(compleReceiver);
	 	}
	 	
	 	/**
	 	 * Inserts the business at the top unless its PID is already listed (compared ignoring
	 	 * case), then rebuilds the list, where a parent business may be swapped to the front. The
	 	 * header is rebound only when no business is stored as last selected.
	 	 */
	 	public void  addToListView(Company company){
	 		
	 		if(list_companies == null){
	 			list_companies = new ArrayList<Company>();
	 		} 
	 		if(!isBussinessExist(company)){
	 			list_companies.add(0, company);
	 		}
	 		bindtoListView();
	 		if(Preferences.getString(Preferences.PrefType.LAST_SELECTED_BUSINESS_PID, getActivity()).equalsIgnoreCase("")){
				bindToViews(company);
	 		}
	 	}
	 	
	 	/**
	 	 * Linear scan comparing PIDs ignoring case; an empty or null list yields false.
	 	 */
	 	private boolean isBussinessExist(Company company){
	 		boolean isExisit = false;
	 		if(list_companies != null && !list_companies.isEmpty()){
	 			for(Company temp_company : list_companies){
	 				if(temp_company.getPID().equalsIgnoreCase(company.getPID())){
	 					isExisit = true;
	 					break;
	 				}
	 			}
	 		}
	 		return isExisit;
	 	}
	 	
	 	/**
	 	 * Switches the adapter to checkbox mode and sets it again so the list redraws its rows.
	 	 * The Remove/Cancel bar then replaces the remove button.
	 	 */
	 	private void turnOnDeleteMode(){
	 		if(favorities_adapter!=null){
		 		favorities_adapter.setOnDeleteMode();
		 		setListAdapter(favorities_adapter);
	 		}
	 		visibleLayoutRemove();
		}
	 	
	 	private void visibleLayoutRemove(){
	 		button_remove_favorities.setVisibility(View.GONE);
	 		ll_remove.setVisibility(View.VISIBLE);
	 	}
	 	
	 	/**
	 	 * Follows bindtoListView's rule: the remove button and divider are visible only with more
	 	 * than one favourite.
	 	 */
	 	private void hideLayoutRemove(){
	 		ll_remove.setVisibility(View.GONE); 	
	 		if(list_companies!=null && list_companies.size()>1){
	 			button_remove_favorities.setVisibility(View.VISIBLE);
	 			getView().findViewById(R.id.fav_list_divider).setVisibility(View.VISIBLE);
	 		} else {
	 			button_remove_favorities.setVisibility(View.INVISIBLE);
				getView().findViewById(R.id.fav_list_divider).setVisibility(View.INVISIBLE);
	 		}
	 	}
	 	
	 	private void turnOffDeleteMode(){
	 		if(favorities_adapter!=null){
		 		favorities_adapter.setOffDeleteMode();
		 		setListAdapter(favorities_adapter);
	 			}
	 		hideLayoutRemove();
	 	}
	 	
	 	 /**
	 	  * position indexes list_companies directly, which matches because the adapter is built
	 	  * from that list. A tap on the business whose PID equals BaseFragment.mCompany's goes
	 	  * through switchToHome. Any other tap opens that business's HomeFragment, stores its PID
	 	  * and rebinds the header.
	 	  */
	 	 @Override    
	 	    public void onListItemClick(ListView l, View v, int position, long id) {    
	 	        super.onListItemClick(l, v, position, id); 
	 	        if(list_companies!=null){
	 	        	Company tempcompany = list_companies.get(position);
	 	        	if(BaseFragment.mCompany != null && tempcompany.getPID().equalsIgnoreCase(BaseFragment.mCompany.getPID())){
	 	        		switchToHome();
	 	        	}
	 	        	else{
		 	        	switchFragment(HomeFragment.getInstance(tempcompany),list_companies.get(position).getPName(), false);
		 	        	Preferences.add(Preferences.PrefType.LAST_SELECTED_BUSINESS_PID, list_companies.get(position).getPID(), getActivity());
						bindToViews(tempcompany);
	 	        	}
	 	        }
	 	    }
	 	    
	 	    /**
	 	     * Collects checked companies from the adapter into list_delete. With none checked it
	 	     * shows a message built from three resource strings. Otherwise it asks for
	 	     * confirmation, and the positive button calls deleteServiceCall.
	 	     */
	 	    public void deleteSelectedItems(){
	 	    	try{
	 	    		if(favorities_adapter!=null){
	 	    			List<Company> comapanies=favorities_adapter.getCompanies();
	 	    			if(comapanies!=null&&!comapanies.isEmpty()){
	 	    				boolean atleastOneBusinessSelected=false;
	 	    				list_delete=new ArrayList<Company>();
	 	    				for(Company company:comapanies){
	 	    					if(company.isChecked()){
	 	    						list_delete.add(company);
	 	    						atleastOneBusinessSelected=true;
	 	    					}
	 	    				}
	 	    				if(!atleastOneBusinessSelected){
	 	    					Utils.showDialog(getActivity(),getResources().getString(R.string.BFavorites_DeleteNoSelect1)+" "+getResources().getString(R.string.general_business_name).toLowerCase()+" "+getResources().getString(R.string.BFavorites_DeleteNoSelect2));
	 	    					return;
	 	    				}
	 	    				String alertMessage=getResources().getString(R.string.BFavorites_DeleteConfirm);
	 	    				alertMessage = Utils.getHtmlText(alertMessage);
	 	    				CommonDialog dialog=CommonDialog.newInstance("", alertMessage,"Remove",true);
	 	    				dialog.show(getActivity().getSupportFragmentManager(),"Dialog");
	 	    				dialog.setOnCommonDialogClickListener(new CommonDialog.onCommonDialogClickListenr() {
	 	    					
	 	    					@Override
	 	    					public void onPostiveButtonClick() {
	 	    						deleteServiceCall(list_delete);
	 	    						
	 	    					}
	 	    				});
	 	    			
	 	    			}
	 	    		}	

	 	    		} catch (Exception e) {
	 	    			e.printStackTrace();
	 	    		}

	 	    }
	 	    
	 	 /**
	 	  * Runs only with a network, else an error dialog is shown. PIDs are joined with commas,
	 	  * so "12", "40", "7" become "12,40,7". The request also sends the stored device id, the
	 	  * app_id resource and Installation.id.
	 	  */
	 	 protected void deleteServiceCall(List<Company> deleteList){
	 		 if (NetworkConnection.isNetworkAvailable(getActivity()))
			{
	 			mProgressDialog = ProgressDialog.show(
						getActivity(), "Deleting", "Please wait...");
	 			str_profile_ids = "";
	 			if(deleteList!=null && !deleteList.isEmpty()){
	 				for(Company company:deleteList){
	 					if(str_profile_ids.length() > 0){
	 						str_profile_ids += ","+company.getPID();
	 					}else {
							str_profile_ids = company.getPID();
						}
	 				}
	 				SoapServiceManager soapServiceManager = SoapServiceManager.getInstance(getActivity());
	 				soapServiceManager.deleteBusinessDetails(Preferences.getString(Preferences.PrefType.DEVICE_ID, getActivity()),
	 						str_profile_ids,getResources().getString(R.string.app_id),Installation.id(getActivity()),
	 						deleteCallback);
	 			}
			}	 
			else
			{
				Utils.showNetWorkErrorDialog(getActivity());
			}
	 	 }
	 	 
	 	 /**
	 	  * Dismisses the progress dialog first. The delete counts as successful only when the
	 	  * response has a DeleteAppDeviceDetailsResult property and property 0 reads "success" in
	 	  * any case. Other values show a retry message, and a missing property does nothing more.
	 	  */
	 	 NetworkCallback<Object> deleteCallback = new NetworkCallback<Object>() {

				@Override
				public void onSuccess(Object object) {
					try {
						LogUtils.LOGV(TAG, String.valueOf(object));
						if(mProgressDialog!=null) {
							mProgressDialog.dismiss();
						}
						if (object != null) {
							SoapObject s_deserial = (SoapObject) object;
							if(s_deserial.hasProperty("DeleteAppDeviceDetailsResult")){
								if(s_deserial.getProperty(0).toString().toLowerCase().equalsIgnoreCase("success")){
									AppController appController = AppController.getInstance();
									appController.deleteAllProfileDetails(str_profile_ids);
									// Removing from the local list before
									// updateLastStoredPrefValue lets getLastSelectedBusiness fall
									// back to a company that still remains.
									deleteFromCurrentList(str_profile_ids);
									updateLastStoredPrefValue(list_delete);
									str_profile_ids = "";
									if (list_delete != null) {
										list_delete.clear();
									}
								}else{
									Utils.showDialog(getActivity(),"Unable to Delete, Please try again later.");
								}
							}
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}


				// Intentionally empty; this callback needs no runnable handling.
				@Override
				public void onRunable(Runnable runnable) {}
				
				@Override
				public void onFailure(String errorMessge) {
					LogUtils.LOGE(TAG, errorMessge);
					if(mProgressDialog!=null) {
						mProgressDialog.dismiss();
					}
					Utils.showDialog(getActivity(), errorMessge);
				}
			};

			/**
			 * Releases the receivers registered in onCreate.
			 */
			@Override
			public void onDestroy() {
				super.onDestroy();
				unRegisterReciever();
			}
			
			/**
			 * Removes companies whose PID matches an entry of the comma list, ignoring case.
			 * BusinessAddedReceiver also calls it with a single PID such as "40". An emptied list
			 * shows the no-favourites text and clears the header, and delete mode is always left,
			 * which resets the adapter.
			 */
			protected void deleteFromCurrentList(String profileIds) {
				try {
					String[] split = profileIds.split(",");
					Iterator<Company> iterator = list_companies.iterator();
					for (String pid : split) {
						while (iterator.hasNext()) {
							Company company = iterator.next();
							if (company.getPID().equalsIgnoreCase(pid)) {
								iterator.remove();
								break;
							}
						}
					}
					if (list_companies != null && list_companies.isEmpty()) {
						tv_searh_error.setText(R.string.BFavorites_NoFavorites);
						getListView().setEmptyView(tv_searh_error);
						bindToViews(null);
					}
					turnOffDeleteMode();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			/**
			 * Acts only when a deleted company is the stored selection. The preference is cleared,
			 * so getLastSelectedBusiness returns the first remaining company. That company is
			 * bound, opened with the slide-menu flag true, and stored. If none remain, the header
			 * clears and the preference stays empty.
			 */
			private void updateLastStoredPrefValue(List<Company> deleteList) {
				try {
					String strLastSelectedPid = Preferences.getString(
							Preferences.PrefType.LAST_SELECTED_BUSINESS_PID,
							getActivity());
					for (Company company : deleteList) {
						if (!strLastSelectedPid.equalsIgnoreCase("")
								&& company.PID.equalsIgnoreCase(strLastSelectedPid)) {
							Preferences.add(
									Preferences.PrefType.LAST_SELECTED_BUSINESS_PID,
									"", getActivity());
							Company tempCompany = getLastSelectedBusiness(list_companies);
							bindToViews(getLastSelectedBusiness(list_companies));
							LogUtils.LOGV(TAG, "Removed from pref");
							if(tempCompany != null){
								switchFragment(HomeFragment.getInstance(tempCompany),
										tempCompany.getPName(), true);
								Preferences.add(
										Preferences.PrefType.LAST_SELECTED_BUSINESS_PID,
										tempCompany.getPID(), getActivity());
							}
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			/**
			 * Returns the company whose PID matches the stored one, or else the first company, or
			 * null for a null or empty list. With the list [12,40], stored "40" gives 40 and
			 * stored "99" gives 12.
			 */
			private Company getLastSelectedBusiness(List<Company> comapnies){
				Company company = null;
				if(comapnies != null && !comapnies.isEmpty()){
					String strLastSelectedPid = Preferences.getString(
							Preferences.PrefType.LAST_SELECTED_BUSINESS_PID,
							getActivity());
					if(!strLastSelectedPid.equalsIgnoreCase("")){
						for(Company temp_company : comapnies){
							if(temp_company.getPID().equalsIgnoreCase(strLastSelectedPid)){
								company = temp_company;
								return company;
							}
						}
						company = comapnies.get(0);
					} else
						company = comapnies.get(0);
				} else 
					company = null;
				return company;
			}
			
			@Override
			public void onPause() {
				super.onPause();
				// Together with onResume, this lets FavSyncCompleReceiver defer a reload until the
				// fragment is visible.
				isFragmentPaused = true;
			}
			
			@Override
			public void onResume() {
				super.onResume();
				isFragmentPaused = false;
				// A sync received while paused triggers exactly one reload here.
				if(isDataSynced){
					database_query_manager.fetchBusiness(Constants.FETCH_CATAGORY_BUSINESS, this);
					isDataSynced = false;
				}
			}
			
	 	/**
	 	 * Three cases, chosen by boolean extras. delete_from_favorites removes the business by
	 	 * PID. load_home_screen binds and opens the business without adding it to the list.
	 	 * Otherwise the business is added to the list. A missing company in the delete case
	 	 * throws, and the exception is caught and printed.
	 	 */
	 	class BusinessAddedReceiver extends BroadcastReceiver{
	 		
	 		@Override
	 		public void onReceive(final Context context, final Intent intent) {
	 			try {
		 			final Company company = intent.getParcelableExtra("com.jalbevo.uspdhub.new.business");
		 			
		 			
		 			if(intent.getBooleanExtra("delete_from_favorites", false)){
		 				deleteFromCurrentList(company.getPID());
		 				return;
		 			}
		 			if(intent.getBooleanExtra("load_home_screen", false)){
		 				if(company != null){
		 					bindToViews(company);
		 					switchFragment(HomeFragment.getInstance(company), company.getPName(), false); 
		 					Preferences.add(Preferences.PrefType.LAST_SELECTED_BUSINESS_PID, company.getPID(), getActivity());
		 				}
		 			} else {
		 				addToListView(company);
		 			}
	 			} catch (Exception e) {
	 				e.printStackTrace();
	 			}
				
	 		}
	 	}
	 	
		/**
		 * Copies isFromDataSync from the extras, which is false when the key is absent. It reloads
		 * now, or only flags the reload while the fragment is paused.
		 */
		class FavSyncCompleReceiver extends BroadcastReceiver{

			@Override
			public void onReceive(Context context, Intent intent) {
				try {
					if (intent != null && intent.getExtras() != null) {
						isFromDataSync = intent.getExtras().getBoolean("isFromDataSync");
						LogUtils.LOGV(TAG, "on recice "+isFragmentPaused);
					}
					if(isFragmentPaused){
						isDataSynced = true;
					}else {
						database_query_manager.fetchBusiness(Constants.FETCH_CATAGORY_BUSINESS, FavoritesFragment.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			
		}
	 	
}
