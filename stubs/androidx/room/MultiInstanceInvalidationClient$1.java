// Stand-in for the observer that Room's multi-instance invalidation client registers for itself
// (room-runtime, not in this build): it passes local invalidations on to the other instances.
package androidx.room;

import java.util.Set;

public class MultiInstanceInvalidationClient$1 extends InvalidationTracker.Observer {
    public MultiInstanceInvalidationClient$1(String... tables) {
        super(tables);
    }

    @Override
    public void onInvalidated(Set<String> tables) {
    }
}
