package com.google.firebase.crashlytics.internal;

import com.google.firebase.crashlytics.internal.model.StaticSessionData;

/** Stands for Crashlytics' CrashlyticsNativeComponent, the NDK part: only the opening of a native session. */
public interface CrashlyticsNativeComponent {
    void prepareNativeSession(String sessionId, String generator, long startedAtSeconds, StaticSessionData sessionData);
}
