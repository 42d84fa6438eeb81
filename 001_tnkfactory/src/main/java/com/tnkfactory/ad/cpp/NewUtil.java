/*
 * Hides the soft keyboard from the window that holds the given text field, and does nothing when
 * the input method service can't be had.
 */
package com.tnkfactory.ad.cpp;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class NewUtil {

	public static void hideKeyboard(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
}
