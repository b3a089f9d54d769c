// Stand-in for the crash reporting service's client library (it can't be had here): it keeps the
// setting it is given, whether reports are collected, and sends nothing.
package crashreport

object CrashReporter {

    var collectionEnabled = false
        private set

    fun setCollectionEnabled(enabled: Boolean) {
        collectionEnabled = enabled
    }
}
