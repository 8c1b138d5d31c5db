/*
 * Shows a dialog where the user edits a profile name, email and phone number kept in Preferences.
 * onCreateDialog inflates the form, fills it from the saved values, offers the device's email
 * accounts and line number as suggestions, and adds an InputFilter that shapes phone digits as
 * "(123) 456-7890". onStart runs after the dialog is shown and replaces the Save button's click
 * handling, so ValidateField decides whether to save and close. Cancel only cancels the dialog.
 */
package com.jalbevo.uspdhub.fragments;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.utils.LogUtils;
import com.jalbevo.uspdhub.utils.Preferences;
import com.jalbevo.uspdhub.utils.Preferences.PrefType;
import com.jalbevo.uspdhub.utils.Utils;
import com.jalbevo.uspdhub.utils.Validation;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

public class MyProfileDialogFragment extends DialogFragment {

	/**
	 * Set in onCreateDialog; the methods that read these views assume it has already run.
	 */
	private EditText edt_firstname;
	private AutoCompleteTextView edt_phone;
	private AutoCompleteTextView edt_email;
	private TextView errorText;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Get the layout inflater
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// Inflated with no parent because the AlertDialog hosts the view through setView.
		View view = inflater.inflate(R.layout.fragment_myprofile_dialog, null);
		edt_firstname = (EditText) view.findViewById(R.id.edittext_contactus_firstname);
		edt_phone = (AutoCompleteTextView) view.findViewById(R.id.edittext_contactus_phone);
		edt_email = (AutoCompleteTextView) view.findViewById(R.id.edittext_contactus_email);
		errorText = (TextView) view.findViewById(R.id.textView_Error);
		LinearLayout header = (LinearLayout) view.findViewById(R.id.ll_myprofile_header);
		header.setBackgroundColor(Preferences.getColor(PrefType.TITLE_BAR_COLOR, getActivity()));
		// Saved values are set before the phone filter is installed below, so stored text goes in
		// as-is and is neither reshaped nor rejected by it.
		setFiledFromPreference();
		// Suggestions are attached only when the device yields at least one phone number or email.
		setPhoneNumber();
		setEmailds();

		edt_phone.setFilters(new InputFilter[] { filter });

