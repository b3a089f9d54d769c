package androidx.work.impl.background.systemalarm;

import androidx.work.impl.Processor;
import androidx.work.impl.utils.WorkTimer;

/** Stands for WorkManager's SystemAlarmDispatcher; n is its processor, k its work timer. */
public final class SystemAlarmDispatcher {
    public final Processor n;
    public final WorkTimer k;

    public SystemAlarmDispatcher(Processor n, WorkTimer k) {
        this.n = n;
        this.k = k;
    }
}
