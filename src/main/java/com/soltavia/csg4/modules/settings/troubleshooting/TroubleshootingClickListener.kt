/*
 * Handles clicks on the troubleshooting screen, choosing its behaviour from the action code given
 * at construction. Code 0 finishes the activity directly. Codes 1 to 4 ask the activity to open a
 * screen by writing an intent with no request code to startActivityEvent. Any other code shows a
 * confirmation dialog; on yes, it builds an email to support that carries the user's UID and the
 * default API url.
 */
package com.soltavia.csg4.modules.settings.troubleshooting

import android.content.Intent
import android.view.View
import com.soltavia.csg4.modules.base.dialogs.CsgConfirmDialogBuilder
import com.soltavia.csg4.modules.settings.troubleshooting.faq.FaqActivity
import com.soltavia.csg4.modules.settings.troubleshooting.feature_suggest.FeatureSuggestActivity
import com.soltavia.csg4.modules.settings.troubleshooting.report_problem.ReportProblemActivity
import com.soltavia.csg4.modules.settings.troubleshooting.send_feedback.SendFeedbackActivity
import com.prireto.sc3.R

class TroubleshootingClickListener(
    private val activity: TroubleshootingActivity,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Only codes 0 to 4 have their own branch, so any other value reaches else and shows the
        // deletion dialog.
        when(action){
            0 -> {
                activity.finish()
            }
            1 -> {
                with(activity.getActivityPresenter()){
                    // The null second element makes TroubleshootingActivity call startActivity
                    // instead of startActivityForResult.
                    parameters.startActivityEvent.value = Pair(
                        Intent(context, FaqActivity::class.java),
                        null
                    )
                }
            }
            2 -> {
                with(activity.getActivityPresenter()){
                    parameters.startActivityEvent.value = Pair(
                        Intent(context, SendFeedbackActivity::class.java),
                        null
                    )
                }
            }
            3 -> {
                with(activity.getActivityPresenter()){
                    parameters.startActivityEvent.value = Pair(
                        Intent(context, ReportProblemActivity::class.java),
                        null
                    )
                }
            }
            4 -> {
                with(activity.getActivityPresenter()){
                    parameters.startActivityEvent.value = Pair(
                        Intent(context,FeatureSuggestActivity::class.java),
                        null
                    )
                }
            }
            else -> {
                with (activity) {
                    // Nothing below runs until the user taps the positive button, whose caption is
                    // the yes string.
                    CsgConfirmDialogBuilder(this)
                        .setCaption(getString(R.string.account_request_deletion))
                        .setMessage(getString(R.string.request_account_deletion_dialog_message))
                        .setPositiveButtonCaption(getString(R.string.yes))
                        .setPositiveButtonClickListener {
                            with (getActivityPresenter()){
                                // Subject and title are read from the same string resource, so the
                                // two always match.
                                val emailSupport = context.getString(R.string.email_support)
                                val subject = context.getString(R.string.account_request_deletion)
                                val title = context.getString(R.string.account_request_deletion)
                                // Kotlin interpolation fills the template before String.format
                                // runs, and format receives no extra arguments. For example, uid
                                // abc gives "UID: abc ", a line break, then "Stack: " and the
                                // default API url.
                                val text = String.format(
                                    "UID: ${userDetails.getUid()} \nStack: ${context.getString(
                                        R.string.api_default_url
                                    )}")
                                // With no app that can send e-mail, the screen says so instead.
                                val intent = navigationIntents.createEmailIntent(context, emailSupport ,
                                    subject,
                                    title,
                                    null,
                                    text
                                    ) ?: return@setPositiveButtonClickListener parameters.messageEvent
                                        .setValue(context.getString(R.string.email_app_not_found))
                                // Request code 90 makes the activity launch the email app with
                                // startActivityForResult.
                                parameters.startActivityEvent.value = Pair(intent,90)
                            }
                        }
                        .build()
                        .show()
                }
            }
        }
    }


}
