// Stand-in for Room's multi-instance invalidation client (room-runtime, not in this build): the
// tracker it notifies of tables invalidated by another instance of the database.
package androidx.room;

public class MultiInstanceInvalidationClient {
    public final InvalidationTracker b;

    public MultiInstanceInvalidationClient(InvalidationTracker tracker) {
        b = tracker;
    }
}
