package com.google.android.datatransport;

/** Stands for datatransport's TransportScheduleCallback; a (onSchedule) gets null on success, else the error. */
public interface TransportScheduleCallback {
    void a(Exception error);
}
