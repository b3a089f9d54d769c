package com.prireto.sc3.storage.dao;

/**
 * Entity mapped to table DB_CONTACT.
 */
public class DbContact {

    public Long id;
    /** The contact's user id on the server; null for a contact not yet looked up. */
    public String uid;
    /** {@link DbContactStatus} flags. */
    public int status;
    public Long profilePictureId;
    /** The aliases the contact is confirmed to be reached by, one a line. */
    public String aliases;
    /** A group's direction, as its reply to the group creation names it. */
    public String direction;

    public DbContact() {
    }

    public void setProfilePicture(DbContactProfilePicture profilePicture) {
        profilePictureId = profilePicture == null ? null : profilePicture.id;
    }
}
