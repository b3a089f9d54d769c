/*
 * Final registration step, shown on the shared registration-step layout with its own title and
 * message. Its button returns to CsgStartupActivity, which chooses the next screen from the stored
 * registration flag, and finishes this screen.
 */
package com.soltavia.csg4.modules.sign_up_completed

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.prireto.sc3.R
import com.soltavia.csg4.modules.splash.CsgStartupActivity

/**
 * The last registration screen: the account is ready; the app then starts as for a registered user.
 */
class CsgSignUpCompletedActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registration_step)
        requireViewById<Toolbar>(R.id.csg_basic_toolbar).setTitle(R.string.sign_up_completed_title)
        requireViewById<TextView>(R.id.registration_step_message).setText(R.string.sign_up_completed_message)
        requireViewById<TextView>(R.id.registration_step_button).setOnClickListener {
            startActivity(Intent(this, CsgStartupActivity::class.java))
            // Finishing keeps Back from returning to this step.
            finish()
        }
    }
}
