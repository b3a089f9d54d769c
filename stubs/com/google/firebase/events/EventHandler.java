package com.google.firebase.events;

/** Stands for firebase-components' EventHandler, which an event is delivered to. */
public interface EventHandler<T> {
    void handle(Event<T> event);
}
