package com.prireto.sc3.contacts;

import android.content.Context;

import com.prireto.sc3.factories.UidFactory;
import com.prireto.sc3.identifiers.Uid;
import com.prireto.sc3.profile.ProfileCard;
import com.prireto.sc3.storage.StorageAgent;
import com.prireto.sc3.storage.dao.DbContact;
import com.prireto.sc3.storage.repository.ContactRepository;
import com.prireto.sc3.webservices.messaging.structs.IncomingMessageDto;
import com.soltavia.csg4.storage.GlobalKey;
import com.soltavia.csg4.storage.GlobalStorage;
import com.soltavia.csg4.storage.PrivateKey;
import com.soltavia.csg4.storage.PrivateStorage;

import org.koin.java.KoinJavaComponent;

/**
 * Makes the contacts of the open database.
 */
public class ContactsAgent {

    private ContactRepository repository() {
        return KoinJavaComponent.get(StorageAgent.class).getContactRepository();
    }

    /** Stores a contact with the UID, and a profile card that has the alias as the one last reached by. */
    public DbContact createContact(Uid uid, String alias) {
        return repository().createContact(uid.getValue(), alias, null);
    }

    /** The contact with the UID; one reached by the alias is stored when there is none. */
    public DbContact findOrCreateContact(Uid uid, String alias) {
        DbContact contact = repository().getContactByUid(uid.getValue());
        return contact != null ? contact : createContact(uid, alias);
    }

    /** As {@link #findOrCreateContact}; the member that a group's message was sent on behalf of becomes a contact too. */
    public DbContact findOrCreateContactOnBehalf(Uid uid, String alias, IncomingMessageDto.BehalfOf behalfOf) {
        if (behalfOf != null && behalfOf.uid != null) {
            findOrCreateContact(UidFactory.fromString(behalfOf.uid), behalfOf.alias);
        }
        return findOrCreateContact(uid, alias);
    }

    /** Copies the contact's received profile card onto it. */
    public void updateProfile(DbContact contact, ProfileCard profileCard) {
        new ContactProfileUpdater(KoinJavaComponent.get(Context.class), contact, profileCard, repository()).applyProfile();
    }

    /** The user's own profile card: the name and about text the user gave, and the username as its alias. */
    public static ProfileCard getOwnProfileCard() {
        PrivateStorage storage = KoinJavaComponent.get(PrivateStorage.class);
        String username = GlobalStorage.INSTANCE.getString(GlobalKey.USERNAME);
        return new ProfileCard(storage.get(PrivateKey.USER_ALIAS), null, null, null, null, null,
                storage.get(PrivateKey.USER_ABOUT), username == null ? new String[0] : new String[]{username});
    }
}
