/*
 * Binds one attachment kind to its row. A click opens a single-choice dialog of every option; the
 * chosen option goes to the callback and the dialog closes.
 */
package com.soltavia.csg4.modules.settings.preferences.automatic_download

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.prireto.sc3.R

/**
 * One attachment kind with its option; a click offers the options to pick from.
 */
class AutomaticDownloadViewHolder(
    view: View,
    private val onOptionSelected: (AutomaticDownloadItem, AutomaticDownloadOption) -> Unit,
) : RecyclerView.ViewHolder(view) {

    private val title: TextView = view.requireViewById(R.id.auto_download_title)
    private val option: TextView = view.requireViewById(R.id.auto_download_option)

    fun bind(item: AutomaticDownloadItem) {
        title.setText(item.titleResId)
        // An item with no option yet shows empty text.
        option.text = item.option?.label
        itemView.setOnClickListener {
            val options = AutomaticDownloadOption.values()
            // indexOf finds the current option's position, e.g. ONLY_ON_WIFI is 2; a null option
            // gives -1, so nothing is preselected.
            AlertDialog.Builder(itemView.context)
                .setTitle(item.titleResId)
                .setSingleChoiceItems(options.map { it.label }.toTypedArray(), options.indexOf(item.option)) { dialog, which ->
                    onOptionSelected(item, options[which])
                    dialog.dismiss()
                }
                .show()
        }
    }
}
