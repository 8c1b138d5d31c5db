/*
 * Shows Facebook and Twitter buttons for a company's social links, loaded from the local database
 * when cached and otherwise fetched from a SOAP service. onCreate reads the company and tool
 * details from its arguments into fields inherited from BaseFragment, then queries the database or
 * calls the service. A successful response is parsed, stored with insertOrReplace, and the insert
 * callback triggers a fetch, so the buttons are filled by the database query after a fetch from
 * the service as well. dbQueryCallback shows only the buttons whose link is non-empty, and shows
 * emptyMsg when none is.
 */
package com.jalbevo.uspdhub.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.database.DatabaseQueryManager;
import com.jalbevo.uspdhub.database.DbQueryCallback;
import com.jalbevo.uspdhub.models.Company;
import com.jalbevo.uspdhub.models.SocialLinks;
import com.jalbevo.uspdhub.network.NetworkCallback;
import com.jalbevo.uspdhub.network.NetworkConnection;
import com.jalbevo.uspdhub.network.SoapServiceManager;
import com.jalbevo.uspdhub.utils.BundleUtils;
import com.jalbevo.uspdhub.utils.Constants;
import com.jalbevo.uspdhub.utils.Preferences;
import com.jalbevo.uspdhub.utils.Utils;

import java.util.List;

public class SocailLinksFragment extends BaseFragment implements NetworkCallback<Object> , OnClickListener{
	private ImageButton imageButtonFB,imageButtonTwitter;
	/**
	 * First row of the last database fetch; it is null until a fetch completes, so earlier button
	 * taps do nothing.
	 */
	private SocialLinks socialLinks;
	/**
	 * Stores the values under BundleUtils keys, which onCreate reads back.
	 */
	public static SocailLinksFragment getInstance(Company company,String title,String titleImgUrl,String emptyMsg,String tabId ) {
		SocailLinksFragment fragment = new SocailLinksFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable(BundleUtils.KEY_COMPANY, company);
		bundle.putString(BundleUtils.KEY_TOOLS_TITLE, title);
		bundle.putString(BundleUtils.KEY_TOOLS_IMG_URL, titleImgUrl);
        bundle.putString(BundleUtils.KEY_TOOLS_EMPTYMESSAGE, emptyMsg);
        bundle.putString(BundleUtils.KEY_TOOLS_TOOLID, tabId);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments()!=null) {
			Bundle bundle = getArguments();
			str_title = bundle.getString(BundleUtils.KEY_TOOLS_TITLE);
			str_title_img_url = bundle.getString(BundleUtils.KEY_TOOLS_IMG_URL);
			mCompany = bundle.getParcelable(BundleUtils.KEY_COMPANY);
            emptyMsg=bundle.getString(BundleUtils.KEY_TOOLS_EMPTYMESSAGE);
            toolId=bundle.getString(BundleUtils.KEY_TOOLS_TOOLID);
			
		}
		// The manager is created only when absent, and only when an activity is attached.
		if (database_query_manager==null && getActivity()!=null) {
			database_query_manager = DatabaseQueryManager.getInstance(getActivity());
		}
		if (mCompany!=null) {
			// Whether cached links exist for this company's PID decides between the database and
			// the network.
			if (database_query_manager.isSocialLinks(mCompany.getPID())) {
				fetchSocialLinks();
			}else {
				// Sent to the service as the string "true" or "false".
				isFirstSync=true;
				socialLinlServiceCall();
			}
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without a container no view exists, so the button fields stay null.
		if (container==null) {
			return null;
		}
		// attachToRoot is false: the container only supplies layout params, and the fragment
		// manager attaches the view.
		View rootView = inflater.inflate(R.layout.fragment_sociallinks, container,false);
		findViews(rootView);
		return rootView;
	}
	
	private void socialLinlServiceCall() {
		if (NetworkConnection.isNetworkAvailable(getActivity())) {
			showProgreesBar();
			SoapServiceManager soapServiceManager = SoapServiceManager.getInstance(getActivity());
			// Passes the stored last sync time for this company and tool, and registers this
			// fragment for onSuccess or onFailure.
			soapServiceManager.getSocialLinks(mCompany.getPID(), Preferences.getProfileLastSyncTime(mCompany.getPID(), toolId, getActivity()), isFirstSync+"", this);
		}else {
			Utils.showCustomToast(getActivity(), getString(R.string.no_network_connection));
			// When offline, shows a toast and stops any pull-to-refresh spinner.
			if (mSwipeRefreshLayout!=null) {
				mSwipeRefreshLayout.setRefreshing(false);
			}
		}
		
	}

