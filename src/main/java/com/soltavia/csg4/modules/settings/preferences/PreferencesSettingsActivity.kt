/*
 * Shows the preferences that the presenter publishes. Nine on/off values each drive one switch's
 * checked state. The support contact and the user setting are formatted into text lines. Every
 * binding goes one way, from a live value to a view.
 */
package com.soltavia.csg4.modules.settings.preferences

import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.prireto.sc3.R
import com.soltavia.csg4.modules.base.CsgActivity

/**
 * The preferences of the account and the app, as the presenter reads them: each on/off value as a
 * switch, the support contact and the user setting as text.
 */
class PreferencesSettingsActivity : CsgActivity<PreferencesSettingsParameters>() {

    override fun createPresenter() = PreferencesSettingsPresenter(this)

    override fun getToolbar(): Toolbar = requireViewById(R.id.csg_basic_toolbar)

    override fun setupToolbar() {
        getToolbar().apply {
            title = getString(R.string.preferences_title)
            // The back arrow acts like the system back key.
            setNavigationIcon(R.drawable.ic_arrow_back)
            setNavigationOnClickListener { onBackPressed() }
        }
    }

    override fun getLayoutResId() = R.layout.activity_preferences_settings

    override fun configure(params: PreferencesSettingsParameters) {
        with(params) {
            // Pairs each switch id with its live value, so one loop registers all nine observers;
            // a new on/off preference needs only one more pair here.
            mapOf(R.id.preferences_export_attachment_confirmation to exportAttachmentConfirmation,
                R.id.preferences_full_version to fullVersion, R.id.preferences_prevent_screenshot to preventScreenshot,
                R.id.preferences_call_rating to callRating, R.id.preferences_call_history to callHistory,
                R.id.preferences_call_stats to callStats, R.id.preferences_error_reporting to errorReporting,
                R.id.preferences_activity_logging to activityLogging, R.id.preferences_hide_notifications to hideNotifications,
            ).forEach { (id, value) ->
                value.observe(this@PreferencesSettingsActivity) { requireViewById<CompoundButton>(id).isChecked = it }
            }
            // A null contact becomes an empty string before it fills the resource's format
            // argument, so null is never formatted into the text.
            supportContact.observe(this@PreferencesSettingsActivity) {
                requireViewById<TextView>(R.id.preferences_support_contact).text =
                    getString(R.string.preferences_support_contact, it.orEmpty())
            }
            // Null is handled the same way as for the support contact.
            userSetting.observe(this@PreferencesSettingsActivity) {
                requireViewById<TextView>(R.id.preferences_user_setting).text =
                    getString(R.string.preferences_user_setting, it.orEmpty())
            }
        }
    }
}
