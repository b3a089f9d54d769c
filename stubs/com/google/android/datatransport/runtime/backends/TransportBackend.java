package com.google.android.datatransport.runtime.backends;

import com.google.android.datatransport.runtime.EventInternal;

/** Stands for datatransport's TransportBackend; a (decorate) gives the event as the backend sends it. */
public interface TransportBackend {
    EventInternal a(EventInternal event);
}
