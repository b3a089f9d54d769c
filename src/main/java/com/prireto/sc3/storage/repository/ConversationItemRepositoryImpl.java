/*
 * Stores and finds the four kinds of conversation item (messages, attachments, key exchanges and
 * calls), each in its own greenDAO table, behind one repository interface. Writes go through
 * insertItem or the DAO update calls. They then send created or updated events to services looked
 * up from Koin, and addItem also has the conversation repository update the item's conversation.
 * Lookups by guid or request id, and deletes by conversation, reuse parameterised queries that are
 * built once, cached in fields and copied per thread with forCurrentThread, so each caller binds
 * its own value. Listing methods build one fresh query per requested item type, keep only outgoing
 * items before a time that match a status filter, and merge the results in
 * ItemComparators.ITEM_ORDER. Many methods lock on this instance, at least while building or
 * copying the cached queries.
 */
package com.prireto.sc3.storage.repository;

import android.database.SQLException;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.soltavia.csg4.services.attachment.FileOperations;
import com.soltavia.csg4.services.call.CsgDisconnectCause;
import com.soltavia.csg4.services.conversation.ConversationService;
import com.soltavia.csg4.services.message.CsgMessageItemEvent;
import com.soltavia.csg4.services.message.MessageService;
import com.soltavia.csg4.services.messaging.MessagingService;
import com.prireto.sc3.storage.dao.DbAttachment;
import com.prireto.sc3.storage.dao.DbAttachmentDao;
import com.prireto.sc3.storage.dao.DbAttachmentStatus;
import com.prireto.sc3.storage.dao.DbCall;
import com.prireto.sc3.storage.dao.DbCallDao;
import com.prireto.sc3.storage.dao.DbContact;
import com.prireto.sc3.storage.dao.DbConversation;
import com.prireto.sc3.storage.dao.DbConversationDao;
import com.prireto.sc3.storage.dao.DbConversationItem;
import com.prireto.sc3.storage.dao.DbConversationItemType;
import com.prireto.sc3.storage.dao.DbKeyExchange;
import com.prireto.sc3.storage.dao.DbKeyExchangeDao;
import com.prireto.sc3.storage.dao.DbKeyExchangeType;
import com.prireto.sc3.storage.dao.DbMessage;
import com.prireto.sc3.storage.dao.DbMessageApiItem;
import com.prireto.sc3.storage.dao.DbMessageDao;
import com.prireto.sc3.storage.dao.DbMessageStatus;
import com.prireto.sc3.logging.Logger;
import com.prireto.sc3.utils.Utils;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.koin.java.KoinJavaComponent;

import sorting.ItemComparators;

public class ConversationItemRepositoryImpl implements ConversationItemRepository {
    /**
     * One DAO per item table; every read and write below goes through one of these four.
     */
    public final DbKeyExchangeDao keyExchangeDao;
    public final DbAttachmentDao attachmentDao;
    public final DbCallDao callDao;
    public final DbMessageDao messageDao;
    /**
     * Asked to update the item's conversation after each insert that addItem lets through.
     */
    public final ConversationRepository conversationRepository;

    /**
     * Placeholder bound into the request-id conditions when their cached queries are first built;
     * the real value is set with setParameter(0, ...) before each run.
     */
    public static final int NO_FLAGS = 0;

    /**
     * Incoming attachments of one conversation, listed so that their local files can be deleted
     * before the rows are removed. Like every query field below, it starts null and is built on
     * first use under the instance lock.
     */
    public Query<DbAttachment> incomingAttachmentsByConversation;
    /**
     * Cached delete queries whose only parameter, index 0, is the conversation id.
     */
    public DeleteQuery<DbAttachment> attachmentDeleteByConversation;
    public DeleteQuery<DbCall> callDeleteByConversation;
    public DeleteQuery<DbKeyExchange> keyExchangeDeleteByConversation;
    public DeleteQuery<DbMessage> messageDeleteByConversation;
    /**
     * Guid lookups, built lazily by the matching GuidQueryBuilder methods with a placeholder guid
     * of 0.
     */
    public Query<DbMessage> messageGuidQuery;
    public Query<DbKeyExchange> keyExchangeGuidQuery;
    public Query<DbAttachment> attachmentGuidQuery;
    /**
     * Request-id lookups, built lazily inside findItemByRequestId.
     */
    public Query<DbMessage> messageByRequestId;
    public Query<DbKeyExchange> keyExchangeByRequestId;
    public Query<DbAttachment> attachmentByRequestId;

