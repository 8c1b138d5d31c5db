/*
 * Shows a settings screen that displays the current company's profile header and offers buttons
 * for notification settings, the profile dialog, sharing the app, data sync and a credit link. A
 * broadcast receiver registered in onCreate and unregistered in onDestroy receives a Company
 * parcel under KEY_DEFAULT_FAV and passes it to bindToViews. bindToViews rebinds the header, or
 * clears it when the company is null. The last company bound is kept in mCompany, so that tapping
 * the header or the long logo can open that company's home page through HomeActivity. bindToViews
 * uses the view fields and getView(), so it expects onCreateView to have run first.
 */
package com.jalbevo.uspdhub.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.DataSyncActivity;
import com.jalbevo.uspdhub.HomeActivity;
import com.jalbevo.uspdhub.PushNotificationSettingsActivity;
import com.jalbevo.uspdhub.models.Company;
import com.jalbevo.uspdhub.utils.FlurryUtils;
import com.jalbevo.uspdhub.utils.LogUtils;
import com.jalbevo.uspdhub.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

public class SettingsFragment extends Fragment implements OnClickListener{
	private static final String TAG = "SettingsFragment"; 
	private Button buttonNotification,buttonMyProfile,buttonShare,buttonDatasynce;
	private TextView textViewProfileName,textViewProfileAddress,textViewCity,textViewEmergency,textViewPoweredBy;
	private ImageView img_profile_logo,img_profile_long_logo;
	/**
	 * Last non-null company received by the broadcast, reset to null when a null company arrives;
	 * switchToHome reads it.
	 */
	private Company mCompany;
	/**
	 * Kept in a field so that onDestroy unregisters the same instance that was registered.
	 */
	private DefaultReceiver receiver;
	/**
	 * Extra key under which the broadcast carries the Company parcel.
	 */
	public static final String KEY_DEFAULT_FAV = "com.jalbevo.uspdhub.default";
	/**
	 * Action the receiver filters on; senders must use exactly this string.
	 */
	public static final String ACTION__DEFAULT_INTENT = "custom.intent.action.defult";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering in onCreate and unregistering in onDestroy ties the receiver to the
		// fragment's whole life rather than to its view; getActivity() must be attached here.
		registerReciver();

	}
	private void registerReciver() {
		IntentFilter ifilter_receiver = new IntentFilter(ACTION__DEFAULT_INTENT);
		receiver = new DefaultReceiver();
		// From API 33 the flag overload is used, and RECEIVER_NOT_EXPORTED limits delivery to this
		// app's own broadcasts; older versions have no flag parameter.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(receiver, ifilter_receiver, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(receiver, ifilter_receiver);
		}
	}

	class DefaultReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra yields null, which bindToViews treats as a request to clear the
			// header.
			Company company = intent.getParcelableExtra(KEY_DEFAULT_FAV);
			bindToViews(company);
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = null;
		// Without a container no view is inflated and findViews is skipped, so every view field
		// stays null.
		if (container!=null) {
			
			rootView =  inflater.inflate(R.layout.fragment_settings, null);
			findViews(rootView);
		}
		return rootView;
	}
	private void findViews(View rootView) {
		buttonNotification = (Button) rootView.findViewById(R.id.button_Notification);
		buttonMyProfile =  (Button) rootView.findViewById(R.id.button_MyProfile);
		buttonShare =  (Button) rootView.findViewById(R.id.button_share);
		buttonDatasynce=  (Button) rootView.findViewById(R.id.button_datasynce);
		img_profile_logo = (ImageView) rootView.findViewById(R.id.imageView_profileLogo);
		img_profile_long_logo = (ImageView) rootView.findViewById(R.id.imageView_profileLogo_Long);
		textViewProfileName = (TextView) rootView.findViewById(R.id.textView_ProfileName);
		textViewProfileAddress = (TextView) rootView.findViewById(R.id.textView_ProfileAddress);
		textViewCity = (TextView) rootView.findViewById(R.id.textView_City);
		textViewEmergency = (TextView) rootView.findViewById(R.id.textView_emergency);
		textViewPoweredBy = (TextView) rootView.findViewById(R.id.tv_poweredby);
		
		// Called only after textViewPoweredBy is assigned, because it sets that view's text and
		// listener.
		setPowereByText();
		
		buttonNotification.setOnClickListener(this);
		buttonMyProfile.setOnClickListener(this);
		buttonShare.setOnClickListener(this);
		buttonDatasynce.setOnClickListener(this);
		// The header and the long logo are shown in alternate modes by bindToViews, so whichever
		// is visible leads home.
		rootView.findViewById(R.id.business_header).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switchToHome();
			}
		});
		img_profile_long_logo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switchToHome();
			}
		});
	}
	
	private void setPowereByText(){
		// The underline makes the credit look like a link; the tap is handled in onClick, which
		// opens a web page.
		textViewPoweredBy.setText(Html.fromHtml("Powered by: "+"<u>Acme Sample Apps Co.</u>"));
		textViewPoweredBy.setOnClickListener(this);
	}
	

	private void unRegisterReciever() {
		getActivity().unregisterReceiver(receiver);
	}

	@Override
	public void onClick(View v) {
		// Views are matched by reference against the stored fields, so one listener serves all
		// four buttons and the credit text.
		if (v==buttonNotification) {
			startActivity(new Intent (getActivity(),PushNotificationSettingsActivity.class));
		}
		else if (v==buttonMyProfile) {
			MyProfileDialogFragment profileDialogFragment = new MyProfileDialogFragment();
			profileDialogFragment.show(getActivity().getSupportFragmentManager(), "MyProfileDialog");
			FlurryUtils.createEvent("MYPROFILEDIALOG");
		}
		else if (v==buttonShare) {
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			// The shared text is a store listing address built from the running app's package
			// name, so it follows the package of each build.
			sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id="+getActivity().getApplicationContext().getPackageName()+"&hl=en");
			sendIntent.setType("text/plain");
			// The chooser asks the user to pick a target app each time, under the title "Share
			// Via".
			startActivity(Intent.createChooser(sendIntent, "Share Via"));
			FlurryUtils.createEvent("APP SHARE");
		}else if (v==buttonDatasynce) {
			startActivity(new Intent (getActivity(),DataSyncActivity.class));
		}
		else if (v==textViewPoweredBy) {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://acme-sample-apps.example/"));
			// FLAG_ACTIVITY_NEW_TASK starts the browser in its own task.
			browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getActivity().startActivity(browserIntent);
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerReciver in onCreate.
		unRegisterReciever();
	}
	private void bindToViews (Company item){
		if (item != null) {
			
			mCompany = item;

			// When isShortLogo is "true", the short logo and text header are shown; otherwise only
			// the long logo is shown, and the header is hidden with its texts left unchanged. The
			// comparison ignores case. getIsShortLogo, getIsPName, getIsAddress and getIsCity are
			// not null-checked.
			if (item.getIsShortLogo().toLowerCase().equalsIgnoreCase("true")) {
				ImageLoader.getInstance().displayImage(item.getPLogo(),img_profile_logo,Utils.configureOptions());
				if (item.getIsPName().toLowerCase(Locale.US).equalsIgnoreCase("true")) {
					
					textViewProfileName.setText(Utils.getHtmlText(item.getPName().trim().replace("&amp;", "&")));
					textViewProfileName.setVisibility(View.VISIBLE);
				}else {
					textViewProfileName.setVisibility(View.GONE);
				}

				if (item.getIsAddress().toLowerCase(Locale.US).equalsIgnoreCase("true")) {
					textViewProfileAddress.setText(Utils.getHtmlText(item.getAddress().replace("&amp;", "&")));
					textViewProfileAddress.setVisibility(View.VISIBLE);
				}else {
					textViewProfileAddress.setVisibility(View.GONE);
				}
				// Example: when city "Springfield", state "IL" and zip "62701" are all flagged,
				// the result is "Springfield, IL 62701". With the state flag off it is
				// "Springfield 62701". With only zip flagged it is " 62701", with a leading space.
				String str_city = "";
				if (item.getIsCity().toLowerCase(Locale.US).equalsIgnoreCase("true")) {
					str_city = str_city + item.getCity().trim().replace("&amp;", "&");
					// The comma is added only when a non-empty state will follow.
					if (item.getIsState()!= null && item.getIsState().toLowerCase(Locale.US).equalsIgnoreCase("true") && item.getState().length() >0) {
						str_city = str_city +", ";
					}
				}
				if (item.getIsState()!= null && item.getIsState().toLowerCase(Locale.US).equalsIgnoreCase("true")) {
					str_city = str_city + item.getState().trim().replace("&amp;", "&");
				}
				if (item.getIsZipCode() != null && item.getIsZipCode().toLowerCase(Locale.US).equalsIgnoreCase("true")) {
					str_city = str_city + " " + item.getZipcode().trim().replace("&amp;", "&");
				}
				textViewCity.setText(Utils.getHtmlText(str_city));
				LogUtils.LOGV(TAG, "img url" + item.getPLogo());
				// When this flag is not "true", the view is cleared.
				if (item.getIsEmergencyNumber() != null && item.getIsEmergencyNumber().equalsIgnoreCase("true")) {
					textViewEmergency.setText(Utils.getHtmlText(item.getEmergencyNumber()));
				} else {
					textViewEmergency.setText("");
				}
				// Short-logo mode: hide the long logo and show the text header.
				img_profile_long_logo.setVisibility(View.GONE);
				getView().findViewById(R.id.business_header).setVisibility(View.VISIBLE);
			}else {
				// Long-logo mode: the header with its texts is hidden, and only the long logo
				// image is loaded.
				img_profile_long_logo.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(item.getPLogo(),img_profile_long_logo,Utils.configureOptions());
				getView().findViewById(R.id.business_header).setVisibility(View.GONE);
			}
		}else {
			// A null company clears the texts and short logo and forgets mCompany, so header taps
			// in search mode do nothing. It also returns to the short-header layout.
			textViewCity.setText("");
			textViewProfileAddress.setText("");
			textViewProfileName.setText("");
			textViewEmergency.setText("");
			img_profile_logo.setImageResource(android.R.color.transparent);
			mCompany = null;
			img_profile_long_logo.setVisibility(View.GONE);
			getView().findViewById(R.id.business_header).setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Acts only inside HomeActivity. In search mode it opens HomeFragment for mCompany, titled
	 * with the company name and without the slide menu, and does nothing if no company is bound.
	 * Otherwise it defers to the activity's own switchToHome.
	 */
	private void switchToHome(){
		if (getActivity()!=null && getActivity() instanceof HomeActivity) {
			HomeActivity homeActivity = (HomeActivity) getActivity();
			if (homeActivity.isSearchFragment()) {
				if (mCompany!=null) {
					switchFragment(HomeFragment.getInstance(mCompany), mCompany.getPName(), false);
				}
			}else {
				homeActivity.switchToHome();
			}
		}
	}
	/**
	 * Delegates to HomeActivity.switchContent; the call is silently ignored when the fragment is
	 * detached or hosted by another activity.
	 */
	private void switchFragment(Fragment fragment,String title,boolean isShowslideMenu) {
		if (getActivity()!=null && getActivity() instanceof HomeActivity) {
			HomeActivity homeActivity = (HomeActivity) getActivity();
			homeActivity.switchContent(fragment,title,isShowslideMenu);
		}
	}
}
