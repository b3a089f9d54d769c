package com.soltavia.csg4.modules.base

/**
 * Logic of one screen; it owns the [parameters] that its activity observes.
 */
abstract class CsgPresenter<P : CsgParameters> {

    abstract val parameters: P

}
