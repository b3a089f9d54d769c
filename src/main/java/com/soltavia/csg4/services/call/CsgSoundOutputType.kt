package com.soltavia.csg4.services.call

import android.media.AudioDeviceInfo

/**
 * Where a call's sound is played, with the AudioDeviceInfo types of the communication devices that play it.
 */
enum class CsgSoundOutputType(private vararg val types: Int) {
    EARPIECE(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE),
    SPEAKER(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER),
    HEADSET(AudioDeviceInfo.TYPE_WIRED_HEADSET, AudioDeviceInfo.TYPE_WIRED_HEADPHONES, AudioDeviceInfo.TYPE_USB_HEADSET),
    BLUETOOTH(AudioDeviceInfo.TYPE_BLUETOOTH_SCO, AudioDeviceInfo.TYPE_BLE_HEADSET, AudioDeviceInfo.TYPE_HEARING_AID);

    fun deviceTypes(): List<Int> = types.toList()
}
