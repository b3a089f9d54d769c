// Stand-in for WorkManager's settable future (work-runtime, not in this build), on Guava's.
package androidx.work.impl.utils.futures;

import com.google.common.util.concurrent.AbstractFuture;
import com.google.common.util.concurrent.ListenableFuture;

public final class SettableFuture<V> extends AbstractFuture<V> {

    public static <V> SettableFuture<V> create() {
        return new SettableFuture<>();
    }

    @Override
    public boolean set(V value) {
        return super.set(value);
    }

    /** Completes as the future does. */
    public boolean l(ListenableFuture<? extends V> future) {
        return super.setFuture(future);
    }
}
