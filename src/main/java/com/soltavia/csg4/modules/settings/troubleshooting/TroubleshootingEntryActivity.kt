package com.soltavia.csg4.modules.settings.troubleshooting

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.prireto.sc3.R

/**
 * A troubleshooting entry's screen: its title over its text, which names where the user is helped.
 */
abstract class TroubleshootingEntryActivity(private val titleResId: Int, private val textResId: Int) : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The plain text screen's layout: a toolbar over one text.
        setContentView(R.layout.activity_privacy_policy)
        requireViewById<Toolbar>(R.id.csg_basic_toolbar).apply {
            title = getString(titleResId)
            setNavigationIcon(R.drawable.ic_arrow_back)
            setNavigationOnClickListener { onBackPressed() }
        }
        requireViewById<TextView>(R.id.csg_fragment_plain_text).text =
            getString(textResId, getString(R.string.faq_link_path_prod), getString(R.string.email_support))
    }
}
