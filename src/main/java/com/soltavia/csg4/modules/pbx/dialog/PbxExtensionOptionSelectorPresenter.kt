package com.soltavia.csg4.modules.pbx.dialog

import com.soltavia.csg4.modules.base.CsgPresenter

/**
 * State of the option sheet: the option picked, and whether the options can be picked.
 */
class PbxExtensionOptionSelectorPresenter : CsgPresenter<PbxExtensionOptionSelectorParameters>() {

    override val parameters = PbxExtensionOptionSelectorParameters()

}
