package com.soltavia.csg4.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object CsgUtils {

    /** [seconds] as minutes and seconds: 65 gives "1:05". */
    fun formatDuration(seconds: Long): String = "%d:%02d".format(seconds / 60, seconds % 60)

    fun isSameDay(first: Date, second: Date): Boolean {
        val day = SimpleDateFormat("yyyyMMdd", Locale.US)
        return day.format(first) == day.format(second)
    }

    /** The time of day, "HH:mm"; empty for no date. */
    fun formatTime(date: Date?): CharSequence = date?.let { SimpleDateFormat("HH:mm", Locale.US).format(it) }.orEmpty()
}
