package com.soltavia.csg4.modules.conversations

import androidx.lifecycle.MutableLiveData
import com.prireto.sc3.storage.dao.DbConversation
import com.soltavia.csg4.modules.base.CsgParameters

class CsgConversationsParameters : CsgParameters() {
    val conversations = MutableLiveData<List<DbConversation>>(emptyList())

    /** With no conversation the list gives way to the empty view. */
    val isEmpty: Boolean
        get() = conversations.value.isNullOrEmpty()
}
