/*
 * Shows and stores the push notification settings: five check boxes plus a quiet-time start and
 * end row, with each change written straight to Preferences. findViews registers this activity as
 * click and checked listener before it loads the stored values, so loading itself runs through
 * onCheckedChanged. Sound, vibrate and quiet time are refused and unchecked while the push box is
 * off. Each time row opens a TimePickerFragment. The fragment writes its result back through the
 * isStartTime flag, which is set just before the dialog is shown and kept across recreation in the
 * saved state.
 */
package com.jalbevo.uspdhub;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.models.Notification;
import com.jalbevo.uspdhub.ui.ColorTransformation;
import com.jalbevo.uspdhub.ui.Selector;
import com.jalbevo.uspdhub.utils.BundleUtils;
import com.jalbevo.uspdhub.utils.FlurryUtils;
import com.jalbevo.uspdhub.utils.LogUtils;
import com.jalbevo.uspdhub.utils.Preferences;
import com.jalbevo.uspdhub.utils.Preferences.PrefType;
import com.jalbevo.uspdhub.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * The activity is its own click listener for the two time rows and its own checked listener for
 * all five boxes. It dispatches on the view itself or on the view's id.
 */
public class PushNotificationSettingsActivity extends FragmentActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
		/**
		 * Checked and unchecked images for the boxes. Each is filled in by its own asynchronous
		 * image load, and the selector is applied only once both are set.
		 */
		private Drawable drawableON;
		private Drawable drawableOFF;
	/**
	 * Format for the current-time defaults. It uses the default locale, so 14:05 gives text such
	 * as "02:05 PM" in an English locale.
	 */
	public static final String TIME_FORMAT = "hh:mm aa";
	public static final String inputFormat = "hh:mm a";
	/**
	 * Shared parser used by parseDate. It is fixed to the US locale, so the AM and PM markers are
	 * read in English.
	 */
	static SimpleDateFormat inputParser = new SimpleDateFormat(inputFormat, Locale.US);
	private ImageView imageViewPush;
	private TextView textViewPushTitle;
	private CheckBox toggleButtonPushNotifications;
	private CheckBox toggleButtonSound;
	private CheckBox toggleButtonVibrate;
	private CheckBox toggleButtonInternalNotification;
	private CheckBox toggleButtonQuiteTime;
	private LinearLayout ll_start_time;
	private TextView textViewStartTime;
	private LinearLayout ll_end_time;
	private TextView textViewEndTime;
	/**
	 * Tells the picker callback which row to fill: true for start, false for end. It is set right
	 * before each dialog is shown.
	 */
	private boolean isStartTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_push_notification_settings);
		// A picker restored after a rotation still sets the row that opened it.
		if (savedInstanceState != null)
			isStartTime = savedInstanceState.getBoolean("isStartTime");
		findViews();
		// getActionBar exists only from API 11, so the custom bar is applied only on those
		// versions.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			// The bar colour comes from the stored TITLE_BAR_COLOR, the same preference findViews
			// uses for the title text.
			getActionBar().setBackgroundDrawable(new ColorDrawable(Preferences.getInt(Preferences.PrefType.TITLE_BAR_COLOR, PushNotificationSettingsActivity.this)));
			getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			View v = LayoutInflater.from(this).inflate(R.layout.layout_settings_actionbar, null);
			TextView tv_title = (TextView)v.findViewById(R.id.textView_Actionbar_Title);
			ImageView	imageView_back = (ImageView)v.findViewById(R.id.img_actionbar_back);
			 v.findViewById(R.id.ll_actionbar_back).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			 // The custom view fills the bar and is centred. Its back area simply finishes this
			 // activity.
			 ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.MATCH_PARENT,Gravity.CENTER);
		     tv_title.setText("Settings");
			 getActionBar().setCustomView(v,params);
			 // Tints the back arrow white through ColorTransformation before it is shown.
			 Picasso.with(PushNotificationSettingsActivity.this) 
				.load(R.drawable.ic_back)
				.transform(new ColorTransformation(getResources().getColor(android.R.color.white)))
				.into(imageView_back);
		}
	}
	
	/**
	 * Binds the views, registers the listeners, starts both image loads and then loads the stored
	 * state. The listeners are attached before setChecked, so each loaded value that differs from
	 * a box's current state runs onCheckedChanged. That listener writes the value back and applies
	 * the push rule.
	 */
	private void findViews() {
		imageViewPush = (ImageView)findViewById(R.id.imageView_push);
		textViewPushTitle = (TextView)findViewById(R.id.textView_push_title);
		toggleButtonPushNotifications = (CheckBox)findViewById(R.id.toggleButton_pushNotifications);
		toggleButtonSound = (CheckBox)findViewById(R.id.toggleButton_Sound);
		toggleButtonVibrate = (CheckBox)findViewById(R.id.toggleButton_Vibrate);
		toggleButtonInternalNotification = (CheckBox)findViewById(R.id.toggleButton_internal_notification);
		toggleButtonQuiteTime = (CheckBox)findViewById(R.id.toggleButton_QuiteTime);
		ll_start_time = (LinearLayout)findViewById(R.id.ll_start_time);
		textViewStartTime = (TextView)findViewById(R.id.textView_StartTime);
		ll_end_time = (LinearLayout)findViewById(R.id.ll_end_time);
		textViewEndTime = (TextView)findViewById(R.id.textView_EndTime);
		ll_start_time.setOnClickListener(this);
		ll_end_time.setOnClickListener(this);
		
		toggleButtonPushNotifications.setOnCheckedChangeListener(this);
		toggleButtonSound.setOnCheckedChangeListener(this);
		toggleButtonVibrate.setOnCheckedChangeListener(this);
		toggleButtonInternalNotification.setOnCheckedChangeListener(this);
		toggleButtonQuiteTime.setOnCheckedChangeListener(this);
		
		ImageLoader imageLoader = ImageLoader.getInstance();
		// The two loads can finish in either order. Each stores its drawable and calls
		// setCheckBoxSelector only when the other is already present, so the selector is applied
		// by whichever load finishes second.
		imageLoader.loadImage(Preferences.getString(Preferences.PrefType.OnImg, PushNotificationSettingsActivity.this), Utils.configureOptions(), new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
			
				drawableON = new BitmapDrawable(getApplicationContext().getResources(), loadedImage);
				
				if(drawableOFF!=null && drawableON != null){
					setCheckBoxSelector();
				}
			}
		});
		
		imageLoader.loadImage(Preferences.getString(Preferences.PrefType.OffImg, PushNotificationSettingsActivity.this), Utils.configureOptions(), new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
			
				drawableOFF = new BitmapDrawable(getApplicationContext().getResources(), loadedImage);
				if(drawableOFF!=null && drawableON != null){
					setCheckBoxSelector();
				}
			}
		});
		
		textViewPushTitle.setTextColor(Preferences.getColor(PrefType.TITLE_BAR_COLOR, PushNotificationSettingsActivity.this));
		// Push is loaded first, so the sound, vibrate and quiet-time checks that follow see its
		// stored state.
		toggleButtonPushNotifications.setChecked(Preferences.getBoolean(PrefType.PUSH_NOTIFICATIONS_ON_OFF, PushNotificationSettingsActivity.this));
		toggleButtonSound.setChecked(Preferences.getBoolean(PrefType.SOUND, PushNotificationSettingsActivity.this));
		toggleButtonVibrate.setChecked(Preferences.getBoolean(PrefType.VIRATE, PushNotificationSettingsActivity.this));
		toggleButtonQuiteTime.setChecked(Preferences.getBoolean(PrefType.QUITE_TIME, PushNotificationSettingsActivity.this));
		toggleButtonInternalNotification.setChecked(Preferences.getBoolean(PrefType.INERNAL_NOTIFICATION_ON_OFF, PushNotificationSettingsActivity.this));
		// Runs after the quiet-time box is loaded; that load has already set the rows' enabled
		// state if the box changed.
		setQuiteTime();	
	}

	/**
	 * Shows the stored quiet-time start and end. An empty stored value is replaced by the current
	 * time and saved, so after the first visit both preferences hold text such as "02:05 PM".
	 */
	private void setQuiteTime() {
		String sTime = Preferences.getString(PrefType.QUITE_START_TIME, PushNotificationSettingsActivity.this);
		String eTime = Preferences.getString(PrefType.QUITE_END_TIME, PushNotificationSettingsActivity.this);
		 if(sTime.equalsIgnoreCase("")){
				sTime = getCurrentTime();
				Preferences.add(PrefType.QUITE_START_TIME, sTime.trim(), PushNotificationSettingsActivity.this);
			}
			 if(eTime.equalsIgnoreCase("")){
				 eTime = getCurrentTime();
				Preferences.add(PrefType.QUITE_END_TIME, eTime.trim(), PushNotificationSettingsActivity.this);
			}
			 textViewStartTime.setText(sTime);
			 textViewEndTime.setText(eTime);
		}
	
	@Override
	public void onClick(View v) {
		// Matches by identity against the two rows; any other view is ignored.
		if(v == ll_start_time){
			showStartTimePicker();
		}else if(v == ll_end_time){
			showEndTimePicker();
		}
	}

	/**
	 * Both pickers use the same fragment tag and differ only in the isStartTime value set first.
	 */
	private void showEndTimePicker() {
		this.isStartTime = false;
		DialogFragment newFragment = new TimePickerFragment();
	    newFragment.show(getSupportFragmentManager(), "timePicker");
	}

	private void showStartTimePicker() {
		this.isStartTime = true;
		DialogFragment newFragment = new TimePickerFragment();
	    newFragment.show(getSupportFragmentManager(), "timePicker");
	}

	/**
	 * Each box writes its own preference at once. Turning push off stores only that flag, so
	 * sound, vibrate and quiet time keep their stored values.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.toggleButton_pushNotifications:
			Preferences.add(PrefType.PUSH_NOTIFICATIONS_ON_OFF, isChecked, PushNotificationSettingsActivity.this);
			break;
		case R.id.toggleButton_Sound:
				Preferences.add(PrefType.SOUND,isChecked, PushNotificationSettingsActivity.this);
				if(isChecked && !toggleButtonPushNotifications.isChecked()){
					// A setChecked made inside this listener does not run it again, so the
					// refused value is stored false here.
					toggleButtonSound.setChecked(false);
					Preferences.add(PrefType.SOUND, false, PushNotificationSettingsActivity.this);
					Utils.showDialog(PushNotificationSettingsActivity.this, "Please trun on push notifications");
				}	
			
			break;
		case R.id.toggleButton_Vibrate:
			Preferences.add(PrefType.VIRATE, isChecked, PushNotificationSettingsActivity.this);
				if(isChecked && !toggleButtonPushNotifications.isChecked()){
					// As with sound, VIRATE is stored false here.
					toggleButtonVibrate.setChecked(false);
					Preferences.add(PrefType.VIRATE, false, PushNotificationSettingsActivity.this);
					Utils.showDialog(PushNotificationSettingsActivity.this, "Please trun on push notifications");
				}	
			
			
			break;
		// The internal notification flag is stored whatever the push state is.
		case R.id.toggleButton_internal_notification:
			Preferences.add(PrefType.INERNAL_NOTIFICATION_ON_OFF, isChecked, PushNotificationSettingsActivity.this);
			break;
		case R.id.toggleButton_QuiteTime:
			setQuiteTime(isChecked);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Reads "hh:mm a" text, so "02:05 PM" gives a Date whose time of day is 14:05. Any text it
	 * cannot parse gives new Date(0), the epoch.
	 */
	private Date parseDate(String date) {
		try {
			return inputParser.parse(date);
		} catch (ParseException e) {
			return new Date(0);
		}
	}
	/**
	 * Enables both time rows, with the set background, only when the box is checked and push is
	 * on. Otherwise both rows are disabled and get the disabled background. A disabled row takes
	 * no clicks, so onClick cannot open a picker for it.
	 */
	private void setQuiteTime(boolean isChecked) {
		LogUtils.LOGI("setQuiteTime", ""+isChecked);
		// The flag is stored before the push check, so a refused attempt is first stored true and
		// then stored false below.
		Preferences.add(PrefType.QUITE_TIME, isChecked, PushNotificationSettingsActivity.this);
			if(isChecked){
				if(toggleButtonPushNotifications.isChecked()){
					ll_end_time.setBackgroundResource(R.drawable.shape_time_set);
					ll_start_time.setBackgroundResource(R.drawable.shape_time_set);
					ll_end_time.setEnabled(true);
					ll_start_time.setEnabled(true);
				}else{
					// A setChecked made inside the listener does not run it again, so QUITE_TIME
					// is stored false and the time rows are disabled here.
					toggleButtonQuiteTime.setChecked(false);
					Preferences.add(PrefType.QUITE_TIME, false, PushNotificationSettingsActivity.this);
					Utils.showDialog(PushNotificationSettingsActivity.this, "Please trun on push notifications");
					ll_end_time.setEnabled(false);
					ll_start_time.setEnabled(false);
					ll_end_time.setBackgroundResource(R.drawable.shape_time_diable);
					ll_start_time.setBackgroundResource(R.drawable.shape_time_diable);
				}
		}else{
			ll_end_time.setEnabled(false);
			ll_start_time.setEnabled(false);
			ll_end_time.setBackgroundResource(R.drawable.shape_time_diable);
			ll_start_time.setBackgroundResource(R.drawable.shape_time_diable);
		}
	}
	/**
	 * Keeps which row opened the picker, so onCreate can restore it for a dialog the framework
	 * re-creates.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isStartTime", isStartTime);
	}

	/**
	 * Time picker; static, so that the framework can re-create it after a rotation or a process restore.
	 */
	public static class TimePickerFragment extends DialogFragment
    implements TimePickerDialog.OnTimeSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
	        // Use the current time as the default values for the picker
	        final Calendar c = Calendar.getInstance();
	        // The dialog's 24-hour mode follows the device setting. Either way, onTimeSet receives
	        // hourOfDay in the 0 to 23 range.
	        int hour = c.get(Calendar.HOUR_OF_DAY);
	        int minute = c.get(Calendar.MINUTE);

	        // Create a new instance of TimePickerDialog and return it
	        return new TimePickerDialog(getActivity(), this, hour, minute,
	                DateFormat.is24HourFormat(getActivity()));
		}
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// Converts 24-hour picker values to the "hh:mm a" text used elsewhere: 0:05 gives
			// "12:05 AM", 9:00 gives "09:00 AM", 12:30 gives "12:30 PM", 13:07 gives "01:07 PM".
			PushNotificationSettingsActivity activity = (PushNotificationSettingsActivity) getActivity();
			int hours = hourOfDay;
	         String timeSet = "";
	         if (hours > 12) {
	          hours -= 12;
	          timeSet = "PM";
	         } else if (hours == 0) {
	          hours += 12;
	          timeSet = "AM";
	         } else if (hours == 12){
	          timeSet = "PM";
	         }else{
	          timeSet = "AM";
	         }

	         // Pads the minute to two digits, so minute 7 gives "07". The hour is padded the same
	         // way below.
	         String min = "";
	         if (minute < 10)
	          min = "0" + minute;
	         else
	          min = String.valueOf(minute);
	         String str_hours = "";
	         if (hours < 10)
	          str_hours = "0" + hours;
	         else
	          str_hours = hours + "";
	         String aTime = str_hours + ":" + min + " " + timeSet;
	         // Reads isStartTime from the hosting activity, so the value goes to the row tapped
	         // last, also after recreation. The text is saved in the same form that setQuiteTime
	         // shows.
	         if(activity.isStartTime){
	        	 activity.textViewStartTime.setText(aTime);
		         Preferences.add(PrefType.QUITE_START_TIME, aTime.trim(), activity);
	         }else{
	        	 activity.textViewEndTime.setText(aTime);
	        	 Preferences.add(PrefType.QUITE_END_TIME, aTime.trim(), activity);
	         }
		}
	}
	/**
	 * Shows the current time in both rows without storing it, unlike setQuiteTime, which saves it
	 * when a stored value is empty.
	 */
	private void setCurrentTime(){
		SimpleDateFormat timeFormat = new SimpleDateFormat(TIME_FORMAT);
        Calendar cal = Calendar.getInstance();
        String timeIn12hourFormat = timeFormat.format(cal.getTime());
        textViewStartTime.setText(timeIn12hourFormat);
        textViewEndTime.setText(timeIn12hourFormat);
	}
	/**
	 * Current time in TIME_FORMAT; setQuiteTime uses it to fill empty stored times.
	 */
	private String getCurrentTime(){
		SimpleDateFormat timeFormat = new SimpleDateFormat(TIME_FORMAT);
        Calendar cal = Calendar.getInstance();
        return timeFormat.format(cal.getTime());
	}
	@SuppressWarnings("deprecation")
	protected void setCheckBoxSelector() {
		toggleButtonPushNotifications.setButtonDrawable(Selector.getCheckStaeDrawable(drawableON, drawableOFF));
		toggleButtonQuiteTime.setButtonDrawable(Selector.getCheckStaeDrawable(drawableON, drawableOFF));
		toggleButtonSound.setButtonDrawable(Selector.getCheckStaeDrawable(drawableON, drawableOFF));
		toggleButtonVibrate.setButtonDrawable(Selector.getCheckStaeDrawable(drawableON, drawableOFF));
		toggleButtonInternalNotification.setButtonDrawable(Selector.getCheckStaeDrawable(drawableON, drawableOFF));
	}	
	
	@Override
	protected void onStart() {
		super.onStart();
		// Starts the FlurryUtils session while the screen is visible. onStop ends it, so the two
		// calls pair up on each start and stop cycle.
		FlurryUtils.startSession(PushNotificationSettingsActivity.this);
	}
	@Override
	protected void onStop() {
		super.onStop();
		FlurryUtils.stopSession(PushNotificationSettingsActivity.this);
	}
	
	/**
	 * Local generated Push Notification 
	 */
	private void generateTestPushNotification() {
		String message = " Event I am trying to pass 3 strings to a new activity. By debugging I have discovered that my variables are not null when I put them in extras but when I try to get them they are null";
		String sub_Cachedir;
		String cacheDir;
		// Uses the external cache when storage is mounted and the internal cache otherwise.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
		    cacheDir=getExternalCacheDir().getAbsolutePath() + "/Notifications/";
		else
		    cacheDir=getCacheDir().getAbsolutePath()+ "/Notifications/";	
		File parent_Folder = new File(cacheDir);
		// mkdir makes only the last folder, so the Notifications folder is created before the
		// child folder inside it.
		if(!parent_Folder.exists())
			parent_Folder.mkdir();
		sub_Cachedir = parent_Folder.getAbsolutePath();
		// The child folder is named by the same value that is passed below as the profile id
		// extra.
		File child_Folder = new File(sub_Cachedir + "/" + 10161 + "/");
		if (!child_Folder.exists()) {
			child_Folder.mkdir();
		}
		Notification push_Notification = new Notification();
		push_Notification.setMessage(message);
		push_Notification.setSentDate("05/14/2014 12:49PM");
		push_Notification.setPushNotifyID("276");
		push_Notification.setPushType("Event");
		// The model is handed the folder it is saved into, along with this activity as context.
		push_Notification.saveObject(push_Notification, child_Folder,this);
		// prepare intent which is triggered if the
		// notification is selected

		int icon = R.drawable.app_icon;
		long when = System.currentTimeMillis();
	        Intent resultIntent = new Intent(this, HomeActivity.class);
	     
		// pass some extra to our launcher activity
	        resultIntent.putExtra(BundleUtils.KEY_FROM_PUSH_NOTIFICATIONS, true);
			resultIntent.putExtra(BundleUtils.KEY_PUSH_NOTIFICATIONS_PROFILEID, "10161");
			// TaskStackBuilder puts HomeActivity's declared parent activities beneath it, so
			// pressing Back from the opened screen goes through them.
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
			// Adds the back stack for the Intent (but not the Intent itself)
			stackBuilder.addParentStack(HomeActivity.class);
			// Adds the Intent that starts the Activity to the top of stack
			stackBuilder.addNextIntent(resultIntent);
			// Request code 0 with FLAG_UPDATE_CURRENT means each call reuses one PendingIntent and
			// replaces its extras with the newest ones.
			PendingIntent resultPendingIntent =	stackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT);
			
			// BigTextStyle wraps the builder, so the full message shows when the notification is
			// expanded; the content text shows when it is collapsed.
			android.app.Notification notification  = new NotificationCompat.BigTextStyle(
					new NotificationCompat.Builder(this)
					.setContentTitle(getResources().getString(R.string.app_name)).setSmallIcon(icon)
					.setContentIntent(resultPendingIntent).setWhen(when)
					.setContentText(message))
					.bigText(message)
					.build();
			
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		    // Adds the default sound, vibration and lights, plus auto-cancel on tap, to what the
		    // builder set.
		    notification.defaults |= android.app.Notification.DEFAULT_SOUND;
		    notification.defaults |= android.app.Notification.DEFAULT_VIBRATE;
		    notification.defaults |= android.app.Notification.DEFAULT_LIGHTS;
		    notification.flags |= android.app.Notification.FLAG_AUTO_CANCEL;
		    // The id is random from 0 to 99. A new call usually adds another entry, but it
		    // replaces an earlier one when the same id comes up again.
		    mNotificationManager.notify(new Random().nextInt(100), notification);
	}	
	@Override
	protected void onPause() {
		super.onPause();
	}
}
