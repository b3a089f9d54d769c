// Stand-in for WorkManager's worker (work-runtime, not in this build): the result a worker ends with
// and the foreground information it offers, under the names the app's task runner uses.
package androidx.work;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

public abstract class ListenableWorker {

    /** The information of the foreground service the work runs in; none unless a worker offers it. */
    public ListenableFuture<ForegroundInfo> a() {
        return Futures.immediateFailedFuture(new IllegalStateException("Not a foreground worker"));
    }

    public static final class Result {
        public final String kind;

        private Result(String kind) {
            this.kind = kind;
        }

        public static Result success() {
            return new Result("success");
        }

        public static Result retry() {
            return new Result("retry");
        }
    }
}
