/*
 * Creates a new file in a shared folder, making any missing folders, then writes to or deletes it
 * through its path.
 */
package com.soltavia.csg4.utils.public_file

import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

/**
 * The file itself, reached through its path in the shared folder.
 */
class CsgPublicDirectoryFile(private val directory: File, private val fileName: String) : CsgPublicFileStrategy {

    private val file = File(directory, fileName)

    override fun createFile() {
        // A name with a slash would put the file in another folder.
        if (fileName.isBlank() || '/' in fileName) {
            throw CsgPublicFileStrategy.CsgInvalidFileNameException()
        }
        directory.mkdirs()
        // createNewFile answers false when the file already exists, so no existing file is reused.
        if (!file.createNewFile()) {
            throw CsgPublicFileStrategy.CsgFileAlreadyExistsException()
        }
    }

    override fun openOutputStream(): OutputStream = FileOutputStream(file)

    override fun deleteFile() {
        file.delete()
    }
}
