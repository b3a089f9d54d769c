package com.soltavia.csg4.services.attachment

import android.content.Context
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.prireto.sc3.logging.Logger
import com.prireto.sc3.storage.StorageAgent
import com.prireto.sc3.storage.dao.DbAttachment
import com.prireto.sc3.storage.dao.DbAttachmentStatus
import com.prireto.sc3.utils.Utils
import com.prireto.sc3.webservices.contact.ContactApi
import org.koin.java.KoinJavaComponent
import java.io.File
import java.io.OutputStream
import java.security.GeneralSecurityException
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The attachments of the open database, as files.
 */
class AttachmentService {

    fun getAttachment(attachment: DbAttachment) = CsgAttachment(
        attachment.localPath?.let(::File), attachment.fileName ?: attachment.localPath?.let { File(it).name }.orEmpty(), attachment.type)

    /** Writes [data], the content of the attachment [file], to [output]. */
    fun writeAttachment(file: File, data: ByteArray, output: OutputStream) = output.write(data)

    /**
     * Downloads the received attachment's file from its URI, asked with its token, decrypts it with its
     * key (AES-256-GCM, the 12-byte IV first) into the app's attachments folder and stores the
     * attachment as downloaded; a failed download is logged.
     */
    fun download(attachment: DbAttachment) {
        val request = object : Request<ByteArray>(Method.GET, attachment.uri, Response.ErrorListener {
            Logger.logException(AttachmentService::class.java, "Unable to download the attachment", it)
        }) {
            override fun getHeaders() = mapOf("Authorization" to attachment.token)

            override fun parseNetworkResponse(response: NetworkResponse): Response<ByteArray> =
                Response.success(response.data, null)

            override fun deliverResponse(data: ByteArray) {
                val cipher = Cipher.getInstance("AES/GCM/NoPadding")
                val content = try {
                    cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(Utils.decodeString(attachment.b64Key), "AES"),
                        GCMParameterSpec(128, data, 0, 12))
                    cipher.doFinal(data, 12, data.size - 12)
                } catch (e: GeneralSecurityException) {
                    return Logger.logException(AttachmentService::class.java, "Unable to decrypt the attachment", e)
                }
                val file = File(KoinJavaComponent.get(Context::class.java).filesDir, "attachments/${attachment.guid}")
                file.parentFile!!.mkdirs()
                file.writeBytes(content)
                attachment.localPath = file.path
                attachment.attachmentStatus = DbAttachmentStatus.DOWNLOADED.code
                KoinJavaComponent.get(StorageAgent::class.java).conversationItemRepository.updateItem(attachment)
            }
        }
        ContactApi.requestQueue.add(request)
    }
}
