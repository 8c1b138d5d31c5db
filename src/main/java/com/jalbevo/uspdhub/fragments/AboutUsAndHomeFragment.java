/*
 * Shows the About Us or Home HTML for one company, chosen by a flag in the arguments. onCreate
 * looks for a cached copy in the local database by the company's PID. If one exists, it is fetched
 * and delivered to dbQueryCallback; otherwise a SOAP request asks for it, passing the tablet name
 * and the stored device density. The SOAP callbacks display the returned HTML and store it, so
 * later visits read from the cache. Both paths end in setWebViewContent.
 */
package com.jalbevo.uspdhub.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.database.DatabaseQueryManager;
import com.jalbevo.uspdhub.database.DbQueryCallback;
import com.jalbevo.uspdhub.models.AboutUs;
import com.jalbevo.uspdhub.models.Company;
import com.jalbevo.uspdhub.models.Home;
import com.jalbevo.uspdhub.network.NetworkCallback;
import com.jalbevo.uspdhub.network.SoapServiceManager;
import com.jalbevo.uspdhub.utils.BundleUtils;
import com.jalbevo.uspdhub.utils.Constants;
import com.jalbevo.uspdhub.utils.LogUtils;
import com.jalbevo.uspdhub.utils.Preferences;

public class AboutUsAndHomeFragment extends DeatailsBaseFragment {

	private static final String LOG_TAG = AboutUsAndHomeFragment.class.getSimpleName();

	private DatabaseQueryManager databaseQueryManager;
	/**
	 * Stays true when no arguments were set, so the About Us content loads by default.
	 */
	private boolean isAboutUs = true;

	/**
	 * Packs the arguments so onCreate can read them back. The flag is stored under the literal key
	 * "AboutUs", which onCreate must use as well.
	 */
	public static AboutUsAndHomeFragment getInstance(Company company, String title, String img_Url, boolean isAboutUs) {
		AboutUsAndHomeFragment fragment = new AboutUsAndHomeFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable(BundleUtils.KEY_COMPANY, company);
		bundle.putString(BundleUtils.KEY_TOOLS_TITLE, title);
		bundle.putString(BundleUtils.KEY_TOOLS_IMG_URL, img_Url);
		bundle.putBoolean("AboutUs", isAboutUs);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		databaseQueryManager = DatabaseQueryManager.getInstance(getActivity());
		if (getArguments() != null) {
			Bundle bundle = getArguments();
			// str_title, str_title_img_url and mCompany are static fields of BaseFragment, so
			// these writes change the values that every other fragment sees.
			str_title = bundle.getString(BundleUtils.KEY_TOOLS_TITLE);
			str_title_img_url = bundle.getString(BundleUtils.KEY_TOOLS_IMG_URL);
			mCompany = bundle.getParcelable(BundleUtils.KEY_COMPANY);
			isAboutUs = bundle.getBoolean("AboutUs");
		}

		// With no company, nothing is loaded. When arguments are missing, mCompany still holds
		// whatever company was last stored in the static field.
		if (mCompany != null && databaseQueryManager != null) {
			if (isAboutUs) {
				if (databaseQueryManager.isAboutUSExist(mCompany.getPID())) {
					databaseQueryManager.fetctAboutUs(Constants.FETCH_ABOUTUS, dbQueryCallback, mCompany.getPID());
				} else {
					SoapServiceManager soapServiceManager = SoapServiceManager.getInstance(getActivity());
					soapServiceManager.getAboutUsContent(
							mCompany.getPID(),
							getString(R.string.tablet_name),
							Preferences.getString(Preferences.PrefType.DEVICE_DENSITY, getActivity()),
							aboutUsCallback);
				}
			} else {
				if (databaseQueryManager.isHomeExist(mCompany.getPID())) {
					databaseQueryManager.fetctHome(Constants.FETCH_HOME, dbQueryCallback, mCompany.getPID());
				} else {
					SoapServiceManager soapServiceManager = SoapServiceManager.getInstance(getActivity());
					soapServiceManager.getHomeContent(
							mCompany.getPID(),
							getString(R.string.tablet_name),
							Preferences.getString(Preferences.PrefType.DEVICE_DENSITY, getActivity()),
							homeCallback);
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no container, no view is inflated and findViews is skipped.
		if (container == null) {
			return null;
		}

		View rootView = inflater.inflate(R.layout.details_frgment, container, false);
		findViews(rootView);
		return rootView;
	}

	private void findViews(View rootView) {
		super.findViewInBaseFragment(rootView);
		hideBackButton();
		hideDetailsTitle();
		setDetailItemTitle(str_title, str_title_img_url, "");
	}

	NetworkCallback<Object> aboutUsCallback = new NetworkCallback<Object>() {

		@Override
		public void onSuccess(Object object) {
			// Only a String result is used. The HTML is displayed first and then saved under the
			// company's PID with request code INSERT_ABOUTUS.
			if (object != null && object instanceof String) {
				String result = (String) object;

				Log.v("result", "result 123 " + result);
				setWebViewContent(result);

				AboutUs aboutUs = new AboutUs();
				aboutUs.setProfileId(mCompany.getPID());
				aboutUs.setHtmlContent(result);
				databaseQueryManager.insertAboutUs(Constants.INSERT_ABOUTUS, aboutUs, dbQueryCallback);

			}
		}

		@Override
		public void onRunable(Runnable runnable) {

		}

		@Override
		public void onFailure(String errorMessge) {

		}
	};

	NetworkCallback<Object> homeCallback = new NetworkCallback<Object>() {

		@Override
		public void onSuccess(Object object) {
			if (object != null && object instanceof String) {
				String result = (String) object;
				Home home = new Home();
				home.setProfileId(mCompany.getPID());
				home.setHtmlContent(result);
				// Here the save happens before the display. The insert's completion also reaches
				// dbQueryCallback, whose switch has no case for INSERT_HOME, so it is ignored
				// there.
				databaseQueryManager.insertHome(Constants.INSERT_HOME, home, dbQueryCallback);
				setWebViewContent(result);

			}
		}

		@Override
		public void onRunable(Runnable runnable) {

		}

		@Override
		public void onFailure(String errorMessge) {

		}
	};

	DbQueryCallback<Object> dbQueryCallback = new DbQueryCallback<Object>() {

		@Override
		public void onQueryResultsFailed(int requestCode, String message) {
			Log.v("onQueryResultsFailed", "message");

		}

		@Override
		public void onQueryCompleted(int requestCode, Object object) {
			Log.v("onQueryCompleted", "onQueryCompleted");
			if (object != null) {
				// One callback serves both fetches and inserts. Only the two fetch codes with a
				// String result update the view; every other result falls through.
				switch (requestCode) {
					case Constants.FETCH_ABOUTUS:
						if (object instanceof String) {
							setWebViewContent((String) object);
						}
						break;
					case Constants.FETCH_HOME:
						if (object instanceof String) {
							LogUtils.LOGV("FETCH_HOME", (String) object);
							setWebViewContent((String) object);
						}
						break;
				}
			}
		}
	};

}
