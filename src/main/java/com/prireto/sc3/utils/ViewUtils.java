package com.prireto.sc3.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.material.snackbar.Snackbar;
import com.prireto.sc3.R;

/**
 * Helpers of the app's views.
 */
public class ViewUtils {

    public static void showSnackbar(View view, int messageResId) {
        Snackbar.make(view, messageResId, Snackbar.LENGTH_LONG).show();
    }

    public static void showMessage(View view, int messageResId) {
        Snackbar.make(view, messageResId, Snackbar.LENGTH_LONG).show();
    }

    public static void showMessage(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    /** Says that a permission is missing, with the way to the app's settings, where it is given. */
    public static void showPermissionSnackbar(Context context, View view, int messageResId) {
        Snackbar.make(view, messageResId, Snackbar.LENGTH_LONG)
                .setAction(R.string.settings, action -> context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", context.getPackageName(), null))))
                .show();
    }

    /** Hides the keyboard that shows for [view]'s window, or for the activity's focused view. */
    public static void hideKeyboard(Activity activity, InputMethodManager inputManager, View view) {
        View focused = activity.getCurrentFocus();
        inputManager.hideSoftInputFromWindow((focused != null ? focused : view).getWindowToken(), 0);
    }
}
