/*
 * Fetches the company's surveys from the server on creation, on pull to refresh, and whenever
 * surveyQuestionFragment broadcasts ACTION_SURVEYBACK_INTENT. It shows them in the shared bulletin
 * layout. The receiver is registered in onCreate and unregistered in onDestroy, so it stays active
 * while the question screen covers the list. Each non-empty reply replaces list_surveys and builds
 * a new adapter, and the search box filters through whichever adapter is current.
 */
package com.jalbevo.uspdhub.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.HomeActivity;
import com.jalbevo.uspdhub.adapter.SurveyListAdapter;
import com.jalbevo.uspdhub.models.Company;
import com.jalbevo.uspdhub.models.Surveys;
import com.jalbevo.uspdhub.network.NetworkCallback;
import com.jalbevo.uspdhub.network.NetworkConnection;
import com.jalbevo.uspdhub.network.SoapServiceManager;
import com.jalbevo.uspdhub.utils.BundleUtils;
import com.jalbevo.uspdhub.utils.Installation;
import com.jalbevo.uspdhub.utils.Preferences;
import com.jalbevo.uspdhub.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The Surveys tool's list, asked from the server each time, with name search and pull to refresh.
 * A tapped survey opens surveyQuestionFragment on the back stack; the list is asked again when
 * that screen broadcasts that the survey ended, so the statuses are current.
 */
public class SurveyFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	/**
	 * Backs the adapter; cleared and refilled on each non-empty reply, left as it is on an empty
	 * one.
	 */
	private List<Surveys> list_surveys = new ArrayList<Surveys>();
	private SurveyListAdapter mSurveyAdapter;

	/**
	 * Fetches again without calling showProgreesBar first, unlike onCreate.
	 */
	private BroadcastReceiver surveyBackReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			surveyServiceCall();
		}
	};

	/**
	 * The arguments bundle survives re-creation; onCreate reads the four values back under the
	 * same keys.
	 */
	public static SurveyFragment getInstance(Company company, String title,
			String titleUrl, String emptyMessage) {
		SurveyFragment surveyFrag = new SurveyFragment();
		Bundle args = new Bundle();
		args.putParcelable(BundleUtils.KEY_COMPANY, company);
		args.putString(BundleUtils.KEY_TOOLS_TITLE, title);
		args.putString(BundleUtils.KEY_TOOLS_IMG_URL, titleUrl);
		args.putString(BundleUtils.KEY_TOOLS_EMPTYMESSAGE, emptyMessage);
		surveyFrag.setArguments(args);
		return surveyFrag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		str_title = bundle.getString(BundleUtils.KEY_TOOLS_TITLE);
		str_title_img_url = bundle.getString(BundleUtils.KEY_TOOLS_IMG_URL);
		mCompany = bundle.getParcelable(BundleUtils.KEY_COMPANY);
		emptyMsg = bundle.getString(BundleUtils.KEY_TOOLS_EMPTYMESSAGE);
		// Registered before the first request; onDestroy unregisters it, so these two calls must
		// stay paired.
		getActivity().registerReceiver(surveyBackReceiver,
				new IntentFilter(surveyQuestionFragment.ACTION_SURVEYBACK_INTENT));
		showProgreesBar();
		// The reply handlers use listview and mSwipeRefreshLayout, which onCreateView sets through
		// findViewInBaseFragment.
		surveyServiceCall();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no container there is no parent to attach to, so no view is built.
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
				// There is no adapter before the first successful reply, so typing does nothing
				// until then; the lower-cased text is kept in searchText.
				if (mSurveyAdapter != null) {
					searchText = s.toString().toLowerCase(Locale.getDefault());
					mSurveyAdapter.filter(searchText);
				}
			}
		});
		listview.setOnItemClickListener(this);
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				surveyServiceCall();
			}
		});
		return view;
	}

	private void surveyServiceCall() {
		// Without a connection no request is sent: the spinner and the refresh indicator are
		// stopped, and a toast says why.
		if (NetworkConnection.isNetworkAvailable(getActivity())) {
			SoapServiceManager.getInstance(getActivity()).getSurveys(mCompany.getPID(),
					Preferences.getString(Preferences.PrefType.DEVICE_ID, getActivity()),
					getString(R.string.device_type), getString(R.string.app_id),
					Installation.id(getActivity()), surveyNetworkCallback);
		} else {
			hideProgressBar();
			Utils.showCustomToast(getActivity(), getString(R.string.no_network_connection));
			// Null when this runs from onCreate, before onCreateView has bound the views.
			if (mSwipeRefreshLayout != null)
				mSwipeRefreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		hideKeyBoard();
		Surveys survey = mSurveyAdapter.getItem(position);
		FragmentTransaction transaction = getActivity().getSupportFragmentManager()
				.beginTransaction();
		// The details container is replaced and the transaction goes on the back stack, so Back
		// returns to this list. HomeActivity.surveyNAme is read from the shared static field at
		// the moment of the tap.
		transaction.replace(R.id.details_container, surveyQuestionFragment.getInstance(
				str_title, str_title_img_url, survey.getSurveyID(), survey.getSurveyName(),
				survey.getSurveyStatus(), survey.getThanksMessage(), HomeActivity.surveyNAme));
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(surveyBackReceiver);
	}

	NetworkCallback<Object> surveyNetworkCallback = new NetworkCallback<Object>() {

		@Override
		public void onSuccess(Object result) {
			// A reply that arrives after the fragment has left its activity is dropped.
			if (getActivity() == null)
				return;
			hideProgressBar();
			mSwipeRefreshLayout.setRefreshing(false);
			List<Surveys> surveys = Surveys.collection(result);
			// A null or empty result keeps the previous list on screen and shows the tool's empty
			// message in a dialog.
			if (surveys != null && !surveys.isEmpty()) {
				list_surveys.clear();
				list_surveys.addAll(surveys);
				// The adapter holds list_surveys itself, which its filter edits in place.
				mSurveyAdapter = new SurveyListAdapter(getActivity(), list_surveys);
				listview.setAdapter(mSurveyAdapter);
			} else {
				Utils.showDialog(getActivity(), emptyMsg);
			}
		}

		// This request's handler is not kept, so there is nothing to cancel and the runnable is
		// ignored.
		@Override
		public void onRunable(Runnable runnable) {
		}

		@Override
		public void onFailure(String errorMessge) {
			if (getActivity() != null) {
				hideProgressBar();
				mSwipeRefreshLayout.setRefreshing(false);
				Utils.showCustomToast(getActivity(), errorMessge);
			}
		}
	};
}