		builder.setView(view)
				// Add action buttons
				.setPositiveButton("Save", new DialogInterface.OnClickListener() {
					// Does nothing here; onStart later replaces this button's listener with one
					// that can keep the dialog open when validation fails.
					@Override
					public void onClick(DialogInterface dialog, int id) {

					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Cancel discards any edits, since nothing is written to Preferences on
						// this path.
						MyProfileDialogFragment.this.getDialog().cancel();
					}
				});
		return builder.create();
	}

	private void setFiledFromPreference() {
		edt_firstname.setText(Preferences.getString(PrefType.MYPROFILE_NAME, getActivity()));
		edt_email.setText(Preferences.getString(PrefType.MYPROFILE_EMAIL, getActivity()));
		edt_phone.setText(Preferences.getString(PrefType.MYPROFILE_PHONENUMBER, getActivity()));
		LogUtils.LOGE("save phone number", Preferences.getString(PrefType.MYPROFILE_PHONENUMBER, getActivity()));
	}

	/**
	 * Validate email and phone no. and save the profile when they are valid.
	 * 
	 * @return true if the fields are valid and were saved
	 */
	protected boolean ValidateField() {
		// Email is checked before phone, and only the first failing rule sets errorText. An empty
		// email or phone passes, so a profile with only a name is saved.
		boolean isValid = true;
		if (edt_email.getText().toString().length() > 0 && !Validation.isEmailAddress(edt_email, true)) {
			isValid = false;
			errorText.setText("Please enter valid email.");
		} else if (edt_phone.getText().toString().length() > 0
				&& edt_phone.getText().toString().trim().length() != 14) {
			// Reached when the phone is non-empty and its trimmed length is not 14, the length of
			// "(123) 456-7890" built by the filter. A bare "1234567890" has 10 characters and
			// lands here.
			isValid = false;
			errorText.setText("Please enter valid phone number.");
		} else if (isValid) {
			// All three fields are stored as typed, untrimmed; setFiledFromPreference reads them
			// back the next time the dialog is built.
			Preferences.add(PrefType.MYPROFILE_NAME, edt_firstname.getText().toString(), getActivity());
			Preferences.add(PrefType.MYPROFILE_EMAIL, edt_email.getText().toString(), getActivity());
			Preferences.add(PrefType.MYPROFILE_PHONENUMBER, edt_phone.getText().toString(), getActivity());
			LogUtils.LOGE("save phone number", edt_phone.getText().toString());

		}
		return isValid;
	}

	private void setPhoneNumber() {
		// getPhoneNumber returns null when the line number is unavailable, and the field then gets
		// no dropdown.
		if (getPhoneNumber() != null && getPhoneNumber().size() > 0) {
			edt_phone.setThreshold(0);
			edt_phone.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item,
					getPhoneNumber()));
		}
	}

	private void setEmailds() {
		// Both null and an empty list mean no matching account, and the email field then gets no
		// dropdown.
		if (getEamilIds() != null && getEamilIds().size() > 0) {
			edt_email.setThreshold(0);
			edt_email.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item,
					getEamilIds()));
		}
	}

	/**
	 * Collects account names matching Patterns.EMAIL_ADDRESS. It returns null when the device has
	 * no accounts, and an empty list when accounts exist but none looks like an email.
	 */
	public ArrayList<String> getEamilIds() {
		ArrayList<String> emailsIds = null;
		Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		Account[] accounts = AccountManager.get(getActivity()).getAccounts();
		if (accounts.length > 0) {
			emailsIds = new ArrayList<String>();
		}
		for (Account account : accounts) {
			if (emailPattern.matcher(account.name).matches()) {
				emailsIds.add(account.name);
			}
		}
		return emailsIds;
	}

	/**
	 * Wraps TelephonyManager.getLine1Number in a one-element list, or returns null when that
	 * number is null or empty.
	 */
	private ArrayList<String> getPhoneNumber() {
		ArrayList<String> phoneNumbersList = null;
		TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(getActivity().TELEPHONY_SERVICE);
		String number = tm.getLine1Number();
		if (number != null && number.length() > 0) {
			phoneNumbersList = new ArrayList<String>();
			phoneNumbersList.add(number);
		}
		return phoneNumbersList;
	}

	private boolean validateEmail(String etEmail) {
		return (etEmail.matches("[a-zA-Z0-9._-]+@[a-z]+.[a-z]+") && etEmail.length() > 0);
	}

	@Override
	public void onStart() {
		super.onStart();
		// getDialog is null when the fragment is not shown as a dialog. The buttons exist only
		// once the dialog has been shown during super.onStart, which is why the listener is
		// replaced here and not in onCreateDialog.
		AlertDialog dialog = (AlertDialog) getDialog();
		if (dialog != null) {
			Button positiveButton = dialog.getButton(Dialog.BUTTON_POSITIVE);
			positiveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// On failure the dialog stays open with errorText set. On success the keyboard
					// is hidden first, then the dialog is cancelled and a confirmation is shown on
					// the activity.
					if (ValidateField()) {
						hideKeyBoard();
						getDialog().cancel();
						Utils.showDialog(getActivity(), "Profile saved successfully.");

					}
				}
			});
		}
	}

	/**
	 * Hide keyboard on click of save button
	 */
	protected void hideKeyBoard() {
		closeInput(edt_email);
		closeInput(edt_phone);
		closeInput(edt_firstname);
	}

	/**
	 * Posts to the view's queue a task that runs after 100 ms and hides the soft keyboard for the
	 * view's window. HIDE_NOT_ALWAYS leaves alone a keyboard that was forced open.
	 */
	public static void closeInput(final View caller) {
		caller.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) caller.getContext()
						.getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(caller.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 100);
	}

	/**
	 * Phone number text change listener
	 */
	private void setPhoneNumberTextChangeListener() {

		edt_phone.addTextChangedListener(new TextWatcher() {

			// mFormatting stops re-entry, because formatNumber edits s and that edit fires
			// afterTextChanged again.
			private boolean mFormatting;
			private int mAfter;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				// after is the number of characters about to be inserted, so 0 marks a pure
				// deletion.
				mAfter = after;
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!mFormatting) {
					mFormatting = true;
					// Only format when characters were added, not on deletion
					if (mAfter != 0) {
						PhoneNumberUtils.formatNumber(s, PhoneNumberUtils.getFormatTypeForLocale(Locale.US));
					}
					mFormatting = false;
				}

			}
		});
	}

	/**
	 * Accepts digits only and inserts the "(123) 456-7890" punctuation while typing.
	 */
	InputFilter filter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// A whole number put in at the start (a picked suggestion, a paste) takes the shape from
			// its ten digits, a leading US "1" left out. Otherwise only the first character of
			// source is checked. Deletions pass because source is empty, and returning null keeps
			// source as typed. Typing 1234567890 into an empty field gives: at 0, "(1"; at 3, "3) ";
			// at 9, "-7". That yields "(123) 456-7890", and any input at position 14 or later is
			// dropped.
			String digits = source.toString().replaceAll("\\D", "").replaceFirst("^1(?=\\d{10}$)", "");
			if (dstart == 0 && source.length() > 1 && digits.length() == 10)
				return "(" + digits.substring(0, 3) + ") " + digits.substring(3, 6) + "-" + digits.substring(6);
			if (source.length() > 0) {
				if (!Character.isDigit(source.charAt(0)))
					return "";
				if (dstart == 3)
					return source + ") ";
				if (dstart == 0)
					return "(" + source;
				if (dstart == 5 || dstart == 9)
					return "-" + source;
				if (dstart >= 14)
					return "";
			}
			return null;
		}
	};

}
