package com.google.android.gms.tasks;

/** Stands for Play services' Task, an asynchronous result; only handed on here. */
public abstract class Task<TResult> {
}
