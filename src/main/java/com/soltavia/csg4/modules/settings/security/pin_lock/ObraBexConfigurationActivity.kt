/*
 * Builds a twelve-key keypad at run time and binds the presenter's live values to the entry
 * screen. Every key, the confirm button and the biometric button hand their action to an
 * ObraBexClickListener, which is given this activity. The presenter's state comes back through
 * observers. They show masked digits, the current step's instruction, the biometric label and
 * errors, run a shake and a haptic pulse on a length error, and close the screen.
 */
package com.soltavia.csg4.modules.settings.security.pin_lock

import android.graphics.Color
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.animation.CycleInterpolator
import android.widget.Button
import android.widget.GridLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.prireto.sc3.R
import com.soltavia.csg4.modules.base.CsgActivity
import obrabex.click.ObraBexClickListener

/**
 * Sets the kill code (ObraBex): a PIN that, typed at the lock instead of the unlock PIN, wipes the
 * app. A keypad enters it, and it is typed twice.
 */
class ObraBexConfigurationActivity : CsgActivity<ObraBexConfigurationParameters>() {

    /**
     * Narrowed by a cast, which holds because createPresenter returns this type.
     */
    val activityPresenter get() = presenter as ObraBexConfigurationPresenter

    override fun createPresenter() = ObraBexConfigurationPresenter(this)

    override fun getToolbar(): Toolbar = requireViewById(R.id.csg_basic_toolbar)

    override fun setupToolbar() {
        getToolbar().apply {
            title = getString(R.string.obrabex_title)
            setNavigationIcon(R.drawable.ic_arrow_back)
            setNavigationOnClickListener { onBackPressed() }
        }
    }

    override fun getLayoutResId() = R.layout.activity_obrabex_configuration

    override fun configure(params: ObraBexConfigurationParameters) {
        val keypad = requireViewById<GridLayout>(R.id.obrabex_keypad)
        // Buttons go into the grid in list order: 1 to 9, then delete, 0 and back.
        listOf("1" to ObraBexClickListener.NUMBER_ONE, "2" to ObraBexClickListener.NUMBER_TWO,
            "3" to ObraBexClickListener.NUMBER_THREE, "4" to ObraBexClickListener.NUMBER_FOUR,
            "5" to ObraBexClickListener.NUMBER_FIVE, "6" to ObraBexClickListener.NUMBER_SIX,
            "7" to ObraBexClickListener.NUMBER_SEVEN, "8" to ObraBexClickListener.NUMBER_EIGHT,
            "9" to ObraBexClickListener.NUMBER_NINE, getString(R.string.obrabex_delete) to ObraBexClickListener.DELETE,
            "0" to ZERO, getString(R.string.obrabex_back) to ObraBexClickListener.BACK,
        ).forEach { (label, action) ->
            keypad.addView(Button(this).apply {
                text = label
                // Each button gets its own listener, which holds only this activity and its action
                // constant.
                setOnClickListener(ObraBexClickListener(this@ObraBexConfigurationActivity, action))
            })
        }
        requireViewById<View>(R.id.obrabex_confirm).setOnClickListener(ObraBexClickListener(this, ObraBexClickListener.CONFIRM))
        requireViewById<View>(R.id.obrabex_biometric).setOnClickListener(ObraBexClickListener(this, ObraBexClickListener.BIOMETRIC))

        val pinView = requireViewById<TextView>(R.id.obrabex_pin)
        val errorView = requireViewById<TextView>(R.id.obrabex_error)
        with(params) {
            // Shows one dot per character and never the digits, so "123" appears as three dots.
            pinCode.observe(this@ObraBexConfigurationActivity) { pinView.text = "•".repeat(it.length) }
            // The instruction switches when the presenter enters the confirm pass.
            confirmMode.observe(this@ObraBexConfigurationActivity) {
                requireViewById<TextView>(R.id.obrabex_instruction)
                    .setText(if (it) R.string.obrabex_confirm_instruction else R.string.obrabex_instruction)
            }
            biometricEnabled.observe(this@ObraBexConfigurationActivity) {
                requireViewById<TextView>(R.id.obrabex_biometric)
                    .setText(if (it) R.string.obrabex_biometric_on else R.string.obrabex_biometric_off)
            }
            errorMessage.observe(this@ObraBexConfigurationActivity) { errorView.text = it }
            // The digits turn red while a length error shows and go back to black once it is
            // cleared.
            lengthErrorVisible.observe(this@ObraBexConfigurationActivity) {
                pinView.setTextColor(if (it) Color.RED else Color.BLACK)
            }
            lengthErrorAnimation.observe(this@ObraBexConfigurationActivity) {
                // Swings the text sideways by up to SHAKE pixels over two sine cycles, which end
                // back at zero; the end action resets translationX in case it stops elsewhere.
                pinView.animate().translationX(SHAKE).setInterpolator(CycleInterpolator(2f)).withEndAction { pinView.translationX = 0f }
            }
            lengthErrorFeedback.observe(this@ObraBexConfigurationActivity) {
                // Gives one long-press haptic pulse each time the event fires.
                pinView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
            }
            closeEvent.observe(this@ObraBexConfigurationActivity) { finish() }
        }
    }

    private companion object {
        /** Any action that the listener does not name types the zero. */
        const val ZERO = -1
        /**
         * Shake amplitude for translationX, in pixels.
         */
        const val SHAKE = 16f
    }
}
