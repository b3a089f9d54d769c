package com.soltavia.csg4.services.conversation

import com.prireto.sc3.storage.StorageAgent
import com.prireto.sc3.storage.dao.DbConversationItem
import com.prireto.sc3.storage.repository.ConversationItemRepository
import com.soltavia.csg4.services.message.CsgMessageItemEvent
import org.koin.core.KoinComponent
import org.koin.core.get
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Tells its listeners (the conversation list) of stored and changed conversation items, and gives
 * the store of the open database's messages.
 */
class ConversationService : KoinComponent {

    val itemEventListeners = CopyOnWriteArrayList<(CsgMessageItemEvent, DbConversationItem) -> Unit>()

    val messageStore: ConversationItemRepository
        get() = get<StorageAgent>().conversationItemRepository

    fun notifyItemEvent(event: CsgMessageItemEvent, item: DbConversationItem) {
        itemEventListeners.forEach { it(event, item) }
    }
}
