/*
 * Declares how conversation items are stored and found. It covers adding and updating items and
 * recording calls. It finds items by GUID or request id, and attachments by id. It lists items of
 * given types and statuses, either before a time or for a conversation. It also deletes a
 * conversation's items or everything.
 */
package com.prireto.sc3.storage.repository;

import com.prireto.sc3.storage.dao.DbAttachment;
import com.prireto.sc3.storage.dao.DbCall;
import com.prireto.sc3.storage.dao.DbContact;
import com.prireto.sc3.storage.dao.DbConversation;
import com.prireto.sc3.storage.dao.DbConversationItem;
import com.prireto.sc3.storage.dao.DbConversationItemType;
import com.prireto.sc3.storage.dao.DbMessageApiItem;
import com.prireto.sc3.storage.dao.DbMessageStatus;
import com.soltavia.csg4.services.call.CsgDisconnectCause;

import java.util.Date;
import java.util.List;

/**
 * The messages, attachments, key exchanges and calls of conversations.
 */
public interface ConversationItemRepository {

    void addItem(DbConversationItem ci);

    /**
     * participantCount is an Integer, so callers may pass null. The flags are primitive booleans
     * and always carry a value.
     */
    DbCall createCall(DbConversation conversation, DbContact contact, CsgDisconnectCause disconnectCause, boolean incoming,
                      boolean missed, Date timestamp, Integer participantCount, boolean hasVideo);

    /**
     * Takes a primitive long, so unlike the other lookups here it cannot be given a null id.
     */
    boolean hasActiveKeyExchange(long conversationId);

    void deleteConversationItems(DbConversation conversation);

    DbMessageApiItem findItemByGuid(String guid);

    DbAttachment findAttachmentById(Long id);

    /**
     * The statuses are varargs, so a call may name none, one or several. getItemsForConversation
     * and getAllItems take the same filters as arrays.
     */
    List<DbMessageApiItem> getItemsBefore(Long conversationId, Date timestamp, List<DbConversationItemType> itemTypes,
                                          DbMessageStatus... statuses);

    List<DbMessageApiItem> getAllItemsBefore(Date timestamp, List<DbConversationItemType> itemTypes, DbMessageStatus... statuses);

    DbMessageApiItem findItemByRequestId(String requestId, DbConversationItemType itemType);

    void updateItem(DbConversationItem conversationItem);

    List<DbMessageApiItem> getItemsForConversation(Long conversationId, DbConversationItemType[] itemTypes,
                                                   DbMessageStatus[] statuses);

    List<DbMessageApiItem> getAllItems(DbConversationItemType[] itemTypes, DbMessageStatus[] statuses);

    List<DbAttachment> getPendingIncomingAttachments();

    void clearAll();

    boolean deleteAllMessages();
}
