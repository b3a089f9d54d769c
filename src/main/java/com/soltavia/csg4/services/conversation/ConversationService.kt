package com.soltavia.csg4.services.conversation

import com.prireto.sc3.storage.StorageAgent
import com.prireto.sc3.storage.dao.DbAttachment
import com.prireto.sc3.storage.dao.DbCall
import com.prireto.sc3.storage.dao.DbConversation
import com.prireto.sc3.storage.dao.DbConversationItem
import com.prireto.sc3.storage.dao.DbMessage
import com.prireto.sc3.storage.repository.ConversationItemRepository
import com.soltavia.csg4.services.message.CsgMessageItemEvent
import org.koin.core.KoinComponent
import org.koin.core.get
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Tells its listeners (the conversation list) of stored and changed conversation items, and gives
 * the store of the open database's messages. It counts the incoming messages and the missed calls
 * stored since the app started, which the notifications show.
 */
class ConversationService : KoinComponent {

    val itemEventListeners = CopyOnWriteArrayList<(CsgMessageItemEvent, DbConversationItem) -> Unit>()

    val messageStore: ConversationItemRepository
        get() = get<StorageAgent>().conversationItemRepository

    private var messageCount = 0

    private var missedCallCount = 0

    fun getMessageCount(): Int = messageCount

    fun getMissedCallCount(): Int = missedCallCount

    /** A hidden conversation that receives a message is shown in the list again. */
    fun onMessageReceived(conversation: DbConversation) {
        if (conversation.hidden) {
            conversation.hidden = false
            get<StorageAgent>().conversationRepository.updateConversation(conversation)
        }
    }

    fun notifyItemEvent(event: CsgMessageItemEvent, item: DbConversationItem) {
        if (event == CsgMessageItemEvent.MESSAGE_ITEM_CREATED) {
            when {
                item is DbMessage && item.incoming || item is DbAttachment && item.incoming -> messageCount++
                item is DbCall && item.missed -> missedCallCount++
            }
        }
        itemEventListeners.forEach { it(event, item) }
    }
}