	/**
	 * One callback serves both database requests, which are told apart by requestCode.
	 */
	DbQueryCallback<Object> dbQueryCallback= new DbQueryCallback<Object>() {
		
		@Override
		public void onQueryResultsFailed(int requestCode, String message) {
			Utils.showCustomToast(getActivity(), message);
		}
		
		@Override
		public void onQueryCompleted(int requestCode, Object object) {
			// A null result is ignored and leaves the UI unchanged.
			if (object!=null) {
				switch (requestCode) {
				case Constants.FETCH_SOCIALLINKS:
					if (object instanceof List) {
						List<SocialLinks> links = (List<SocialLinks>) object;
						if (links!=null && links.size()>0) {
							boolean isAllItemsEmpty = true;
							socialLinks = links.get(0);
							// Example: Facebook "" with a Twitter link shows only the Twitter
							// button and no dialog; both "" hides both buttons and shows emptyMsg.
							// The links are compared without a null check.
							if (socialLinks.getFacebook_link().equalsIgnoreCase("")) {
								imageButtonFB.setVisibility(View.GONE);
							}else {
								imageButtonFB.setVisibility(View.VISIBLE);
								isAllItemsEmpty  = false;
							}
							if (socialLinks.getTwiiter_link().equalsIgnoreCase("")) {
								imageButtonTwitter.setVisibility(View.GONE);
							}else {
								imageButtonTwitter.setVisibility(View.VISIBLE);
								isAllItemsEmpty  = false;
							}
							if (isAllItemsEmpty) {
								Utils.showDialog(SocailLinksFragment.this.getActivity(), emptyMsg);
							}
						}else {
                            // Skips the dialog when the fragment is detached.
                            if(getActivity() != null){
							Utils.showDialog(getActivity(), emptyMsg);
                            }
						}
					}
					break;
				case Constants.INSERT_SOCIALLINKS:
					// After inserting, the links are re-read from the database so the buttons are
					// set by the same FETCH_SOCIALLINKS path.
					fetchSocialLinks();
					break;
				}
				
			}
		}
	};
	
	private void fetchSocialLinks() {
		database_query_manager.fetctSocialLinks(Constants.FETCH_SOCIALLINKS, dbQueryCallback, mCompany.getPID());
	}
	@Override
	public void onSuccess(Object object) {
		hideProgressBar();
		if (object !=null) {
			// Converts the raw response into SocialLinks rows tagged with the company PID and
			// toolId.
			List<SocialLinks> list = SocialLinks.collection(object, mCompany.getPID(),toolId ,getActivity());
			if (list!=null && !list.isEmpty()) {
				// Cleared once data arrives, so any later service call from this instance is not
				// sent as a first sync.
				isFirstSync = false;
				database_query_manager.insertOrReplaceSocialLinks(Constants.INSERT_SOCIALLINKS, list, dbQueryCallback,getActivity());
			}else {
				// An empty parsed list shows emptyMsg without touching the database.
				Utils.showDialog(getActivity(), emptyMsg);
			}
		}
		
	}
	@Override
	public void onFailure(String errorMessge) {
		hideProgressBar();
		Utils.showCustomToast(getActivity(), errorMessge);
		
	}
	
	@Override
	public void onRunable(Runnable runnable) {}
	
	
	private void findViews(View rootView) {
		// Base views are set up first, so the header title and hidden search view apply to this
		// fragment's layout.
		findViewInBaseFragment(rootView);
		hideSearchView();
		setHederTitle(str_title, str_title_img_url);
		imageButtonFB = (ImageButton) rootView.findViewById(R.id.imageButton_FB);
		imageButtonTwitter = (ImageButton) rootView.findViewById(R.id.imageButton_Twitter);
		imageButtonFB.setOnClickListener(this);
		imageButtonTwitter.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v==imageButtonFB){
			if (socialLinks!=null) {
				Intent facebookIntent = new Intent(android.content.Intent.ACTION_VIEW, 
						   Uri.parse(socialLinks.getFacebook_link()+""));
						startActivity(facebookIntent);
			}
		}else if (v==imageButtonTwitter) {
			if (socialLinks!=null) {
				Intent twitterIntent = new Intent(android.content.Intent.ACTION_VIEW, 
						   Uri.parse(socialLinks.getTwiiter_link()+""));
						startActivity(twitterIntent);
			}
		}
		
	}
}
