package com.prireto.sc3.webservices.contact;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.prireto.sc3.webservices.contact.requests.ContactAPIRequest;
import com.prireto.sc3.webservices.contact.requests.ContactAPIUidLookupRequest;
import com.soltavia.csg4.api.CsgAliasLookupRequestDTO;
import com.soltavia.csg4.storage.PrivateKey;
import com.soltavia.csg4.storage.PrivateStorage;

import org.koin.java.KoinJavaComponent;

/**
 * The contact API: its requests report to [listener], and carry [tag].
 */
public class ContactApi {
    /** The queue that the web API requests are sent on; their replies are not cached. */
    public static final RequestQueue requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));

    static {
        requestQueue.start();
    }

    public String tag;
    public ContactAPIRequest.ContactAPIListener listener;
    /** Where the signed-in account's UID is kept. */
    public final PrivateStorage storage = KoinJavaComponent.get(PrivateStorage.class);

    /** Asks which account the alias (its text) names; the answer goes to the listener. */
    public void query(String alias) {
        requestQueue.add(new ContactAPIUidLookupRequest(this,
                new CsgAliasLookupRequestDTO(storage.get(PrivateKey.USER_UID), new String[]{alias}, false), tag).request);
    }
}
