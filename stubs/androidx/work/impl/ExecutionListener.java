package androidx.work.impl;

import androidx.work.impl.model.WorkGenerationalId;

/** Stands for WorkManager's ExecutionListener, told that a work ran and whether it wants another run. */
public interface ExecutionListener {
    void onExecuted(WorkGenerationalId id, boolean needsReschedule);
}
