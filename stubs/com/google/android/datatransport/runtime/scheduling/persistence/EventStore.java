package com.google.android.datatransport.runtime.scheduling.persistence;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;

/**
 * Stands for datatransport's EventStore, under its shrunk method names: o records the upload of
 * events, c0 their failure, G the next call time of a context, X whether a context has events to
 * send, B loads a context's batch.
 */
public interface EventStore {
    void persist(TransportContext context, EventInternal event);

    void o(Iterable<?> events);

    void c0(Iterable<?> events);

    void G(TransportContext context, long timestampMs);

    boolean X(TransportContext context);

    Iterable<?> B(TransportContext context);
}
