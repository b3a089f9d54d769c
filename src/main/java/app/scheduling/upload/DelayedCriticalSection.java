/*
 * A SynchronizationGuard critical section. It passes its transport context, together with
 * uploader.g.a() plus delayMs, to uploader.c.G and returns null.
 */
package app.scheduling.upload;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class DelayedCriticalSection implements SynchronizationGuard.CriticalSection {

    public final Uploader uploader;

    public final TransportContext context;
    public final long delayMs;

    public DelayedCriticalSection(Uploader uploader, TransportContext transportContext, long millis) {
        this.uploader = uploader;

        this.context = transportContext;
        delayMs = millis;

    }

    @Override
    public final Object execute() {
        Uploader uploader = this.uploader;
        TransportContext context = this.context;
        long delay = this.delayMs;
        // If uploader.g.a() returns 1000 and delayMs is 500, G receives 1500. The sum is computed
        // each time execute runs.
        uploader.c.G(context, uploader.g.a() + delay);
        return null;
    }

}
