package com.google.firebase.crashlytics.internal;

import com.google.firebase.crashlytics.internal.model.StaticSessionData;
import com.google.firebase.inject.Provider;

/**
 * Stands for Crashlytics' CrashlyticsNativeComponentDeferredProxy; b is its lambda that prepares the
 * native session once the native component is available.
 */
public final class CrashlyticsNativeComponentDeferredProxy {

    public static void b(String sessionId, String generator, long startedAtSeconds, StaticSessionData sessionData,
                         Provider<CrashlyticsNativeComponent> provider) {
        provider.get().prepareNativeSession(sessionId, generator, startedAtSeconds, sessionData);
    }
}
