package com.prireto.sc3.conversations.requests;

import com.google.gson.Gson;
import com.prireto.sc3.profile.ProfileCard;
import com.prireto.sc3.storage.StorageAgent;
import com.prireto.sc3.storage.dao.DbContact;
import com.prireto.sc3.webservices.messaging.MessagingAPI;

import org.koin.java.KoinJavaComponent;

/**
 * The answer to a contact's request: the user's profile card, as JSON, to the alias the contact was
 * last reached by.
 */
public class SendContactResponseGatewayRequest extends SendMessageRequest {

    public SendContactResponseGatewayRequest(DbContact contact, ProfileCard profileCard, Gson gson) {
        super(KoinJavaComponent.get(StorageAgent.class).getContactRepository().getProfileCard(contact).lastAlias,
                MessagingAPI.MimeType.TEXT_CONTACT_RESPONSE, gson.toJson(profileCard), null, null);
    }
}
