package androidx.activity;

import app.background.tasks.MultiTaskRunnable;

import com.prireto.sc3.R;
import com.prireto.sc3.fragments.AddContactFragment;

/**
 * The app's own runnable, for the UI thread: kind 16, after a contact API request failed, gives the
 * add-contact screen its inputs back and says that the request failed.
 */
public final class c_2 implements Runnable {
    public final Object target;
    public final int kind;

    public c_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 16) {
            new MultiTaskRunnable((AddContactFragment) target, R.string.request_failed, 18).run();
        }
    }
}
