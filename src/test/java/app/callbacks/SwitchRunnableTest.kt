/*
 * Checks three targets of SwitchRunnable, where the boolean chooses between two opposite actions.
 * The targets are a Camera2 control switched on and off, a MediaCodec released or kept, and the
 * video-call screen's overlay hidden or shown. Kind 0 serves the camera control and kind 2 the
 * screen, while the two-argument form serves the codec.
 */
package app.callbacks

import android.media.MediaCodec
import android.media.MediaFormat
import android.view.View
import android.view.ViewGroup
import androidx.camera.camera2.interop.Camera2CameraControl
import androidx.camera.camera2.internal.Camera2CameraControlImpl
import androidx.camera.core.CameraControl
import androidx.concurrent.futures.CallbackToFutureAdapter
import com.soltavia.csg4.modules.video_call.FedVideoCallActivity
import com.soltavia.csg4.storage.GlobalKey
import com.soltavia.csg4.storage.GlobalStorage
import kotlinx.coroutines.Job
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.ExecutionException

@RunWith(RobolectricTestRunner::class)
class SwitchRunnableTest {

    @Test
    fun cameraControlActiveAndInactive() {
        val posted = mutableListOf<Runnable>()
        var updates = 0
        // The implementation's executor only collects tasks, so updates happen only when the test
        // runs them.
        val control = Camera2CameraControl(Camera2CameraControlImpl({ posted += it }) { updates++ })
        control.b = true
        // Runs twice with the same value. The result below shows that only one task is posted and
        // only one update is made.
        SwitchRunnable(control, true, 0).run()
        SwitchRunnable(control, true, 0).run()
        posted.forEach(Runnable::run)
        // Packs both flags, the posted count and the update count into one comparison.
        assertEquals(listOf(true, false, 1, 1), listOf(control.a, control.b, posted.size, updates))

        // Leaves a pending completer on the control, so that switching off has something to
        // cancel.
        val pending = CallbackToFutureAdapter.getFuture<Void> { control.g = it; "pending" }
        SwitchRunnable(control, false, 0).run()
        assertFalse(control.a)
        assertNull(control.g)
        // Switching off clears the completer and fails its future with the camera's cancellation
        // error.
        assertTrue(assertThrows(ExecutionException::class.java) { pending.get() }.cause is CameraControl.OperationCanceledException)
    }

    @Test
    fun aCodecIsReleasedOnlyWhenAsked() {
        val codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC)
        codec.configure(MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1), null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        codec.start()
        // Releasing frees the buffers the codec keeps; the rest of it is native.
        val buffers = MediaCodec::class.java.getDeclaredField("mCachedInputBuffers").apply { isAccessible = true }
        // Reading the input buffers fills the codec's cache, which is the state the test watches
        // change on release.
        codec.inputBuffers
        // False keeps the codec, and true with a null codec does nothing and does not throw.
        SwitchRunnable(false, codec).run()
        SwitchRunnable(true, null).run()
        assertNotNull(buffers.get(codec))
        SwitchRunnable(true, codec).run()
        // Only true with a codec releases it.
        assertNull(buffers.get(codec))
    }

    @Test
    fun videoCallOverlayHidesAndShows() {
        GlobalStorage.putBoolean(GlobalKey.IS_REGISTER_COMPLETE, true)
        val screen = Robolectric.buildActivity(FedVideoCallActivity::class.java).setup().get()
        val overlay = screen.requireViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        val helper = screen.presenter.inactivityAnimationHelper
        // Sets a fresh job as the inactivity job, so that hiding the overlay can be seen to cancel
        // it.
        val job = Job().also { helper.inactivityJob = it }

        // Kind 2 with true hides the overlay, marks it hidden and cancels the pending inactivity
        // job.
        SwitchRunnable(screen, true, 2).run()
        assertEquals(listOf(true, true, View.GONE), listOf(helper.overlayHidden, job.isCancelled, overlay.visibility))
        // False shows the overlay again.
        SwitchRunnable(screen, false, 2).run()
        assertEquals(View.VISIBLE, overlay.visibility)
    }
}
