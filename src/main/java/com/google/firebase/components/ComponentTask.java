package com.google.firebase.components;

import com.google.firebase.events.Event;
import com.google.firebase.inject.Provider;

import java.util.Map;

// Deferred task: kind selects which component or event action runs with target and value.
public final class ComponentTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object value;

    public ComponentTask(Object target, Object value, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Any kind other than 0 or 1 takes the event branch, so target must then hold a Map.Entry
        // and value an Event, or the casts throw ClassCastException.
        switch (this.kind) {
            case 0:
                ComponentRuntime.d((OptionalProvider) this.target, (Provider) this.value);
                return;
            case 1:
                ComponentRuntime.c((LazySet) this.target, (Provider) this.value);
                return;
            default:
                EventBus.a((Map.Entry) this.target, (Event) this.value);
                return;
        }
    }
}
