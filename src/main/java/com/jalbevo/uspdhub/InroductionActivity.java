/*
 * Shows a first-launch intro screen styled from stored preferences, runs a background data sync
 * behind a progress dialog, and collects the user's country, state and city. onCreate binds and
 * fills the views, then starts SchedulingService with the sync flag; each onResume tries to
 * prefill the location fields or asks for GPS, and registers the receiver whose broadcast
 * dismisses the sync dialog. Continue validates the three fields and submits them with device and
 * app identifiers through SoapServiceManager. This activity is the callback for that request, and
 * it opens HomeActivity only when the reply's first property reads "success".
 */
package com.jalbevo.uspdhub;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.location.LocationWithGooglePlay;
import com.jalbevo.uspdhub.network.NetworkCallback;
import com.jalbevo.uspdhub.network.NetworkConnection;
import com.jalbevo.uspdhub.network.SoapServiceManager;
import com.jalbevo.uspdhub.schedule.SchedulingService;
import com.jalbevo.uspdhub.utils.GPSEnableDialog;
import com.jalbevo.uspdhub.utils.Installation;
import com.jalbevo.uspdhub.utils.LogUtils;
import com.jalbevo.uspdhub.utils.Preferences;
import com.jalbevo.uspdhub.utils.Preferences.PrefType;
import com.jalbevo.uspdhub.utils.Utils;
import com.jalbevo.uspdhub.utils.Validation;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.squareup.picasso.Picasso;

import org.ksoap2.serialization.SoapObject;

