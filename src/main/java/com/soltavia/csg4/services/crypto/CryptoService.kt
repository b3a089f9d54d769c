package com.soltavia.csg4.services.crypto

import android.content.Context
import com.prireto.sc3.crypto.CryptoCore
import java.io.File

/**
 * Holds the crypto core, which keeps its files in the app's own folder.
 */
class CryptoService(context: Context) {

    val cryptoCore = CryptoCore(File(context.filesDir, "crypto"))
}
