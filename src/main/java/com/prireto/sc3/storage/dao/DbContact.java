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
    /** A group's description. */
    public String description;
    /** The names of the crypto cores that the contact's key is for, one a line. */
    public String keyCores;
    /** The contact's public key (X.509); null until a key exchange brings it. */
    public byte[] keyData;

    public DbContact() {
    }

    /** The contact's key for the crypto core of this name; null when it has none. */
    public DbContactKey getKey(String coreName) {
        return keyData != null && keyCores != null && java.util.Arrays.asList(keyCores.split("\n")).contains(coreName)
                ? new DbContactKey(coreName, keyData) : null;
    }

    public void setProfilePicture(DbContactProfilePicture profilePicture) {
        profilePictureId = profilePicture == null ? null : profilePicture.id;
    }
}
