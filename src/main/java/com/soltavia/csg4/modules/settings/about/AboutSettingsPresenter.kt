/*
 * Presenter for the About screen, holding only its context and a router whose activity starts the
 * screen observes; its parameters carry no state.
 */
package com.soltavia.csg4.modules.settings.about

import android.content.Context
import com.soltavia.csg4.modules.base.CsgParameters
import com.soltavia.csg4.modules.base.CsgPresenter
import com.soltavia.csg4.modules.base.CsgRouter

class AboutSettingsPresenter(val context: Context) : CsgPresenter<AboutSettingsParameters>() {

    override val parameters = AboutSettingsParameters()

    val router = CsgRouter()

}

class AboutSettingsParameters : CsgParameters()
