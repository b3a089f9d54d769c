package com.soltavia.csg4.services.attachment

import com.prireto.sc3.storage.dao.DbAttachment
import java.io.File
import java.io.OutputStream

/**
 * The attachments of the open database, as files.
 */
class AttachmentService {

    fun getAttachment(attachment: DbAttachment) = CsgAttachment(
        attachment.localPath?.let(::File), attachment.fileName ?: attachment.localPath?.let { File(it).name }.orEmpty(), attachment.type)

    /** Writes [data], the content of the attachment [file], to [output]. */
    fun writeAttachment(file: File, data: ByteArray, output: OutputStream) = output.write(data)
}
