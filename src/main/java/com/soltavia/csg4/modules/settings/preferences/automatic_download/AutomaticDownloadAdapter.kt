/*
 * Shows a replaceable list of download categories, one inflated row per holder. Each holder gets
 * the selection callback so it can report which option was picked for which item.
 */
package com.soltavia.csg4.modules.settings.preferences.automatic_download

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.prireto.sc3.R

class AutomaticDownloadAdapter(
    private val onOptionSelected: (AutomaticDownloadItem, AutomaticDownloadOption) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Replacing this list does not notify the view; the caller must call notifyDataSetChanged
     * afterwards.
     */
    var items: List<AutomaticDownloadItem> = emptyList()

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_automatic_download,
            parent,
            false
        )
        return AutomaticDownloadViewHolder(view, onOptionSelected)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        // The cast holds because there is one view type and every holder comes from
        // onCreateViewHolder.
        val item = items[position]
        (holder as AutomaticDownloadViewHolder).bind(item)
    }
}
