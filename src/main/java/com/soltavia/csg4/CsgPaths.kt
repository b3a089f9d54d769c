package com.soltavia.csg4

import android.content.Context
import org.koin.core.KoinComponent
import org.koin.core.get
import java.io.File

/**
 * The app's own folders.
 */
class CsgPaths {

    companion object : KoinComponent {

        /** Files that are kept only until the user confirms them. */
        fun tempDirectory() = File(get<Context>().cacheDir, "temp")

        /** Files the user imported. */
        fun importDirectory() = File(get<Context>().filesDir, "import")
    }
}
