package com.prireto.sc3.storage.repository;

import com.prireto.sc3.storage.dao.DbContact;
import com.prireto.sc3.storage.dao.DbContactProfileCard;
import com.prireto.sc3.storage.dao.DbContactProfilePicture;

import java.util.List;

/**
 * The contacts, with their profile cards and pictures.
 */
public interface ContactRepository {

    DbContact getContactById(Long id);

    DbContact getContactByUid(String uid);

    /** The contact whose card has this alias as the one it was last reached by; null when there is none. */
    DbContact findByAlias(String alias);

    /** Stores a contact with the UID, and a card with the alias as its last one and the display name. */
    DbContact createContact(String uid, String alias, String displayName);

    /**
     * Stores the key that a key exchange carries (the Base64 of its X.509 form) as the contact's key
     * for the two crypto cores it is made for.
     */
    void saveKey(DbContact contact, String core, String otherCore, byte[] keyExchange);

    /** Forgets the contact's key, until a key exchange brings a new one. */
    void resetKey(DbContact contact);

    /** The contact's card; an empty one is stored for a contact that has none. */
    DbContactProfileCard getProfileCard(DbContact contact);

    /** The contact's picture; null when it has none. */
    DbContactProfilePicture getProfilePicture(DbContact contact);

    void updateContact(DbContact contact);

    void updateProfilePicture(DbContactProfilePicture picture);

    void setAliases(DbContact contact, List<String> aliases);

    /** Adds the {@link com.prireto.sc3.storage.dao.DbContactStatus} flag to the contact's status and stores it. */
    void updateStatusFlag(DbContact contact, int flag);

    /** As {@link #updateStatusFlag}, for the contact with this UID; nothing happens when there is none. */
    void updateStatusFlagByUid(String uid, int flag);
}
