/*
 * Static helpers used across activities: stripping HTML, one shared image-loader option set, an
 * OK-only alert and toasts. The custom toast and showAimatedToast both use messageView, a centred
 * white TextView on the system toast frame, so a message looks the same whether it is shown in a
 * Toast window or inserted into a layout.
 */
package com.jalbevo.uspdhub.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbevo.lodipd.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Shared helpers: HTML to text, message dialogs and toasts, and the image-loader options.
 */
public class Utils {
	public static final String[] FB_PERMISSIONS = { "publish_stream" };

	/**
	 * The HTML rendered as plain text; "" for null.
	 */
	public static String getHtmlText(String html) {
		// fromHtml turns markup into styled text and toString drops the styling, e.g. "<b>Hi</b>
		// &amp; bye" gives "Hi & bye".
		return html == null ? "" : Html.fromHtml(html).toString();
	}

	/**
	 * Memory and disk caching on, so an image is downloaded once.
	 */
	public static DisplayImageOptions configureOptions() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}

	public static void showDialog(Activity activity, String message) {
		// The OK button has no listener, so a tap only closes the dialog; the activity must still
		// be running to show it.
		new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
	}

	public static void showNetWorkErrorDialog(Activity activity) {
		showDialog(activity, activity.getString(R.string.no_network_connection));
	}

	public static void showToast(Activity activity, String message) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}

	public static void showCustomToast(Activity activity, String message) {
		showCustomToast(activity, message, Toast.LENGTH_SHORT);
	}

	public static void showCustomToastLong(Activity activity, String message) {
		showCustomToast(activity, message, Toast.LENGTH_LONG);
	}

	private static void showCustomToast(Activity activity, String message, int duration) {
		// A Toast made with its constructor has no view of its own, so setView must come before
		// show.
		Toast toast = new Toast(activity);
		toast.setView(messageView(activity, message));
		toast.setDuration(duration);
		toast.show();
	}

	/**
	 * Fades the message in at the top of the layout viewId of the activity and takes it away after
	 * three seconds.
	 */
	public static void showAimatedToast(String message, int viewId, Activity activity) {
		final ViewGroup layout = (ViewGroup) activity.findViewById(viewId);
		final TextView textView = messageView(activity, message);
		// viewId must name a ViewGroup in this activity; a missing id gives null and addView
		// throws. Index 0 makes the message the first child.
		layout.addView(textView, 0);
		textView.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_in));
		// The removal is posted on the text view itself, so it runs on the main thread 3000 ms
		// later, with no fade-out.
		textView.postDelayed(new Runnable() {
			@Override
			public void run() {
				layout.removeView(textView);
			}
		}, 3000);
	}

	private static TextView messageView(Activity activity, String message) {
		TextView textView = new TextView(activity);
		textView.setText(message);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.WHITE);
		textView.setBackgroundResource(android.R.drawable.toast_frame);
		return textView;
	}
}
