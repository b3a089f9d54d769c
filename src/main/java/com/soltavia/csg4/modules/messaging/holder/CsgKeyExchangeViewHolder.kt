/*
 * Holds a key exchange row's title and content views and three colours, all resolved once from the
 * row's context when the holder is created, ready for whoever binds the row.
 */
package com.soltavia.csg4.modules.messaging.holder

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.prireto.sc3.R

class CsgKeyExchangeViewHolder(view: View) : CsgBaseMessageViewHolder(view) {

    val context: Context = view.context
    val keyTitle: TextView = view.findViewById(R.id.key_title)
    val keyContent: TextView = view.findViewById(R.id.key_content)
    val titleColor = ContextCompat.getColor(context, R.color.grey_dark)
    val textColor = ContextCompat.getColor(context, R.color.grey)
    val color = ContextCompat.getColor(context, R.color.pale_turquoise_alpha_20)
}
