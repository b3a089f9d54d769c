/*
 * Hosts the automatic download list. It supplies its presenter and layout and sets a back-arrow
 * toolbar. In configure it wires a vertical RecyclerView whose adapter sends each option pick to
 * the presenter. It then redraws the whole list on every items emission and leaves the screen when
 * closeEvent fires.
 */
package com.soltavia.csg4.modules.settings.preferences.automatic_download

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.soltavia.csg4.modules.base.CsgActivity
import com.soltavia.csg4.modules.base.CsgPresenter
import com.prireto.sc3.R

import kotlinx.android.synthetic.main.activity_automatic_download.*

class AutomaticDownloadActivity : CsgActivity<AutomaticDownloadParameters>() {
    override fun createPresenter(): CsgPresenter<AutomaticDownloadParameters> {
        return AutomaticDownloadPresenter()
    }

    override fun getToolbar(): Toolbar = csg_basic_toolbar

    override fun setupToolbar() {
        val toolbar = getToolbar()
        toolbar.title = getString(R.string.automatic_download_label)
        toolbar.setNavigationIcon(R.drawable.csg_icon_arrow_left)
        toolbar.setNavigationOnClickListener { onBackPressed() }
    }

    override fun getLayoutResId(): Int = R.layout.activity_automatic_download

    override fun configure(params: AutomaticDownloadParameters) {
        with(auto_download_recycler) {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            // The cast holds because createPresenter returns an AutomaticDownloadPresenter; the
            // bound reference fixes that instance as the callback target.
            adapter = AutomaticDownloadAdapter((presenter as AutomaticDownloadPresenter)::onOptionSelected)
        }

        // The adapter is set above before this observer runs, because the observer casts it and
        // only swaps its list before refreshing every row.
        params.items.observe(this) { items ->
            val adapter = auto_download_recycler.adapter as AutomaticDownloadAdapter
            adapter.items = items
            adapter.notifyDataSetChanged()
        }
        // Closing reuses back navigation, the same path as the toolbar arrow.
        params.closeEvent.observe(this) {
            onBackPressed()
        }
    }
}
