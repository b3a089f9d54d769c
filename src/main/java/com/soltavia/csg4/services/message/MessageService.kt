package com.soltavia.csg4.services.message

import com.prireto.sc3.storage.dao.DaoSession
import com.prireto.sc3.storage.dao.DbCall
import com.soltavia.csg4.services.database.DBManager
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Tells its listeners of stored and changed items (by their ids) and of the deletion of all
 * messages; deletes stored calls.
 */
class MessageService {

    val itemEventListeners = CopyOnWriteArrayList<(CsgMessageItemEvent, Any?) -> Unit>()

    /** Where the screens post item events: each goes to the listeners. */
    val itemEvents = ItemEvents(::notifyItemEvent)

    fun notifyItemEvent(event: CsgMessageItemEvent, value: Any?) {
        itemEventListeners.forEach { it(event, value) }
    }

    fun getDaoSession(): DaoSession = DBManager.daoSession!!

    fun deleteCall(call: DbCall) = getDaoSession().dbCallDao.delete(call)

    fun interface ItemEvents {
        fun post(event: CsgMessageItemEvent, value: Any?)
    }
}
