/*
 * Shows one conversation's items in a RecyclerView. The intent's extra selects the conversation
 * for the presenter, the toolbar takes the presenter's title, and the list redraws each time the
 * presenter publishes new rows.
 */
package com.soltavia.csg4.modules.messaging

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prireto.sc3.R
import com.soltavia.csg4.modules.base.CsgActivity

/**
 * A conversation's messages, opened with the conversation's row id in the extra [CONVERSATION_ID].
 */
class CsgMessageListActivity : CsgActivity<CsgMessageListParameters>() {

    /**
     * Narrows the base presenter to the type that createPresenter returns.
     */
    override val presenter: CsgMessageListPresenter
        get() = super.presenter as CsgMessageListPresenter

    /**
     * hasExtra is checked first, so the 0 default is never used. Without the extra, the presenter
     * gets null and shows no rows.
     */
    override fun createPresenter() = CsgMessageListPresenter(this,
        if (intent.hasExtra(CONVERSATION_ID)) intent.getLongExtra(CONVERSATION_ID, 0) else null)

    override fun getToolbar(): Toolbar = requireViewById(R.id.csg_basic_toolbar)

    override fun setupToolbar() {
        getToolbar().apply {
            // The title is null when the conversation has no contact, and the generic title is
            // used instead.
            title = presenter.parameters.title ?: getString(R.string.message_list_title)
            setNavigationIcon(R.drawable.ic_arrow_back)
            setNavigationOnClickListener { onBackPressed() }
        }
    }

    override fun getLayoutResId() = R.layout.activity_message_list

    override fun configure(params: CsgMessageListParameters) {
        val adapter = CsgMessagingAdapter(presenter, this)
        requireViewById<RecyclerView>(R.id.message_list).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        // Every publish replaces the whole list, so all rows are rebound.
        params.items.observe(this) {
            adapter.items = it
            adapter.notifyDataSetChanged()
        }
    }

    companion object {
        /**
         * CsgConversationsFragment puts the conversation id under this same key string.
         */
        const val CONVERSATION_ID = "CONVERSATION_ID"
    }
}
