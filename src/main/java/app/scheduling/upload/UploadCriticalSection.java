/*
 * A critical section that queries uploader.c for its transport context and returns the result to
 * the guard's caller. Kind 0 calls X, and every other kind calls B.
 */
package app.scheduling.upload;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class UploadCriticalSection implements SynchronizationGuard.CriticalSection {

    /**
     * Only 0 is distinguished. Any nonzero kind behaves like 1.
     */
    public final int kind;
    public final Uploader uploader;

    public final TransportContext context;

    /**
     * kind is the last argument, after the uploader and the context.
     */
    public UploadCriticalSection(Uploader uploader, TransportContext transportContext, int kind) {
        this.kind = kind;
        this.uploader = uploader;
        this.context = transportContext;

    }

    @Override
    public final Object execute() {
        switch (kind) {
            case 0: {
                Uploader uploader = this.uploader;
                TransportContext context = this.context;
                return uploader.c.X(context);
            }
            default: {
                Uploader uploader = this.uploader;
                TransportContext context = this.context;
                // The result of B is returned as is, with no conversion.
                return uploader.c.B(context);
            }
        }

    }

}
