/*
 * Runs one of two deferred jobs chosen by kind, reading the four Object fields as different types
 * for each job. Kind 0 schedules a transport event. It looks up the backend registered under the
 * context's name, lets that backend decorate the event, and persists the result inside scheduler.e
 * through PersistEventCriticalSection. The callback then receives null on success or the failure.
 * Any other kind loads the conversation items for one id, filtered by item types and message
 * statuses, and posts them through the agent.
 */
package app.scheduling.dispatch;

import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.backends.TransportBackend;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.prireto.sc3.conversations.ConversationsAgent;
import com.prireto.sc3.storage.dao.DbConversationItemType;
import com.prireto.sc3.storage.dao.DbMessageStatus;

import java.util.logging.Logger;

import scheduling.PersistEventCriticalSection;

public final class DispatchRunnable implements Runnable {

    /**
     * For kind 0 the fields hold scheduler, context, callback and event. For other kinds they hold
     * agent, conversation id, type array and status array.
     */
    public final int kind;
    public final Object owner;
    public final Object context;
    public final Object callback;
    public final Object event;

    public DispatchRunnable(Object owner, Object context, Object callback, Object event, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.context = context;
        this.callback = callback;
        this.event = event;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                final DefaultScheduler scheduler =
                        (DefaultScheduler) owner;
                final TransportContext transportContext =
                        (TransportContext) context;
                final TransportScheduleCallback callback =
                        (TransportScheduleCallback) this.callback;
                final EventInternal eventInternal =
                        (EventInternal) event;
                final Logger LOGGER =
                        DefaultScheduler.f;

                try {
                    final TransportBackend backend = scheduler.c.b(transportContext.b());
                    // A missing backend is reported to the callback as an IllegalArgumentException
                    // and is not thrown, so run returns normally.
                    if (backend == null) {
                        String message =
                                String.format("Transport backend '%s' is not registered",
                                        transportContext.b());
                        LOGGER.warning(message);
                        callback.a(new IllegalArgumentException(message));
                    } else {
                        // The decorated event is the one persisted, not the raw one.
                        final EventInternal decorated = backend.a(eventInternal);
                        scheduler.e.a(new PersistEventCriticalSection(scheduler, transportContext, decorated));
                        // Success is reported only after the persist call returns.
                        callback.a(null);
                    }
                } catch (Exception e) {
                    LOGGER.warning("Error scheduling event " + e.getMessage());
                    callback.a(e);
                }

                break;
            }
            default: {
                final ConversationsAgent agent =
                        (ConversationsAgent) owner;
                final Long id =
                        (Long) context;
                final DbConversationItemType[] types =
                        (DbConversationItemType[]) callback;
                final DbMessageStatus[] statuses =
                        (DbMessageStatus[]) event;
                // The repository query runs on the thread that executes this runnable. Only its
                // result goes through postResult.
                agent.postResult(agent.getStorage().getConversationItemRepository().getItemsForConversation(id, types, statuses));
                break;
            }
        }
    }
}
