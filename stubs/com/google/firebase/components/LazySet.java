package com.google.firebase.components;

import com.google.firebase.inject.Provider;

import java.util.HashSet;
import java.util.Set;

/** Stands for firebase-components' LazySet, the set of the components its providers give. */
public final class LazySet<T> implements Provider<Set<T>> {
    private final Set<Provider<T>> providers = new HashSet<>();

    synchronized void add(Provider<T> provider) {
        providers.add(provider);
    }

    @Override
    public synchronized Set<T> get() {
        Set<T> values = new HashSet<>();
        for (Provider<T> provider : providers) values.add(provider.get());
        return values;
    }
}
