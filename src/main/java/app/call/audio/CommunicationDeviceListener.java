/*
 * Reacts to a change of communication audio device in two steps. First it logs the device's type
 * name, sample rates and product name. Then it matches the device type against every
 * CsgSoundOutputType. For each match it writes the entry into the helper's outputType field, which
 * is shared state, and notifies the helper's outputListener. A null device logs "null" for each of
 * the three fields.
 */
package app.call.audio;

import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import com.soltavia.csg4.services.call.CsgCallAudioHelper;
import com.soltavia.csg4.services.call.CsgSoundOutputType;
import com.prireto.sc3.audio.AudioAttributesDeclarationsKt;
import com.prireto.sc3.logging.Logger;

import java.util.ArrayList;
import java.util.Objects;

import kotlin.collections.CollectionsKt;

public final class CommunicationDeviceListener implements AudioManager.OnCommunicationDeviceChangedListener {
    public final CsgCallAudioHelper helper;

    public CommunicationDeviceListener(CsgCallAudioHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onCommunicationDeviceChanged(AudioDeviceInfo device) {
        CsgCallAudioHelper helper = this.helper;
        Objects.requireNonNull(helper);
        StringBuilder sb = new StringBuilder();
        sb.append("Communication device changed: ");
        sb.append(device != null ? AudioAttributesDeclarationsKt.deviceTypeName(device) : null);
        sb.append(", sample rates: ");
        // sampleRates stays null when the device is null or reports no rate array, and it then
        // prints as "null". Rates {16000, 48000} print as "[16000, 48000]".
        int[] rates = device != null ? device.getSampleRates() : null;
        ArrayList<String> sampleRates = null;
        if (rates != null) {
            sampleRates = new ArrayList<>(rates.length);
            for (int rate : rates) {
                sampleRates.add(String.valueOf(rate));
            }
        }
        sb.append(sampleRates);
        sb.append(", product name ");
        sb.append(device != null ? device.getProductName() : null);
        Logger.log(CsgCallAudioHelper.class, sb.toString());
        CsgSoundOutputType[] entries = CsgSoundOutputType.values();
        // The loop never breaks. If several entries match, each one is applied and the listener is
        // called once for each in declaration order, so the last match stays in outputType.
        for (CsgSoundOutputType entry : entries) {
            // The device type is boxed to an Integer so that it can be compared with the entries
            // of deviceTypes.
            if (CollectionsKt.contains(entry.deviceTypes(), device != null ? Integer.valueOf(device.getType()) : null)) {
                helper.outputType = entry;
                helper.outputListener.onOutputChanged(entry);
                StringBuilder sb2 = new StringBuilder();
                sb2.append("Communication device updated, type: ");
                sb2.append(device != null ? AudioAttributesDeclarationsKt.deviceTypeName(device) : null);
                sb2.append(", output: ");
                sb2.append(entry);
                Logger.log(CsgCallAudioHelper.class, sb2.toString());
            }
        }
    }

}
