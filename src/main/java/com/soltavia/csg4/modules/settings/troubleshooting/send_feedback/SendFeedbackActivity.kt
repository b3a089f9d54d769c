/*
 * Opens the shared troubleshooting text screen with the send-feedback title and text.
 */
package com.soltavia.csg4.modules.settings.troubleshooting.send_feedback

import com.prireto.sc3.R
import com.soltavia.csg4.modules.settings.troubleshooting.TroubleshootingEntryActivity

class SendFeedbackActivity : TroubleshootingEntryActivity(R.string.troubleshooting_send_feedback_title, R.string.troubleshooting_send_feedback_text)
