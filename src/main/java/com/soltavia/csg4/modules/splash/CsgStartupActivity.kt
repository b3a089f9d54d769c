/*
 * The launcher: it shows its layout and posts StartupRunnable to the main thread. When
 * continueStartup is called, it picks the next screen from the stored registration flag. A
 * registered user has the app's components started before the conversation list opens; anyone else
 * goes to the welcome screen. In both cases the launcher finishes.
 */
package com.soltavia.csg4.modules.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import app.startup.StartupRunnable
import com.prireto.sc3.R
import com.soltavia.csg4.modules.conversations.CsgConversationsActivity
import com.soltavia.csg4.modules.welcome.CsgWelcomeActivity
import com.soltavia.csg4.storage.CsgGlobalStorage
import com.soltavia.csg4.storage.GlobalKey
import com.soltavia.csg4.utils.ApplicationController
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * The launcher: shows the app's name for the startup delay, then the conversation list of a
 * registered user, with the components started, or the first registration screen.
 */
class CsgStartupActivity : AppCompatActivity(), KoinComponent {

    @JvmField
    val handler = Handler(Looper.getMainLooper())

    val storage: CsgGlobalStorage by inject()

    private val applicationController: ApplicationController by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_startup)
        handler.post(StartupRunnable(this, 0))
    }

    fun continueStartup() {
        if (storage.getBoolean(GlobalKey.IS_REGISTER_COMPLETE)) {
            applicationController.startComponents()
            startActivity(Intent(this, CsgConversationsActivity::class.java))
        } else {
            startActivity(Intent(this, CsgWelcomeActivity::class.java))
        }
        // Removes the launcher from the back stack in both branches.
        finish()
    }
}
