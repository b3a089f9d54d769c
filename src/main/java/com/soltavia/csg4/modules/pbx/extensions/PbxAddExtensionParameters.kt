/*
 * Form state for adding or editing an extension: the toolbar title and save label, the field
 * values, whether saving is enabled, a loading flag and which field has focus.
 */
package com.soltavia.csg4.modules.pbx.extensions

import androidx.lifecycle.MutableLiveData
import com.soltavia.csg4.modules.base.CsgParameters

class PbxAddExtensionParameters : CsgParameters() {
    val title = MutableLiveData<String>()
    val saveButtonText = MutableLiveData<String>()
    val extensionName = MutableLiveData<String>()
    val extensionCode = MutableLiveData<String>()
    val saveEnabled = MutableLiveData<Boolean>()
    val loading = MutableLiveData<Boolean>()
    val extensionNumberFocused = MutableLiveData<Boolean>()
    val extensionNameFocused = MutableLiveData<Boolean>()
}
