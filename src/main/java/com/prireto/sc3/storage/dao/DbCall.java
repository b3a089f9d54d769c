/*
 * Holds one call record of a conversation: direction, missed flag, the name of the disconnect
 * cause, time, participant count and video flag. The constructor copies the ids of the given
 * conversation and contact, and it accepts null for either. The conversation is kept in memory and
 * loaded only when the key it was resolved for no longer matches conversationId. That lookup needs
 * the session that DbCallDao attaches, so a DbCall built with new and never inserted or loaded
 * cannot look up its conversation.
 */
package com.prireto.sc3.storage.dao;

import com.soltavia.csg4.services.call.CsgDisconnectCause;

import de.greenrobot.dao.DaoException;

import java.util.Date;

/**
 * Entity mapped to table DB_CALL: a call made or received in a conversation.
 */
public class DbCall implements DbConversationItem {

    /**
     * Null until the entity is inserted, when DbCallDao copies the assigned rowid into it.
     */
    public Long id;
    public Long conversationId;
    public Long contactId;
    public boolean incoming;
    /**
     * The constructor does not set this flag, so a new call starts with false.
     */
    public boolean missed;
    /** The name of the {@link CsgDisconnectCause} that ended the call. */
    public String disconnectCause;
    public Date timestamp;
    public Integer participantCount;
    public boolean hasVideo;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Cached relation; conversation__resolvedKey records which conversationId this object was
     * loaded for.
     */
    private DbConversation conversation;
    private Long conversation__resolvedKey;

    public DbCall() {
    }

    public DbCall(boolean incoming, DbConversation conversation, DbContact contact, CsgDisconnectCause disconnectCause,
                  Date timestamp, Integer participantCount, boolean hasVideo) {
        this.incoming = incoming;
        this.conversation = conversation;
        // A null conversation gives a null conversationId, and a null contact gives a null
        // contactId.
        this.conversationId = conversation == null ? null : conversation.id;
        // Marks the given object as already resolved, so getConversation returns it without a
        // database load while conversationId is unchanged.
        this.conversation__resolvedKey = conversationId;
        this.contactId = contact == null ? null : contact.id;
        // Only the enum constant's name() is stored, not the object.
        this.disconnectCause = disconnectCause == null ? null : disconnectCause.name();
        this.timestamp = timestamp;
        this.participantCount = participantCount;
        this.hasVideo = hasVideo;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public DbConversationItemType getItemType() {
        return DbConversationItemType.CALL;
    }

    /** To-one relationship, resolved on first access. */
    @Override
    public DbConversation getConversation() {
        // Reloads when the key has changed since the last resolve. For example, with resolvedKey 5
        // and conversationId set to 7, conversation 7 is loaded.
        Long __key = this.conversationId;
        if (conversation__resolvedKey == null || !conversation__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                // Only entities inserted or loaded through DbCallDao get a session, through its
                // attachEntity.
                throw new DaoException("Entity is detached from DAO context");
            }
            DbConversation conversationNew = daoSession.dbConversationDao.load(__key);
            // The load runs outside the lock; the lock only makes the object and its key change
            // together.
            synchronized (this) {
                conversation = conversationNew;
                conversation__resolvedKey = __key;
            }
        }
        return conversation;
    }
}
