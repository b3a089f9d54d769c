package com.google.android.datatransport.runtime;

/** Stands for datatransport's EventInternal, an event to send; only handed on here. */
public class EventInternal {
}
