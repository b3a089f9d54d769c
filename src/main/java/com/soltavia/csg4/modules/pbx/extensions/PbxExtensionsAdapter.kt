/*
 * Lists a contact's extensions as rows. Each row shows the name, the initials derived from the
 * name, and the code prefixed with "#". Tapping a row reports that extension to
 * PbxContactPresenter. extensions is a plain var with no notify in its setter, so whoever replaces
 * it must also tell the RecyclerView.
 */
package com.soltavia.csg4.modules.pbx.extensions

import com.soltavia.csg4.R
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.soltavia.csg4.initialLetters
import com.soltavia.csg4.modules.pbx.PbxContactPresenter
import com.soltavia.csg4.setSafeListener

class PbxExtensionsAdapter(val presenter: PbxContactPresenter) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var extensions = listOf<PbxExtension>()

    override fun getItemCount(): Int = extensions.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_pbx_extension, parent, false)
        return PbxExtensionsViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as PbxExtensionsViewHolder).apply {
            val pbxExtension = extensions[position]
            nameView.text = pbxExtension.name
            initialView.text = pbxExtension.name.initialLetters()
            // For example, code "204" is shown as "#204".
            codeView.text = "#${pbxExtension.code}"
            // The listener is set again on every bind, so a recycled row reports the extension now
            // at its position.
            itemLayout.setSafeListener {
                presenter.onExtensionClicked(pbxExtension)
            }
        }
    }
}
