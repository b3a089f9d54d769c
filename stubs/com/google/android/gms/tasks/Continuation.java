package com.google.android.gms.tasks;

/** Stands for Play services' Continuation, which turns a finished task into a result. */
public interface Continuation<TResult, TContinuationResult> {
    TContinuationResult then(Task<TResult> task) throws Exception;
}
