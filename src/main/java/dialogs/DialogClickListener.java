package dialogs;

import android.content.DialogInterface;

/**
 * A dialog button. Kind 2 runs the action the dialog confirms.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public static final int CONFIRM = 2;
    /** OK of the device-setup notice: the dialog closes, nothing else runs. */
    public static final DialogClickListener DEVICE_SETUP_CONFIRM = new DialogClickListener(null, 0);
    public final Runnable target;
    public final int kind;

    public DialogClickListener(Runnable target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (kind == CONFIRM) {
            target.run();
        }
    }
}
