package com.google.android.datatransport.runtime.scheduling.jobscheduling;

/** Stands for datatransport's AlarmManagerSchedulerBroadcastReceiver: only its static a_2, which is read and not used. */
public final class AlarmManagerSchedulerBroadcastReceiver {
    public static int a_2;
}
