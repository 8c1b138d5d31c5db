/*
 * Dialog-styled activity showing the message of a push notification with Cancel and View buttons.
 * It reads the message and profile id from the intent extras; Cancel just closes it, and View
 * opens HomeActivity flagged as coming from a push, carrying the profile id.
 */
package com.jalbevo.uspdhub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.utils.BundleUtils;
import com.jalbevo.uspdhub.utils.Utils;

public class NotificationDialog extends Activity implements
		OnClickListener {

	private TextView textViewNotificationMessage;
	private Button buttonCancel, buttonView;

	/**
	 * Defaults for when no extras arrive; profileId also falls back to "" when its key is absent,
	 * while message is read without a default and becomes null then.
	 */
	private String profileId = "";
	private String message = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Transparent window background so only the layout's own content shows over the screen
		// beneath.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(R.layout.activity_pushnotification_dialog);

		findViews();
		
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			message = bundle.getString(BundleUtils.kEY_PUSH_NOTIFICATIONS_MESSAGE);
			profileId = bundle.getString(BundleUtils.KEY_PUSH_NOTIFICATIONS_PROFILEID, "");
		}
		
		textViewNotificationMessage.setText(Utils.getHtmlText(message));
	}

	private void findViews() {

		textViewNotificationMessage = (TextView) findViewById(R.id.textView_notification_message);
		buttonCancel = (Button) findViewById(R.id.button_cancel);
		buttonView = (Button) findViewById(R.id.button_view);

		buttonCancel.setOnClickListener(this);
		buttonView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == buttonCancel) {
			finish();
		} else if (v == buttonView) {
			finish();
			Intent intent = new Intent(NotificationDialog.this, HomeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// With CLEAR_TOP, an existing HomeActivity in the task is brought forward and the
			// activities above it are cleared, instead of a new copy being stacked.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra(BundleUtils.KEY_FROM_PUSH_NOTIFICATIONS, true);
			intent.putExtra(BundleUtils.KEY_PUSH_NOTIFICATIONS_PROFILEID, profileId);
			startActivity(intent);
		}

	}
	
}
