// Stand-in for the billing store (it can't be had here): it answers that no product is bought. Only
// a test's own call to recordPurchase makes it answer otherwise.
package billing

object BillingStore {

    private val purchases = mutableSetOf<String>()

    fun isPurchased(product: String) = product in purchases

    /** For tests only: the store answers that [product] is bought. */
    fun recordPurchase(product: String) {
        purchases += product
    }
}
