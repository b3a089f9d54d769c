/*
 * Opens the shared troubleshooting text screen with the report-a-problem title and text.
 */
package com.soltavia.csg4.modules.settings.troubleshooting.report_problem

import com.prireto.sc3.R
import com.soltavia.csg4.modules.settings.troubleshooting.TroubleshootingEntryActivity

class ReportProblemActivity : TroubleshootingEntryActivity(R.string.troubleshooting_report_problem_title, R.string.troubleshooting_report_problem_text)