    static {
        // Condition limiting items to conversations that are not hidden
        new WhereCondition.StringCondition(DbMessageDao.Properties.ConversationId.columnName + " IN (SELECT "
                + DbConversationDao.Properties.Id.columnName + " FROM " + "DB_CONVERSATION" + " WHERE "
                + "DB_CONVERSATION" + "." + DbConversationDao.Properties.Hidden.columnName + " = 0)");
    }

    public ConversationItemRepositoryImpl(final ConversationRepository conversationRepository, final DbCallDao callDao, final DbAttachmentDao attachmentDao, final DbMessageDao messageDao, final DbKeyExchangeDao keyExchangeDao) {
        EventBus.getDefault();
        HandlerThread handlerThread = new HandlerThread("ConversationItemPoster");
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        Handler handler = new Handler(looper);
        // Keeps the collaborators; the cached query fields stay null here and are built on demand.
        this.keyExchangeDao = keyExchangeDao;
        this.messageDao = messageDao;
        this.attachmentDao = attachmentDao;
        this.callDao = callDao;
        this.conversationRepository = conversationRepository;

    }

    /**
     * Inserts the item, and only when insertItem accepted it does it update the item's
     * conversation and send MESSAGE_ITEM_CREATED to the conversation and messaging services. A
     * rejected incoming duplicate returns silently with no event and no conversation update.
     */
    @Override
    public synchronized void addItem(DbConversationItem ci) {

        if (!insertItem(ci)) {
            return;
        }

        DbConversation conversation = ci.getConversation();
        conversationRepository.updateConversation(conversation);

        KoinJavaComponent.get(ConversationService.class).notifyItemEvent(CsgMessageItemEvent.MESSAGE_ITEM_CREATED, ci);
        KoinJavaComponent.get(MessagingService.class).notifyItemEvent(CsgMessageItemEvent.MESSAGE_ITEM_CREATED, ci);
    }

    /**
     * Builds a call entry and stores it through addItem, where calls are never rejected, then
     * sends a further pair of events through sendMessageItemCreatedEvent. Holding the lock over
     * all of it keeps the insert and its events together with respect to other synchronized
     * methods. Returns the stored call.
     */
    @Override
    public synchronized DbCall createCall(
            final DbConversation conversation,
            final DbContact contact, final CsgDisconnectCause disconnectCause, final boolean incoming, final boolean missed,
            final Date timestamp, final Integer participantCount, final boolean hasVideo) {
        DbCall item = new DbCall(incoming, conversation, contact, disconnectCause, timestamp, participantCount, hasVideo);
        // The missed flag is not a constructor argument, so it is set here before addItem to be
        // stored with the row.
        item.missed = missed;

        addItem(item);
        sendMessageItemCreatedEvent(item);

        return item;
    }

    /**
     * Sends only the call's id to MessageService, while MessagingService gets the entity itself
     * with an UPDATED event.
     */
    private void sendMessageItemCreatedEvent(final DbCall dbCall) {
        MessageService messageService = KoinJavaComponent.get(MessageService.class);
        messageService.notifyItemEvent(CsgMessageItemEvent.MESSAGE_ITEM_CREATED, dbCall.id);

        KoinJavaComponent.get(MessagingService.class).notifyItemEvent(CsgMessageItemEvent.MESSAGE_ITEM_UPDATED, dbCall);
    }

    /**
     * Looks only at the newest KEY_UP key exchange in the conversation (highest id). It reports
     * true while that row's status is NONE, PENDING, SENDING or SENT; any other status, or no
     * KEY_UP row at all, gives false. Example: if the newest KEY_UP row is PENDING, the answer is
     * true whatever the older rows hold.
     */
    @Override
    public synchronized boolean hasActiveKeyExchange(long conversationId) {
        // Built fresh on each call; a limit of 1 with descending id picks the most recent row.
        Query<DbKeyExchange> q = keyExchangeDao.queryBuilder()
                .where(
                        DbKeyExchangeDao.Properties.ConversationId.eq(conversationId),
                        DbKeyExchangeDao.Properties.KeyType.eq(DbKeyExchangeType.KEY_UP.getCode()))
                .limit(1)
                .orderDesc(DbKeyExchangeDao.Properties.Id)
                .build();
        List<DbKeyExchange> keyExchanges = q.list();
        if (!keyExchanges.isEmpty()) {
            int messageStatusCode = keyExchanges.get(0).messageStatus;
            return messageStatusCode == DbMessageStatus.NONE.getCode() || messageStatusCode == DbMessageStatus.PENDING.getCode() ||
                    messageStatusCode == DbMessageStatus.SENDING.getCode() || messageStatusCode == DbMessageStatus.SENT.getCode();
        }
        return false;
    }

