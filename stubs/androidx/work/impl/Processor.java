package androidx.work.impl;

import androidx.work.impl.model.WorkGenerationalId;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stands for WorkManager's Processor, which runs the works, under its shrunk names: p its database,
 * g (startWork) starts a token's work unless it runs already, d (onExecuted) tells its listeners
 * that a work ran.
 */
public final class Processor {
    public final WorkDatabase p;
    private final Set<StartStopToken> started = new HashSet<>();
    private final List<ExecutionListener> listeners = new ArrayList<>();

    public Processor(WorkDatabase p) {
        this.p = p;
    }

    public void addExecutionListener(ExecutionListener listener) {
        listeners.add(listener);
    }

    public boolean g(StartStopToken token, Object runtimeExtras) {
        return started.add(token);
    }

    public void d(WorkGenerationalId id, boolean needsReschedule) {
        for (ExecutionListener listener : listeners) listener.onExecuted(id, needsReschedule);
    }
}
