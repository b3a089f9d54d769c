package androidx.work.impl.utils;

import androidx.work.impl.DefaultRunnableScheduler;
import androidx.work.impl.background.systemalarm.DelayMetCommandHandler;
import androidx.work.impl.model.WorkGenerationalId;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands for WorkManager's WorkTimer, which stops a work that runs too long, under its shrunk names:
 * a its scheduler, b the timer of each work, c whom each tells, d its lock; a(id) (stopTimer) drops
 * a work's timer.
 */
public final class WorkTimer {
    public final DefaultRunnableScheduler a;
    public final Map<WorkGenerationalId, WorkTimerRunnable> b = new HashMap<>();
    public final Map<WorkGenerationalId, DelayMetCommandHandler> c = new HashMap<>();
    public final Object d = new Object();

    public WorkTimer(DefaultRunnableScheduler a) {
        this.a = a;
    }

    public void a(WorkGenerationalId id) {
        synchronized (d) {
            if (b.remove(id) != null) c.remove(id);
        }
    }

    /** When it runs, the time of its work is up: the work is stopped. */
    public static final class WorkTimerRunnable implements Runnable {
        private final WorkTimer timer;
        private final WorkGenerationalId id;

        public WorkTimerRunnable(WorkTimer timer, WorkGenerationalId id) {
            this.timer = timer;
            this.id = id;
        }

        @Override
        public void run() {
            synchronized (timer.d) {
                if (timer.b.remove(id) != null) {
                    DelayMetCommandHandler handler = timer.c.remove(id);
                    if (handler != null) DelayMetCommandHandler.b(handler);
                }
            }
        }
    }
}