    /**
     * Removes every item of the conversation from the four tables in the order key exchanges,
     * messages, attachments, calls. All four run inside one lock, so other synchronized methods
     * cannot interleave with them. The conversation row itself is left as it is. Local files of
     * incoming attachments are deleted along the way.
     */
    @Override
    public void deleteConversationItems(DbConversation conversation) {
        long conversationId = conversation.id;
        synchronized (this) {
            deleteKeyExchangesInConversation(conversationId);
            deleteMessagesInConversation(conversationId);
            deleteAttachmentsInConversation(conversationId);
            deleteCallsInConversation(conversationId);
        }
    }

    /**
     * Searches messages, then key exchanges, then attachments, and returns the first match. It
     * returns null when no table holds the guid. If the same guid sat in two tables, the earlier
     * table in that order would win.
     */
    @Override
    public DbMessageApiItem findItemByGuid(String guid) {
        DbMessageApiItem item = findMessageByGuid(guid);
        if (item != null) {
            return item;
        }

        item = findKeyExchangeByGuid(guid);
        if (item != null) {
            return item;
        }

        item = findAttachmentByGuid(guid);
        return item;
    }

    /**
     * Loads by primary key; null when no attachment row matches.
     */
    @Override
    public DbAttachment findAttachmentById(Long id) {
        return attachmentDao.load(id);
    }

    /**
     * Collects the outgoing items of one conversation whose sort timestamp is strictly before the
     * cut-off and whose status is among statuses, for each requested type except CALL, and returns
     * them merged and sorted. A null conversation id gives an empty list. Null or empty statuses
     * throw RuntimeException as soon as a query is built, so an empty itemTypes list still returns
     * empty. A type listed twice adds two queries and so returns its items twice.
     */
    @Override
    public List<DbMessageApiItem> getItemsBefore(Long conversationId, Date timestamp, List<DbConversationItemType> itemTypes, DbMessageStatus... statuses) {
        if (conversationId == null) {
            return Collections.emptyList();
        }

        // Queries are only built here; they run later in queryAndSort.
        List<Query<? extends DbMessageApiItem>> queries = new ArrayList<>();

        for (DbConversationItemType t : itemTypes) {
            switch (t) {
                case MESSAGE:
                    queries.add(buildMessageQuery(timestamp, conversationId, statuses));
                    break;
                case ATTACHMENT:
                    queries.add(buildAttachmentQuery(timestamp, conversationId, statuses));
                    break;
                case CALL:
                    // Calls are not queried here
                    break;
                case KEY_EXCHANGE:
                    queries.add(buildKeyExchangeQuery(timestamp, conversationId, statuses));
                    break;
            }
        }

        return queryAndSort(queries);
    }

    /**
     * Same steps as getItemsBefore, but it uses the overloads without a conversation condition, so
     * it matches items of every conversation, hidden or not, and has no null-id check.
     */
    @Override
    public List<DbMessageApiItem> getAllItemsBefore(Date timestamp, List<DbConversationItemType> itemTypes, DbMessageStatus... statuses) {
        List<Query<? extends DbMessageApiItem>> queries = new ArrayList<>();

        for (DbConversationItemType t : itemTypes) {
            switch (t) {
                case MESSAGE:
                    queries.add(buildMessageQuery(timestamp, statuses));
                    break;
                case ATTACHMENT:
                    queries.add(buildAttachmentQuery(timestamp, statuses));
                    break;
                case CALL:
                    // Calls are not queried here
                    break;
                case KEY_EXCHANGE:
                    queries.add(buildKeyExchangeQuery(timestamp, statuses));
                    break;
            }
        }

        return queryAndSort(queries);
    }

