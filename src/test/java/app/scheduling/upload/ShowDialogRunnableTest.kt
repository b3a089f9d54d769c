/*
 * Checks the three shared ShowDialogRunnable instances, which show a dialog on the app's current
 * activity when one is in front. The test runs them first with no activity, then with a resumed
 * video-call screen, and finally after that screen is paused. Each time it reads the latest dialog
 * Robolectric recorded.
 */
package app.scheduling.upload

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import com.prireto.sc3.R
import com.soltavia.csg4.modules.video_call.FedVideoCallActivity
import com.soltavia.csg4.storage.GlobalKey
import com.soltavia.csg4.storage.GlobalStorage
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class ShowDialogRunnableTest {

    private fun shown() = ShadowAlertDialog.getLatestAlertDialog()

    @Test
    fun dialogsShowOnTheCurrentActivityOnly() {
        // With no activity started, none of the three shows anything.
        listOf(ShowDialogRunnable.ALARM_RECEIVER, ShowDialogRunnable.DEVICE_SETUP_DIALOG, ShowDialogRunnable.ERROR_DIALOG).forEach(Runnable::run)
        assertNull(shown())

        GlobalStorage.putBoolean(GlobalKey.IS_REGISTER_COMPLETE, true)
        val screen = Robolectric.buildActivity(FedVideoCallActivity::class.java).setup()
        ShowDialogRunnable.DEVICE_SETUP_DIALOG.run()
        val setup = shown()
        assertEquals(screen.get().getString(R.string.perm_device_needs_setup), shadowOf(setup).message)
        // The device-setup notice's positive button only closes the dialog.
        setup.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling the main looper lets the dismissal finish before isShowing is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(setup.isShowing)

        ShowDialogRunnable.ERROR_DIALOG.run()
        val error: AlertDialog = shown()
        assertEquals(listOf(screen.get().getString(R.string.global_title_error), screen.get().getString(R.string.global_received_error)),
            listOf(shadowOf(error).title, shadowOf(error).message))
        error.dismiss()

        screen.pause()
        // Once the screen is paused, no new dialog appears, and the latest recorded dialog is
        // still the error dialog.
        ShowDialogRunnable.ERROR_DIALOG.run()
        assertEquals(error, shown())
    }
}
