package com.soltavia.csg4.services.attachment

import android.os.Environment
import java.io.File
import java.io.IOException

/**
 * Saves a copy of an attachment's file where the user's other apps find it: the public folder of
 * its kind (Pictures for images, Download for others); a name taken there gets the time before it.
 */
class AttachmentExportCommand {

    fun execute(attachment: CsgAttachment): CsgExportAttachmentResult {
        val source = attachment.file?.takeIf { it.isFile } ?: return CsgExportAttachmentResult.Failure("The attachment is not downloaded")
        val kind = if (attachment.mimeType?.startsWith("image/") == true) Environment.DIRECTORY_PICTURES else Environment.DIRECTORY_DOWNLOADS
        @Suppress("DEPRECATION")
        val folder = File(Environment.getExternalStorageDirectory(), kind).apply { mkdirs() }
        val name = File(attachment.fileName.ifBlank { source.name }).name
        val target = File(folder, name).takeUnless { it.exists() } ?: File(folder, "${System.currentTimeMillis()}-$name")
        return try {
            CsgExportAttachmentResult.Success(source.copyTo(target))
        } catch (e: IOException) {
            CsgExportAttachmentResult.Failure(e.message ?: e.toString())
        }
    }
}
