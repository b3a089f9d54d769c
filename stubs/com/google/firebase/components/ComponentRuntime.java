package com.google.firebase.components;

import com.google.firebase.inject.Provider;

/** Stands for firebase-components' ComponentRuntime: d and c are its lambdas that hand a provider, once made, to an optional provider and to a set. */
public final class ComponentRuntime {

    static <T> void d(OptionalProvider<T> optionalProvider, Provider<T> provider) {
        optionalProvider.set(provider);
    }

    static <T> void c(LazySet<T> lazySet, Provider<T> provider) {
        lazySet.add(provider);
    }
}
