/*
 * Lists a company's photos and keeps a local database copy in step with a SOAP service. onCreate
 * reads the company and tool from the arguments, then either loads stored photos or, when none
 * exist yet, calls the service. A service result is parsed into Photo objects and written to the
 * database. When that insert completes, the photos are fetched again from the database, and that
 * fetch fills list_photos and binds it to the list. Pull-to-refresh reruns the service call, a tap
 * opens the detail screen, and a pending network runnable is removed on pause and on destroy.
 */
package com.jalbevo.uspdhub.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.PhotoDeatisActivity;
import com.jalbevo.uspdhub.adapter.PhotoAdapter;
import com.jalbevo.uspdhub.database.DatabaseQueryManager;
import com.jalbevo.uspdhub.database.DbQueryCallback;
import com.jalbevo.uspdhub.models.Company;
import com.jalbevo.uspdhub.models.Photo;
import com.jalbevo.uspdhub.network.NetworkCallback;
import com.jalbevo.uspdhub.network.NetworkConnection;
import com.jalbevo.uspdhub.network.SoapServiceManager;
import com.jalbevo.uspdhub.utils.BundleUtils;
import com.jalbevo.uspdhub.utils.Constants;
import com.jalbevo.uspdhub.utils.Preferences;
import com.jalbevo.uspdhub.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhotoListFragment extends BaseFragment implements NetworkCallback<Object>, DbQueryCallback<Object>,
		AdapterView.OnItemClickListener {
	private PhotoAdapter photoAdapter;
	protected static final String LOG_TAG = "PhotoListFragment";
	/**
	 * Filled only by a FETCH_PHOTOS result and created only as an ArrayList.
	 */
	private List<Photo> list_photos;
	/**
	 * Handler returned by getPhotos; with the runnable handed over through onRunable, it lets
	 * onPause and onDestroy remove the pending network call.
	 */
	private Handler networkCallhandler;
	private Runnable runnable;

	/**
	 * Puts every argument in the Bundle, so onCreate can restore them, also when the system
	 * recreates the fragment.
	 */
	public static PhotoListFragment getInstance(Company company, String title, String titleimgurl, String emptyMsg,
			String toolId) {
		PhotoListFragment photoListFragment = new PhotoListFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable(BundleUtils.KEY_COMPANY, company);
		bundle.putString(BundleUtils.KEY_TOOLS_TITLE, title);
		bundle.putString(BundleUtils.KEY_TOOLS_IMG_URL, titleimgurl);
		bundle.putString(BundleUtils.KEY_TOOLS_EMPTYMESSAGE, emptyMsg);
		bundle.putString(BundleUtils.KEY_TOOLS_TOOLID, toolId);

		photoListFragment.setArguments(bundle);
		return photoListFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showProgreesBar();
		if (getArguments() != null) {
			Bundle bundle = getArguments();
			this.str_title = bundle.getString(BundleUtils.KEY_TOOLS_TITLE);
			this.str_title_img_url = bundle.getString(BundleUtils.KEY_TOOLS_IMG_URL);
			this.mCompany = bundle.getParcelable(BundleUtils.KEY_COMPANY);
			this.emptyMsg = bundle.getString(BundleUtils.KEY_TOOLS_EMPTYMESSAGE);
			this.toolId = bundle.getString(BundleUtils.KEY_TOOLS_TOOLID);
		}

		// Reuses a manager that is already set and only looks one up when an activity is attached.
		if (database_query_manager == null && getActivity() != null) {
			database_query_manager = DatabaseQueryManager.getInstance(getActivity());
		}

		if (mCompany != null && database_query_manager != null) {
			// Stored photos show at once. The service is called only when the company has none
			// yet, with the first-sync flag set and without a swipe refresh.
			if (database_query_manager.isPhotosExits(mCompany.getPID()))
				fetchPhoto();
			else {
				isFirstSync = true;
				photoServiceCall(false);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = null;
		// With no container nothing is inflated, findViews is skipped, and null is returned.
		if (container != null) {
			rootView = inflater.inflate(R.layout.fragment_photo, container, false);
			findViews(rootView);
		}
		return rootView;
	}

	private void findViews(View rootView) {
		findViewInBaseFragment(rootView);
		hideSearchView();
		setHederTitle(str_title, str_title_img_url);
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				Log.i(LOG_TAG, "onRefresh called from SwipeRefreshLayout");
				photoServiceCall(true);
			}
		});
		
		listview.setOnItemClickListener(this);
	}

	private void photoServiceCall(boolean isSwipeReferesh) {
		if (NetworkConnection.isNetworkAvailable(getActivity())) {
			// The request carries the company PID plus the last sync time and first-sync flag that
			// Preferences keeps per company and tool.
			isPullToReferesh = isSwipeReferesh;
			SoapServiceManager soapServiceManager = SoapServiceManager.getInstance(getActivity());
			networkCallhandler = soapServiceManager.getPhotos(mCompany.getPID(),
					Preferences.getProfileLastSyncTime(mCompany.getPID(), toolId, getActivity()),
					Preferences.getIsFirstSyncProfile(mCompany.getPID(), toolId, getActivity()), PhotoListFragment.this);
		} else {
			// Offline: the refresh spinner stops and a toast is shown, and no fetch or database
			// work follows.
			if (mSwipeRefreshLayout != null)
				mSwipeRefreshLayout.setRefreshing(false);
			Utils.showCustomToast(getActivity(), getString(R.string.no_network_connection));
		}
	}

	private void fetchPhoto() {
		database_query_manager.fetctPhotos(Constants.FETCH_PHOTOS, PhotoListFragment.this, mCompany.getPID());
	}

	@Override
	public void onSuccess(Object object) {
		try {
			if (object != null) {
				// Photo.collection turns the raw response into photos for this company and tool. A
				// non-empty result is saved, and the list updates only after the insert completes
				// in onQueryCompleted, so the progress bar stays up until then.
				List<Photo> photos = Photo.collection(object, mCompany.getPID(), toolId, getActivity());
				if (photos != null && photos.isEmpty() == false) {
					database_query_manager.insertOrReplacePhotos(Constants.INSERT_PHOTOS, photos, PhotoListFragment.this, getActivity());
					isFirstSync = false;
				} else {
					// Empty result: a toast if photos are already shown, otherwise the tool's
					// empty message in a dialog.
					if (list_photos != null && list_photos.isEmpty() == false) {
						Utils.showCustomToast(getActivity(), getString(R.string.no_updates_found));
					} else {
						Utils.showDialog(getActivity(), emptyMsg);
					}
					mSwipeRefreshLayout.setRefreshing(false);
					hideProgressBar();
				}
			}
		} catch (Exception e) {
			// Exceptions are only printed; the spinners are not stopped on this path.
			e.printStackTrace();
		}
	}

	private void bindToListView() {
		clearCount(mCompany.getPID(), toolId);
		mSwipeRefreshLayout.setRefreshing(false);
		if (list_photos != null && !list_photos.isEmpty()) {
			// A new Photo serves as the Comparator, so Photo defines the order.
			Collections.sort(this.list_photos, new Photo());
			// The adapter is built once around list_photos; later fetches refill that same list in
			// place, so notifying it is enough.
			if (photoAdapter != null) {
				photoAdapter.notifyDataSetChanged();
			} else {
				photoAdapter = new PhotoAdapter(getActivity(), this.list_photos);
				listview.setAdapter(photoAdapter);
			}

		}
	}

	@Override
	public void onFailure(String errorMessge) {
		hideProgressBar();
		mSwipeRefreshLayout.setRefreshing(false);
		Utils.showCustomToast(getActivity(), errorMessge);
	}

	@Override
	public void onRunable(Runnable runnableCall) {
		runnable = runnableCall;

	}

	@Override
	public void onQueryCompleted(int requestCode, Object object) {
		hideProgressBar();
		if (object != null) {
			switch (requestCode) {

			// photos fetched from the database
			case Constants.FETCH_PHOTOS:
				if (object instanceof List<?>) {
					List<Photo> list = (List<Photo>) object;
					if (list != null && list.isEmpty() == false) {
						// The list is cleared and refilled rather than replaced, which keeps the
						// same object that was given to PhotoAdapter.
						if (this.list_photos != null)
							this.list_photos.clear();
						else
							this.list_photos = new ArrayList<Photo>();

						int len = list.size();
						for (int i = 0; i < len; i++) {
							this.list_photos.add(list.get(i));
						}

					} else {
						// An empty fetch empties the list on screen too.
						if (this.list_photos != null)
							this.list_photos.clear();

						if (photoAdapter != null)
							photoAdapter.notifyDataSetChanged();
					}
					bindToListView();
				} else
					mSwipeRefreshLayout.setRefreshing(false);
				break;

			// photos inserted or replaced in the database
			case Constants.INSERT_PHOTOS:
				// Once the insert completes, the list is reloaded from the database and is not
				// built from the network result.
				showNewContentFoundToast(mCompany.getPID(), toolId, getActivity());
				fetchPhoto();
				break;

			default:
				break;
			}
		}

	}

	@Override
	public void onQueryResultsFailed(int requestCode, String message) {
		hideProgressBar();
		mSwipeRefreshLayout.setRefreshing(false);
		Utils.showCustomToast(getActivity(), message);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), PhotoDeatisActivity.class);
		intent.putExtra("position", position);
		// The whole list goes to the detail screen with the tapped index; the cast holds because
		// list_photos is created only as an ArrayList.
		intent.putParcelableArrayListExtra("photos", (ArrayList<? extends Parcelable>) this.list_photos);
		startActivity(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Removes the pending network runnable, so no callback runs while the fragment is paused.
		if (networkCallhandler != null && runnable != null)
			networkCallhandler.removeCallbacks(runnable);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (networkCallhandler != null && runnable != null)
			networkCallhandler.removeCallbacks(runnable);
	}
}