    /**
     * Finds one item of the given type by request id. The per-type query is built once under the
     * lock and then copied per thread outside it. CALL has no case and falls through to null, a
     * missing row also gives null, and a null itemType makes the switch throw
     * NullPointerException.
     */
    @Override
    public DbMessageApiItem findItemByRequestId(String requestId, DbConversationItemType itemType) {
        switch (itemType) {
            case MESSAGE:
                synchronized (this) {
                    if (messageByRequestId == null) {
                        QueryBuilder<DbMessage> qb = messageDao.queryBuilder();
                        qb.where(DbMessageDao.Properties.RequestId.eq(NO_FLAGS));
                        messageByRequestId = qb.build();
                    }
                }

                // The condition was built with a placeholder value, and parameter 0 is replaced
                // with requestId on this thread's copy only.
                Query<DbMessage> query = messageByRequestId.forCurrentThread();
                query.setParameter(0, requestId);
                return query.unique();
            case KEY_EXCHANGE:
                synchronized (this) {
                    if (keyExchangeByRequestId == null) {
                        QueryBuilder<DbKeyExchange> qb = keyExchangeDao.queryBuilder();
                        qb.where(DbKeyExchangeDao.Properties.RequestId.eq(NO_FLAGS));
                        keyExchangeByRequestId = qb.build();
                    }
                }

                // Same pattern as the message case: the per-thread copy lets concurrent callers
                // bind different request ids without disturbing each other.
                Query<DbKeyExchange> keyExchangeQuery = keyExchangeByRequestId.forCurrentThread();
                keyExchangeQuery.setParameter(0, requestId);
                return keyExchangeQuery.unique();
            case ATTACHMENT:
                synchronized (this) {
                    if (attachmentByRequestId == null) {
                        QueryBuilder<DbAttachment> qb = attachmentDao.queryBuilder();
                        qb.where(DbAttachmentDao.Properties.RequestId.eq(NO_FLAGS));
                        attachmentByRequestId = qb.build();
                    }
                }

                Query<DbAttachment> attachmentQuery = attachmentByRequestId.forCurrentThread();
                attachmentQuery.setParameter(0, requestId);
                return attachmentQuery.unique();
        }

        return null;
    }

    /**
     * Writes the changed entity back by casting it to the concrete class that matches getItemType,
     * so an item whose class disagrees with its reported type throws ClassCastException. Every
     * type then notifies MessagingService and ConversationService with MESSAGE_ITEM_UPDATED. Calls
     * also notify MessageService, with just the id.
     */
    @Override
    public synchronized void updateItem(DbConversationItem conversationItem) {
        switch (conversationItem.getItemType()) {
            case ATTACHMENT:
                attachmentDao.update((DbAttachment) conversationItem);
                break;
            case MESSAGE:
                messageDao.update((DbMessage) conversationItem);
                break;
            case CALL:
                callDao.update((DbCall) conversationItem);
                KoinJavaComponent.get(MessageService.class).notifyItemEvent(CsgMessageItemEvent.MESSAGE_ITEM_UPDATED, conversationItem.getId());
                break;
            case KEY_EXCHANGE:
                keyExchangeDao.update((DbKeyExchange) conversationItem);
        }

        KoinJavaComponent.get(MessagingService.class).notifyItemEvent(CsgMessageItemEvent.MESSAGE_ITEM_UPDATED, conversationItem);
        KoinJavaComponent.get(ConversationService.class).notifyItemEvent(CsgMessageItemEvent.MESSAGE_ITEM_UPDATED, conversationItem);
    }

    /**
     * Binds the guid into a per-thread copy of the cached guid query and returns the single match,
     * or null when none exists.
     */
    public synchronized DbKeyExchange findKeyExchangeByGuid(String guid) {
        Query<DbKeyExchange> query = keyExchangeGuidQueryBuilder().forCurrentThread();
        query.setParameter(0, guid);
        return query.unique();
    }

    /**
     * Uses the current time from Utils.now as the cut-off, so it returns this conversation's
     * outgoing, status-matching items stored before now; calls are never included.
     */
    @Override
    public List<DbMessageApiItem> getItemsForConversation(Long conversationId, DbConversationItemType[] itemTypes, DbMessageStatus[] statuses) {
        return getItemsBefore(conversationId, Utils.now(), Arrays.asList(itemTypes), statuses);
    }

    /**
     * Same as getItemsForConversation, but across all conversations, through getAllItemsBefore.
     */
    @Override
    public List<DbMessageApiItem> getAllItems(DbConversationItemType[] itemTypes, DbMessageStatus[] statuses) {
        return getAllItemsBefore(Utils.now(), Arrays.asList(itemTypes), statuses);
    }

