/*
 * Runs app startup: it starts crash reporting, registers for push messages, picks an image size
 * from the screen density and then either shows a short timed splash or first downloads setup
 * data. When default images, businesses and the device-details flag are all already present, it
 * goes straight to the timed splash. Otherwise a chain of calls runs: the default-images request,
 * then the branded-app request, then the splash, with any failure ending in an alert that closes
 * the activity. A help-content download runs alongside and never blocks startup. The fields
 * handler and runnable are shared so onDestroy can cancel a pending request, and splashTime is
 * raised when fresh data was loaded.
 */
package com.jalbevo.uspdhub;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gcm.GCMRegistrar;
import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.database.DatabaseQueryManager;
import com.jalbevo.uspdhub.database.DbQueryCallback;
import com.jalbevo.uspdhub.models.Company;
import com.jalbevo.uspdhub.models.DefaultImages;
import com.jalbevo.uspdhub.models.HelpContent;
import com.jalbevo.uspdhub.network.NetworkCallback;
import com.jalbevo.uspdhub.network.NetworkConnection;
import com.jalbevo.uspdhub.network.SoapServiceManager;
import com.jalbevo.uspdhub.utils.Constants;
import com.jalbevo.uspdhub.utils.Installation;
import com.jalbevo.uspdhub.utils.LogUtils;
import com.jalbevo.uspdhub.utils.Preferences;
import com.jalbevo.uspdhub.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

/**
 * Passed as the callback for the default-images insert; its two callback methods are empty, so
 * startup never waits for that insert to finish.
 */
public class SlapshScreenActivity extends FragmentActivity implements DbQueryCallback<Object>{

