/*
 * Logs each audio mode change that AudioManager reports, after turning the mode number into the
 * name of its MODE_* constant. It changes no state, so the only visible effect is one log line per
 * callback.
 */
package app.call.audio;

import android.media.AudioManager;

import com.soltavia.csg4.services.call.CsgCallAudioHelper;
import com.prireto.sc3.logging.Logger;

import java.util.Objects;

public final class AudioModeListener implements AudioManager.OnModeChangedListener {
    /**
     * The stored helper is only null-checked and is never read for the log text.
     */
    public final CsgCallAudioHelper helper;

    public AudioModeListener(CsgCallAudioHelper helper) {
        this.helper = helper;
    }


    @Override
    public final void onModeChanged(int mode) {
        // A listener built with a null helper does not fail at construction but throws
        // NullPointerException on its first mode change.
        Objects.requireNonNull(helper);
        StringBuilder sb = new StringBuilder();
        sb.append("Audio mode changed: ");
        String str;
        // The cases are AudioManager's MODE_* constants. Any other value is logged, not
        // rejected; mode 7 logs "Audio mode changed: UNKNOWN(7)".
        switch (mode) {
            case AudioManager.MODE_INVALID:
                str = "MODE_INVALID";
                break;
            case AudioManager.MODE_CURRENT:
                str = "MODE_CURRENT";
                break;
            case AudioManager.MODE_NORMAL:
                str = "MODE_NORMAL";
                break;
            case AudioManager.MODE_RINGTONE:
                str = "MODE_RINGTONE";
                break;
            case AudioManager.MODE_IN_CALL:
                str = "MODE_IN_CALL";
                break;
            case AudioManager.MODE_IN_COMMUNICATION:
                str = "MODE_IN_COMMUNICATION";
                break;
            case AudioManager.MODE_CALL_SCREENING:
                str = "MODE_CALL_SCREENING";
                break;
            default:
                str = "UNKNOWN(" + mode + ')';
                break;
        }
        sb.append(str);
        // The log tag is CsgCallAudioHelper's class, not this listener's.
        Logger.log(CsgCallAudioHelper.class, sb.toString());
    }

}
