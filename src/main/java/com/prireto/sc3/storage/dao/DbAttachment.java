package com.prireto.sc3.storage.dao;

import com.prireto.sc3.attachments.AttachmentMetadata;
import com.prireto.sc3.utils.Utils;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table DB_ATTACHMENT: a file sent in a conversation.
 */
public class DbAttachment implements DbMessageApiItem {

    public Long id;
    public String guid;
    /** The id the server gave the request that sent this item. */
    public String requestId;
    public boolean incoming;
    public Long conversationId;
    public long timestampSort;
    /** A {@link DbMessageStatus} code. */
    public int messageStatus;
    /** Download state, a {@link DbAttachmentStatus} code: SERVER while an incoming attachment waits for its download. */
    public int attachmentStatus;
    /** The attachment's file on this device. */
    public String localPath;
    public String fileName;
    public Long fileSize;
    /** Where the encrypted file is kept on the server. */
    public String uri;
    /** The mime type. */
    public String type;
    /** The file's key, Base64. */
    public String b64Key;
    public String token;
    public byte[] thumbnailBytes;
    public int durationMillis;
    /** For a group's attachment: the member who sent it. */
    public String behalfOfUid;
    public java.util.Date createdDate;
    public java.util.Date sentDate;
    public java.util.Date receivedDate;
    public java.util.Date updatedDate;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private DbConversation conversation;
    private Long conversation__resolvedKey;

    public DbAttachment() {
    }

    /** An attachment received in the conversation, as its metadata describes it, waiting for its download. */
    public DbAttachment(String guid, DbConversation conversation, DbContact contact, AttachmentMetadata metadata) {
        this.guid = guid;
        this.incoming = true;
        this.conversation = conversation;
        this.conversationId = conversation.id;
        this.conversation__resolvedKey = conversationId;
        this.attachmentStatus = DbAttachmentStatus.SERVER.getCode();
        this.fileName = metadata.getFileName();
        this.fileSize = metadata.getFileSize();
        this.uri = metadata.getUri();
        this.type = metadata.getType();
        this.b64Key = metadata.getB64Key();
        this.token = metadata.getToken();
        this.thumbnailBytes = metadata.getThumbnail() == null || metadata.getThumbnail().isEmpty() ? null
                : Utils.decodeString(metadata.getThumbnail());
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
        return DbConversationItemType.ATTACHMENT;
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
