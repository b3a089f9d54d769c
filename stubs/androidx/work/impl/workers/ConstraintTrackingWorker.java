// Stand-in for WorkManager's constraint-tracking worker (work-runtime, not in this build): its lock,
// whether its constraints became unmet, and the future of its result.
package androidx.work.impl.workers;

import androidx.work.ListenableWorker;
import androidx.work.impl.utils.futures.SettableFuture;

public class ConstraintTrackingWorker extends ListenableWorker {
    public final Object q = new Object();
    public volatile boolean w;
    public final SettableFuture<ListenableWorker.Result> x = SettableFuture.create();
}
