/*
 * Serves as a transport critical section or as a Crashlytics deferred handler, depending on the
 * constructor used. execute first hands the pending events to uploader.c.c0 and then passes the
 * context and uploader.g.a() plus delayMs to uploader.c.G. handle forwards the four stored session
 * values and the supplied provider to CrashlyticsNativeComponentDeferredProxy.b.
 */
package app.scheduling.upload;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy;
import com.google.firebase.crashlytics.internal.model.StaticSessionData;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

/**
 * Two unrelated roles share these fields. The Uploader constructor supports execute only. The
 * other stores session id, generator, start time and StaticSessionData, and supports handle only.
 * Calling the other method fails with ClassCastException.
 */
public final class SessionDataCriticalSection implements
        SynchronizationGuard.CriticalSection,
        Deferred.DeferredHandler {
    /**
     * Holds the Uploader or the session id.
     */
    public final Object owner;
    /**
     * Holds the pending event Iterable or the generator string.
     */
    public final Object pendingEvents;
    /**
     * Holds the TransportContext or the StaticSessionData.
     */
    public final Object context;
    /**
     * Holds the upload delay in milliseconds or the session start time in seconds.
     */
    public final long delayMs;

    public SessionDataCriticalSection(Uploader owner, Iterable pendingEvents,
                                      TransportContext context, long delayMs) {
        this.owner = owner;
        this.pendingEvents = pendingEvents;
        this.context = context;
        this.delayMs = delayMs;
    }

    /**
     * Assigns all four fields, as the first constructor does, but with session values.
     */
    public SessionDataCriticalSection(String sessionId, String generator,
                                      long startedAtSeconds,
                                      StaticSessionData staticSessionData) {
        this.owner = sessionId;
        this.pendingEvents = generator;
        this.delayMs = startedAtSeconds;
        this.context = staticSessionData;
    }

    @Override
    public Object execute() {
        Uploader uploader = (Uploader) owner;
        Iterable pendingEvents = (Iterable) this.pendingEvents;
        TransportContext context = (TransportContext) this.context;
        long delay = this.delayMs;
        // c0 runs before G, so the events are passed on before the next time is recorded. With
        // g.a() at 10000 and a delay of 0, G receives 10000.
        uploader.c.c0(pendingEvents);
        uploader.c.G(context, uploader.g.a() + delay);
        return null;
    }

    @Override
    public void handle(Provider provider) {
        CrashlyticsNativeComponentDeferredProxy.b((String) owner,
                (String) pendingEvents,
                delayMs,
                (StaticSessionData) context,
                provider);
    }

}
