/*
 * A runnable for DelayMetCommandHandler. Types 0, 1 and 2 all call the handler's static b. Any
 * other type runs a one-time step guarded by handler.w. At 0, that step sets w to 1 and then, if
 * handler.n.n.g(handler.B, null) returns true, registers a WorkTimer entry for handler.k that
 * fires after 600000 ms. Otherwise it calls handler.d().
 */
package app.work.alarm;

import androidx.work.Logger;
import androidx.work.impl.background.systemalarm.DelayMetCommandHandler;
import androidx.work.impl.model.WorkGenerationalId;
import androidx.work.impl.utils.WorkTimer;

import java.util.Objects;

public final class DelayMetRunnable implements Runnable {
    public final int type;
    public final DelayMetCommandHandler handler;

    public DelayMetRunnable(DelayMetCommandHandler handler, int type) {
        this.type = type;
        this.handler = handler;
    }

    @Override
    public final void run() {
        switch (this.type) {
            // Cases 0 and 1 fall through to case 2 and share its call.
            case 0:

            case 1:

            case 2:

                DelayMetCommandHandler.b(handler);
                return;

            default:
                final DelayMetCommandHandler handler = DelayMetRunnable.this.handler;
                // w is set to 1 before g is called, so a second run of this type takes the else
                // branch even if g failed.
                if (handler.w == 0) {
                    handler.w = 1;
                    Logger logger = Logger.a();
                    // The string and the null check produce no log output in this code. Their
                    // results are discarded.
                    Objects.toString(handler.k);
                    Objects.requireNonNull(logger);
                    if (handler.n.n.g(handler.B, null)) {
                        final WorkTimer workTimer = handler.n.k;
                        final WorkGenerationalId workGenerationalId = handler.k;
                        // Locking workTimer.d makes the call to a, both map writes and the post
                        // one step relative to other code that holds d.
                        synchronized (workTimer.d) {
                            Logger timerLogger = Logger.a();
                            Objects.toString(workGenerationalId);
                            Objects.requireNonNull(timerLogger);
                            // workTimer.a is called for the id before the new runnable is
                            // registered under it.
                            workTimer.a(workGenerationalId);
                            final WorkTimer.WorkTimerRunnable timerRunnable = new WorkTimer.WorkTimerRunnable(workTimer, workGenerationalId);
                            // b maps the id to its timer runnable, and c maps the id to this
                            // handler.
                            workTimer.b.put(workGenerationalId, timerRunnable);
                            workTimer.c.put(workGenerationalId, handler);
                            // 600000 ms is 10 minutes after posting.
                            workTimer.a.a.postDelayed(timerRunnable, 600000L);
                        }
                    } else {
                        handler.d();
                    }
                } else {
                    Logger logger = Logger.a();
                    Objects.toString(handler.k);
                    Objects.requireNonNull(logger);
                }
                return;
        }
    }

}
