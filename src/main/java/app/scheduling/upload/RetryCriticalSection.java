/*
 * A critical section that passes its transport context and attempt plus one to uploader.d.a, then
 * returns null.
 */
package app.scheduling.upload;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class RetryCriticalSection implements SynchronizationGuard.CriticalSection {

    public final Uploader uploader;

    public final TransportContext context;
    /**
     * attempt is final and is incremented only in the call, so every execute passes the same
     * value. An attempt of 2 always sends 3.
     */
    public final int attempt;

    public RetryCriticalSection(Uploader uploader, TransportContext transportContext, int attempt) {
        this.uploader = uploader;

        this.context = transportContext;
        this.attempt = attempt;

    }

    @Override
    public final Object execute() {
        uploader.d.a(context, attempt + 1);
        return null;
    }

}
