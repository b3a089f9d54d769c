package com.soltavia.csg4.utils.public_file

import android.os.Environment

/**
 * Makes the [CsgPublicFileStrategy] of a file in a shared folder.
 */
class CsgPublicFileCreatorFactory {

    /**
     * The file is written through its path, which Android allows in the shared Downloads folder (with
     * WRITE_EXTERNAL_STORAGE up to API 28, the legacy storage flag on API 29); the system types it by its
     * name, so [mimeType] is not needed for it.
     */
    @Suppress("DEPRECATION", "UNUSED_PARAMETER")
    fun create(directory: CsgPublicFileStrategy.PublicDirectory, fileName: String, mimeType: String): CsgPublicFileStrategy =
        CsgPublicDirectoryFile(Environment.getExternalStoragePublicDirectory(directory.type), fileName)
}
