// Stand-in for Room's transaction executor (room-runtime, not in this build): runs its tasks one after
// another on the executor it wraps; each task schedules the next when it ends.
package androidx.room;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

import app.background.tasks.MultiTaskRunnable;

public class TransactionExecutor implements Executor {
    private final Executor executor;
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private Runnable active;

    public TransactionExecutor(Executor executor) {
        this.executor = executor;
    }

    @Override
    public synchronized void execute(Runnable command) {
        tasks.offer(new MultiTaskRunnable(command, this, 6));
        if (active == null) {
            a();
        }
    }

    /** Schedules the next task, if any. */
    public synchronized void a() {
        active = tasks.poll();
        if (active != null) {
            executor.execute(active);
        }
    }
}
