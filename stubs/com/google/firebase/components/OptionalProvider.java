package com.google.firebase.components;

import com.google.firebase.inject.Provider;

/** Stands for firebase-components' OptionalProvider, which gives null until its provider is set. */
public final class OptionalProvider<T> implements Provider<T> {
    private volatile Provider<T> delegate;

    void set(Provider<T> provider) {
        delegate = provider;
    }

    @Override
    public T get() {
        Provider<T> provider = delegate;
        return provider == null ? null : provider.get();
    }
}
