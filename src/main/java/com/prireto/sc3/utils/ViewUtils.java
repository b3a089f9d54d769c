package com.prireto.sc3.utils;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Helpers of the app's views.
 */
public class ViewUtils {

    /** Hides the keyboard that shows for [view]'s window, or for the activity's focused view. */
    public static void hideKeyboard(Activity activity, InputMethodManager inputManager, View view) {
        View focused = activity.getCurrentFocus();
        inputManager.hideSoftInputFromWindow((focused != null ? focused : view).getWindowToken(), 0);
    }
}
