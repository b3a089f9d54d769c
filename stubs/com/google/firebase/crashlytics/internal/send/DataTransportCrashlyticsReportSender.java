package com.google.firebase.crashlytics.internal.send;

import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;

/** Stands for Crashlytics' DataTransportCrashlyticsReportSender; a is its transform of a report into JSON bytes. */
public final class DataTransportCrashlyticsReportSender {

    public static byte[] a(CrashlyticsReport report) {
        return new Gson().toJson(report).getBytes(StandardCharsets.UTF_8);
    }
}
