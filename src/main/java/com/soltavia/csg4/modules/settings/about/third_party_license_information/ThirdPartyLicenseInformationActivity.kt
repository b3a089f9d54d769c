/*
 * Shows a fixed layout under a toolbar titled with the licences title, whose back icon calls
 * onBackPressed. No presenter or observed state is involved.
 */
package com.soltavia.csg4.modules.settings.about.third_party_license_information

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.prireto.sc3.R

/**
 * Lists the third-party libraries the app ships with and their licences.
 */
class ThirdPartyLicenseInformationActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_third_party_license_information)
        requireViewById<Toolbar>(R.id.csg_basic_toolbar).apply {
            title = getString(R.string.third_party_licenses_title)
            setNavigationIcon(R.drawable.ic_arrow_back)
            setNavigationOnClickListener { onBackPressed() }
        }
    }
}
