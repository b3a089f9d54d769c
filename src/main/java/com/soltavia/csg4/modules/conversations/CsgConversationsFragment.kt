package com.soltavia.csg4.modules.conversations

import android.view.View
import androidx.fragment.app.Fragment
import com.prireto.sc3.R

/**
 * The list of conversations, or the text that says there is none.
 */
class CsgConversationsFragment : Fragment(R.layout.fragment_csg_conversations) {

    fun findCachedViewById(id: Int): View? = view?.findViewById(id)
}
