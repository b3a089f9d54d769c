// Stand-in for CameraX's DeferrableSurface (camera-core, not in this build): the counters, lock,
// state and termination future that the app's task runner reads, under the names it reads them by.
package androidx.camera.core.impl;

import com.google.common.util.concurrent.SettableFuture;

import java.util.concurrent.atomic.AtomicInteger;

public class DeferrableSurface {
    /** The surfaces in existence. */
    public static final AtomicInteger l = new AtomicInteger();
    /** The surfaces in use. */
    public static final AtomicInteger k = new AtomicInteger();
    public final Object a = new Object();
    /** Whether the surface is closed. */
    public boolean c;
    /** How many users the surface has. */
    public int b;
    /** Completes once the surface is released. */
    public final SettableFuture<Void> e = SettableFuture.create();

    public DeferrableSurface() {
        l.incrementAndGet();
    }
}
