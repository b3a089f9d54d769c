package com.prireto.sc3.storage.dao;

/**
 * A contact's public key for one crypto core, as {@link DbContact} keeps it.
 */
public class DbContactKey {
    public final String coreName;
    public final byte[] keyData;

    public DbContactKey(String coreName, byte[] keyData) {
        this.coreName = coreName;
        this.keyData = keyData;
    }
}
