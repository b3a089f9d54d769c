package com.prireto.sc3.conversations;

import androidx.lifecycle.MutableLiveData;

import com.prireto.sc3.conversations.requests.SendMessageRequest;
import com.prireto.sc3.crypto.CryptoCore;
import com.prireto.sc3.crypto.exceptions.CryptoCoreException;
import com.prireto.sc3.logging.Logger;
import com.prireto.sc3.storage.StorageAgent;
import com.prireto.sc3.storage.dao.DbContact;
import com.prireto.sc3.storage.dao.DbMessageApiItem;
import com.prireto.sc3.webservices.contact.ContactApi;
import com.prireto.sc3.webservices.messaging.MessagingAPI;
import com.prireto.sc3.webservices.messaging.requests.MessagingAPIRequest;
import com.soltavia.csg4.services.crypto.CryptoService;

import org.koin.java.KoinJavaComponent;

import java.util.List;

/**
 * Sends the requests of conversations to the messaging API.
 */
public class ConversationsAgent {
    private StorageAgent storage;

    /** The items of the conversation last queried, posted to the main thread. */
    public final MutableLiveData<List<DbMessageApiItem>> conversationItems = new MutableLiveData<>();

    /** Takes the store of the database opened at start. */
    public void initialize() {
        storage = KoinJavaComponent.get(StorageAgent.class);
    }

    public StorageAgent getStorage() {
        return storage;
    }

    public void postResult(List<DbMessageApiItem> items) {
        conversationItems.postValue(items);
    }


    public void send(MessagingAPIRequest request) {
        ContactApi.requestQueue.add(request.apiRequest);
    }

    /** Sends the user's key to the contact, to have the contact's key in answer. */
    public void requestKeyExchange(DbContact contact) {
        sendKeyExchange(contact, MessagingAPI.MimeType.KEY_UP);
    }

    /**
     * Sends the user's public key, made by the user's crypto core and for the same core of the contact,
     * to the alias the contact was last reached by; kind is KEY_UP or KEY_DOWN.
     */
    public void sendKeyExchange(DbContact contact, MessagingAPI.MimeType kind) {
        CryptoCore core = KoinJavaComponent.get(CryptoService.class).getCryptoCore();
        String to = KoinJavaComponent.get(StorageAgent.class).getContactRepository().getProfileCard(contact).lastAlias;
        try {
            send(new SendMessageRequest(to, kind, core.encodeKeyExchange(), null, new String[]{core.getName(), core.getName()}));
        } catch (CryptoCoreException e) {
            Logger.error(getClass(), e);
        }
    }
}
