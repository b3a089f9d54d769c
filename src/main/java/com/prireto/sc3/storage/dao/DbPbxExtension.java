package com.prireto.sc3.storage.dao;

/**
 * Entity mapped to table DB_PBX_EXTENSION: an extension of a PBX contact, the number dialled after it.
 */
public class DbPbxExtension {

    public Long id;
    public Long contactId;
    public String name;
    public String code;

    public DbPbxExtension() {
    }
}
