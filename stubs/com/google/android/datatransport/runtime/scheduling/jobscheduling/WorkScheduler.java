package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import com.google.android.datatransport.runtime.TransportContext;

/** Stands for datatransport's WorkScheduler; a (schedule) schedules an upload of the context's events. */
public interface WorkScheduler {
    void a(TransportContext context, int attemptNumber);
}
