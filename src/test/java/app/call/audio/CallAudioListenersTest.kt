/*
 * Checks the two listeners that AudioManager calls during a call. Both log under the helper's tag,
 * and the second also updates the helper. Each test builds a CsgCallAudioHelper with a lambda that
 * collects the output types it is told, then reads Robolectric's captured log for that tag.
 */
package app.call.audio

import android.media.AudioDeviceInfo
import android.media.AudioManager
import com.soltavia.csg4.services.call.CsgCallAudioHelper
import com.soltavia.csg4.services.call.CsgSoundOutputType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.AudioDeviceInfoBuilder
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class CallAudioListenersTest {

    /**
     * Returns only the messages logged under the helper's tag, in the order they were logged.
     */
    private fun logged() = ShadowLog.getLogsForTag("CsgCallAudioHelper").map { it.msg }

    private fun device(type: Int) = AudioDeviceInfoBuilder.newBuilder().setType(type).build()

    @Test
    fun aModeChangeIsLoggedByName() {
        val listener = AudioModeListener(CsgCallAudioHelper {})
        listener.onModeChanged(AudioManager.MODE_IN_COMMUNICATION)
        // A mode with no name is logged as UNKNOWN followed by its number.
        listener.onModeChanged(7)
        assertEquals(listOf("Audio mode changed: MODE_IN_COMMUNICATION", "Audio mode changed: UNKNOWN(7)"), logged())
    }

    @Test
    fun aCommunicationDeviceChangeStoresItsOutputTypeAndTellsTheListener() {
        val told = mutableListOf<CsgSoundOutputType>()
        val helper = CsgCallAudioHelper { told += it }
        val listener = CommunicationDeviceListener(helper)

        // A Bluetooth SCO device maps to the BLUETOOTH output, which is stored and also passed to
        // the helper's lambda.
        listener.onCommunicationDeviceChanged(device(AudioDeviceInfo.TYPE_BLUETOOTH_SCO))
        assertEquals(CsgSoundOutputType.BLUETOOTH, helper.outputType)
        assertEquals("Communication device updated, type: TYPE_BLUETOOTH_SCO, output: BLUETOOTH", logged().last())

        // An HDMI device maps to no output. The stored type stays BLUETOOTH, the lambda is not
        // called again, and a different line logs the device's details instead.
        listener.onCommunicationDeviceChanged(device(AudioDeviceInfo.TYPE_HDMI))
        assertEquals(CsgSoundOutputType.BLUETOOTH, helper.outputType)
        assertEquals(listOf(CsgSoundOutputType.BLUETOOTH), told)
        assertEquals("Communication device changed: UNKNOWN(9), sample rates: null, product name robolectric", logged().last())
    }
}
