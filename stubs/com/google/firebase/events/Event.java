package com.google.firebase.events;

/** Stands for firebase-components' Event, a payload its event bus publishes. */
public final class Event<T> {
    private final T payload;

    public Event(T payload) {
        this.payload = payload;
    }

    public T getPayload() {
        return payload;
    }
}
