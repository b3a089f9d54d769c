package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

/** Stands for firebase-messaging's FcmBroadcastProcessor; b is its lambda that ends a task as started (ServiceStarter.SUCCESS). */
public final class FcmBroadcastProcessor {

    public static Integer b(Task<?> task) {
        return -1;
    }
}
