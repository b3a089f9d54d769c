package com.prireto.sc3.contacts;

import com.prireto.sc3.identifiers.Uid;
import com.prireto.sc3.storage.StorageAgent;
import com.prireto.sc3.storage.dao.DbContact;
import com.prireto.sc3.storage.dao.DbContactProfileCard;
import com.prireto.sc3.storage.repository.ContactRepository;

import org.koin.java.KoinJavaComponent;

/**
 * Makes the contacts of the open database.
 */
public class ContactsAgent {

    /** Stores a contact with the UID, and a profile card that has the alias as the one last reached by. */
    public DbContact createContact(Uid uid, String alias) {
        StorageAgent storageAgent = KoinJavaComponent.get(StorageAgent.class);
        ContactRepository contactRepository = storageAgent.getContactRepository();
        DbContact contact = new DbContact();
        contact.uid = uid.getValue();
        storageAgent.daoSession.dbContactDao.insert(contact);
        DbContactProfileCard card = contactRepository.getProfileCard(contact);
        card.lastAlias = alias;
        contactRepository.updateContact(contact);
        return contact;
    }
}
