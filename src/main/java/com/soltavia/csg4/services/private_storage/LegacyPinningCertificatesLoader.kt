package com.soltavia.csg4.services.private_storage

import com.prireto.sc3.MainApplication
import java.io.File

/**
 * The pinned server certificates as older versions of the app kept them, in a folder of its files.
 */
class LegacyPinningCertificatesLoader {

    val certificatesDir = File(MainApplication.getContext().filesDir, "certificates")
}
