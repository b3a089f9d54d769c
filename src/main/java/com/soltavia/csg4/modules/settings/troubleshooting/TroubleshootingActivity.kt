/*
 * Shows the troubleshooting menu and turns presenter events into UI actions: toasts, activity
 * launches, and visibility changes for the FAQ and account-deletion rows. Every row and the
 * toolbar's back arrow share TroubleshootingClickListener, told apart by an integer action code.
 * That listener reports back by writing to the same parameters this screen observes.
 */
package com.soltavia.csg4.modules.settings.troubleshooting

import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.soltavia.csg4.modules.base.CsgActivity
import com.soltavia.csg4.modules.base.CsgPresenter
import com.prireto.sc3.R

class TroubleshootingActivity : CsgActivity<TroubleshootingParameters>() {
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun getLayoutResId(): Int {
        return R.layout.activity_troubleshooting
    }

    override fun getToolbar(): Toolbar {
        return findView(R.id.csg_basic_toolbar)
    }

    override fun setupToolbar() {
        findView<Toolbar>(R.id.csg_basic_toolbar).run {
            title = getString(R.string.settings_troubleshooting_caption)
            setNavigationIcon(R.drawable.ic_arrow_back)
            // DEFAULT_INDEX is 0, which is the code the listener handles by finishing this
            // activity.
            setNavigationOnClickListener(TroubleshootingClickListener(this@TroubleshootingActivity,DEFAULT_INDEX))
        }
    }

    override fun createPresenter(): CsgPresenter<TroubleshootingParameters> {
        return TroubleshootingPresenter(this)
    }

    override fun configure(params: TroubleshootingParameters) {
        with(params) {
            messageEvent.observe(this@TroubleshootingActivity) {
                Toast.makeText(this@TroubleshootingActivity, it, Toast.LENGTH_SHORT).show()
            }
            startActivityEvent.observe(this@TroubleshootingActivity) {
                // A null request code means a plain start. A number, such as 90 from the
                // account-deletion email, means startActivityForResult with that code.
                val requestCode = it.second
                if (requestCode == null) startActivity(it.first) else startActivityForResult(it.first, requestCode)
            }
            logEvent.observe(this@TroubleshootingActivity) { }
            faqVisible.observe(this@TroubleshootingActivity) {
                // GONE rather than INVISIBLE is used so that a hidden row takes no space in the
                // layout.
                findView<ConstraintLayout>(R.id.faq_button).visibility = if (it) View.VISIBLE else View.GONE
            }
            accountDeletionVisible.observe(this@TroubleshootingActivity) {
                findView<ConstraintLayout>(R.id.account_deletion_button).visibility = if (it) View.VISIBLE else View.GONE
            }
        }

        // Codes 1 to 4 open the FAQ, feedback, problem report and feature suggestion screens. Code
        // 5 falls into the listener's else branch, which shows the account-deletion dialog.
        findView<ConstraintLayout>(R.id.faq_button).setOnClickListener(TroubleshootingClickListener(this,1))
        findView<ConstraintLayout>(R.id.feedback_button).setOnClickListener(TroubleshootingClickListener(this,2))
        findView<ConstraintLayout>(R.id.report_problem_button).setOnClickListener(TroubleshootingClickListener(this,3))
        findView<ConstraintLayout>(R.id.feature_button).setOnClickListener(TroubleshootingClickListener(this,4))
        findView<ConstraintLayout>(R.id.account_deletion_button).setOnClickListener(TroubleshootingClickListener(this,5))
    }

    // Looks a view up by id once and keeps it for later calls.
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findView(id: Int): T {
        var view = viewCache[id]
        if (view == null) {
            view = delegate.findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T
    }

    fun getActivityPresenter(): TroubleshootingPresenter {
        // TroubleshootingClickListener reaches the parameters, context and injected helpers
        // through this cast, so it relies on createPresenter's type.
        return presenter as TroubleshootingPresenter
    }

    companion object {
        private const val DEFAULT_INDEX = 0
    }
}
