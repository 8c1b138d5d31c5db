/*
 * A settings screen for data sync. A spinner lists sync intervals taken from a preference string.
 * Picking one saves the position, cancels the alarm, converts the entry to milliseconds, and
 * stores that before setting the alarm again; the last entry stores 0 and leaves the alarm off.
 * "Sync now" checks the network and that at least one business exists, starts `SchedulingService`,
 * rotates the icon and cycles progress messages on a `Handler`. A broadcast receiver, registered
 * during setup and unregistered in `onDestroy`, stops the animation and messages and refreshes the
 * last-sync text when the completion broadcast arrives.
 */
package com.jalbevo.uspdhub;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.database.DatabaseQueryManager;
import com.jalbevo.uspdhub.models.Company;
import com.jalbevo.uspdhub.network.NetworkConnection;
import com.jalbevo.uspdhub.schedule.DataSynceAlarmReceiver;
import com.jalbevo.uspdhub.schedule.SchedulingService;
import com.jalbevo.uspdhub.ui.ColorTransformation;
import com.jalbevo.uspdhub.utils.LogUtils;
import com.jalbevo.uspdhub.utils.Preferences;
import com.jalbevo.uspdhub.utils.Preferences.PrefType;
import com.jalbevo.uspdhub.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class DataSyncActivity extends FragmentActivity implements
		AnimationListener {

	/**
	 * The receiver registered in `registerReciver` listens for broadcasts with this action.
	 */
	public static final String ACTION__SYNC_COMPLETED_INTENT = "custom.intent.action.sync_completed";

	private ImageView imageViewPush;
	private TextView textViewDatasynceTitle, textView_last_sync_time;
	private Spinner spinnerSynceTime;

	private String[] arrSynceTime;
	/**
	 * Used only for its `setAlarm` and `cancelAlarm` methods. It is never registered as a receiver
	 * here.
	 */
	DataSynceAlarmReceiver alarmReceiver = new DataSynceAlarmReceiver();
	Animation animRotate;
	private ImageView imageView_sync_now;
	private LinearLayout ll_root;
	private SyncCompleReceiver compleReceiver;

	TextView textView_progress;
	private Handler handlerProgress;
	/**
	 * Index of the next progress message. `stopProgressMessageHandler` resets it to 0.
	 */
	int count = 0;
	/**
	 * The runnable shows only the first three entries. The fourth is set directly by the
	 * completion receiver.
	 */
	String[] arr_progress_message = { "Loading pictures...",
			"Getting all the notifications...",
			"Just a few more seconds...you are almost there",
			"Thanks for your patience" };

	boolean isFirsTime = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_datasnyc);
		findViews();

		if (Build.VERSION.SDK_INT >= 11) {
			getActionBar().setBackgroundDrawable(
					new ColorDrawable(Preferences.getInt(
							PrefType.TITLE_BAR_COLOR, this)));
			// With only `DISPLAY_SHOW_CUSTOM` set, the logo and title are off, and the inflated
			// view carries the "Settings" title and back arrow.
			getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			View v = LayoutInflater.from(this).inflate(
					R.layout.layout_settings_actionbar, null);
			TextView tv_title = (TextView) v
					.findViewById(R.id.textView_Actionbar_Title);
			ImageView imageView_back = (ImageView) v
					.findViewById(R.id.img_actionbar_back);
			v.findViewById(R.id.ll_actionbar_back).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							finish();
						}
					});
			ActionBar.LayoutParams params = new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
			tv_title.setText("Settings");
			getActionBar().setCustomView(v, params);

			Picasso.with(this)
					.load(R.drawable.ic_back)
					.transform(
							new ColorTransformation(getResources().getColor(
									android.R.color.white))).into(imageView_back);

		}
	}

	/**
	 * The order matters: the spinner must be found before `setSpinnerAdapter`, and `animRotate` is
	 * loaded before any click can use it. The receiver registered at the end is paired with the
	 * unregister call in `onDestroy`.
	 */
	private void findViews() {
		ll_root = (LinearLayout) findViewById(R.id.ll_root);
		ll_root.setBackgroundColor(Preferences.getColor(PrefType.APP_BG_COLOR,
				DataSyncActivity.this));
		imageViewPush = (ImageView) findViewById(R.id.imageView_push);
		textViewDatasynceTitle = (TextView) findViewById(R.id.textView_datasynce_title);
		spinnerSynceTime = (Spinner) findViewById(R.id.spinner_synce_time);
		textView_progress = (TextView) findViewById(R.id.textView_datasync_progress);
		setSpinnerAdapter();

		findViewById(R.id.imageView_data_sync_dropdown).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Tapping the dropdown image opens the spinner as if the spinner itself
						// were tapped.
						spinnerSynceTime.performClick();
					}
				});

		textView_last_sync_time = (TextView) findViewById(R.id.textview_last_synced_time);
		textView_last_sync_time.setText(Preferences.getString(
				PrefType.USER_SYNC_TIME, this));

		imageView_sync_now = (ImageView) findViewById(R.id.imageview_sync_now);
		imageView_sync_now.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (NetworkConnection.isNetworkAvailable(DataSyncActivity.this)) {

					DatabaseQueryManager databaseQueryManager = DatabaseQueryManager
							.getInstance(getApplicationContext());

					List<Company> list = databaseQueryManager.getAllBusiness();

					// With no saved businesses, a dialog appears and the method returns before the
					// service is started.
					if (list == null || list.isEmpty()) {
						Utils.showDialog(
								DataSyncActivity.this,
								"Please add atleast on "
										+ getString(
												R.string.general_business_name)
												.toLowerCase());
						return;
					}

					Intent service = new Intent(DataSyncActivity.this,
							SchedulingService.class);
					// This extra marks the service start as a manual sync.
					service.putExtra("isFromManualSync", true);
					startService(service);

					// The rotation is cleared by the completion receiver.
					imageView_sync_now.startAnimation(animRotate);

					showProgressMessage();
				}

				else {
					Utils.showNetWorkErrorDialog(DataSyncActivity.this);
				}
			}
		});

		animRotate = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.rotate);
		animRotate.setAnimationListener(this);

		registerReciver();
	}

	/**
	 * Sets "Fetching data...", but `startRepeatingTask` runs the first step at once, so message 0
	 * replaces it immediately. Message 1 follows 2 s later and message 2 at 4 s. At 6 s `count` is
	 * 3, so the handler stops and `count` returns to 0.
	 */
	protected void showProgressMessage() {
		textView_progress.setText("Fetching data...");

		// A new `Handler` is created on each call, on the thread making the call, which is the
		// click thread.
		handlerProgress = new Handler();
		runnable = new Runnable() {
			@Override
			public void run() {
				try {
					LogUtils.LOGD("adasd", "adas");
					if (count < 3) {
						LogUtils.LOGE("adasd", "adas");
						textView_progress.setText(arr_progress_message[count]);
						count++;
						handlerProgress.postDelayed(runnable, 2000);
					} else {
						LogUtils.LOGV("adasd", "adas");
						stopProgressMessageHandler();
					}

				} catch (ArrayIndexOutOfBoundsException arrE) {
					arrE.printStackTrace();
					stopProgressMessageHandler();
				} catch (Exception e) {
					e.printStackTrace();
					stopProgressMessageHandler();
				}
			}

		};

		startRepeatingTask();
	}

	private void setSpinnerDropdownWidth() {
	}

	/**
	 * The preference string is trimmed, `#` becomes a space, and the result is split on commas.
	 * For example, "30#mins,1#hour,Off" becomes ["30 mins", "1 hour", "Off"]. An empty string
	 * splits into one empty item, not zero.
	 */
	private void setSpinnerAdapter() {
		arrSynceTime = Preferences
				.getString(PrefType.DataSyncTime, this).trim()
				.replaceAll("#", " ").split(",");

		if (arrSynceTime != null
				&& arrSynceTime.length > 0) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					R.layout.spinner_phone, arrSynceTime);
			adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			spinnerSynceTime.setAdapter(adapter);
			// The saved position is applied only when it is within range. If the list has become
			// shorter, the spinner keeps its default first item.
			if (Preferences.getInt(PrefType.DATA_SYNE_SELECTED_ITEM_POS, this) < arrSynceTime.length) {
				spinnerSynceTime.setSelection(
						Preferences.getInt(
								PrefType.DATA_SYNE_SELECTED_ITEM_POS, this),false);
			}

			spinnerSynceTime
					.setOnItemSelectedListener(new OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							LogUtils.LOGV("syncAtMillis hours",""+ arrSynceTime[position]);
							LogUtils.LOGV("syncAtMillis spca",""+arrSynceTime[position]
									.split(" "));
							// The position is saved before parsing, so the choice is kept even if
							// the parse fails below.
							Preferences.add(
									PrefType.DATA_SYNE_SELECTED_ITEM_POS,
									position, DataSyncActivity.this);
							try {
								// Any existing schedule is cancelled first, so switching intervals
								// or turning sync off never leaves the old alarm running.
								alarmReceiver
										.cancelAlarm(DataSyncActivity.this);
								// The last entry turns automatic sync off
								if (position != arrSynceTime.length - 1) {
									long syncTimeAtMillis = 0;
									String[] spliteTime;
									// The unit is chosen by substring and the number is taken from
									// the first word. "30 mins" gives 1,800,000 ms, "2 hours"
									// gives 7,200,000 ms, and "1 day" gives 86,400,000 ms. An
									// entry with none of these units keeps 0.
									if (arrSynceTime[position]
											.contains("mins")) {
										spliteTime = arrSynceTime[position]
												.split(" ");
										syncTimeAtMillis = TimeUnit.MINUTES
												.toMillis(Integer
														.parseInt(spliteTime[0]));
									} else if (arrSynceTime[position]
											.contains("hour")
											|| arrSynceTime[position]
													.contains("hours")) {
										spliteTime = arrSynceTime[position]
												.split(" ");
										syncTimeAtMillis = TimeUnit.HOURS
												.toMillis(Integer
														.parseInt(spliteTime[0]));
									} else if (arrSynceTime[position]
											.contains("day")
											|| arrSynceTime[position]
													.contains("days")) {
										spliteTime = arrSynceTime[position]
												.split(" ");
										syncTimeAtMillis = TimeUnit.DAYS
												.toMillis(Integer
														.parseInt(spliteTime[0]));
									}

									LogUtils.LOGV("syncAtMillis ",""+ syncTimeAtMillis);

									// The interval is stored before `setAlarm` is called.
									Preferences.add(
											PrefType.DATA_SYNCE_TIME_AT_MILLIS,
											syncTimeAtMillis,
											DataSyncActivity.this);
									alarmReceiver
											.setAlarm(DataSyncActivity.this);
								} else {
									// Storing 0 goes with the alarm already cancelled above, so no
									// automatic sync remains.
									Preferences
											.add(PrefType.DATA_SYNCE_TIME_AT_MILLIS,
													0, DataSyncActivity.this);
								}
							} catch (NumberFormatException e) {
								e.printStackTrace();
								Utils.showDialog(DataSyncActivity.this,
										"Unable to set Sync time,You can use Sync now");
							}

						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
		}

	}

	/**
	 * These callbacks are required by `AnimationListener` and do nothing. The rotation is ended by
	 * the completion receiver.
	 */
	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	/**
	 * Removing the pending runnable stops any further messages. Resetting `count` makes the next
	 * manual sync start from the first message.
	 */
	public void stopProgressMessageHandler() {
		if (handlerProgress != null && handlerProgress != null) {
			handlerProgress.removeCallbacks(runnable);
		}

		count = 0;
	}

	Runnable runnable;

	/**
	 * The first step runs synchronously on the calling thread. Later steps come through
	 * `handlerProgress.postDelayed`.
	 */
	void startRepeatingTask() {

		runnable.run();
	}

	/**
	 * Registered from `onCreate` through `findViews` and unregistered in `onDestroy`, so
	 * broadcasts are received for the activity's whole life, including while it is paused.
	 */
	private void registerReciver() {
		IntentFilter ifilter_receiver = new IntentFilter(
				ACTION__SYNC_COMPLETED_INTENT);
		compleReceiver = new SyncCompleReceiver();
		registerReceiver(compleReceiver, ifilter_receiver);
	}

	private void unRegisterReciever() {
		unregisterReceiver(compleReceiver);
	}

	class SyncCompleReceiver extends BroadcastReceiver {

		/**
		 * Receivers registered this way run on the main thread, so the views can be updated
		 * directly. Any exception is printed and ignored.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				imageView_sync_now.clearAnimation();
				textView_last_sync_time.setText(Preferences.getString(
						PrefType.USER_SYNC_TIME, DataSyncActivity.this));
				Utils.showCustomToast(DataSyncActivity.this, "Sync completed");
				// This sets the final message before stopping the handler, so a pending step
				// cannot overwrite it.
				textView_progress.setText("Thanks for your patience");
				stopProgressMessageHandler();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered during creation, once per create and destroy pair.
		unRegisterReciever();
	}
	

    /**
     * Adds nothing to the superclass behaviour.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }
}