    /**
     * Same steps as findKeyExchangeByGuid, over the message table.
     */
    public synchronized DbMessage findMessageByGuid(String guid) {
        Query<DbMessage> query = messageGuidQueryBuilder().forCurrentThread();
        query.setParameter(0, guid);
        return query.unique();
    }

    /**
     * Same steps as findKeyExchangeByGuid, over the attachment table.
     */
    public synchronized DbAttachment findAttachmentByGuid(String guid) {
        Query<DbAttachment> query = attachmentGuidQueryBuilder().forCurrentThread();
        query.setParameter(0, guid);
        return query.unique();
    }

    /**
     * Incoming attachments whose status is SERVER, in no set order; it builds a fresh query on
     * each call and takes no lock.
     */
    @Override
    public List<DbAttachment> getPendingIncomingAttachments() {
        QueryBuilder<DbAttachment> qb = attachmentDao.queryBuilder();
        qb.where(
                DbAttachmentDao.Properties.AttachmentStatus.eq(DbAttachmentStatus.SERVER.getCode()),
                DbAttachmentDao.Properties.Incoming.eq(Boolean.TRUE));
        return qb.build().list();
    }

    /**
     * Empties all four item tables without taking the lock and without sending any event.
     */
    @Override
    public void clearAll() {
        messageDao.deleteAll();
        attachmentDao.deleteAll();
        callDao.deleteAll();
        keyExchangeDao.deleteAll();
    }

    /** Deletes every stored message and attachment; false when the database refused. */
    @Override
    public synchronized boolean deleteAllMessages() {
        try {
            messageDao.deleteAll();
            attachmentDao.deleteAll();
            return true;
        } catch (SQLException e) {
            Logger.logException(ConversationItemRepositoryImpl.class, "Unable to delete the messages", e);
            return false;
        }
    }

    /**
     * Builds the guid query once with placeholder 0 and caches it. Because the cached instance is
     * shared, callers take forCurrentThread before setting the guid, as the find methods do.
     */
    public final synchronized Query<DbMessage> messageGuidQueryBuilder() {
        if (messageGuidQuery == null) {
            QueryBuilder<DbMessage> qb = messageDao.queryBuilder();
            qb.where(DbMessageDao.Properties.Guid.eq(0));
            messageGuidQuery = qb.build();
        }

        return messageGuidQuery;
    }

    /**
     * Same lazy caching as messageGuidQueryBuilder, for key exchanges.
     */
    public final synchronized Query<DbKeyExchange> keyExchangeGuidQueryBuilder() {
        if (keyExchangeGuidQuery == null) {
            QueryBuilder<DbKeyExchange> qb = keyExchangeDao.queryBuilder();
            qb.where(DbKeyExchangeDao.Properties.Guid.eq(0));
            keyExchangeGuidQuery = qb.build();
        }

        return keyExchangeGuidQuery;
    }

    /**
     * Same lazy caching as messageGuidQueryBuilder, for attachments.
     */
    public final synchronized Query<DbAttachment> attachmentGuidQueryBuilder() {
        if (attachmentGuidQuery == null) {
            QueryBuilder<DbAttachment> qb = attachmentDao.queryBuilder();
            qb.where(DbAttachmentDao.Properties.Guid.eq(0));
            attachmentGuidQuery = qb.build();
        }

        return attachmentGuidQuery;
    }

    /**
     * Only building and copying the query run under the lock; the delete runs outside it on the
     * per-thread copy. Rows are removed directly in the database without detaching entities, so
     * objects loaded earlier stay in the DAO's identity scope.
     */
    public void deleteKeyExchangesInConversation(long conversationId) {
        DeleteQuery<DbKeyExchange> deleteQuery;
        synchronized (this) {
            if (keyExchangeDeleteByConversation == null) {
                QueryBuilder<DbKeyExchange> qb = keyExchangeDao.queryBuilder();
                qb.where(DbKeyExchangeDao.Properties.ConversationId.eq(0));
                keyExchangeDeleteByConversation = qb.buildDelete();
            }
            deleteQuery = keyExchangeDeleteByConversation.forCurrentThread();
        }

        deleteQuery.setParameter(0, conversationId);
        deleteQuery.executeDeleteWithoutDetachingEntities();
    }

