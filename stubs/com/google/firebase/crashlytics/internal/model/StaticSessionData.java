package com.google.firebase.crashlytics.internal.model;

/** Stands for Crashlytics' StaticSessionData, the app, OS and device data of a session; only handed on here. */
public final class StaticSessionData {
}
