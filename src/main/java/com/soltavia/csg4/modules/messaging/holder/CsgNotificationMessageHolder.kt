/*
 * View holders for conversation rows that are not message bubbles: a notification line with a
 * selection checkbox, the new messages line and a date line. Only the notification row takes part
 * in selection, through ConversationItemViewHolder.
 */
package com.soltavia.csg4.modules.messaging.holder

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prireto.sc3.R

class CsgNotificationMessageHolder(view: View) : RecyclerView.ViewHolder(view), ConversationItemViewHolder {

    val content: ViewGroup = view.findViewById(R.id.content)
    val message: TextView = view.findViewById(R.id.message)

    /**
     * Looked up on each call rather than stored in a field.
     */
    override fun getSelectionView(): CheckBox = itemView.findViewById(R.id.selection_view)
    override fun getContentContainer() = content
}

/** The "new messages" line. */
class CsgNewMessageTagHolder(view: View) : RecyclerView.ViewHolder(view)

class CsgDateTagHolder(view: View) : RecyclerView.ViewHolder(view) {
    val dateText: TextView = view.findViewById(R.id.date_text)
}
