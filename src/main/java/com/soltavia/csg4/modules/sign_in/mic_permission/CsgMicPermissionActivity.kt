/*
 * Shows the microphone step on the shared registration-step layout, then moves on to sign-in. A
 * tap goes straight on when RECORD_AUDIO is already granted and otherwise asks the system first.
 * The answer to that request leads to sign-in whether it is granted or refused, so the flow never
 * stops at this step.
 */
package com.soltavia.csg4.modules.sign_in.mic_permission

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.prireto.sc3.R
import com.soltavia.csg4.modules.sign_in.CsgSignInActivity

/**
 * Asks for the microphone, which calls need, then leads on to sign in, whatever the answer.
 */
class CsgMicPermissionActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registration_step)
        requireViewById<Toolbar>(R.id.csg_basic_toolbar).setTitle(R.string.mic_permission_title)
        requireViewById<TextView>(R.id.registration_step_message).setText(R.string.mic_permission_message)
        requireViewById<TextView>(R.id.registration_step_button).setOnClickListener {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                signIn()
            } else {
                // Request code 0 is not checked when the result comes back.
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.RECORD_AUDIO), 0)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Runs for any result, including a refusal or a cancelled dialog with empty arrays.
        signIn()
    }

    private fun signIn() {
        startActivity(Intent(this, CsgSignInActivity::class.java))
        // Finishing takes this step off the back stack, so Back from sign-in does not return here.
        finish()
    }
}
