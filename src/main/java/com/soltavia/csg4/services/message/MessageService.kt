package com.soltavia.csg4.services.message

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Tells its listeners of stored and changed items by their ids.
 */
class MessageService {

    val itemEventListeners = CopyOnWriteArrayList<(CsgMessageItemEvent, Long?) -> Unit>()

    fun notifyItemEvent(event: CsgMessageItemEvent, itemId: Long?) {
        itemEventListeners.forEach { it(event, itemId) }
    }
}
