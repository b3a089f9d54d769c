/*
 * Runs one of three fixed UI actions chosen by kind. Both dialog branches use whatever context
 * MainApplication.currentContext() returns at run time, and they skip the dialog without any
 * signal when that context is null. Both dialogs are non-cancelable, so only the OK button closes
 * them.
 */
package app.scheduling.upload;

import android.app.AlertDialog;

import com.prireto.sc3.MainApplication;
import com.prireto.sc3.R;

import dialogs.DialogClickListener;

/**
 * Kind 0, the alarm receiver's callback, does nothing. Kind 1 shows the device-setup dialog, and any
 * other value shows the generic error dialog.
 */
public final class ShowDialogRunnable implements Runnable {
    public static final ShowDialogRunnable ALARM_RECEIVER = new ShowDialogRunnable(0);
    public static final ShowDialogRunnable DEVICE_SETUP_DIALOG = new ShowDialogRunnable(1);
    public static final ShowDialogRunnable ERROR_DIALOG = new ShowDialogRunnable(2);
    /**
     * Only 1 and the default branch do anything. Kind 0 returns at once.
     */
    public final int kind;

    public ShowDialogRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                break;
            case 1:
                // Without a current context the dialog is dropped, not deferred for a later run.
                if (MainApplication.currentContext() == null) break;
                AlertDialog.Builder builder = new AlertDialog.Builder(MainApplication.currentContext());
                builder.setMessage(R.string.perm_device_needs_setup);
                // The OK press is handled by DialogClickListener.DEVICE_SETUP_CONFIRM.
                builder.setPositiveButton(R.string.ok, DialogClickListener.DEVICE_SETUP_CONFIRM);
                builder.setCancelable(false);
                builder.show();
                break;
            default:
                if (MainApplication.currentContext() != null) {
                    // The OK button has no listener, so pressing it only dismisses the dialog.
                    new AlertDialog.Builder(MainApplication.currentContext())
                            .setTitle(R.string.global_title_error)
                            .setMessage(R.string.global_received_error)
                            .setPositiveButton(R.string.ok, null)
                            .setCancelable(false)
                            .create()
                            .show();
                }
                break;
        }

    }

}
