/*
 * Accepts an empty URL, or one that Android's web URL pattern matches.
 */
package com.soltavia.csg4.utils

import android.util.Patterns

object CsgValidationUtils {

    fun isValidUrlOrEmpty(url: String): Boolean = url.isEmpty() || Patterns.WEB_URL.matcher(url).matches()
}
