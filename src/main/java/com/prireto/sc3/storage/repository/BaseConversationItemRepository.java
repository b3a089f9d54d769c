package com.prireto.sc3.storage.repository;

import com.prireto.sc3.storage.dao.DbContact;
import com.prireto.sc3.storage.dao.DbConversation;
import com.prireto.sc3.storage.dao.DbEcsNotification;
import com.prireto.sc3.storage.dao.DbEcsNotificationDao;
import com.prireto.sc3.storage.dao.DbEcsNotificationType;

/**
 * Stores the group notices of conversations through their DAO.
 */
public class BaseConversationItemRepository {
    public final DbEcsNotificationDao ecsNotificationDao;
    public final ConversationRepository conversationRepository;

    public BaseConversationItemRepository(DbEcsNotificationDao ecsNotificationDao,
                                          ConversationRepository conversationRepository) {
        this.ecsNotificationDao = ecsNotificationDao;
        this.conversationRepository = conversationRepository;
    }

    /** The notice stored for the message with this GUID; null when there is none. */
    public DbEcsNotification findByGuid(String guid) {
        return ecsNotificationDao.queryBuilder().where(DbEcsNotificationDao.Properties.EcsUserUid.eq(guid)).limit(1).unique();
    }

    /** Adds the notice to the group's conversation, which is then stored as just updated. */
    public synchronized void addEcsNotification(DbContact group, DbConversation conversation,
                                                DbEcsNotificationType notificationType, String relatedUserUid,
                                                String messageGuid) {
        DbEcsNotification notification = new DbEcsNotification();
        notification.conversationId = conversation.id;
        notification.contactId = group.id;
        notification.notificationType = notificationType.getCode();
        notification.relatedUserUid = relatedUserUid;
        notification.ecsUserUid = messageGuid;
        notification.timestampSort = System.currentTimeMillis();
        ecsNotificationDao.insert(notification);
        conversationRepository.updateConversation(conversation);
    }
}
