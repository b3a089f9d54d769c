/*
 * Opens the shared troubleshooting text screen with the FAQ title and text.
 */
package com.soltavia.csg4.modules.settings.troubleshooting.faq

import com.prireto.sc3.R
import com.soltavia.csg4.modules.settings.troubleshooting.TroubleshootingEntryActivity

class FaqActivity : TroubleshootingEntryActivity(R.string.troubleshooting_faq_title, R.string.troubleshooting_faq_text)
