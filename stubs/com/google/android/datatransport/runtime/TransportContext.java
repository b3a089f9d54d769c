package com.google.android.datatransport.runtime;

/** Stands for datatransport's TransportContext; b() is its backend name. */
public final class TransportContext {
    private final String backendName;

    public TransportContext(String backendName) {
        this.backendName = backendName;
    }

    public String b() {
        return backendName;
    }
}
