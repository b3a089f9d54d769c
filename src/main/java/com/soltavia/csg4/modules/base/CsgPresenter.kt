package com.soltavia.csg4.modules.base

import android.content.Intent

/**
 * Logic of one screen; it owns the [parameters] that its activity observes.
 */
abstract class CsgPresenter<P : CsgParameters> {

    abstract val parameters: P

    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {}

    open fun onDestroy() {}

}
