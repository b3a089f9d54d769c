package androidx.work.impl;

/** Stands for WorkManager's StartStopToken, which a work is started and stopped with; only handed on here. */
public final class StartStopToken {
}
