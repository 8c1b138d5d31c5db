/*
 * A search screen that sends a typed keyword to a SOAP service, lists the matching businesses, and
 * lets the user add a tapped result to the favorites. The Go button and the keyboard's search
 * action both lead to SearchFavorites, whose reply arrives in callback_search and is shown by
 * bindToListView, or as an error in the list's empty view. Tapping a row checks the local
 * database, asks for confirmation, then insertIntoServer registers the business. On a "success"
 * reply, parseInsertResponse stores mCompany locally and broadcasts it. The handler and runnable
 * kept from the search request are removed in onPause and onDestroy.
 */
package com.jalbevo.uspdhub.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.adapter.SearchAdapter;
import com.jalbevo.uspdhub.database.DatabaseQueryManager;
import com.jalbevo.uspdhub.database.DbQueryCallback;
import com.jalbevo.uspdhub.dialogfragments.SearchHelpContentActivity;
import com.jalbevo.uspdhub.models.Company;
import com.jalbevo.uspdhub.models.HelpContent;
import com.jalbevo.uspdhub.network.NetworkCallback;
import com.jalbevo.uspdhub.network.NetworkConnection;
import com.jalbevo.uspdhub.network.SoapServiceManager;
import com.jalbevo.uspdhub.ui.Gradient;
import com.jalbevo.uspdhub.utils.CommonDialog;
import com.jalbevo.uspdhub.utils.Constants;
import com.jalbevo.uspdhub.utils.FlurryUtils;
import com.jalbevo.uspdhub.utils.Installation;
import com.jalbevo.uspdhub.utils.LogUtils;
import com.jalbevo.uspdhub.utils.Preferences;
import com.jalbevo.uspdhub.utils.Preferences.PrefType;
import com.jalbevo.uspdhub.utils.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class SearchFragment extends ListFragment implements View.OnClickListener {
	protected static final String TAG = "SearchFragment";
	/**
	 * Set in onCreate and used for the help lookup, the duplicate check, the local insert and
	 * saving bulletin categories.
	 */
	private DatabaseQueryManager database_query_manager = null;
	
	/**
	 * The extra key and the broadcast action that notifyDataChanged uses to publish a newly added
	 * Company.
	 */
	public static final String KEY_NEWLY_ADDED_BUSINESS = "com.jalbevo.uspdhub.new.business";
	public static final String ACTION__NEW_BUSINESS_INTENT = "custom.intent.action.newbisinessadded";
	/**
	 * Set in onAttach and passed to SoapServiceManager and SearchAdapter.
	 */
	private Activity context;
	private EditText edt_search;

	private ImageButton imgBtn_go;
	private ProgressBar mProgerssBar;
	private TextView tv_searh_error;
	/**
	 * Holds the last non-empty search result; onListItemClick indexes it by list position.
	 */
	private List<Company> mCompaniesList;
	private ProgressDialog mProgressDialog;
	/**
	 * Holds the company chosen in the confirm dialog until the server reply arrives, so
	 * parseInsertResponse knows which one to store.
	 */
	private Company mCompany;
	private ImageView img_search;
	private LinearLayout ll_root;
	private LinearLayout ll_search_bg;
	/**
	 * The handler comes from getSearchBusiness and the runnable from callback_search.onRunable;
	 * both are needed to cancel pending search work.
	 */
	private Handler handler;
	private Runnable runnable;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/***** Create DatabaseQueryManager Instance ***/
		database_query_manager = DatabaseQueryManager.getInstance(getActivity());
		FlurryUtils.createEvent("SEARCHSCREEN");
		
		// Check for search help content
		if (Preferences.getBoolean(PrefType.HELP_SHOW_FIRAT_TIME_SEARCH,getActivity())) {
			showHelpContent();

			Preferences.add(PrefType.HELP_SHOW_FIRAT_TIME_SEARCH, false,
					getActivity());
		}
	
	}
	private void showHelpContent() {
		
		// A failed query is ignored, so no help is shown.
		database_query_manager.fetchHelpContent(Constants.FETCH_HELP_CONTENT, new  DbQueryCallback<Object>() {

			@Override
			public void onQueryResultsFailed(int requestCode, String message) {
				
			}

			@Override
			public void onQueryCompleted(int requestCode, Object object) {
				if(object != null && object instanceof HelpContent){
					HelpContent helpContent = (HelpContent) object;
					// Show help dialog for each new publish date content
					if(!Preferences.getBoolean(helpContent.getLastPublishDate(), getActivity())){
						Preferences.add(helpContent.getLastPublishDate(), true,
								getActivity());
						Preferences.add(PrefType.HELP_CONTENT_DONT_SHOW_SEARCH, false,
								getActivity());
						
						Intent intent = new Intent(getActivity(), SearchHelpContentActivity.class);
						intent.putExtra("SearchHelp", "");
						startActivity(intent);
					}
					// Show help dialog until tick the Don't Show option
					else if (!Preferences.getBoolean(PrefType.HELP_CONTENT_DONT_SHOW_SEARCH,
								getActivity())){
						Intent intent = new Intent(getActivity(), SearchHelpContentActivity.class);
						intent.putExtra("SearchHelp", "");
						startActivity(intent);
					}
				}
				
			}
			
		}, "SearchHelp");
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_search, null);
		
		findViews(rootView);

		return rootView;
	}

	private void findViews(View rootView) {
		try{
			ll_root = (LinearLayout) rootView.findViewById(R.id.ll_search_root);
			ll_root.setBackgroundColor(Preferences.getColor(
					PrefType.APP_BG_COLOR, getActivity()));
			
			ll_search_bg = (LinearLayout) rootView.findViewById(R.id.ll_search_bg);
			
			img_search = (ImageView) rootView.findViewById(R.id.imageView_search);
			
			edt_search = (EditText) rootView.findViewById(R.id.editText_Search);
			imgBtn_go = (ImageButton) rootView.findViewById(R.id.imageButton_GO);
			
			mProgerssBar = (ProgressBar) rootView.findViewById(R.id.progressBar_SearchFrag);
	
			imgBtn_go.setOnClickListener(this);
			tv_searh_error = (TextView) rootView.findViewById(android.R.id.empty);
			
			// Load the custom Go button image, if one is configured
			if(!Preferences.getString(PrefType.GOBUTTONIMG, getActivity()).equalsIgnoreCase("")){
				Picasso.with(getActivity()).
				load(Preferences.getString(PrefType.GOBUTTONIMG, getActivity())).
				into(target);
			}
			
			// Every color argument is the same app background color preference.
			GradientDrawable drawable = Gradient.getRectAngleGradient(Preferences.getColor(PrefType.APP_BG_COLOR, getActivity()), Preferences.getColor(PrefType.APP_BG_COLOR, getActivity()), 40, 0, Preferences.getColor(PrefType.APP_BG_COLOR, getActivity()));
			
			ll_search_bg.setBackgroundDrawable(drawable);
			// When a Search_BG image loads, targetsearcgBg replaces the gradient set just above.
			if(!Preferences.getString(PrefType.Search_BG, getActivity()).equalsIgnoreCase("")){
				Picasso.with(getActivity()).
				load(Preferences.getString(PrefType.Search_BG, getActivity())).
				into(targetsearcgBg);
			}
			edt_search.setHint(getString(R.string.hint_search));
			
			edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener(){
	
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					boolean handled = false;
					// Routing the search key through performClick sends it down the same onClick
					// path as tapping Go.
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						imgBtn_go.performClick();
				               handled = true;
				            }
					return handled;
				}
				
			});
			getView().setVisibility(View.INVISIBLE);
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		// The Go button is the only view registered with this listener.
		if (v == imgBtn_go) {
			SearchFavorites(v);
		}
	}

	private void SearchFavorites(View v) {
		hideKeyboard(v);
		boolean connected = NetworkConnection.isNetworkAvailable(getActivity());
		if (connected) {
			
			// Each "&" is escaped for the SOAP request, so "A&B" is sent as "A&amp;B". The
			// emptiness check runs after escaping, so a whitespace-only entry is still sent.
			String str_search = edt_search.getText().toString().replaceAll("&", "&amp;");

			if (str_search.equalsIgnoreCase("")) {
				Utils.showDialog(getActivity(),
						getString(R.string.BSearch_NoKeyWord));
			} else {

				showProgressBar();
				SoapServiceManager manager = SoapServiceManager
						.getInstance(context);

				// The returned handler is kept so onPause and onDestroy can remove the runnable
				// that this request reports through onRunable.
				handler=manager.getSearchBusiness(
						str_search, "", "", "0","1",Preferences.getString(PrefType.DEVICE_DENSITY, context), callback_search);
				// The analytics event records the escaped keyword.
				FlurryUtils.createEventWithOutSession("SEARCH_KEYWORDS", str_search);
				
			}
		} else {
			showErrorMessage(getResources().getString(
					R.string.no_network_connection));
		}
	}

	public void hideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
	}

	NetworkCallback<Object> callback_search = new NetworkCallback<Object>() {

		@Override
		public void onRunable(Runnable runnableCall) {
			// Stored in the fragment field so the lifecycle methods can cancel it.
			runnable=runnableCall;
			
		}

		@Override
		public void onSuccess(Object object) {

			try {
				// Parsing, binding and hiding the progress bar run in that order inside one try
				// block.
				List<Company> companies = Company.collectionXML(object,
						getActivity(), false);
				bindToListView(companies);
				dismisProgressBar();
				
				
				// Company.sBulletinCategories is a static list; when it is non-empty it is saved
				// locally, and callback_cat ignores the result.
				if (Company.sBulletinCategories != null
						&& !Company.sBulletinCategories.isEmpty()) {
					// Inserting bulletin categories
					database_query_manager.insertBulletinCategory(
							Constants.INSERT_BULLETINS_CATEGORY,
							Company.sBulletinCategories, callback_cat);

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(String errorMessge) {

			try {
				dismisProgressBar();

				showErrorMessage(errorMessge);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	protected void bindToListView(List<Company> companies) {
		// A null list does nothing, so the list stays as showProgressBar left it and no message is
		// shown.
		if (companies != null)
			try {
				if (!companies.isEmpty()) {
					// mCompaniesList is replaced only when a non-empty result arrives.
					mCompaniesList = companies;
					setListAdapter(new SearchAdapter(context,companies));
				} else {
					showErrorMessage(getString(R.string.BSearch_No_result));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/**
	 * Reverses showProgressBar by hiding the spinner and restoring the Go button.
	 */
	protected void dismisProgressBar() {
		mProgerssBar.setVisibility(View.GONE);
		imgBtn_go.setVisibility(View.VISIBLE);

	}

	private void showProgressBar() {
		try {
			// The cast holds because bindToListView is the only place that sets an adapter, and it
			// always sets a SearchAdapter.
			if (getListAdapter() != null) {
				SearchAdapter adapter = (SearchAdapter) getListAdapter();
				adapter.clear();
				adapter.notifyDataSetChanged();
			}
			mProgerssBar.setVisibility(View.VISIBLE);
			imgBtn_go.setVisibility(View.GONE);
			// Clears any earlier error text, icon and background, so the empty view is blank while
			// loading.
			tv_searh_error.setText("");
			tv_searh_error.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			tv_searh_error.setBackgroundResource(0);
			getListView().setEmptyView(tv_searh_error);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The message appears through the list's empty view, so it is visible only while the list has
	 * no items.
	 */
	public void showErrorMessage(String message) {
		try {
			tv_searh_error.setText(message);
			tv_searh_error.setCompoundDrawablesWithIntrinsicBounds(
					android.R.drawable.ic_dialog_alert, 0, 0, 0);
			tv_searh_error.setBackgroundResource(android.R.drawable.toast_frame);
			getListView().setEmptyView(tv_searh_error);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, final int position, long id) {
		super.onListItemClick(l, v, position, id);
		try{
			if(mCompaniesList!=null){
				// A business already in the local database is reported as existing and is not sent
				// to the server again.
				if (database_query_manager.isBusinessExists(mCompaniesList.get(position))) {
					Utils.showDialog(
							getActivity(),
							getResources().getString(
									R.string.general_business_name)
									+ " "
									+ getResources().getString(
											R.string.BFavorites_AddExist));
				} else {
					CommonDialog commonDialog = CommonDialog.newInstance(
							"",
							getResources().getString(
									R.string.BFavorites_AddConfirm1)
									+ " "
									+ getResources().getString(
											R.string.general_business_name)
											.toLowerCase()
									+ " ".toLowerCase()
									+ getResources()
											.getString(
													R.string.BFavorites_AddConfirm2)
											, "Add", false); 
					commonDialog.setOnCommonDialogClickListener(new CommonDialog.onCommonDialogClickListenr() {

						@Override
						public void onPostiveButtonClick() {
							// position is final so the dialog callback can use it; mCompany is set
							// before the request so that the reply handler can store it.
							mCompany = mCompaniesList.get(position);
							insertIntoServer(mCompaniesList.get(position));
						}
					});
					commonDialog.show(getFragmentManager(), "Dialog");
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	protected void insertIntoServer(Company company) {
		boolean connected = NetworkConnection.isNetworkAvailable(getActivity());
		if (connected) {
			// A modal progress dialog that both insertCallback branches dismiss.
			mProgressDialog = ProgressDialog.show(getActivity(), null,
					"Please wait, Loading");
			SoapServiceManager manager_soap = SoapServiceManager
					.getInstance(context);
		// Sends the business id and name along with the device id, device type, app id and
		// installation id; the reply goes to insertCallback.
		manager_soap.insertBusinessDetails(company.getPID(),Preferences.getString(PrefType.DEVICE_ID, getActivity()) , getResources().getString(R.string.device_type), company.getPName(),getResources().getString(R.string.app_id),Installation.id(getActivity()),"2.0", insertCallback);

			
		} else {

			Utils.showNetWorkErrorDialog(getActivity());
		}

	}

	NetworkCallback<Object> insertCallback = new NetworkCallback<Object>() {

		@Override
		public void onSuccess(Object object) {
			if (mProgressDialog != null)
				mProgressDialog.dismiss();

			parseInsertResponse(object);

		}

		@Override
		public void onFailure(String errorMessge) {
			if (mProgressDialog != null)
				mProgressDialog.dismiss();

			LogUtils.LOGE(TAG, errorMessge);

			Utils.showDialog(getActivity(), errorMessge);
		}

		// The runnable is not kept, so this request is not cancelled in onPause or onDestroy.
		@Override
		public void onRunable(Runnable runnable) {
			
		}
	};

	protected void notifyDataChanged(Company company) {
		Intent intent_new_fav = new Intent(ACTION__NEW_BUSINESS_INTENT);
		intent_new_fav.putExtra(KEY_NEWLY_ADDED_BUSINESS, company);
		// Receivers registered for ACTION__NEW_BUSINESS_INTENT get the added Company under
		// KEY_NEWLY_ADDED_BUSINESS.
		getActivity().sendBroadcast(intent_new_fav);
	}

	protected void parseInsertResponse(Object object) {
		if (object != null) {
			try {
				SoapObject soapObject = (SoapObject) object;
			// Only a reply that carries InsertAppDeviceDetailsResult is handled, and its first
			// property is read as the status text.
			if(	soapObject.hasProperty("InsertAppDeviceDetailsResult")){
				LogUtils.LOGV(TAG, soapObject.getProperty(0).toString());  

				// The status is compared to "success" ignoring case; any other text is shown to
				// the user as it is.
				if (!soapObject.getProperty(0).toString().toLowerCase().equalsIgnoreCase("success")) {
					Utils.showDialog(getActivity(), soapObject.getProperty(0).toString());
				} else {
					
					// With no chosen company, a successful reply stores nothing and shows no
					// toast.
					if (mCompany != null) {
						database_query_manager.insertBusiness(mCompany);

						notifyDataChanged(mCompany);
						Utils.showCustomToast(
								getActivity(),
								getString(R.string.general_business_name)
										+ " added successfully to favorites list.");
					}
				}

			}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Both fields stay null until a search has run; removing the runnable stops search work
		// still queued on the handler.
		if(handler!=null&&runnable!=null)
			handler.removeCallbacks(runnable);
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(handler!=null&&runnable!=null)
			handler.removeCallbacks(runnable);
	}

	private Target target = new Target() {
	    @Override
	    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
	       // The null check skips the update when the image arrives after the fragment has been
	       // detached.
	       if (SearchFragment.this.getActivity() != null) {
	    	   Drawable drawImage = new BitmapDrawable(SearchFragment.this.getActivity().getResources(),bitmap);
	            imgBtn_go.setBackgroundDrawable(drawImage);
	        }
	    }

	    @Override
	    public void onBitmapFailed(Drawable errorDrawable) {}

	    @Override
	    public void onPrepareLoad(Drawable placeHolderDrawable) {}
	};
	
	Target targetsearcgBg = new Target() {

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
			
		}

		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			  // Same detach check as for the Go image; on success this replaces the gradient
			  // background.
			  if (SearchFragment.this.getActivity() != null) {
			       Drawable drawImage = new BitmapDrawable(SearchFragment.this.getActivity().getResources(),bitmap);
			       ll_search_bg.setBackgroundDrawable(drawImage);
			    }
			
		}

		@Override
		public void onBitmapFailed(Drawable errorDrawable) {
			
		}
	};
	/**
	 * Receives the bulletin category insert result; both outcomes are ignored.
	 */
	DbQueryCallback<Object> callback_cat = new DbQueryCallback<Object>() {

		@Override
		public void onQueryResultsFailed(int requestCode, String message) {

		}

		@Override
		public void onQueryCompleted(int requestCode, Object object) {
		}
	};
}
