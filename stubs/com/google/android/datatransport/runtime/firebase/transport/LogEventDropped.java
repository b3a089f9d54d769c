package com.google.android.datatransport.runtime.firebase.transport;

/** Stands for datatransport's LogEventDropped: only the reason of events dropped as invalid. */
public final class LogEventDropped {

    public enum Reason {
        INVALID_PAYLOD
    }
}
