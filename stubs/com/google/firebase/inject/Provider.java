package com.google.firebase.inject;

/** Stands for firebase-components' Provider of a component. */
public interface Provider<T> {
    T get();
}
