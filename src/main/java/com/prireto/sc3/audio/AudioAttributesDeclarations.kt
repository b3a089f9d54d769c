/*
 * Gives call audio logs a readable device label: the when compares the raw int type against the
 * listed platform constants.
 */
package com.prireto.sc3.audio

import android.media.AudioDeviceInfo

/** The name of the device's AudioDeviceInfo TYPE_ constant, for the call audio log; UNKNOWN(n) for others. */
fun deviceTypeName(device: AudioDeviceInfo): String = when (val type = device.type) {
    // The subject is bound to type once, so device.type is read a single time and the same value
    // is reused in the else label.
    AudioDeviceInfo.TYPE_BUILTIN_EARPIECE -> "TYPE_BUILTIN_EARPIECE"
    AudioDeviceInfo.TYPE_BUILTIN_SPEAKER -> "TYPE_BUILTIN_SPEAKER"
    AudioDeviceInfo.TYPE_BUILTIN_SPEAKER_SAFE -> "TYPE_BUILTIN_SPEAKER_SAFE"
    AudioDeviceInfo.TYPE_WIRED_HEADSET -> "TYPE_WIRED_HEADSET"
    AudioDeviceInfo.TYPE_WIRED_HEADPHONES -> "TYPE_WIRED_HEADPHONES"
    AudioDeviceInfo.TYPE_USB_HEADSET -> "TYPE_USB_HEADSET"
    AudioDeviceInfo.TYPE_USB_DEVICE -> "TYPE_USB_DEVICE"
    AudioDeviceInfo.TYPE_BLUETOOTH_SCO -> "TYPE_BLUETOOTH_SCO"
    AudioDeviceInfo.TYPE_BLUETOOTH_A2DP -> "TYPE_BLUETOOTH_A2DP"
    AudioDeviceInfo.TYPE_BLE_HEADSET -> "TYPE_BLE_HEADSET"
    AudioDeviceInfo.TYPE_HEARING_AID -> "TYPE_HEARING_AID"
    AudioDeviceInfo.TYPE_TELEPHONY -> "TYPE_TELEPHONY"
    else -> "UNKNOWN($type)"
}
