package com.google.android.datatransport.runtime.backends;

/** Stands for datatransport's BackendRegistry; b (get) gives the backend of a name, or null. */
public interface BackendRegistry {
    TransportBackend b(String backendName);
}
