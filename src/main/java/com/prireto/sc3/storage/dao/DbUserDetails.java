package com.prireto.sc3.storage.dao;

import java.util.Date;

/**
 * Entity mapped to table DB_USER_DETAILS: the user's key material, one row.
 */
public class DbUserDetails {

    public Long id;
    public String identifier;
    public String name;
    public Date date;
    public byte[] keyData;
    public byte[] masterKey;

    public DbUserDetails() {
    }
}
