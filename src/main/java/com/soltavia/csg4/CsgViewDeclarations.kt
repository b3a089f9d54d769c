package com.soltavia.csg4

import android.os.SystemClock
import android.view.View

/** The shortest time between two clicks that both count, in milliseconds. */
private const val SAFE_CLICK_INTERVAL = 1000L

/** Runs [action] on a click, but not for a second click that follows within [SAFE_CLICK_INTERVAL]. */
fun View.setSafeListener(action: () -> Unit) {
    var lastClick: Long? = null
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (lastClick.let { it == null || now - it >= SAFE_CLICK_INTERVAL }) {
            lastClick = now
            action()
        }
    }
}

/** The first letters of the first two words, in upper case: "front desk" gives "FD". */
fun String.initialLetters(): String =
    split(Regex("\\s+")).filter { it.isNotEmpty() }.take(2).joinToString("") { it.take(1) }.uppercase()
