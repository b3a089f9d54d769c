package com.soltavia.csg4.vphone

/**
 * The calling and messaging engine, as the app's services reach it.
 */
class VPhoneService
