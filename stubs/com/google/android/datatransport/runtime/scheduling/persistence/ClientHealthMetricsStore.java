package com.google.android.datatransport.runtime.scheduling.persistence;

import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;

/** Stands for datatransport's ClientHealthMetricsStore; d (recordLogEventDropped) counts dropped events of a log source. */
public interface ClientHealthMetricsStore {
    void d(long eventsDroppedCount, LogEventDropped.Reason reason, String logSource);
}
