/*
 * Shows the stored conversations in a RecyclerView by pushing database reads through the
 * parameters' LiveData into the adapter. Each resume reads the table again and subscribes to the
 * conversation service's item events, and each pause unsubscribes, so the list refreshes only
 * while it is on screen. Each row binds the conversation's name and last update. A tap starts the
 * message list by class name and passes the conversation id under the same extra key the message
 * list reads.
 */
package com.soltavia.csg4.modules.conversations

import android.content.Intent
import android.os.Bundle
import app.background.tasks.MultiTaskRunnable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prireto.sc3.R
import com.prireto.sc3.fragments.BaseFragment
import com.prireto.sc3.storage.dao.DbConversation
import com.prireto.sc3.storage.dao.DbConversationDao
import com.prireto.sc3.storage.dao.DbConversationItem
import com.soltavia.csg4.services.contact.ContactService
import com.soltavia.csg4.services.conversation.ConversationService
import com.soltavia.csg4.services.database.DBManager
import com.soltavia.csg4.services.message.CsgMessageItemEvent
import com.soltavia.csg4.setSafeListener
import org.koin.java.KoinJavaComponent
import java.text.DateFormat

/**
 * The stored conversations, each named by its contact or group, the latest first, hidden ones left
 * out; the empty view when there are none. A tap opens the conversation's messages.
 */
class CsgConversationsFragment : BaseFragment() {

    /**
     * Holds the conversations LiveData. The observer set in onViewCreated copies every new value
     * into the adapter.
     */
    val parameters = CsgConversationsParameters()

    private val adapter = ConversationsAdapter()

    override fun getToolbarTitle(): String = getString(R.string.conversations_title)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_conversations, container, false)

    /**
     * Wires the adapter and the observer once per view. Items are read in onResume, which comes
     * after this.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = findCachedViewById(R.id.csg_conversations) as RecyclerView
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        // The observer is bound to the view's lifecycle, so it stops when the view is destroyed,
        // even though the fragment and its parameters live on.
        parameters.conversations.observe(viewLifecycleOwner) {
            adapter.conversations = it
            // The whole list is replaced on each read, so every row is rebound rather than diffed.
            adapter.notifyDataSetChanged()
            MultiTaskRunnable(this, parameters, 12).run()
        }
    }

    /** While shown, a stored or changed item reads the list again, on the main thread. */
    private val itemEvents: (CsgMessageItemEvent, DbConversationItem) -> Unit = { _, _ -> view?.post { read() } }

    /** Read again each time the list shows, as conversations come and change meanwhile. */
    override fun onResume() {
        super.onResume()
        // Reads before subscribing. A change that arrives after subscribing triggers a second read
        // through itemEvents.
        read()
        KoinJavaComponent.get(ConversationService::class.java).itemEventListeners += itemEvents
    }

    override fun onPause() {
        // The listener is a stored val, so -= removes the same instance that onResume added. A
        // fresh lambda here would stay registered.
        KoinJavaComponent.get(ConversationService::class.java).itemEventListeners -= itemEvents
        super.onPause()
    }

    private fun read() {
        // Setting LiveData.value must happen on the main thread, which is why itemEvents posts to
        // the view. Hidden conversations are filtered out and the newest UpdatedDate comes first.
        // An empty result makes parameters.isEmpty true. The !! throws if the DAO session is not
        // set up.
        parameters.conversations.value = DBManager.daoSession!!.dbConversationDao.queryBuilder()
            .where(DbConversationDao.Properties.Hidden.eq(false))
            .orderDesc(DbConversationDao.Properties.UpdatedDate)
            .list()
    }

    /**
     * Returns null before the view exists and after it is destroyed.
     */
    fun findCachedViewById(id: Int): View? = view?.findViewById(id)

    /**
     * MESSAGE_LIST and CONVERSATION_ID match CsgMessageListActivity's class name and extra key.
     */
    private fun open(conversation: DbConversation) = startActivity(
        Intent().setClassName(requireContext(), MESSAGE_LIST).putExtra(CONVERSATION_ID, conversation.id))

    private inner class ConversationsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var conversations = listOf<DbConversation>()

        override fun getItemCount() = conversations.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_conversation, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // A null updatedDate shows as an empty date. A missing contactId, or no contact found
            // for it, falls back to the untitled text with the conversation id.
            val conversation = conversations[position]
            val updated = conversation.updatedDate?.let { DateFormat.getDateTimeInstance().format(it) }.orEmpty()
            val name = conversation.contactId?.let { KoinJavaComponent.get(ContactService::class.java).getContact(it.toString()) }
                ?.displayName ?: getString(R.string.conversation_untitled, conversation.id)
            (holder.itemView as TextView).text = getString(R.string.conversation_row, name, updated)
            holder.itemView.setSafeListener { open(conversation) }
        }
    }

    private companion object {
        const val MESSAGE_LIST = "com.soltavia.csg4.modules.messaging.CsgMessageListActivity"
        const val CONVERSATION_ID = "CONVERSATION_ID"
    }
}
