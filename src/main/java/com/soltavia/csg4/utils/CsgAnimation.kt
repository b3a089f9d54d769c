package com.soltavia.csg4.utils

import android.graphics.drawable.AnimationDrawable

object CsgAnimation {

    private const val FADE_MILLIS = 250

    /** Runs the frames of [drawable] in turn, each fading into the next; nothing for none. */
    fun startCarouselFadeInOutAnimation(drawable: AnimationDrawable?) {
        drawable ?: return
        drawable.setEnterFadeDuration(FADE_MILLIS)
        drawable.setExitFadeDuration(FADE_MILLIS)
        drawable.start()
    }
}
