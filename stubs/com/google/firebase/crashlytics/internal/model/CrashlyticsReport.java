package com.google.firebase.crashlytics.internal.model;

/** Stands for Crashlytics' CrashlyticsReport: only the version of the SDK that made it. */
public final class CrashlyticsReport {
    public final String sdkVersion;

    public CrashlyticsReport(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }
}
