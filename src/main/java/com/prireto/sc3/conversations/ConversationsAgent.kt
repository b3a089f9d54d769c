package com.prireto.sc3.conversations

import com.prireto.sc3.storage.StorageAgent
import org.koin.core.KoinComponent
import org.koin.core.get

/**
 * The conversations of the open database, as incoming messages add to them.
 */
class ConversationsAgent : KoinComponent {

    lateinit var storage: StorageAgent
        private set

    /** Takes the store of the database opened at start. */
    fun initialize() {
        storage = get()
    }
}
