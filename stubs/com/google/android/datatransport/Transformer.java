package com.google.android.datatransport;

/** Stands for datatransport's Transformer, which turns an event into the bytes sent. */
public interface Transformer<T, U> {
    U apply(T input);
}
