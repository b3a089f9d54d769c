package com.prireto.sc3.storage.repository;

import com.prireto.sc3.storage.dao.DaoSession;

import java.util.HashMap;
import java.util.Map;

/**
 * The repositories of the open database that are had by their type: group members and group
 * notices.
 */
public class RepositoryFactoryImpl implements RepositoryFactory {
    private final Map<Class<?>, Object> repositories = new HashMap<>();

    public RepositoryFactoryImpl(DaoSession daoSession, ConversationRepository conversationRepository) {
        repositories.put(GroupMemberRepository.class, new GroupMemberRepositoryImpl(daoSession.dbGroupMemberDao));
        repositories.put(BaseConversationItemRepository.class,
                new BaseConversationItemRepository(daoSession.dbEcsNotificationDao, conversationRepository));
    }

    /** The repository of the type; null for a type that has none. */
    @Override
    public <T> T getRepository(Class<T> type) {
        return type.cast(repositories.get(type));
    }
}
