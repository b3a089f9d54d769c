package com.soltavia.csg4.services.messaging

import com.prireto.sc3.storage.dao.DbConversationItem
import com.soltavia.csg4.services.message.CsgMessageItemEvent
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Tells its listeners (the message screens) of stored and changed conversation items.
 */
class MessagingService {

    val itemEventListeners = CopyOnWriteArrayList<(CsgMessageItemEvent, DbConversationItem) -> Unit>()

    fun notifyItemEvent(event: CsgMessageItemEvent, item: DbConversationItem) {
        itemEventListeners.forEach { it(event, item) }
    }
}
