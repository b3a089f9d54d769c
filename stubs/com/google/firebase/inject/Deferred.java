package com.google.firebase.inject;

/** Stands for firebase-components' Deferred: only the handler it calls once its component is available. */
public interface Deferred<T> {

    interface DeferredHandler<T> {
        void handle(Provider<T> provider);
    }
}
