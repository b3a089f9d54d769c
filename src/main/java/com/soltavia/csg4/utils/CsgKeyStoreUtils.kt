package com.soltavia.csg4.utils

import java.security.KeyStore

/**
 * The platform's key store, which holds the app's keys outside its files.
 */
object CsgKeyStoreUtils {

    val keyStore: KeyStore by lazy { KeyStore.getInstance("AndroidKeyStore").apply { load(null) } }
}
