package scheduling;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

/**
 * The scheduler's critical section for one event (datatransport's own lambda): stores it and
 * schedules the first upload attempt of its context.
 */
public final class PersistEventCriticalSection implements SynchronizationGuard.CriticalSection<Object> {
    private final DefaultScheduler scheduler;
    private final TransportContext context;
    private final EventInternal event;

    public PersistEventCriticalSection(DefaultScheduler scheduler, TransportContext context, EventInternal event) {
        this.scheduler = scheduler;
        this.context = context;
        this.event = event;
    }

    @Override
    public Object execute() {
        scheduler.eventStore.persist(context, event);
        scheduler.workScheduler.a(context, 1);
        return null;
    }
}
