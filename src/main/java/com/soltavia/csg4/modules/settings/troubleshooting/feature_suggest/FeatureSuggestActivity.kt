/*
 * Opens the shared troubleshooting text screen with the feature suggestion title and text.
 */
package com.soltavia.csg4.modules.settings.troubleshooting.feature_suggest

import com.prireto.sc3.R
import com.soltavia.csg4.modules.settings.troubleshooting.TroubleshootingEntryActivity

class FeatureSuggestActivity : TroubleshootingEntryActivity(R.string.troubleshooting_feature_suggest_title, R.string.troubleshooting_feature_suggest_text)
