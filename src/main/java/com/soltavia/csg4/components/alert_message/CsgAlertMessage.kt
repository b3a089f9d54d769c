package com.soltavia.csg4.components.alert_message

import android.app.Activity
import androidx.appcompat.app.AlertDialog

/**
 * A message a screen shows in an alert: the outcome of what the user asked for.
 */
sealed class CsgAlertMessage(val message: String) {

    class Error(message: String) : CsgAlertMessage(message)

    class Success(message: String) : CsgAlertMessage(message)

    fun handle(activity: Activity) {
        AlertDialog.Builder(activity)
            .apply { if (this@CsgAlertMessage is Error) setTitle(android.R.string.dialog_alert_title) }
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