public class InroductionActivity extends FragmentActivity implements OnClickListener,
		NetworkCallback<Object> {

	/**
	 * Extra key set to true on the SchedulingService intent so the service can tell this
	 * launch-time sync apart from other starts.
	 */
	public final static String KEY_DATASYNC = "isFirstDataSync";

	/**
	 * Broadcast action that FirstSyncCompleteReceiver filters on; receiving it dismisses the sync
	 * progress dialog.
	 */
	public final static String ACTION_FIRST_SYNC_COMPLETED_INTENT = "com.jalbevo.introscreen.intent";

	/**
	 * Stays null until the first onResume, and the null check there stops later resumes from
	 * registering a second receiver.
	 */
	private FirstSyncCompleteReceiver compleReceiver;

	private static final String TAG = "InroductionActivity";

	/**
	 * Matched in onActivityResult to rerun the location lookup after the user returns from
	 * location settings.
	 */
	private final int GPS_REQUEST_CODE = 1;

	private LinearLayout ll_root_intro, ll_intro_content;
	private TextView tv_intro_title, tv_intro_content;
	private EditText edt_intro_country, edt_intro_state, edt_intro_city;
	private Button btn_intro_continune;
	/**
	 * Holds whichever progress dialog was shown last, the sync one from onCreate or the submit one
	 * from onClick; the receiver and both network callbacks dismiss through this field.
	 */
	private ProgressDialog mProgressDialog;
	private ImageView img_intro_triangle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_introduction);

		findViews();
		startAppLaunchDataSync();
	}

	private void startAppLaunchDataSync() {
		// The dialog blocks the screen until FirstSyncCompleteReceiver or a network callback
		// dismisses it.
		mProgressDialog = ProgressDialog.show(this, null,
				"Please wait, Loading data...");

		Intent service = new Intent(this, SchedulingService.class);
		service.putExtra(KEY_DATASYNC, true);
		startService(service);
	}

	private void registerReciver() {
		IntentFilter ifilter_receiver = new IntentFilter(
				ACTION_FIRST_SYNC_COMPLETED_INTENT);
		compleReceiver = new FirstSyncCompleteReceiver();
		registerReceiver(compleReceiver, ifilter_receiver);
	}

	private void unRegisterReciever() {
		unregisterReceiver(compleReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterReciever();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so a detected address overwrites whatever is in the three fields
		// at that moment.
		getCurrentLocationDetails();
		// Registered once, until onDestroy unregisters it.
		if (compleReceiver == null)
			registerReciver();
	}

	private void findViews() {
		ll_root_intro = (LinearLayout) findViewById(R.id.root_Intro);
		ll_intro_content = (LinearLayout) findViewById(R.id.layout_Intro_Content);
		tv_intro_title = (TextView) findViewById(R.id.textView_IntroTitle);
		tv_intro_content = (TextView) findViewById(R.id.textView_IntroContent);
		img_intro_triangle = (ImageView) findViewById(R.id.imageView_IntroTriangle);
		edt_intro_country = (EditText) findViewById(R.id.editText_IntroCountry);
		edt_intro_state = (EditText) findViewById(R.id.editText_IntroState);
		edt_intro_city = (EditText) findViewById(R.id.editText_IntroCity);
		btn_intro_continune = (Button) findViewById(R.id.button_IntroContinune);
		btn_intro_continune.setOnClickListener(this);

		// The triangle image is loaded only when a Triangle URL is stored; otherwise the view
		// keeps its layout default.
		if (!Preferences.getString(PrefType.Triangle, this)
				.equalsIgnoreCase("")) {
			Picasso.with(this)
					.load(Preferences.getString(PrefType.Triangle, this))
					.into(img_intro_triangle);
		}
		// Loads asynchronously; the button keeps its default background until the image arrives.
		setImage(Preferences.getString(PrefType.ContinueButton, this));
		ll_intro_content.setBackgroundColor(Preferences.getColor(
				PrefType.TITLE_BAR_COLOR, this));
		ll_root_intro.setBackgroundColor(Preferences.getColor(PrefType.APP_BG_COLOR,
				this));

		tv_intro_title.setText(Utils.getHtmlText(Preferences.getString(
				PrefType.IntroTitle, this)));

		// "###" marks line breaks; blank lines become paragraphs
		String intro_content = Preferences.getString(PrefType.IntroContent, this)
				.replaceAll("###", "\n");
		intro_content = "<p>" + intro_content;
		// Order matters: "\n\n" must become paragraph tags before single "\n" turns into
		// "<br><br>", or paragraph breaks would turn into four br tags. Example: "A###B" gives
		// "<p>A<br><br>B</p>", while "A######B" gives "<p>A</p><p>B</p>".
		intro_content = intro_content.replaceAll("\n\n", "</p><p>").replaceAll("\n", "<br><br>");
		intro_content += "</p>";
		img_intro_triangle.setBackgroundColor(Preferences.getColor(PrefType.TITLE_BAR_COLOR, this));
		tv_intro_content.setText(Utils.getHtmlText(intro_content));
	}

	@Override
	public void onClick(View v) {
		if (v == btn_intro_continune) {
			if (ValidateFields()) {
				// When offline, only a message dialog is shown and no request is sent.
				if (NetworkConnection.isNetworkAvailable(InroductionActivity.this)) {
					mProgressDialog = ProgressDialog.show(InroductionActivity.this, null,
							getString(R.string.loading));
					SoapServiceManager manager = SoapServiceManager
							.getInstance(InroductionActivity.this);
					// Sends the three typed values, the pvcode and app_id string resources, the
					// stored DEVICE_ID and Installation.id; passing this routes the reply to
					// onSuccess or onFailure.
					manager.insertIntroUserDetails(edt_intro_country.getText()
							.toString(), edt_intro_state.getText().toString(), edt_intro_city
							.getText().toString(), getString(R.string.pvcode), Preferences
							.getString(PrefType.DEVICE_ID, InroductionActivity.this),
							getString(R.string.app_id), Installation.id(InroductionActivity.this),
							this);
				} else {
					Utils.showDialog(InroductionActivity.this,
							getString(R.string.no_network_connection));
				}
			}
		}
	}

	/**
	 * All three checks always run, even after one fails, so Validation.hasText is called for every
	 * field rather than stopping at the first empty one.
	 */
	private boolean ValidateFields() {
		boolean valid = true;
		if (!Validation.hasText(edt_intro_country,
				"Please enter your country name.")) {
			valid = false;
		}
		if (!Validation.hasText(edt_intro_state, "Please enter your state name.")) {
			valid = false;
		}
		if (!Validation.hasText(edt_intro_city, "Please enter your city name.")) {
			valid = false;
		}
		return valid;
	}

	private void getCurrentLocationDetails() {
		final LocationWithGooglePlay location_new = new LocationWithGooglePlay(
				this);
		// If GPS is on, the helper starts, and its listener asks for the address once connected
		// and then writes country, state and city into the fields. Otherwise a dialog offers to
		// open location settings.
		if (location_new.isGpsEnable(this)) {

			location_new.onStart();
			location_new
					.setOnLocationListener(new LocationWithGooglePlay.OnCustomLocationListener() {

						@Override
						public void onConnected() {
							location_new.getAddress();
						}

						@Override
						public void onAddress(String country, String state,
								String city) {
							edt_intro_country.setText(country);
							edt_intro_state.setText(state);
							edt_intro_city.setText(city);
						}
					});

		} else {
			GPSEnableDialog dlg_gps = GPSEnableDialog.newInstance();
			dlg_gps.show(getSupportFragmentManager(), "dialog");
			dlg_gps.setOnDialogClickListener(new GPSEnableDialog.onDialogClickListenr() {

				@Override
				public void onPostiveButtonClick() {

					Intent intent_gps = new Intent(
							android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivityForResult(intent_gps, GPS_REQUEST_CODE);
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.LOGV(getClass().getSimpleName(), "requestCode :" + requestCode
				+ "/nresultCode :" + resultCode);
		if (requestCode == GPS_REQUEST_CODE) {
			LogUtils.LOGV(getClass().getSimpleName(), "GPS_REQUEST_CODE");
			// Only RESULT_OK reruns the lookup here; other result codes are just logged.
			if (resultCode == RESULT_OK) {
				getCurrentLocationDetails();
			}
		}
	}

	@Override
	public void onSuccess(Object object) {

		if (null != mProgressDialog) {
			mProgressDialog.dismiss();
		}

		// A null reply, or one without InsertIntroUserDetailsResult, does nothing beyond
		// dismissing the dialog.
		if (object != null) {

			SoapObject soapObject = (SoapObject) object;
			if (soapObject.hasProperty("InsertIntroUserDetailsResult")) {

				LogUtils.LOGV(TAG, soapObject.getProperty(0).toString());

				// The first property is compared case-insensitively, so "Success" passes; any
				// other text is shown to the user as the error message.
				if (soapObject.getProperty(0).toString().toLowerCase()
						.equalsIgnoreCase("success")) {

					startActivity(new Intent(InroductionActivity.this,
							HomeActivity.class));
					finish();
					// Records in Preferences that the intro step succeeded.
					Preferences.add(PrefType.INTRO_SCREEN_FIRST_LANCH, true, this);

				} else {
					Utils.showDialog(InroductionActivity.this, soapObject
							.getProperty(0).toString());
				}

			}

		}

	}

	@Override
	public void onFailure(String errorMessge) {

		if (null != mProgressDialog) {
			mProgressDialog.dismiss();
		}
		Utils.showDialog(InroductionActivity.this, errorMessge);
	}

	@Override
	public void onRunable(Runnable runnable) {

	}

	/**
	 * Dismisses the progress dialog only if it is still showing; any exception from that is caught
	 * and printed, so it never leaves onReceive.
	 */
	class FirstSyncCompleteReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Loads the image through the shared ImageLoader with Utils.configureOptions. Only
	 * onLoadingComplete is overridden, so on success the bitmap becomes the Continue button
	 * background, and on failure the button is left unchanged.
	 */
	private void setImage(String uri) {

		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.loadImage(uri, Utils.configureOptions(),
				new SimpleImageLoadingListener() {

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						Drawable drawImage = new BitmapDrawable(
								InroductionActivity.this.getBaseContext()
										.getResources(), loadedImage);
						btn_intro_continune.setBackgroundDrawable(drawImage);
					}
				});

	}

}
