/*
 * Binds a text message row in a fixed order: shared message binding first, then the text and its
 * colour by direction, then the shared listeners attached to the text view.
 */
package com.soltavia.csg4.modules.messaging.holder

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.prireto.sc3.R
import com.soltavia.csg4.modules.messaging.CsgMessagingItemListeners
import com.soltavia.csg4.services.messaging.dto.CsgTextMessageDTO

class CsgTextMessageViewHolder(view: View) : CsgBaseMessageViewHolder(view) {

    val messageText: TextView = view.findViewById(R.id.message_text)

    fun bind(item: CsgTextMessageDTO, listeners: CsgMessagingItemListeners) {
        CsgConversationCommonBinder.bindMessage(item, this, listeners)
        messageText.text = item.text
        // Set on every bind, since a recycled holder may last have shown a message going the other
        // way.
        messageText.setTextColor(
            ContextCompat.getColor(itemView.context, if (item.isIncoming) R.color.text_dark else R.color.text_light))
        CsgConversationCommonBinder.bindListeners(messageText, item, listeners)
    }
}
