package com.soltavia.csg4.services.conversation

import com.prireto.sc3.storage.dao.DbConversationItem
import com.soltavia.csg4.services.message.CsgMessageItemEvent
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Tells its listeners (the conversation list) of stored and changed conversation items.
 */
class ConversationService {

    val itemEventListeners = CopyOnWriteArrayList<(CsgMessageItemEvent, DbConversationItem) -> Unit>()

    fun notifyItemEvent(event: CsgMessageItemEvent, item: DbConversationItem) {
        itemEventListeners.forEach { it(event, item) }
    }
}
