package com.soltavia.csg4.modules.video_call

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity

/**
 * The video call screen: its overlay, where the call's controls go, shows while the presenter says
 * so. Another issue gives it the video and the controls.
 */
class FedVideoCallActivity : AppCompatActivity() {
    val presenter = FedVideoCallPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val overlay = FrameLayout(this)
        setContentView(overlay)
        presenter.parameters.overlayVisible.observe(this) { overlay.visibility = if (it) View.VISIBLE else View.GONE }
    }
}
