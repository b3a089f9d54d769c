package androidx.camera.core.impl;

/** Stands for camera-core's Config: only the matcher its option search calls, and the option it hands it. */
public interface Config {

    interface OptionMatcher {
        /** Returns whether the search goes on. */
        boolean onOptionMatched(Option<?> option);
    }

    abstract class Option<T> {
    }
}
