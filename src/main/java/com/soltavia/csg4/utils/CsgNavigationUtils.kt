package com.soltavia.csg4.utils

import android.content.Context
import android.content.Intent
import com.soltavia.csg4.modules.settings.about.privacy_policy.PrivacyPolicyActivity

/**
 * Where the app's links to its own pages go.
 */
object CsgNavigationUtils {

    /** Opens the privacy policy. */
    fun navigate(context: Context) = context.startActivity(Intent(context, PrivacyPolicyActivity::class.java))
}
