/*
 * Validates EditText contents after trimming whitespace: hasText marks an empty field with an
 * error, and isEmailAddress checks the text against Android's EMAIL_ADDRESS pattern.
 */
package com.jalbevo.uspdhub.utils;

import android.util.Patterns;
import android.widget.EditText;

/**
 * Checks on the text of input fields.
 */
public class Validation {

	/**
	 * False, with errorMessage shown on the field, when it is empty after trimming.
	 */
	public static boolean hasText(EditText editText, String errorMessage) {
		if (editText.getText().toString().trim().length() == 0) {
			editText.setError(errorMessage);
			return false;
		}
		// Clearing the error matters when the field failed an earlier check and is now filled.
		editText.setError(null);
		return true;
	}

	/**
	 * Whether the field holds an e-mail address; an empty field passes unless required.
	 */
	public static boolean isEmailAddress(EditText editText, boolean required) {
		String text = editText.getText().toString().trim();
		if (text.length() == 0) {
			return !required;
		}
		return Patterns.EMAIL_ADDRESS.matcher(text).matches();
	}
}
