package com.soltavia.csg4.modules.base

/**
 * State of one screen: the presenter writes it, the activity observes it.
 */
abstract class CsgParameters