    /**
     * Same steps as deleteKeyExchangesInConversation, over the message table.
     */
    public void deleteMessagesInConversation(long conversationId) {
        DeleteQuery<DbMessage> deleteQuery;
        synchronized (this) {
            if (messageDeleteByConversation == null) {
                QueryBuilder<DbMessage> qb = messageDao.queryBuilder();
                qb.where(DbMessageDao.Properties.ConversationId.eq(0));
                messageDeleteByConversation = qb.buildDelete();
            }
            deleteQuery = messageDeleteByConversation.forCurrentThread();
        }

        deleteQuery.setParameter(0, conversationId);
        deleteQuery.executeDeleteWithoutDetachingEntities();
    }

    /**
     * Works in two steps. First it lists the conversation's incoming attachments and deletes each
     * localPath through FileOperations. Then it deletes every attachment row of the conversation,
     * incoming or outgoing. Files of outgoing attachments are not touched here.
     */
    public void deleteAttachmentsInConversation(long conversationId) {
        Query<DbAttachment> incomingAttachmentsQuery;
        synchronized (this) {
            if (incomingAttachmentsByConversation == null) {
                QueryBuilder<DbAttachment> qb = attachmentDao.queryBuilder();
                // Index 0 is the conversation id that gets rebound later; the Incoming = true
                // condition stays fixed.
                qb.where(DbAttachmentDao.Properties.ConversationId.eq(0), DbAttachmentDao.Properties.Incoming.eq(true));
                incomingAttachmentsByConversation = qb.build();
            }
            incomingAttachmentsQuery = incomingAttachmentsByConversation.forCurrentThread();
        }

        incomingAttachmentsQuery.setParameter(0, conversationId);
        List<DbAttachment> attachmentsForConversation = incomingAttachmentsQuery.list();

        FileOperations fileOperations = KoinJavaComponent.get(FileOperations.class);
        for (DbAttachment attachment : attachmentsForConversation) {
            // If deleteFile throws, the row delete below never runs and the rows stay.
            fileOperations.deleteFile(attachment.localPath);
        }

        DeleteQuery<DbAttachment> deleteQuery;
        synchronized (this) {
            if (attachmentDeleteByConversation == null) {
                QueryBuilder<DbAttachment> qb = attachmentDao.queryBuilder();
                qb.where(DbAttachmentDao.Properties.ConversationId.eq(0));
                attachmentDeleteByConversation = qb.buildDelete();
            }

            deleteQuery = attachmentDeleteByConversation.forCurrentThread();
        }

        deleteQuery.setParameter(0, conversationId);
        deleteQuery.executeDeleteWithoutDetachingEntities();
    }

    /**
     * Same steps as deleteKeyExchangesInConversation, over the call table.
     */
    public void deleteCallsInConversation(long conversationId) {
        DeleteQuery<DbCall> deleteQuery;
        synchronized (this) {
            if (callDeleteByConversation == null) {
                QueryBuilder<DbCall> qb = callDao.queryBuilder();
                qb.where(DbCallDao.Properties.ConversationId.eq(0));
                callDeleteByConversation = qb.buildDelete();
            }
            deleteQuery = callDeleteByConversation.forCurrentThread();
        }

        deleteQuery.setParameter(0, conversationId);
        deleteQuery.executeDeleteWithoutDetachingEntities();
    }

    /**
     * Inserts the item into the table for its type and returns whether it did. Incoming messages,
     * attachments and key exchanges are refused when they have no guid or when a row with that
     * guid already exists. Outgoing items and calls are inserted without any check. Example: an
     * incoming message with guid g that arrives twice is stored once, and the second call returns
     * false, so addItem sends no events for it. addItem calls this under the instance lock, which
     * keeps the guid check and the insert together.
     */
    public final boolean insertItem(DbConversationItem ci) {
        switch (ci.getItemType()) {
            case MESSAGE:
                DbMessage message = (DbMessage) ci;
                if (message.incoming &&
                        (message.guid == null ||
                        findMessageByGuid(message.guid) != null)) {
                    return false;
                }

                messageDao.insert(message);
                return true;
            case ATTACHMENT:
                DbAttachment attachment = (DbAttachment) ci;
                if (attachment.incoming &&
                        (attachment.guid == null ||
                        findAttachmentByGuid(attachment.guid) != null)) {
                    return false;
                }

                attachmentDao.insert(attachment);
                return true;
            case KEY_EXCHANGE:
                DbKeyExchange keyExchange = (DbKeyExchange) ci;
                if (keyExchange.incoming &&
                        (keyExchange.guid == null ||
                        findKeyExchangeByGuid(keyExchange.guid) != null)) {
                    return false;
                }

                keyExchangeDao.insert(keyExchange);
                return true;
            case CALL:
                callDao.insert((DbCall) ci);
                return true;
        }

        return false;
    }

