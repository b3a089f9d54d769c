package com.soltavia.csg4.modules.messaging

import androidx.lifecycle.MutableLiveData
import com.soltavia.csg4.modules.base.CsgParameters
import com.soltavia.csg4.services.messaging.dto.CsgConversationItem

class CsgMessageListParameters : CsgParameters() {
    val items = MutableLiveData<List<CsgConversationItem>>()

    /** The name of the contact or group the conversation is with; null without one. */
    var title: String? = null
}
