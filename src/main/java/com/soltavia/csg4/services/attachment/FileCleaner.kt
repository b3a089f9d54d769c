package com.soltavia.csg4.services.attachment

import android.content.Context
import com.prireto.sc3.utils.FileUtils
import com.soltavia.csg4.CsgPaths

/**
 * Deletes the files the app keeps for the user: attachments, temporary files and the cache.
 */
class FileCleaner(private val context: Context) {

    fun cleanAttachments() = FileUtils.deleteAttachments(context)

    fun cleanTemporaryFiles() {
        CsgPaths.tempDirectory().deleteRecursively()
    }

    fun cleanCache() = FileUtils.deleteCache(context)
}
