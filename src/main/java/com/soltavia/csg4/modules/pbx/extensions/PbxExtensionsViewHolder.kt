/*
 * Caches the four views of an extension row, found once per holder. The !! makes a layout that
 * lacks any of these ids fail when the holder is built.
 */
package com.soltavia.csg4.modules.pbx.extensions

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.prireto.sc3.R

class PbxExtensionsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val itemLayout: ConstraintLayout = itemView.findViewById(R.id.pbx_extension_item_layout)!!
    val nameView: TextView = itemView.findViewById(R.id.pbx_extension_name)!!
    val codeView: TextView = itemView.findViewById(R.id.pbx_extension_code)!!
    val initialView: TextView = itemView.findViewById(R.id.profile_initial)!!
}
