/*
 * Writes conversations through their DAO, one per contact. getConversation finds the row for a
 * contact or creates it. updateConversation stamps the row with the current time, writes it and
 * posts work to the main thread. Both methods are synchronized on the repository.
 */
package com.prireto.sc3.storage.repository;

import android.os.Handler;
import android.os.Looper;

import app.background.tasks.MultiTaskRunnable;

import com.prireto.sc3.storage.dao.DbConversation;
import com.prireto.sc3.storage.dao.DbConversationDao;
import com.prireto.sc3.utils.Utils;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.SharedFlowKt;

/**
 * Stores conversations through their DAO.
 */
public class ConversationRepositoryImpl implements ConversationRepository {
    public final DbConversationDao conversationDao;
    /** The conversations stored as just updated, each time one is. */
    public final MutableSharedFlow<Object> conversationChanges = SharedFlowKt.MutableSharedFlow(0, 64, BufferOverflow.DROP_OLDEST);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ConversationRepositoryImpl(final DbConversationDao conversationDao) {
        this.conversationDao = conversationDao;
    }

    @Override
    public synchronized void updateConversation(DbConversation conversation) {
        // Stamped before the write, so the stored row carries the time of this update.
        conversation.updatedDate = Utils.now();
        conversationDao.update(conversation);
        // Posted to the main looper after the write, with this repository, the conversation and
        // the code 21.
        handler.post(new MultiTaskRunnable(this, conversation, 21));
    }

    @Override
    public synchronized DbConversation getConversation(Long contactId) {
        // synchronized keeps the lookup and the insert one step for this instance, so concurrent
        // calls for one contact don't both insert a row.
        DbConversation conversation = conversationDao.queryBuilder()
                .where(DbConversationDao.Properties.ContactId.eq(contactId)).limit(1).unique();
        if (conversation == null) {
            conversation = new DbConversation();
            conversation.contactId = contactId;
            // The new row has only its contactId, and the insert gives it its id.
            conversationDao.insert(conversation);
        }
        return conversation;
    }
}
