// Stand-in for WorkManager's foreground step (work-runtime, not in this build): its own future and
// the worker it asks, under the names the app's task runner uses.
package androidx.work.impl.utils;

import androidx.work.ListenableWorker;
import androidx.work.impl.utils.futures.SettableFuture;

public class WorkForegroundRunnable {
    public final SettableFuture<Void> d = SettableFuture.create();
    public final ListenableWorker n;

    public WorkForegroundRunnable(ListenableWorker worker) {
        n = worker;
    }
}