    /**
     * Builds a fresh, uncached query for outgoing messages of one conversation, with TimestampSort
     * strictly below the cut-off in milliseconds and a status in statuses. Example: a cut-off of
     * 1,000 ms leaves out a message whose TimestampSort is exactly 1,000.
     */
    private Query<DbMessage> buildMessageQuery(Date timestamp, long conversationId, DbMessageStatus[] statuses) {
        WhereCondition statusCondition;

        synchronized (this) {
            QueryBuilder<DbMessage> qb = messageDao.queryBuilder();

            statusCondition = messageStatusCondition(qb, statuses);

            qb.where(DbMessageDao.Properties.ConversationId.eq(conversationId),
                    DbMessageDao.Properties.Incoming.eq(Boolean.FALSE),
                    DbMessageDao.Properties.TimestampSort.lt(timestamp.getTime()),
                    statusCondition);

            return qb.build();
        }
    }

    /**
     * Same filter as the conversation variant of buildMessageQuery, over attachments.
     */
    private Query<DbAttachment> buildAttachmentQuery(Date timestamp, long conversationId, DbMessageStatus[] statuses) {
        WhereCondition statusCondition;
        synchronized (this) {
            QueryBuilder<DbAttachment> qb = attachmentDao.queryBuilder();
            statusCondition = attachmentStatusCondition(qb, statuses);

            qb.where(DbAttachmentDao.Properties.ConversationId.eq(conversationId),
                    DbAttachmentDao.Properties.Incoming.eq(Boolean.FALSE),
                    DbAttachmentDao.Properties.TimestampSort.lt(timestamp.getTime()),
                    statusCondition);

            return qb.build();
        }
    }

    /**
     * Same filter as the conversation variant of buildMessageQuery, over key exchanges.
     */
    private Query<DbKeyExchange> buildKeyExchangeQuery(Date timestamp, long conversationId, DbMessageStatus[] statuses) {
        WhereCondition statusCondition;
        synchronized (this) {
            QueryBuilder<DbKeyExchange> qb = keyExchangeDao.queryBuilder();
            statusCondition = keyExchangeStatusCondition(qb, statuses);
            qb.where(DbKeyExchangeDao.Properties.ConversationId.eq(conversationId),
                    DbKeyExchangeDao.Properties.Incoming.eq(Boolean.FALSE),
                    DbKeyExchangeDao.Properties.TimestampSort.lt(timestamp.getTime()),
                    statusCondition);

            return qb.build();
        }
    }

    /**
     * Variant for all conversations: it keeps the outgoing, timestamp and status filters but has
     * no conversation condition.
     */
    private Query<DbMessage> buildMessageQuery(Date timestamp, DbMessageStatus[] statuses) {
        WhereCondition statusCondition;
        synchronized (this) {
            QueryBuilder<DbMessage> qb = messageDao.queryBuilder();
            statusCondition = messageStatusCondition(qb, statuses);

            qb.where(DbMessageDao.Properties.Incoming.eq(Boolean.FALSE),
                    DbMessageDao.Properties.TimestampSort.lt(timestamp.getTime()),
                    statusCondition);

            return qb.build();
        }
    }

    /**
     * Variant of buildAttachmentQuery for all conversations, with no conversation condition.
     */
    private Query<DbAttachment> buildAttachmentQuery(Date timestamp, DbMessageStatus[] statuses) {
        WhereCondition statusCondition;
        synchronized (this) {
            QueryBuilder<DbAttachment> qb = attachmentDao.queryBuilder();
            statusCondition = attachmentStatusCondition(qb, statuses);

            qb.where(DbAttachmentDao.Properties.Incoming.eq(Boolean.FALSE),
                    DbAttachmentDao.Properties.TimestampSort.lt(timestamp.getTime()),
                    statusCondition);

            return qb.build();
        }
    }

