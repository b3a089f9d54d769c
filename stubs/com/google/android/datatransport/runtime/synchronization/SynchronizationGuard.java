package com.google.android.datatransport.runtime.synchronization;

/** Stands for datatransport's SynchronizationGuard; a (runCriticalSection) runs a section under its lock. */
public interface SynchronizationGuard {

    <T> T a(CriticalSection<T> criticalSection);

    interface CriticalSection<T> {
        T execute();
    }
}
