package com.prireto.sc3.storage.repository;

/**
 * Gives the repository of a type.
 */
public interface RepositoryFactory {

    <T> T getRepository(Class<T> type);
}
