package androidx.work.impl;

import android.os.Handler;
import android.os.Looper;

/** Stands for WorkManager's DefaultRunnableScheduler; a is the main thread's handler it posts to. */
public final class DefaultRunnableScheduler {
    public final Handler a = new Handler(Looper.getMainLooper());
}
