package com.google.firebase.components;

import com.google.firebase.events.Event;
import com.google.firebase.inject.Provider;

import java.util.Map;

// Deferred task: d selects which component or event action runs with k and e.
public final class e_2 implements Runnable {
    public final int d;
    public final Object k;
    public final Object e;

    public e_2(Object first, Object second, int kind) {
        d = kind;
        k = first;
        e = second;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Any kind other than 0 or 1 takes the event branch, so k must then hold a Map.Entry and e
        // an Event, or the casts throw ClassCastException.
        switch (this.d) {
            case 0:
                ComponentRuntime.d((OptionalProvider) this.k, (Provider) this.e);
                return;
            case 1:
                ComponentRuntime.c((LazySet) this.k, (Provider) this.e);
                return;
            default:
                EventBus.a((Map.Entry) this.k, (Event) this.e);
                return;
        }
    }
}