	private static final String TAG = "MainActivity";
	/**
	 * Set only by the default-images callback's onRunable and read in onDestroy together with
	 * handler.
	 */
	private Runnable runnable;
	private Handler handler;
	/**
	 * Only ever set to true here, so the splash loop runs until waited reaches splashTime.
	 */
	private boolean active = true;
	/**
	 * Splash wait in milliseconds: 2000 when cached data allows a direct start, 5000 after a fresh
	 * branded-app load.
	 */
	private int splashTime = 2000;
	private ProgressBar progressBarMainScreen;
	private TextView textViewMainScreen;
	SoapServiceManager manager;
	DatabaseQueryManager databaseQueryManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Crashlytics.start(this);
		setContentView(R.layout.activity_main);
		databaseQueryManager = DatabaseQueryManager.getInstance(this);
		doGcmWork();
		// Both help flags are set back to true on every launch, whatever they held before.
		Preferences.add(Preferences.PrefType.HELP_SHOW_FIRAT_TIME_HOME, true, this);
		Preferences.add(Preferences.PrefType.HELP_SHOW_FIRAT_TIME_SEARCH, true, this);
		// Must run before getUIAssets, which may write to textViewMainScreen and show
		// progressBarMainScreen.
		findViews();
		getUIAssets();
		// Each setting is read and written back under the same key, so the key is stored on every
		// launch.
		Preferences.add(Preferences.PrefType.PUSH_NOTIFICATIONS_ON_OFF,Preferences.getBooleanDefultTrue(Preferences.PrefType.PUSH_NOTIFICATIONS_ON_OFF,this), this);
		Preferences.add(Preferences.PrefType.SOUND, Preferences.getBooleanDefultTrue(Preferences.PrefType.SOUND,this), this);
		Preferences.add(Preferences.PrefType.VIRATE, Preferences.getBooleanDefultTrue(Preferences.PrefType.VIRATE,this), this);
		Preferences.add(Preferences.PrefType.QUITE_TIME, Preferences.getBoolean(Preferences.PrefType.QUITE_TIME,this), this);	
		Preferences.add(Preferences.PrefType.INERNAL_NOTIFICATION_ON_OFF, Preferences.getBoolean(Preferences.PrefType.INERNAL_NOTIFICATION_ON_OFF,this), this);
		}

	private void getUIAssets() {
		manager = SoapServiceManager.getInstance(this);
		// getScreenDesity must come before the two service calls, because both send the
		// DEVICE_DENSITY value it stores.
		getUniqueDeviceId();
		getScreenDesity();
		findTabOrHandset();
		getAppDefaultImagesServiceCall();	
		helpContentServiceCall();
	}

	private void findViews() {
		progressBarMainScreen = (ProgressBar) findViewById(R.id.progressBar_main_screen);
		textViewMainScreen = (TextView) findViewById(R.id.textView_main_screen);
	}

	// Maps the screen density to the image size requested from the server.
	private void getScreenDesity() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		String density="";
		// For example, a DENSITY_HIGH screen gets "480x800", and any density not listed falls to
		// "800x1280".
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			density="320x480";
			LogUtils.LOGE("Inside>>>>", "LDPI>>>>>>>>>>");
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			LogUtils.LOGE("Inside>>>>", "MDPI>>>>>>>>>>");
			density="320x480";
			break;
		case DisplayMetrics.DENSITY_HIGH:
			LogUtils.LOGE("Inside>>>>", "HDPI>>>>>>>>>>");
			density="480x800";
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			LogUtils.LOGE("Inside>>>>", "XHDPI>>>>>>>>>>");
			density="800x1280";
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			LogUtils.LOGE("Inside>>>>", "XXHDPI>>>>>>>>>>");
			density="1080x1920";
			break;
		case DisplayMetrics.DENSITY_XXXHIGH:
			LogUtils.LOGE("Inside>>>>", "XXXHDPI>>>>>>>>>>");
			if(getString(R.string.pvcode).equalsIgnoreCase("4"))
				density="2560x1440";
			else
			density="1080x1920";
			break;
		default:
			LogUtils.LOGE("Inside>>>>", "Default>>>>>>>>>>");
			density="800x1280";
			break;
		}	
		// Only the smallest size is raised on tablets: an mdpi tablet gets "320x480" from the
		// switch, then "480x800" if tablet_name is "7tab", otherwise "800x1280".
		if (getResources().getBoolean(R.bool.isTablet) && density.equalsIgnoreCase("320x480"))
		{
			if (getResources().getString(R.string.tablet_name).equalsIgnoreCase("7tab"))
				density = "480x800";
			else
				density = "800x1280";
		}
		Preferences.add(Preferences.PrefType.DEVICE_DENSITY, density, this);
	}

	private void getUniqueDeviceId() {
		LogUtils.LOGV(TAG, Installation.id(getApplicationContext()));
	}

	private void findTabOrHandset() {
		if(getResources().getBoolean(R.bool.isTablet)){
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			float widthPixels = metrics.widthPixels;
			float density = metrics.density;
			// Width in density-independent pixels minus 50, stored as text: 1600 px at density 2.0
			// gives 800, stored as "750.0".
			float densityWidth = widthPixels/density;
			Preferences.add(Preferences.PrefType.TABLET_WIDTH, String.valueOf(densityWidth-50), this);
		}
	}

	private void getAppDefaultImagesServiceCall() {
		// All three must hold to skip the network. If any one is missing, the full download chain
		// runs again.
		if(databaseQueryManager.isDefaultImagesExist() && 
				databaseQueryManager.isBusinesessExists() && 
				Preferences.getBoolean(Preferences.PrefType.IS_APP_DEVICE_DETAILS_INSERTED,SlapshScreenActivity.this)){
			navigateTONextScreen();
		}else{
			Preferences.add(Preferences.PrefType.TITLE_BAR_COLOR, getResources().getColor(R.color.action_bar_color), this);			
			Preferences.add(Preferences.PrefType.FOOTER_COLOR, getResources().getColor(R.color.banner_color), this);
			Preferences.add(Preferences.PrefType.APP_BG_COLOR, getResources().getColor(R.color.app_bg_color), this);
			if(NetworkConnection.isNetworkAvailable(this)) {
				textViewMainScreen.setText("Please wait..., Loading images");
				progressBarMainScreen.setVisibility(View.VISIBLE);
				textViewMainScreen.setVisibility(View.VISIBLE);
				// The returned handler is kept so onDestroy can remove the pending runnable from
				// it.
				handler = manager.getAppDefaultImages(getString(R.string.pvcode), getString(R.string.app_id), Preferences.getString(Preferences.PrefType.DEVICE_DENSITY, this) , deviceDefaultImagescallback);					
			} else {
				// Without a network there is no cached data to fall back on, so the alert's OK
				// button finishes the activity.
				showExitAlert(getString(R.string.no_network_connection), "NetworkError");				
			}
		}

	}

	NetworkCallback<Object> deviceDefaultImagescallback = new NetworkCallback<Object>() {

		@Override
		public void onSuccess(Object result) {
			if (result != null) {
				// A null or empty list only skips the insert; the branded-app request below still
				// runs.
				List<DefaultImages> defaultImages = DefaultImages.collection(result, SlapshScreenActivity.this);
				if (defaultImages != null && defaultImages.isEmpty() == false) {
					addIntoDB(defaultImages);
				}
			}		
			// Chains the second request, so branded data is always fetched after the images reply,
			// whether or not it parsed.
			brandedAppServiceCall();
		}

		@Override
		public void onRunable(Runnable runnable) {
			// Kept so onDestroy can cancel this pending request on the stored handler.
			SlapshScreenActivity.this.runnable = runnable;
		}

		@Override
		public void onFailure(String errorMessge) {
			showExitAlert(""+errorMessge,"Error");				
		}
	};

	/**
	 * Shared end point of the cached path and the branded-app success path.
	 */
	private void navigateTONextScreen() {		
		textViewMainScreen.setText("Just a moment");		
		startSplashing();						
	}

	protected void addIntoDB(List<DefaultImages> defaultImages) {
		databaseQueryManager.insertDefaultImages(Constants.INSERT_DEFAULTIMAGES, defaultImages, SlapshScreenActivity.this);		
	}

	@Override
	public void onQueryCompleted(int requestCode, Object data) {

	}

	@Override
	public void onQueryResultsFailed(int requestCode, String message) {

	}


	private void startSplashing(){		
		Thread splashTread = new Thread() {
			@Override
			public void run() {
				try {
					// Counts in 100 ms steps: 2000 ms takes 20 sleeps and 5000 ms takes 50.
					int waited = 0;
					while(active && waited < splashTime) {

						sleep(100);
						if(active) {
							waited += 100;
						}
					}
				} catch(InterruptedException e) {
					// do nothing
				} finally {
					// In finally, so navigation happens even if the sleep is interrupted. If the
					// intro flag is not set, the introduction screen opens; otherwise the home
					// screen opens.
					if(!Preferences.getBoolean(Preferences.PrefType.INTRO_SCREEN_FIRST_LANCH,SlapshScreenActivity.this))
						startActivity(new Intent(SlapshScreenActivity.this,InroductionActivity.class));
					else
						startActivity(new Intent(SlapshScreenActivity.this,HomeActivity.class));
					// Removes the splash so back navigation does not return to it.
					finish();
				}
			}
		};
		splashTread.start();
	}	
	/**
	 * Posted to the UI thread because network callbacks call it. The isFinishing check skips the
	 * dialog when the activity is already closing.
	 */
	private void showExitAlert(final String masg, final String title){
		runOnUiThread(new Runnable() {
			public void run() {
				if(!isFinishing())	{
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(SlapshScreenActivity.this);			
					alertDialog.setTitle(title);			
					alertDialog.setMessage(""+masg);
					alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					});
					AlertDialog alert = alertDialog.create();
					alert.show();					
				}
			}		
		});
	}

	private void doGcmWork() {
		// Any exception from the checks or the registration is caught below and shown as a toast,
		// so startup goes on without push registration.
		try{
			checkNotNull("YOUR_GCM_SENDER_ID", "SENDER_ID");
			GCMRegistrar.checkDevice(this);
			GCMRegistrar.checkManifest(this);
			final String regId = GCMRegistrar.getRegistrationId(getApplicationContext());
			// An empty id means the device has not registered yet, so registration is requested;
			// otherwise nothing is sent.
			if (regId.equals("")) {
				GCMRegistrar.register(getApplicationContext(), "YOUR_GCM_SENDER_ID");
			} else {
				LogUtils.LOGV(TAG, "Already Registered");
			}

		}catch(Exception e){
			e.printStackTrace();
			Toast.makeText(this, "Google Play Services is not supported by your device!", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Throws a NullPointerException whose message is the error_config string with name filled in.
	 */
	private void checkNotNull(Object reference, String name) {
		if (reference == null) {
			throw new NullPointerException(
					getString(R.string.error_config, name));
		}
	}

	public void helpContentServiceCall() {
		// Silently skipped without a network or manager. Its failure callback is empty, so it
		// never affects startup.
		if (manager != null &&  NetworkConnection.isNetworkAvailable(this)) {
			 manager.getHelpContent(getString(R.string.pvcode), getString(R.string.app_id), Preferences.getString(Preferences.PrefType.DEVICE_DENSITY, this), new NetworkCallback<Object>() {

				@Override
				public void onSuccess(Object result) {
					if (result != null) {
						List<HelpContent> helpContent = HelpContent.collection(result);
						if(helpContent != null && helpContent.isEmpty() == false) {

							// Uses a DatabaseQueryManager obtained from the application context,
							// separate from the activity's field.
							if(getApplicationContext() != null){
								DatabaseQueryManager databaseQueryManager = DatabaseQueryManager.getInstance(getApplicationContext());
								databaseQueryManager.insertHelpContent(Constants.INSERT_HELP_CONTENT, helpContent, dbQueryCallback);
							}
							ImageLoader imageLoader = ImageLoader.getInstance();
							for (HelpContent helpContentDetails : helpContent) {
								// Each item's getHtmlContent value is handed to the image loader
								// with a listener that does nothing, so the images are only
								// fetched ahead of use.
								imageLoader.loadImage(helpContentDetails.getHtmlContent(),new SimpleImageLoadingListener());
							}
						}
					}	
				}

				@Override
				public void onRunable(Runnable runnable) {

				}

				@Override
				public void onFailure(String errorMessge) {

				}
			});
		}

	}  
	DbQueryCallback<Object> dbQueryCallback = new DbQueryCallback<Object>() {

		@Override
		public void onQueryResultsFailed(int requestCode, String message) {

		}

		@Override
		public void onQueryCompleted(int requestCode, Object data) {

		}
	}; 
	
	public void brandedAppServiceCall() {
		if (manager == null)
			manager = SoapServiceManager.getInstance(this);

		// Some app ids request a fixed venue name, the rest use the configured one.
		String venue = null;
		if(getString(R.string.app_id).equalsIgnoreCase("19"))
			venue="ExampleVenueA";
		else if(getString(R.string.app_id).equalsIgnoreCase("31"))
			venue=getString(R.string.branded_app_request_parameter);
		else if(getString(R.string.app_id).equalsIgnoreCase("11"))
			venue="ExampleVenueB";
		else
			venue=getString(R.string.branded_app_request_parameter);
		// Replaces the handler from the images request, so onDestroy then cancels against this one.
		handler = manager.GetBrandedAppFavorites(venue, Preferences.getString(Preferences.PrefType.DEVICE_DENSITY, this), brandedAppCallbak);		
	}
	NetworkCallback<Object> brandedAppCallbak = new NetworkCallback<Object>() {

		@Override
		public void onSuccess(Object obj) {
			if (obj != null) {
				// Parses the reply into businesses; a null or empty result ends in the error alert
				// below.
				List<Company> list = Company.collectionXML(obj,SlapshScreenActivity.this,false);
				if(list != null && list.size() > 0) {
					if(databaseQueryManager == null)
						databaseQueryManager = DatabaseQueryManager.getInstance(SlapshScreenActivity.this);
					for (Company busineesDetails : list) {
						// Each business is stored locally. When a device id is stored, its details
						// are also sent to the server.
						databaseQueryManager.insertBusiness(busineesDetails);
						if(!Preferences.getString(Preferences.PrefType.DEVICE_ID, SlapshScreenActivity.this).equalsIgnoreCase("")){
							manager.insertBusinessDetails(busineesDetails.getPID(), Preferences.getString(Preferences.PrefType.DEVICE_ID, SlapshScreenActivity.this),									
									getString(R.string.device_type), busineesDetails.getPName(), getString(R.string.app_id), Installation.id(SlapshScreenActivity.this), "2.0", null);
							// This flag is one of the three conditions that let the next launch
							// skip the network.
							Preferences.add(Preferences.PrefType.IS_APP_DEVICE_DETAILS_INSERTED, true, SlapshScreenActivity.this);
						}else
							Utils.showCustomToastLong(SlapshScreenActivity.this, "Due to slow network connection, You may not receive push notifications");
					}		

					// A fresh load keeps the splash up longer than the 2000 ms cached start.
					splashTime = 5000;
					navigateTONextScreen();
				} else
					showExitAlert(getString(R.string.unknown_error), "Error");			
			} else
				showExitAlert(getString(R.string.unknown_error), "Error");
		}


		@Override
		public void onRunable(Runnable runnable) {

		}

		@Override
		public void onFailure(String errorMessge) {
			showExitAlert(""+errorMessge,"Error");				
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the default-images callback stores a runnable, so other requests are not cancelled
		// here. It is kept while the user is away, so the splash still goes on when they return.
		if (handler != null && runnable != null)
			handler.removeCallbacks(runnable);
	}
}
