package com.soltavia.csg4.utils.public_file

import android.os.Environment
import java.io.OutputStream

/**
 * A file of the app's in one of the device's shared folders, where the user and other apps find it.
 */
interface CsgPublicFileStrategy {

    /**
     * Creates the file, empty. Throws [CsgInvalidFileNameException] for a name that can't be a file's,
     * [CsgFileAlreadyExistsException] when the folder already has a file of that name.
     */
    fun createFile()

    fun openOutputStream(): OutputStream

    fun deleteFile()

    enum class PublicDirectory(val type: String) {
        DOWNLOADS(Environment.DIRECTORY_DOWNLOADS)
    }

    class CsgFileAlreadyExistsException : Exception()

    class CsgInvalidFileNameException : Exception()
}
