package androidx.work.impl.model;

/** Stands for WorkManager's WorkGenerationalId, the id of one run of a work; only handed on here. */
public final class WorkGenerationalId {
}
