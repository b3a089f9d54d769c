package com.soltavia.csg4.services.messaging

import com.prireto.sc3.storage.dao.DbConversationItem
import com.prireto.sc3.webservices.contact.ContactApi
import com.prireto.sc3.webservices.messaging.requests.MessagingAPIRequest
import com.soltavia.csg4.services.message.CsgMessageItemEvent
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Tells its listeners (the message screens) of stored and changed conversation items, and sends
 * requests to the messaging API.
 */
class MessagingService {

    val itemEventListeners = CopyOnWriteArrayList<(CsgMessageItemEvent, DbConversationItem) -> Unit>()

    fun notifyItemEvent(event: CsgMessageItemEvent, item: DbConversationItem) {
        itemEventListeners.forEach { it(event, item) }
    }

    fun send(request: MessagingAPIRequest) {
        ContactApi.requestQueue.add(request.apiRequest)
    }
}
