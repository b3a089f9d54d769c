/*
 * Settings screen listing four About entries. Each entry and the toolbar's back icon get an
 * AboutSettingsClickListener with their own action index, and activity starts requested through
 * the presenter's router are carried out here.
 */
package com.soltavia.csg4.modules.settings.about

import androidx.appcompat.widget.Toolbar
import com.prireto.sc3.R
import com.soltavia.csg4.modules.base.CsgActivity
import settings.about.click.AboutSettingsClickListener

/**
 * The About part of the settings: terms and conditions, privacy policy, third-party licences and
 * advanced information.
 */
class AboutSettingsActivity : CsgActivity<AboutSettingsParameters>() {

    override val presenter: AboutSettingsPresenter
        get() = super.presenter as AboutSettingsPresenter

    override fun createPresenter() = AboutSettingsPresenter(this)

    override fun getToolbar(): Toolbar = requireViewById(R.id.csg_basic_toolbar)

    override fun setupToolbar() {
        getToolbar().apply {
            title = getString(R.string.about_title)
            setNavigationIcon(R.drawable.ic_arrow_back)
            // Any action past the four entries finishes the screen.
            setNavigationOnClickListener(AboutSettingsClickListener(this@AboutSettingsActivity, 4))
        }
    }

    override fun getLayoutResId() = R.layout.activity_about_settings

    override fun configure(params: AboutSettingsParameters) {
        presenter.router.startActivityEvent.observe(this) { (intent, requestCode) ->
            if (requestCode == null) startActivity(intent) else startActivityForResult(intent, requestCode)
        }
        // The position in this list is the action each entry sends: 0 terms, 1 privacy policy, 2
        // third-party licences, 3 advanced information. Reordering the list changes what each
        // entry does.
        listOf(R.id.about_terms_and_conditions, R.id.about_privacy_policy,
            R.id.about_third_party_licenses, R.id.about_advanced_information).forEachIndexed { action, id ->
            requireViewById<android.view.View>(id).setOnClickListener(AboutSettingsClickListener(this, action))
        }
    }
}
