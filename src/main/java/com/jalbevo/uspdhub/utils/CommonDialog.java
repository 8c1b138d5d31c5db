/*
 * Confirmation dialog fragment: newInstance packs the title, message and button text into the
 * arguments bundle, and onCreateDialog reads them back to build an AlertDialog whose positive
 * button calls the listener. Because the texts live in the arguments, a fragment recreated after a
 * configuration change shows the same content. The listener is a plain field, so a recreated
 * fragment has none until setOnCommonDialogClickListener is called again.
 */
package com.jalbevo.uspdhub.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Confirmation dialog with a positive button and Cancel; the listener hears the positive click.
 */
public class CommonDialog extends DialogFragment {

	public interface onCommonDialogClickListenr {
		void onPostiveButtonClick();
	}

	private onCommonDialogClickListenr mListener;

	/**
	 * isDelete is true for the "Remove" confirmations; the dialog looks the same either way.
	 */
	public static CommonDialog newInstance(String title, String message, String positiveText, boolean isDelete) {
		CommonDialog dialog = new CommonDialog();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("message", message);
		args.putString("positiveText", positiveText);
		dialog.setArguments(args);
		return dialog;
	}

	/**
	 * May be called after show(): the listener is read at click time.
	 */
	public void setOnCommonDialogClickListener(onCommonDialogClickListenr listener) {
		mListener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity()).setTitle(getArguments().getString("title"))
				.setMessage(getArguments().getString("message"))
				.setPositiveButton(getArguments().getString("positiveText"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// With no listener set, the positive button only closes the dialog.
						if (mListener != null) {
							mListener.onPostiveButtonClick();
						}
					}
				}).setNegativeButton(android.R.string.cancel, null).create();
	}
}
