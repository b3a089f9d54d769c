/*
 * Applies a received ProfileCard to a stored contact. It copies the names and about text into the
 * contact's profile card row and sends an asynchronous alias lookup. It then updates the profile
 * picture record, starts a download or removal, and saves the contact. The lookup reply comes back
 * through the ContactAPIListener callbacks of the same object. onContactsReceived reads
 * aliasesByKey, which applyProfile fills, so a reply is only meaningful after applyProfile has
 * queued the request.
 */
package com.prireto.sc3.contacts;

import android.content.Context;
import android.text.TextUtils;

import com.soltavia.csg4.StringDeclarationsKt;
import com.soltavia.csg4.api.CsgAliasLookupRequestDTO;
import com.soltavia.csg4.services.contact.ContactService;
import com.soltavia.csg4.storage.PrivateKey;
import com.prireto.sc3.logging.Logger;
import com.prireto.sc3.profile.ProfileCard;
import com.prireto.sc3.storage.StorageAgent;
import com.prireto.sc3.storage.dao.DbContact;
import com.prireto.sc3.storage.dao.DbContactProfileCard;
import com.prireto.sc3.storage.dao.DbContactProfilePicture;
import com.prireto.sc3.storage.dao.DbContactStatus;
import com.prireto.sc3.storage.repository.ContactRepository;
import com.prireto.sc3.utils.Utils;
import com.prireto.sc3.webservices.BaseApiRequest;
import com.prireto.sc3.webservices.contact.ContactApi;
import com.prireto.sc3.webservices.contact.ContactQueryResponseDto;
import com.prireto.sc3.webservices.contact.requests.ContactAPIRequest;
import com.prireto.sc3.webservices.contact.requests.ContactAPIUidLookupRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.koin.java.KoinJavaComponent;

public class ContactProfileUpdater implements ContactAPIRequest.ContactAPIListener {
    /**
     * Maps each 32-character hash prefix sent in the lookup back to the alias it came from. It
     * stays null until applyProfile finds a non-null alias list.
     */
    public Map<String, String> aliasesByKey;
    public ContactApi contactApi;
    public final DbContact contact;
    public final ProfileCard profile;
    public final ContactRepository repository;

    public ContactProfileUpdater(Context context, DbContact dbContact, ProfileCard profileCard, ContactRepository contactRepository) {
        this.contact = dbContact;
        this.profile = profileCard;
        this.repository = contactRepository;
        // Each updater gets its own ContactApi. The tag is passed with the lookup request it
        // builds.
        ContactApi contactApi = new ContactApi();
        this.contactApi = contactApi;
        contactApi.tag = "update_tag";
    }

