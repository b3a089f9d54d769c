package com.prireto.sc3.storage.dao;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table DB_MESSAGE: a text message of a conversation.
 */
public class DbMessage implements DbMessageApiItem {

    public Long id;
    public String guid;
    /** The id the server gave the request that sent this item. */
    public String requestId;
    public boolean incoming;
    public Long conversationId;
    public long timestampSort;
    /** A {@link DbMessageStatus} code. */
    public int messageStatus;
    /** What the message says. */
    public String text;
    /** For a group's message: the member who sent it. */
    public String behalfOfUid;
    public java.util.Date createdDate;
    public java.util.Date sentDate;
    public java.util.Date receivedDate;
    public java.util.Date updatedDate;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private DbConversation conversation;
    private Long conversation__resolvedKey;

    public DbMessage() {
    }

    /** A message of the conversation, sent now; the contact is its sender or recipient. */
    public DbMessage(String guid, boolean incoming, DbConversation conversation, DbContact contact, String text) {
        this.guid = guid;
        this.incoming = incoming;
        this.conversation = conversation;
        this.conversationId = conversation.id;
        this.conversation__resolvedKey = conversationId;
        this.text = text;
        this.timestampSort = System.currentTimeMillis();
    }

    @Override
    public void setBehalfOfUid(String uid) {
        behalfOfUid = uid;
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
    public long getTimestampSort() {
        return timestampSort;
    }

    @Override
    public DbConversationItemType getItemType() {
        return DbConversationItemType.MESSAGE;
    }

    /** To-one relationship, resolved on first access. */
    @Override
    public DbConversation getConversation() {
        Long __key = this.conversationId;
        if (conversation__resolvedKey == null || !conversation__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DbConversation conversationNew = daoSession.dbConversationDao.load(__key);
            synchronized (this) {
                conversation = conversationNew;
                conversation__resolvedKey = __key;
            }
        }
        return conversation;
    }
}
