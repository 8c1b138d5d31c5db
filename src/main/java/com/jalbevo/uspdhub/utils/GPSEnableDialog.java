/*
 * Dialog fragment telling that GPS is off: onCreateDialog builds an AlertDialog from string
 * resources, its positive button calls the listener, and Cancel only closes it. The listener is a
 * plain field, not saved state, so after the fragment is recreated it stays null until
 * setOnDialogClickListener runs again.
 */
package com.jalbevo.uspdhub.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.jalbevo.lodipd.R;

/**
 * Tells that GPS is off and offers the location settings; the listener hears the positive click
 * and opens them.
 */
public class GPSEnableDialog extends DialogFragment {

	public interface onDialogClickListenr {
		void onPostiveButtonClick();
	}

	private onDialogClickListenr mListener;

	public static GPSEnableDialog newInstance() {
		return new GPSEnableDialog();
	}

	/**
	 * May be called after show(): the listener is read at click time.
	 */
	public void setOnDialogClickListener(onDialogClickListenr listener) {
		mListener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity()).setMessage(R.string.gps_disabled_message)
				.setPositiveButton(R.string.gps_settings, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Without a listener the positive button only dismisses the dialog.
						if (mListener != null) {
							mListener.onPostiveButtonClick();
						}
					}
				}).setNegativeButton(android.R.string.cancel, null).create();
	}
}
