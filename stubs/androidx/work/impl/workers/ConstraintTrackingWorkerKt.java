// Stand-in for WorkManager's constraint-tracking helpers (work-runtime, not in this build).
package androidx.work.impl.workers;

import androidx.work.ListenableWorker;
import androidx.work.impl.utils.futures.SettableFuture;

public final class ConstraintTrackingWorkerKt {

    private ConstraintTrackingWorkerKt() {
    }

    /** Ends the work to be retried. */
    public static void b(SettableFuture<ListenableWorker.Result> future) {
        future.set(ListenableWorker.Result.retry());
    }
}
