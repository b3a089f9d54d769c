package androidx.work.impl.background.systemalarm;

import androidx.work.impl.StartStopToken;
import androidx.work.impl.model.WorkGenerationalId;

/**
 * Stands for WorkManager's DelayMetCommandHandler, which runs a work whose delay is met, under its
 * shrunk names: w its state (0 new, 1 started, 2 stop asked), k its work's id, n its dispatcher,
 * B its token; b (stopWork) asks once that the work stop, d (cleanUp) drops its timer.
 */
public final class DelayMetCommandHandler {
    public int w;
    public final WorkGenerationalId k;
    public final SystemAlarmDispatcher n;
    public final StartStopToken B;

    public DelayMetCommandHandler(WorkGenerationalId k, SystemAlarmDispatcher n, StartStopToken B) {
        this.k = k;
        this.n = n;
        this.B = B;
    }

    public static void b(DelayMetCommandHandler handler) {
        if (handler.w < 2) handler.w = 2;
    }

    public void d() {
        n.k.a(k);
    }
}
