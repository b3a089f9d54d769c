package com.soltavia.csg4.services.purchase

import billing.BillingStore

/**
 * The purchase of the full version, as the billing store knows it.
 */
class PurchaseService {

    val isPurchased: Boolean
        get() = BillingStore.isPurchased(FULL_VERSION)

    companion object {
        const val FULL_VERSION = "full_version"
    }
}
