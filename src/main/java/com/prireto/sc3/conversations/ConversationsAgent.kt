package com.prireto.sc3.conversations

import androidx.lifecycle.MutableLiveData
import com.prireto.sc3.storage.StorageAgent
import com.prireto.sc3.storage.dao.DbMessageApiItem
import org.koin.core.KoinComponent
import org.koin.core.get

/**
 * The conversations of the open database, as incoming messages add to them.
 */
class ConversationsAgent : KoinComponent {

    lateinit var storage: StorageAgent
        private set

    /** The items of the conversation last queried, posted to the main thread. */
    val conversationItems = MutableLiveData<List<DbMessageApiItem>>()

    /** Takes the store of the database opened at start. */
    fun initialize() {
        storage = get()
    }

    fun postResult(items: List<DbMessageApiItem>) = conversationItems.postValue(items)
}
