package com.soltavia.csg4.modules.call

import androidx.appcompat.app.AppCompatActivity

/**
 * The call screen that the call notifications open; its intent's action (CallActivityStarter's
 * ACTION_*) says for what. Another issue gives it its views.
 */
class CallActivity : AppCompatActivity()
