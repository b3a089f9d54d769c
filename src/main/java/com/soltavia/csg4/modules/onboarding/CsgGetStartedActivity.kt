/*
 * First onboarding screen, reusing the registration-step layout with a title, a message and two
 * buttons that open sign-in through the microphone permission screen or sign-up. Each time it
 * resumes it checks the stored registration flag and, once that is set, hands over to the sign-up
 * completed screen.
 */
package com.soltavia.csg4.modules.onboarding

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.prireto.sc3.R
import com.soltavia.csg4.modules.sign_in.mic_permission.CsgMicPermissionActivity
import com.soltavia.csg4.modules.sign_up.CsgSignUpActivity
import com.soltavia.csg4.modules.sign_up_completed.CsgSignUpCompletedActivity
import com.soltavia.csg4.storage.GlobalKey
import com.soltavia.csg4.storage.GlobalStorage

/**
 * Sign in with an account, through the microphone permission, or sign up for one. Once the user is
 * registered it gives way to the sign-up completed screen.
 */
class CsgGetStartedActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registration_step)
        requireViewById<Toolbar>(R.id.csg_basic_toolbar).setTitle(R.string.get_started_title)
        requireViewById<TextView>(R.id.registration_step_message).setText(R.string.get_started_message)
        requireViewById<TextView>(R.id.registration_step_button).apply {
            setText(R.string.sign_in)
            setOnClickListener { startActivity(Intent(context, CsgMicPermissionActivity::class.java)) }
        }
        requireViewById<TextView>(R.id.registration_step_second_button).apply {
            setText(R.string.sign_up)
            // Made visible here, so the button shows whatever the layout's default is.
            visibility = View.VISIBLE
            setOnClickListener { startActivity(Intent(context, CsgSignUpActivity::class.java)) }
        }
    }

    override fun onResume() {
        super.onResume()
        // Checked in onResume so it also runs when the user comes back from sign-in or sign-up; it
        // runs on first open too, since onResume follows onCreate.
        if (GlobalStorage.getBoolean(GlobalKey.IS_REGISTER_COMPLETE)) {
            startActivity(Intent(this, CsgSignUpCompletedActivity::class.java))
            // Finishing means Back from the completed screen does not return here.
            finish()
        }
    }
}