    /**
     * Variant of buildKeyExchangeQuery for all conversations, with no conversation condition.
     */
    private Query<DbKeyExchange> buildKeyExchangeQuery(Date timestamp, DbMessageStatus[] statuses) {
        WhereCondition statusCondition;
        synchronized (this) {
            QueryBuilder<DbKeyExchange> qb = keyExchangeDao.queryBuilder();
            statusCondition = keyExchangeStatusCondition(qb, statuses);
            qb.where(DbKeyExchangeDao.Properties.Incoming.eq(Boolean.FALSE),
                    DbKeyExchangeDao.Properties.TimestampSort.lt(timestamp.getTime()),
                    statusCondition);

            return qb.build();
        }
    }

    /**
     * Runs each query in list order, joins the results and sorts the merged list with ITEM_ORDER,
     * so items of different types interleave. Collections.sort is stable, so items that compare
     * equal keep their query order. An empty query list gives an empty result.
     */
    public final List<DbMessageApiItem> queryAndSort(List<Query<? extends DbMessageApiItem>> queries) {
        List<DbMessageApiItem> result = new ArrayList<>();
        for (Query<? extends DbMessageApiItem> q : queries) {
            result.addAll(q.list());
        }

        Collections.sort(result, ItemComparators.ITEM_ORDER);

        return result;
    }

    /**
     * Turns statuses into one condition: a single status gives a plain equality, and two or more
     * give an OR of equalities. greenDAO's or takes two conditions plus a varargs rest. Example:
     * [PENDING, SENDING, SENT] gives status = PENDING OR status = SENDING OR status = SENT, with
     * one entry in extraStatuses, while two statuses leave that array empty. Null or empty
     * statuses throw. qb is used only to build the OR; the caller adds the result with where.
     */
    public final WhereCondition messageStatusCondition(QueryBuilder<DbMessage> qb, DbMessageStatus[] statuses) {
        if (statuses != null && statuses.length != 0) {
            if (statuses.length > 1) {
                WhereCondition[] extraStatuses = new WhereCondition[statuses.length - 2];
                for (int i = 2; i < statuses.length; ++i) {
                    extraStatuses[i - 2] = DbMessageDao.Properties.MessageStatus.eq(statuses[i].getCode());
                }

                return qb.or(
                        DbMessageDao.Properties.MessageStatus.eq(statuses[0].getCode()),
                        DbMessageDao.Properties.MessageStatus.eq(statuses[1].getCode()),
                        extraStatuses);
            } else {
                return DbMessageDao.Properties.MessageStatus.eq(statuses[0].getCode());
            }
        } else {
            throw new RuntimeException("Must have statuses set");
        }
    }

    /**
     * Same construction as messageStatusCondition, over the key exchange status column.
     */
    public final WhereCondition keyExchangeStatusCondition(QueryBuilder<DbKeyExchange> qb, DbMessageStatus[] statuses) {
        if (statuses != null && statuses.length != 0) {
            if (statuses.length > 1) {
                WhereCondition[] extraStatuses = new WhereCondition[statuses.length - 2];
                for (int i = 2; i < statuses.length; ++i) {
                    extraStatuses[i - 2] = DbKeyExchangeDao.Properties.MessageStatus.eq(statuses[i].getCode());
                }

                return qb.or(DbKeyExchangeDao.Properties.MessageStatus.eq(statuses[0].getCode()),
                        DbKeyExchangeDao.Properties.MessageStatus.eq(statuses[1].getCode()),
                        extraStatuses);
            } else {
                return DbKeyExchangeDao.Properties.MessageStatus.eq(statuses[0].getCode());
            }
        } else {
            throw new RuntimeException("Must have statuses set");
        }
    }

    /**
     * Same construction as messageStatusCondition, over the attachment status column.
     */
    public final WhereCondition attachmentStatusCondition(QueryBuilder<DbAttachment> qb, DbMessageStatus[] statuses) {
        if (statuses != null && statuses.length != 0) {
            if (statuses.length > 1) {
                WhereCondition[] extraStatuses = new WhereCondition[statuses.length - 2];
                for (int i = 2; i < statuses.length; ++i) {
                    extraStatuses[i - 2] = DbAttachmentDao.Properties.MessageStatus.eq(statuses[i].getCode());
                }

                return qb.or(DbAttachmentDao.Properties.MessageStatus.eq(statuses[0].getCode()),
                        DbAttachmentDao.Properties.MessageStatus.eq(statuses[1].getCode()),
                        extraStatuses);
            } else {
                return DbAttachmentDao.Properties.MessageStatus.eq(statuses[0].getCode());
            }
        } else {
            throw new RuntimeException("Must have statuses set");
        }
    }

}
