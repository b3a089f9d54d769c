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
