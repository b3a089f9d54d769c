/*
 * Callers add SetStatusRequest entries to the shared set. Each run snapshots the set and posts one
 * JSON body with the user's UID and the snapshot. It then waits for the answer, removes exactly
 * the sent entries, and posts the completion event. The set is locked on itself for both the
 * snapshot and the removal.
 */
package com.prireto.sc3.conversations;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.prireto.sc3.eventbus.events.statuses.OnStatusSettingCompleteEvent;
import com.prireto.sc3.logging.Logger;
import com.prireto.sc3.webservices.ApiRequest;
import com.prireto.sc3.webservices.NetworkFunctions;
import com.prireto.sc3.webservices.contact.ContactApi;
import com.prireto.sc3.webservices.messaging.MessagingAPI;
import com.soltavia.csg4.api.UrlProvider;
import com.soltavia.csg4.storage.PrivateKey;
import com.soltavia.csg4.storage.PrivateStorage;

import de.greenrobot.event.EventBus;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.koin.java.KoinJavaComponent;

/**
 * Sets the statuses of received messages at the messaging API, all that are pending in one request,
 * on its own thread, then posts {@link OnStatusSettingCompleteEvent}. Requests that failed are dropped
 * too: the server keeps the messages that have no status and hands them out again.
 */
public class StatusSetter implements Runnable {
    /**
     * As a HashSet, it holds one entry per guid and status pair, by the equals below.
     */
    public final Set<SetStatusRequest> pendingRequests = new HashSet<>();
    public final Executor executor = Executors.newSingleThreadExecutor();
    private final EventBus bus;

    public StatusSetter(EventBus bus) {
        this.bus = bus;
    }

    @Override
    public void run() {
        List<SetStatusRequest> requests;
        synchronized (pendingRequests) {
            // Copying under the lock keeps the network call outside it. Entries added while the
            // request runs are not in the copy, so they survive the removal below and go out on
            // the next run.
            requests = new ArrayList<>(pendingRequests);
        }
        if (!requests.isEmpty()) {
            Map<String, Object> body = new HashMap<>();
            body.put("uid", KoinJavaComponent.get(PrivateStorage.class).get(PrivateKey.USER_UID));
            body.put("statuses", requests);
            URL url = ApiRequest.buildUrl(KoinJavaComponent.get(UrlProvider.class).messaging.statuses, new HashMap<>());
            RequestFuture<Object> future = RequestFuture.newFuture();
            ContactApi.requestQueue.add(new ApiRequest(Request.Method.POST, ApiRequest.proxyUrl(url), url,
                    NetworkFunctions.gson.toJson(body), future, future, ApiRequest.APIType.MESSAGING));
            try {
                // Blocks until the response or error arrives, so run must not be called on the
                // main thread; an error is only logged.
                future.get();
            } catch (InterruptedException | ExecutionException e) {
                Logger.error(getClass(), "Unable to set the statuses", e);
            }
            synchronized (pendingRequests) {
                // Removes just the entries sent, whether the post worked or not.
                pendingRequests.removeAll(requests);
            }
        }
        // Posted even when nothing was pending, so listeners hear of every run.
        bus.post(new OnStatusSettingCompleteEvent());
    }

    /** The status to set for the message with this GUID. */
    public static class SetStatusRequest {
        public final String guid;
        public final MessagingAPI.Status status;

        public SetStatusRequest(String guid, MessagingAPI.Status status) {
            this.guid = guid;
            this.status = status;
        }

        @Override
        public boolean equals(Object o) {
            // Equality is on guid and status together: the same message with two different
            // statuses makes two entries, and both are sent.
            return o instanceof SetStatusRequest && Objects.equals(guid, ((SetStatusRequest) o).guid)
                    && status == ((SetStatusRequest) o).status;
        }

        @Override
        public int hashCode() {
            return Objects.hash(guid, status);
        }
    }
}
