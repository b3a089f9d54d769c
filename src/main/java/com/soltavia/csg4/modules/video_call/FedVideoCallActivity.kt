package com.soltavia.csg4.modules.video_call

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity

/**
 * The video call screen: its overlay shows while the presenter says so, from each touch until a while
 * without one. The video itself is the engine's and is not drawn here.
 */
class FedVideoCallActivity : AppCompatActivity() {
    val presenter = FedVideoCallPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val overlay = FrameLayout(this)
        setContentView(overlay)
        presenter.parameters.overlayVisible.observe(this) { overlay.visibility = if (it) View.VISIBLE else View.GONE }
        presenter.inactivityAnimationHelper.onUserInteraction(this)
    }

    override fun onUserInteraction() = presenter.inactivityAnimationHelper.onUserInteraction(this)
}
