package com.soltavia.csg4.api

/**
 * The addresses of the web APIs at the server of the signed-in account, whose API URL is [baseUrl].
 */
class UrlProvider(baseUrl: String) {

    @JvmField
    val messaging = MessagingUrls(baseUrl.trimEnd('/'))

    @JvmField
    val user = UserUrls(baseUrl.trimEnd('/'))

    @JvmField
    val contact = ContactUrls(baseUrl.trimEnd('/'))

    class MessagingUrls(base: String) {
        @JvmField
        val messages = "$base/messaging/messages"

        /** The messages the server keeps for the account, a page at a time. */
        @JvmField
        val inbox = "$base/messaging/inbox"

        /** Where the statuses of received messages are set. */
        @JvmField
        val statuses = "$base/messaging/statuses"
    }

    class UserUrls(base: String) {
        /** The profile of the account whose UID fills {uid}. */
        @JvmField
        val profile = "$base/user/profile/{uid}"
    }

    class ContactUrls(base: String) {
        @JvmField
        val uidLookup = "$base/contact/uidlookup"
    }
}
