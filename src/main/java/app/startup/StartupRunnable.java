/*
 * Runs the splash startup in two steps on the activity's handler: action 0 sets the STARTING_APP
 * flag and posts a new runnable with action 1 after the startup_delay resource, and any other
 * action calls continueStartup.
 */
package app.startup;

import com.soltavia.csg4.R;
import com.soltavia.csg4.modules.splash.CsgStartupActivity;
import com.soltavia.csg4.storage.GlobalKey;

public final class StartupRunnable implements Runnable {
    /**
     * Chooses the step that run performs: 0 starts the sequence, and any other value finishes it.
     */
    public final int action;
    public final CsgStartupActivity activity;

    public StartupRunnable(CsgStartupActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
                // Mark the app as starting, then schedule the next step after the configured delay
                CsgStartupActivity csgStartupActivity = this.activity;
                csgStartupActivity.getStorage().putBoolean(GlobalKey.STARTING_APP, true);
                csgStartupActivity.handler.postDelayed(new StartupRunnable(csgStartupActivity, 1), csgStartupActivity.getResources().getInteger(R.integer.startup_delay));
                return;
            }
            // Every action except 0 ends here, including the 1 that step 0 posts.
            default: {
                this.activity.continueStartup();
                return;
            }
        }
    }
}
