package com.soltavia.csg4.modules.base.dialogs

import android.content.Context
import androidx.appcompat.app.AlertDialog

/**
 * Builds the app's confirmation dialog: a caption, a message, a positive button that runs
 * [onConfirm], and a cancel button that only closes it.
 */
class CsgConfirmDialogBuilder(private val context: Context) {

    @JvmField
    var title: String? = null

    @JvmField
    var message: String? = null

    @JvmField
    var onConfirm: (() -> Unit)? = null

    private var positiveCaption: String? = null

    fun setCaption(caption: String) = apply { title = caption }

    fun setMessage(message: String) = apply { this.message = message }

    fun setPositiveButtonCaption(caption: String) = apply { positiveCaption = caption }

    fun setPositiveButtonClickListener(listener: () -> Unit) = apply { onConfirm = listener }

    fun build(): AlertDialog = AlertDialog.Builder(context)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(positiveCaption ?: context.getString(android.R.string.ok)) { _, _ -> onConfirm?.invoke() }
        .setNegativeButton(android.R.string.cancel, null)
        .create()

    /** The same dialog, marked as a warning. */
    fun buildWarning(): AlertDialog = build().apply { setIcon(android.R.drawable.ic_dialog_alert) }
}
