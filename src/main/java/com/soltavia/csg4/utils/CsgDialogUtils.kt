package com.soltavia.csg4.utils

import android.content.Context
import androidx.appcompat.app.AlertDialog

object CsgDialogUtils {

    /** A dialog that shows [text] under [title], closed with OK. */
    fun createTextDialog(context: Context, title: String, text: String): AlertDialog =
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(text)
            .setPositiveButton(android.R.string.ok, null)
            .create()
}
