package com.soltavia.csg4.api

/**
 * The addresses of the web APIs at the server whose API URL is [baseUrl].
 */
class BasicUrlProvider(baseUrl: String) {

    @JvmField
    val user = UserUrls(baseUrl.trimEnd('/'))

    class UserUrls(base: String) {
        @JvmField
        val signIn = "$base/user/signin"

        @JvmField
        val signUp = "$base/user/signup"

        @JvmField
        val resetPassword = "$base/user/resetpassword"
    }
}
