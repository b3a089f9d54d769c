// Stand-in for WorkManager's constraint tracker (work-runtime, not in this build): the state it last
// saw, under the name the app's task runner uses.
package androidx.work.impl.constraints.trackers;

public abstract class ConstraintTracker<T> {
    public T e;
}
