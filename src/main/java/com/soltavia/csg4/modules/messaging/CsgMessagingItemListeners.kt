package com.soltavia.csg4.modules.messaging

import com.soltavia.csg4.services.messaging.dto.CsgAudioMessageDTO
import com.soltavia.csg4.services.messaging.dto.CsgMessage

/**
 * What the message list's rows report. [onClick] and [onLongClick] get the view that took the
 * event as the code the row's listener was made with, or [ANY_VIEW] from the views that
 * [com.soltavia.csg4.modules.messaging.holder.CsgConversationCommonBinder] wires.
 */
interface CsgMessagingItemListeners {

    fun onClick(message: CsgMessage, source: Int = ANY_VIEW)

    /** True when the event is consumed. */
    fun onLongClick(message: CsgMessage, source: Int = ANY_VIEW): Boolean

    fun onProfileClick(message: CsgMessage)

    /** The user moved the audio's seek bar to [position], in milliseconds. */
    fun onAudioSeek(message: CsgAudioMessageDTO, position: Int)

    companion object {
        const val ANY_VIEW = -1
    }
}
