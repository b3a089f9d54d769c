package com.soltavia.csg4.modules.splash

import androidx.appcompat.app.AppCompatActivity

/**
 * The app's start screen, as far as the notifications open it; another issue completes it.
 */
class CsgStartupActivity : AppCompatActivity()
