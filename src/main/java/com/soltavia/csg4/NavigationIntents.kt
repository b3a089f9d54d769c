package com.soltavia.csg4

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Intents that take the user to other apps.
 */
class NavigationIntents {

    private fun emailIntent() = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))

    fun canSendEmail(context: Context): Boolean = emailIntent().resolveActivity(context.packageManager) != null

    /** A chooser of the apps that can send the e-mail; null when no app can. */
    fun createEmailIntent(context: Context, to: String, subject: String, chooserTitle: String, attachment: Uri?,
                          body: String): Intent? {
        if (!canSendEmail(context)) return null
        val email = emailIntent()
            .putExtra(Intent.EXTRA_EMAIL, arrayOf(to))
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, body)
        attachment?.let { email.putExtra(Intent.EXTRA_STREAM, it) }
        return Intent.createChooser(email, chooserTitle)
    }
}
