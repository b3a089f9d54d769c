package com.google.firebase.platforminfo;

/** Stands for firebase-common's LibraryVersionComponent: only its extractor of a version from a context. */
public final class LibraryVersionComponent {

    public interface VersionExtractor<T> {
        String extract(T context);
    }
}
