/*
 * Lets the user choose whether to wipe call records, messages or both, asks for confirmation in a
 * warning dialog, and then deletes the chosen data. The two checkboxes feed
 * WipeDataToggleListener, and observers on the presenter's parameters push wipeCalls and
 * wipeMessages back into the boxes. Pressing the wipe button writes a caption into warningText.
 * The warningText observer turns each caption into a warning dialog, whose positive button does
 * the deletions through the presenter's services.
 */
package com.soltavia.csg4.modules.settings.security.wipe_data

import android.view.View
import android.widget.CheckBox
import androidx.appcompat.widget.Toolbar
import com.soltavia.csg4.setSafeListener
import com.soltavia.csg4.modules.base.CsgActivity
import com.soltavia.csg4.modules.base.CsgPresenter
import com.soltavia.csg4.modules.base.dialogs.CsgConfirmDialogBuilder
import com.soltavia.csg4.services.message.CsgMessageItemEvent
import com.google.android.material.button.MaterialButton
import com.prireto.sc3.R
import com.prireto.sc3.utils.FileUtils
import wipedata.toggle.WipeDataToggleListener

class WipeDataSettingsActivity: CsgActivity<WipeDataSettingsParameters>(){
    /**
     * Filled only by findView and keyed by view id; it lasts as long as this activity instance.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun getLayoutResId(): Int {
        return R.layout.activity_wipe_data_settings
    }

    override fun getToolbar(): Toolbar {
        return findView(R.id.csg_basic_toolbar)
    }

    override fun setupToolbar() {
        findView<Toolbar>(R.id.csg_basic_toolbar).run {
            title = getString(R.string.wipe_data_settings_title)
            setNavigationIcon(R.drawable.ic_arrow_back)
            setNavigationOnClickListener { onBackPressed() }
        }
    }

    override fun createPresenter(): CsgPresenter<WipeDataSettingsParameters> {
        return WipeDataSettingsPresenter(this)
    }

    override fun configure(params: WipeDataSettingsParameters) {
        // The listeners are attached before the observers below, so when an observed value changes
        // a box's checked state, the matching WipeDataToggleListener fires as well.
        findView<CheckBox>(R.id.calls_checkbox).setOnCheckedChangeListener(WipeDataToggleListener(this, WipeDataToggleListener.WIPE_CALLS))
        findView<CheckBox>(R.id.messages_checkbox).setOnCheckedChangeListener(WipeDataToggleListener(this,1))

        findView<MaterialButton>(R.id.wipe_data_button).setSafeListener {
            with(getActivityPresenter()){
                // A null wipeCalls value counts as unchecked here. If wipeCalls is not true and
                // isMessagesWipe() is false, the click does nothing. With both selected, the
                // messages caption wins because isMessagesWipe() is tested first.
                if (parameters.wipeCalls.value == true||isMessagesWipe()){
                    parameters.warningText.value = if (isMessagesWipe()) context.getString(R.string.wipe_messages_confirm_caption) else context.getString(R.string.wipe_calls_acknowledgment_text)
                }
            }
        }

        with(params) {
            // The observer body is empty, so log events have no effect on this screen.
            logEvent.observe(this@WipeDataSettingsActivity) { }
            wipeCalls.observe(this@WipeDataSettingsActivity) {
                findView<CheckBox>(R.id.calls_checkbox).isChecked = it
            }
            wipeMessages.observe(this@WipeDataSettingsActivity) {
                findView<CheckBox>(R.id.messages_checkbox).isChecked = it
            }
            // Each value delivered here opens a new warning dialog, and nothing is deleted until
            // its positive button is pressed.
            warningText.observe(this@WipeDataSettingsActivity ) { caption ->
                    CsgConfirmDialogBuilder(this@WipeDataSettingsActivity)
                        .setCaption(getString(R.string.wipe_data_warning_caption))
                        .setMessage(caption)
                        .setPositiveButtonClickListener {
                            with(getActivityPresenter()) {
                                if (isMessagesWipe()) {
                                    with(conversationService) {
                                        // The removal event is posted only if deleteAllMessages
                                        // returns true, but the attachments and cache below are
                                        // deleted either way.
                                        if(messageStore.deleteAllMessages()) {
                                            with(messageService) {
                                                itemEvents.post(CsgMessageItemEvent.ALL_MESSAGES_DELETED, true)
                                            }
                                        }
                                        FileUtils.deleteAttachments(context)
                                        FileUtils.deleteCache(context)
                                    }
                                }
                                // This is checked independently of the messages branch, so one
                                // confirmation can wipe both calls and messages.
                                if(parameters.wipeCalls.value == true){
                                    with (messageService) {
                                        // Lists every row of the call table and removes each one
                                        // through deleteCall; forCurrentThread binds the query to
                                        // the thread handling the click.
                                        getDaoSession().dbCallDao
                                            .queryBuilder()
                                            .build()
                                            .forCurrentThread()
                                            .list()
                                            .forEach { deleteCall(it) }
                                    }
                                }
                            }
                        }
                        .buildWarning()
                        .show()
            }
        }
    }

    // Looks a view up by id once and keeps it for later calls.
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findView(id: Int): T {
        var view = viewCache[id]
        if (view == null) {
            // Misses are not cached, so an id that is absent from the layout is searched again on
            // every call.
            view = delegate.findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T
    }

    fun getActivityPresenter(): WipeDataSettingsPresenter {
        // The cast holds only while presenter is the WipeDataSettingsPresenter built in
        // createPresenter; any other type throws ClassCastException.
        return presenter as WipeDataSettingsPresenter
    }
}
