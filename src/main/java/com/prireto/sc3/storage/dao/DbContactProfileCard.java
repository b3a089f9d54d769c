package com.prireto.sc3.storage.dao;

/**
 * Entity mapped to table DB_CONTACT_PROFILE_CARD: the names a contact is shown by.
 */
public class DbContactProfileCard {

    public Long id;
    public Long contactId;
    public String nickname;
    public String firstName;
    /** The alias the contact was last reached by. */
    public String lastAlias;
    public String lastName;
    public String about;
    /** The name the contact is shown by. */
    public String displayName;

    public DbContactProfileCard() {
    }

    public String getAbout() {
        return about;
    }
}
