package com.google.android.datatransport.runtime.scheduling;

import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import java.util.logging.Logger;

/**
 * Stands for datatransport's DefaultScheduler, under its shrunk names: c its backend registry,
 * e its synchronization guard, f its logger; and the event store and work scheduler its event
 * persisting section uses.
 */
public final class DefaultScheduler {
    public static final Logger f = Logger.getLogger(DefaultScheduler.class.getName());
    public final BackendRegistry c;
    public final SynchronizationGuard e;
    public final EventStore eventStore;
    public final WorkScheduler workScheduler;

    public DefaultScheduler(BackendRegistry c, SynchronizationGuard e, EventStore eventStore, WorkScheduler workScheduler) {
        this.c = c;
        this.e = e;
        this.eventStore = eventStore;
        this.workScheduler = workScheduler;
    }
}
