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

    /** The same, with the title and text given as string resources. */
    fun createDialog(context: Context, titleResId: Int, textResId: Int): AlertDialog =
        createTextDialog(context, context.getString(titleResId), context.getString(textResId))

    /** A dialog with two buttons: [onPositive] runs on the first; the second only closes it. */
    fun buildDialog(context: Context, titleResId: Int, textResId: Int, positiveResId: Int, negativeResId: Int,
                    onPositive: () -> Unit): AlertDialog =
        AlertDialog.Builder(context)
            .setTitle(titleResId)
            .setMessage(textResId)
            .setPositiveButton(positiveResId) { _, _ -> onPositive() }
            .setNegativeButton(negativeResId, null)
            .create()
}
