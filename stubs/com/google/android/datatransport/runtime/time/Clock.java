package com.google.android.datatransport.runtime.time;

/** Stands for datatransport's Clock; a (getTime) is the time in milliseconds. */
public interface Clock {
    long a();
}
