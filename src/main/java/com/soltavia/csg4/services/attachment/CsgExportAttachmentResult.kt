package com.soltavia.csg4.services.attachment

import java.io.File

/**
 * How an attachment's export ended: the file it was saved as, or why it was not.
 */
sealed class CsgExportAttachmentResult {
    class Success(val file: File) : CsgExportAttachmentResult()
    class Failure(val reason: String) : CsgExportAttachmentResult()
}
