package com.prireto.sc3.storage.dao;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table DB_KEY_EXCHANGE: a key sent to or received from a contact.
 */
public class DbKeyExchange implements DbMessageApiItem {

    public Long id;
    public String guid;
    /** The id the server gave the request that sent this item. */
    public String requestId;
    public boolean incoming;
    public Long conversationId;
    public long timestampSort;
    /** A {@link DbMessageStatus} code. */
    public int messageStatus;
    /** A {@link DbKeyExchangeType} code. */
    public int keyType;
    /** What tells the key apart: the hex SHA-256 of the key. */
    public String key;
    public java.util.Date createdDate;
    public java.util.Date sentDate;
    public java.util.Date receivedDate;
    public java.util.Date updatedDate;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private DbConversation conversation;
    private Long conversation__resolvedKey;

    public DbKeyExchange() {
    }

    /** A key exchange of the conversation, made now; the contact is the one the key is of or for. */
    public DbKeyExchange(String guid, boolean incoming, DbConversation conversation, DbContact contact, String key,
                         DbKeyExchangeType keyType) {
        this.guid = guid;
        this.incoming = incoming;
        this.conversation = conversation;
        this.conversationId = conversation.id;
        this.conversation__resolvedKey = conversationId;
        this.key = key;
        this.keyType = keyType.getCode();
        this.timestampSort = System.currentTimeMillis();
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
        return DbConversationItemType.KEY_EXCHANGE;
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
