/*
 * First registration step, on the shared registration-step layout with the welcome title and
 * message. Its button opens the get-started screen and finishes this one, so Back does not return
 * to the greeting.
 */
package com.soltavia.csg4.modules.welcome

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.prireto.sc3.R
import com.soltavia.csg4.modules.onboarding.CsgGetStartedActivity

/**
 * The first registration screen: greets the user and leads on to getting started.
 */
class CsgWelcomeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registration_step)
        requireViewById<Toolbar>(R.id.csg_basic_toolbar).setTitle(R.string.welcome_title)
        requireViewById<TextView>(R.id.registration_step_message).setText(R.string.welcome_message)
        requireViewById<TextView>(R.id.registration_step_button).setOnClickListener {
            startActivity(Intent(this, CsgGetStartedActivity::class.java))
            finish()
        }
    }
}
