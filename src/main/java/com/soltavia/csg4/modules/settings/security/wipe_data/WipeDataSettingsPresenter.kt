/*
 * Keeps the user's wipe choices as live toggles and holds the conversation and message services,
 * which are injected lazily on first use.
 */
package com.soltavia.csg4.modules.settings.security.wipe_data

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.soltavia.csg4.modules.base.CsgPresenter
import com.soltavia.csg4.services.conversation.ConversationService
import com.soltavia.csg4.services.message.MessageService
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Which kinds of data the user chose to wipe; the stores that the wipe deletes them from.
 */
class WipeDataSettingsPresenter(val context: Context) : CsgPresenter<WipeDataSettingsParameters>(), KoinComponent {

    override val parameters = WipeDataSettingsParameters()

    val conversationService: ConversationService by inject()

    val messageService: MessageService by inject()

    /**
     * Null counts as false.
     */
    fun isMessagesWipe() = parameters.wipeMessages.value == true

    /**
     * Writes any toggle passed in, e.g. parameters.wipeCalls; LiveData's setValue must be called
     * on the main thread.
     */
    fun updateToggle(toggle: MutableLiveData<Boolean>, checked: Boolean) {
        toggle.value = checked
    }
}
