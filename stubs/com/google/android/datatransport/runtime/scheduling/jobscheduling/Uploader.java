package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.time.Clock;

/**
 * Stands for datatransport's Uploader, under its shrunk field names: c its event store, d its work
 * scheduler, g its wall clock, i its client health metrics store.
 */
public final class Uploader {
    public final EventStore c;
    public final WorkScheduler d;
    public final Clock g;
    public final ClientHealthMetricsStore i;

    public Uploader(EventStore c, WorkScheduler d, Clock g, ClientHealthMetricsStore i) {
        this.c = c;
        this.d = d;
        this.g = g;
        this.i = i;
    }
}
