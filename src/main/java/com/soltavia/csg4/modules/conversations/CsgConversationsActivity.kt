package com.soltavia.csg4.modules.conversations

import com.prireto.sc3.activities.BaseActivity

/**
 * Hosts the conversation list, where the app opens for a registered user.
 */
class CsgConversationsActivity : BaseActivity() {

    override fun createFragment() = CsgConversationsFragment()
}
