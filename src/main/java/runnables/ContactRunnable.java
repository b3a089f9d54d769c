package runnables;

import app.background.tasks.MultiTaskRunnable;

import com.prireto.sc3.conversations.MessageReceiver;
import com.prireto.sc3.storage.dao.DbContact;
import com.prireto.sc3.webservices.messaging.MessagingAPI;
import com.soltavia.csg4.services.contact.ContactService;

import org.koin.java.KoinJavaComponent;

/**
 * What follows a key exchange received from a contact: kind 0, after the contact sent its key first,
 * answers with the user's own; any other kind, once the exchange is complete, tells the contact's
 * listeners that it changed.
 */
public class ContactRunnable implements Runnable {
    private final MessageReceiver receiver;
    private final DbContact contact;
    private final int kind;

    public ContactRunnable(MessageReceiver receiver, DbContact contact, int kind) {
        this.receiver = receiver;
        this.contact = contact;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            receiver.conversationsAgent.sendKeyExchange(contact, MessagingAPI.MimeType.KEY_DOWN);
        } else {
            new MultiTaskRunnable(KoinJavaComponent.get(ContactService.class), contact, 13).run();
        }
    }
}
