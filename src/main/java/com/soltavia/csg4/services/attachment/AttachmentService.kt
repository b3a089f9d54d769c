package com.soltavia.csg4.services.attachment

import com.prireto.sc3.storage.dao.DbAttachment
import java.io.File

/**
 * The attachments of the open database, as files.
 */
class AttachmentService {

    fun getAttachment(attachment: DbAttachment) = CsgAttachment(
        attachment.localPath?.let(::File), attachment.fileName ?: attachment.localPath?.let { File(it).name }.orEmpty(), attachment.type)
}
