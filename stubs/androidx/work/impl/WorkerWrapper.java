// Stand-in for WorkManager's worker wrapper (work-runtime, not in this build): the future of its
// worker's result, under the name the app's task runner uses.
package androidx.work.impl;

import androidx.work.ListenableWorker;
import androidx.work.impl.utils.futures.SettableFuture;

public class WorkerWrapper {
    public final SettableFuture<ListenableWorker.Result> G = SettableFuture.create();
}
