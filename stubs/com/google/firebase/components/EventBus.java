package com.google.firebase.components;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;

import java.util.Map;

/** Stands for firebase-components' EventBus; a is its lambda that delivers an event to a handler (the entry's key). */
final class EventBus {

    static void a(Map.Entry<EventHandler<Object>, ?> handlerData, Event<Object> event) {
        handlerData.getKey().handle(event);
    }
}
