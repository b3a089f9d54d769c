package com.soltavia.csg4.services.attachment

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File

/**
 * Files the app keeps in its own folders: copies of picked documents, and their removal.
 */
class FileOperations(private val context: Context) {

    /** Copies the document at [uri] into [directory] as [fileName]; returns the copy. */
    fun copyToDirectory(uri: Uri, directory: File, fileName: String): File {
        directory.mkdirs()
        val target = File(directory, File(fileName).name)
        context.contentResolver.openInputStream(uri)!!.use { input ->
            target.outputStream().use { input.copyTo(it) }
        }
        return target
    }

    /** The document's display name, or the last segment of its uri when it has none. */
    fun getFileName(uri: Uri): String {
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst() && !it.isNull(0)) return it.getString(0)
        }
        return uri.lastPathSegment ?: "file"
    }

    fun deleteFile(path: String?): Boolean = path != null && File(path).delete()
}
