// Stand-in for WorkManager's constraint listener (work-runtime, not in this build).
package androidx.work.impl.constraints;

public interface ConstraintListener<T> {
    /** The constraint's new state. */
    void a(T state);
}
