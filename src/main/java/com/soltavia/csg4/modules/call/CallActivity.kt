package com.soltavia.csg4.modules.call

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.ralsalix.vphone.CallState
import com.soltavia.csg4.R
import com.soltavia.csg4.modules.video_call.FedVideoCallActivity
import com.soltavia.csg4.services.call.CallActivityStarter
import com.soltavia.csg4.services.call.CallService
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * The call screen that the call notifications open; its intent's action (CallActivityStarter's
 * ACTION_*) says for what: Answer answers the current call, a video call opens the video call screen.
 * It shows the caller and the call's state with a hang-up button, and an Answer button while the call
 * rings, and closes when the call ends.
 */
class CallActivity : AppCompatActivity(), KoinComponent {

    private val callService: CallService by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_call)
        val call = callService.currentCall ?: return finish()
        when (intent.action) {
            CallActivityStarter.ACTION_ANSWER_CALL -> call.answer()
            CallActivityStarter.ACTION_VIDEO_CALL -> startActivity(Intent(this, FedVideoCallActivity::class.java))
        }
        findViewById<TextView>(R.id.textview_call_caller).text = call.getContact()?.displayName ?: call.remoteUid
        findViewById<View>(R.id.button_call_hangup).setOnClickListener { call.hangUp() }
        val answer = findViewById<View>(R.id.button_call_answer).apply { setOnClickListener { call.answer() } }
        val state = findViewById<TextView>(R.id.textview_call_state)
        callService.callState.observe(this) {
            answer.visibility = if (call.state == CallState.INCOMING) View.VISIBLE else View.GONE
            when (call.state) {
                CallState.INCOMING -> state.setText(R.string.notification_call_incoming_title)
                CallState.IN_CALL -> state.setText(R.string.call_in_progress)
                CallState.ENDED -> finish()
            }
        }
    }
}
