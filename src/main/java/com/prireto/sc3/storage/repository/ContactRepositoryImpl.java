package com.prireto.sc3.storage.repository;

import com.prireto.sc3.storage.dao.DaoSession;
import com.prireto.sc3.storage.dao.DbContact;
import com.prireto.sc3.storage.dao.DbContactDao;
import com.prireto.sc3.storage.dao.DbContactProfileCard;
import com.prireto.sc3.storage.dao.DbContactProfileCardDao;
import com.prireto.sc3.storage.dao.DbContactProfilePicture;

import java.util.List;

/**
 * Stores contacts, their cards and pictures through their DAOs.
 */
public class ContactRepositoryImpl implements ContactRepository {
    public final DaoSession daoSession;

    public ContactRepositoryImpl(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    @Override
    public DbContact getContactById(Long id) {
        return daoSession.dbContactDao.load(id);
    }

    @Override
    public DbContact getContactByUid(String uid) {
        return daoSession.dbContactDao.queryBuilder().where(DbContactDao.Properties.Uid.eq(uid)).limit(1).unique();
    }

    @Override
    public synchronized DbContactProfileCard getProfileCard(DbContact contact) {
        DbContactProfileCard card = daoSession.dbContactProfileCardDao.queryBuilder()
                .where(DbContactProfileCardDao.Properties.ContactId.eq(contact.id)).limit(1).unique();
        if (card == null) {
            card = new DbContactProfileCard();
            card.contactId = contact.id;
            daoSession.dbContactProfileCardDao.insert(card);
        }
        return card;
    }

    @Override
    public DbContactProfilePicture getProfilePicture(DbContact contact) {
        return contact.profilePictureId == null ? null : daoSession.dbContactProfilePictureDao.load(contact.profilePictureId);
    }

    /** Saves the contact with its card. */
    @Override
    public void updateContact(DbContact contact) {
        daoSession.dbContactDao.update(contact);
        daoSession.dbContactProfileCardDao.update(getProfileCard(contact));
    }

    @Override
    public void updateProfilePicture(DbContactProfilePicture picture) {
        daoSession.dbContactProfilePictureDao.update(picture);
    }

    @Override
    public void setAliases(DbContact contact, List<String> aliases) {
        contact.aliases = String.join("\n", aliases);
    }

    @Override
    public void updateStatusFlag(DbContact contact, int flag) {
        contact.status |= flag;
        daoSession.dbContactDao.update(contact);
    }

    @Override
    public void updateStatusFlagByUid(String uid, int flag) {
        DbContact contact = getContactByUid(uid);
        if (contact != null) {
            updateStatusFlag(contact, flag);
        }
    }
}
