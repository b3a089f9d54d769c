/*
 * Reads and writes contacts and their profile cards and pictures through one greenDAO session.
 * Each contact has at most one card, linked by the card's contactId and created on first use by
 * getProfileCard. updateContact writes the contact and that card together, then posts work to the
 * main thread. Contact creation and key changes end in updateContact, while updateStatusFlag and
 * updateProfilePicture write only their own row and post nothing.
 */
package com.prireto.sc3.storage.repository;

import android.os.Handler;
import android.os.Looper;

import app.background.tasks.MultiTaskRunnable;

import com.prireto.sc3.storage.dao.DaoSession;
import com.prireto.sc3.storage.dao.DbContact;
import com.prireto.sc3.storage.dao.DbContactDao;
import com.prireto.sc3.storage.dao.DbContactProfileCard;
import com.prireto.sc3.storage.dao.DbContactProfileCardDao;
import com.prireto.sc3.storage.dao.DbContactProfilePicture;

import com.prireto.sc3.utils.Utils;

import java.nio.charset.StandardCharsets;
import java.util.List;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.SharedFlowKt;

/**
 * Stores contacts, their cards and pictures through their DAOs.
 */
public class ContactRepositoryImpl implements ContactRepository {
    public final DaoSession daoSession;
    /** The contacts stored, each time one is. */
    public final MutableSharedFlow<Object> contactChanges = SharedFlowKt.MutableSharedFlow(0, 64, BufferOverflow.DROP_OLDEST);
    /**
     * Bound to the main looper, so whatever updateContact posts runs on the main thread, whichever
     * thread called it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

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
    public DbContact findByAlias(String alias) {
        DbContactProfileCard card = daoSession.dbContactProfileCardDao.queryBuilder()
                .where(DbContactProfileCardDao.Properties.LastAlias.eq(alias)).limit(1).unique();
        // The contact is loaded through the card's contactId. When several cards share the alias,
        // the first one the query returns wins.
        return card == null ? null : getContactById(card.contactId);
    }

    @Override
    public DbContact createContact(String uid, String alias, String displayName) {
        DbContact contact = new DbContact();
        contact.uid = uid;
        // The insert gives the contact its row id, which the card needs as its contactId just
        // below.
        daoSession.dbContactDao.insert(contact);
        // getProfileCard stores an empty card for the new contact. Alias and display name are set
        // on the card it returns, and updateContact then writes the contact and the card it finds
        // for it.
        DbContactProfileCard card = getProfileCard(contact);
        card.lastAlias = alias;
        card.displayName = displayName;
        updateContact(contact);
        return contact;
    }

    @Override
    public void saveKey(DbContact contact, String core, String otherCore, byte[] keyExchange) {
        // The two core names are joined by a newline, so "a" and "b" give "a\nb".
        contact.keyCores = core + "\n" + otherCore;
        // The exchange bytes are read as UTF-8 text, trimmed of blanks such as a trailing newline,
        // and Base64-decoded. keyData therefore holds the decoded bytes, not the text.
        contact.keyData = Utils.toByteArray(new String(keyExchange, StandardCharsets.UTF_8).trim());
        updateContact(contact);
    }

    @Override
    public void resetKey(DbContact contact) {
        contact.keyCores = null;
        contact.keyData = null;
        updateContact(contact);
    }

    @Override
    public synchronized DbContactProfileCard getProfileCard(DbContact contact) {
        // synchronized makes the lookup and the insert one step for this instance, so two threads
        // asking at once don't both store a card for the same contact.
        DbContactProfileCard card = daoSession.dbContactProfileCardDao.queryBuilder()
                .where(DbContactProfileCardDao.Properties.ContactId.eq(contact.id)).limit(1).unique();
        // A contact with no card gets an empty one, stored at once, so this never returns null.
        if (card == null) {
            card = new DbContactProfileCard();
            card.contactId = contact.id;
            daoSession.dbContactProfileCardDao.insert(card);
        }
        return card;
    }

    @Override
    public DbContactProfilePicture getProfilePicture(DbContact contact) {
        // A contact with no picture id gives null without any query.
        return contact.profilePictureId == null ? null : daoSession.dbContactProfilePictureDao.load(contact.profilePictureId);
    }

    /** Saves the contact with its card. */
    @Override
    public void updateContact(DbContact contact) {
        daoSession.dbContactDao.update(contact);
        // The card is fetched, or created when missing, in the same call, so a contact update
        // always leaves a card row.
        daoSession.dbContactProfileCardDao.update(getProfileCard(contact));
        // Posted after both writes, with this repository, the contact and the code 20.
        handler.post(new MultiTaskRunnable(this, contact, 20));
    }

    @Override
    public void updateProfilePicture(DbContactProfilePicture picture) {
        daoSession.dbContactProfilePictureDao.update(picture);
    }

    @Override
    public void setAliases(DbContact contact, List<String> aliases) {
        // Only sets the field, joining the aliases with newlines, so ["x","y"] gives "x\ny".
        // Nothing is written until updateContact.
        contact.aliases = String.join("\n", aliases);
    }

    @Override
    public void updateStatusFlag(DbContact contact, int flag) {
        // Flags only accumulate: status 5 with flag 2 becomes 7, and a flag that is already set
        // leaves it unchanged. Nothing here clears a flag.
        contact.status |= flag;
        // Only the contact row is written. The card is not touched and nothing is posted.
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
