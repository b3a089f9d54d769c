package com.prireto.sc3.storage.dao;

/**
 * Entity mapped to table DB_CONTACT.
 */
public class DbContact {

    public Long id;
    /** The contact's user id on the server; null for a contact not yet looked up. */
    public String uid;

    public DbContact() {
    }
}
