package com.soltavia.csg4

import android.os.SystemClock
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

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

/**
 * Shows [text], whose [clickablePart] runs [onClick] when tapped; with [underline] that part is
 * underlined, as a link.
 */
fun TextView.setClickableText(text: String, underline: Boolean, clickablePart: String, onClick: () -> Unit) {
    val start = text.indexOf(clickablePart)
    this.text = SpannableString(text).apply {
        setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = onClick()

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = underline
            }
        }, start, start + clickablePart.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    movementMethod = LinkMovementMethod.getInstance()
}

/** The first letters of the first two words, in upper case: "front desk" gives "FD". */
fun String.initialLetters(): String =
    split(Regex("\\s+")).filter { it.isNotEmpty() }.take(2).joinToString("") { it.take(1) }.uppercase()