    public void applyProfile() {
        String trimmedFirstName;
        String firstName = this.profile.getFirstName();
        String lastName = this.profile.getLastName();
        String about = this.profile.getAbout();
        DbContactProfileCard profileCard = this.repository.getProfileCard(this.contact);
        if (firstName != null) {
            trimmedFirstName = firstName.trim();
        } else {
            trimmedFirstName = "";
        }
        profileCard.firstName = trimmedFirstName;
        profileCard.lastName = lastName != null ? lastName.trim() : "";
        profileCard.about = about != null ? about.trim() : "";
        // displayName changes only when the contact's status allows it and at least one name is
        // non-null. Otherwise the earlier display name is kept. For example, first "Ana" with last
        // null gives "Ana".
        if (DbContactStatus.canUpdateName(this.contact.status) && (firstName != null || lastName != null)) {
            if (firstName == null) {
                // lastName is non-null here because the condition above required one of the two
                // names.
                profileCard.displayName = lastName.trim();
            } else if (lastName == null) {
                profileCard.displayName = firstName.trim();
            } else {
                // The untrimmed names are joined with one space and the result goes through
                // trimSpaces.
                profileCard.displayName = StringDeclarationsKt.trimSpaces(String.format("%s %s", firstName, lastName));
            }
        }
        try {
            if (this.profile != null && this.profile.getAliases() != null) {
                this.aliasesByKey = new HashMap<>();
                ArrayList aliasKeyList = new ArrayList();
                for (String alias : this.profile.getAliases()) {
                    if (alias != null && !alias.trim().isEmpty()) {
                        // Only non-blank aliases are hashed. The request carries these prefixes,
                        // not the aliases themselves.
                        String aliasKey = Utils.slice(Utils.hash(alias), 0, 32);
                        this.aliasesByKey.put(aliasKey, alias);
                        aliasKeyList.add(aliasKey);
                    }
                }
                String[] aliasKeys = (String[]) aliasKeyList.toArray(new String[aliasKeyList.size()]);
                ContactApi contactApi = this.contactApi;
                // Registering this object as the listener routes the reply to the callbacks below.
                contactApi.listener = this;
                BaseApiRequest request = new ContactAPIUidLookupRequest(contactApi,
                        new CsgAliasLookupRequestDTO(contactApi.storage.get(PrivateKey.USER_UID), aliasKeys, true), contactApi.tag);
                // The request is queued rather than run here, so updateContact below saves the
                // contact before any alias reply is handled.
                ContactApi.requestQueue.add(request.request);
            }
        } catch (Exception e) {
            // An alias failure is only logged, so the picture update below still runs.
            Logger.logException(getClass(), "Unable to validate contact aliases", e);
        }
        DbContactProfilePicture picture = this.repository.getProfilePicture(this.contact);
        // A missing picture row is inserted through the DAO session before it is attached to the
        // contact.
        if (picture == null) {
            picture = new DbContactProfilePicture();
            KoinJavaComponent.get(StorageAgent.class).daoSession.insert(picture);
            this.contact.setProfilePicture(picture);
        }
        // Nothing changes when the stored URI already equals the profile's. TextUtils.equals also
        // treats two nulls as equal.
        if (!TextUtils.equals(picture.pictureUri, this.profile.getUri())) {
            // Key material, authorization and URI must all be non-empty to switch to the new
            // picture. If any is empty, the picture is removed instead.
            if (!TextUtils.isEmpty(this.profile.getKeyMaterial()) && !TextUtils.isEmpty(this.profile.getAuthorization()) && !TextUtils.isEmpty(this.profile.getUri())) {
                // The old image bytes are cleared so they are not kept under the new URI while the
                // download runs.
                picture.pictureData = null;
                picture.pictureUri = this.profile.getUri();
                picture.key = Utils.decodeString(this.profile.getKeyMaterial());
                picture.authorization = this.profile.getAuthorization();
                KoinJavaComponent.get(ContactService.class).downloadProfilePicture(this.profile.getUri(), this.profile.getAuthorization(), this.contact.id);
            } else {
                KoinJavaComponent.get(ContactService.class).removeProfilePicture(this.contact.id);
            }
        }
        this.repository.updateContact(this.contact);
    }

    @Override // com.prireto.sc3.webservices.contact.requests.ContactAPIRequest.ContactAPIListener
    public void onConnectionError() {
        Logger.logError(getClass(), "Connection error. Unable to update contact");
    }

    @Override // com.prireto.sc3.webservices.contact.requests.ContactAPIRequest.ContactAPIListener
    public void onContactsReceived(Map<String, ContactQueryResponseDto> contacts) {
        if (contacts != null) {
            try {
                // Aliases are confirmed by matching the contact's uid, so a contact with a blank
                // uid keeps its aliases unchanged.
                if (this.contact != null && this.contact.uid != null && !this.contact.uid.trim().isEmpty()) {
                    ArrayList<String> confirmedAliases = new ArrayList<>();
                    for (Map.Entry<String, ContactQueryResponseDto> entry : contacts.entrySet()) {
                        String key = entry.getKey();
                        ContactQueryResponseDto value = entry.getValue();
                        String alias = this.aliasesByKey.get(key);
                        // An alias counts only when the server maps its key to this contact's uid.
                        // A returned key that was never sent finds no alias and is skipped.
                        if (this.contact.uid.equals(value.uid) && alias != null && !alias.trim().isEmpty()) {
                            confirmedAliases.add(alias.trim());
                        }
                    }
                    // The confirmed list, which may be empty, is passed to setAliases and then the
                    // contact is saved.
                    this.repository.setAliases(this.contact, confirmedAliases);
                    this.repository.updateContact(this.contact);
                }
            } catch (Exception e) {
                Logger.logException(getClass(), "Unable to update contact aliases", e);
            }
        }
    }

    @Override // com.prireto.sc3.webservices.contact.requests.ContactAPIRequest.ContactAPIListener
    public void onRequestFailed(String message, Throwable cause) {
        // Only the message is logged and cause is not passed on.
        Logger.logError(getClass(), String.format("SSL certificate error. Unable to update contact. %s", message));
    }

    @Override // com.prireto.sc3.webservices.contact.requests.ContactAPIRequest.ContactAPIListener
    public void onServerError() {
        Logger.logError(getClass(), "UID lookup failed. Unable to update contact");
    }

    /**
     * A timeout or an unauthorized reply does nothing, so the stored aliases stay as they were.
     */
    @Override // com.prireto.sc3.webservices.contact.requests.ContactAPIRequest.ContactAPIListener
    public void onTimeout() {
    }

    @Override // com.prireto.sc3.webservices.contact.requests.ContactAPIRequest.ContactAPIListener
    public void onUnauthorized() {
    }
}
