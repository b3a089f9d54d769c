package com.soltavia.csg4.modules.base

import android.content.Intent
import com.hadilq.liveevent.LiveEvent

/**
 * Screens a presenter asks its activity to open: the intent and, for a result, its request code.
 */
class CsgRouter {

    val startActivityEvent = LiveEvent<Pair<Intent, Int?>>()

}
