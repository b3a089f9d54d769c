package com.soltavia.csg4.services.contact

import android.net.Uri
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.prireto.sc3.logging.Logger
import com.prireto.sc3.storage.StorageAgent
import com.prireto.sc3.storage.dao.DbContact
import com.prireto.sc3.storage.dao.DbContactStatus
import com.prireto.sc3.webservices.contact.ContactApi
import org.koin.core.KoinComponent
import org.koin.core.get
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The contacts of the open database, and their profile pictures.
 */
class ContactService : KoinComponent {

    private val repository get() = get<StorageAgent>().contactRepository

    /** Makes the store of the database opened at start, which the lookups here read. */
    fun initialize() {
        get<StorageAgent>()
    }

    /** Tells the screens of each contact that changed. */
    val contactDispatcher = ContactDispatcher()

    /** The contact stored under [id] (its row id, as text); null when there is none. */
    fun getContact(id: String): CsgContact? =
        id.trim().toLongOrNull()?.let { repository.getContactById(it) }?.let(::toCsgContact)

    fun toCsgContact(contact: DbContact): CsgContact {
        val card = repository.getProfileCard(contact)
        val name = listOf(card.displayName, card.nickname, card.firstName, card.lastAlias, contact.uid)
            .firstOrNull { !it.isNullOrBlank() }.orEmpty()
        val picture = repository.getProfilePicture(contact)
        return CsgContact(contact.id, contact.uid, name, DbContactStatus.isGroup(contact.status), picture?.pictureData, picture?.pictureUri)
    }

    /** Tells its listeners of each contact that changed, with its UID. */
    class ContactDispatcher {
        val listeners = CopyOnWriteArrayList<(String, CsgContact) -> Unit>()

        fun dispatch(uid: String, contact: CsgContact) = listeners.forEach { it(uid, contact) }
    }

    /**
     * Downloads the picture at [uri], asked with [authorization], and stores it as the picture of the
     * contact [id]; a failed download is logged.
     */
    fun downloadProfilePicture(uri: String, authorization: String, id: Long?) {
        val request = object : Request<ByteArray>(Method.GET, uri, Response.ErrorListener {
            Logger.logException(ContactService::class.java, "Unable to download the profile picture", it)
        }) {
            override fun getHeaders() = mapOf("Authorization" to authorization)

            override fun parseNetworkResponse(response: NetworkResponse): Response<ByteArray> =
                Response.success(response.data, null)

            override fun deliverResponse(data: ByteArray) {
                val contact = repository.getContactById(id) ?: return
                val picture = repository.getProfilePicture(contact) ?: return
                picture.pictureData = data
                repository.updateProfilePicture(picture)
            }
        }
        ContactApi.requestQueue.add(request)
    }

    /** Clears the stored picture of the contact [id], its file too. */
    fun removeProfilePicture(id: Long?) {
        val contact = repository.getContactById(id) ?: return
        val picture = repository.getProfilePicture(contact) ?: return
        picture.pictureUri?.let(Uri::parse)?.takeIf { it.scheme == "file" }?.path?.let { File(it).delete() }
        picture.pictureUri = null
        picture.pictureData = null
        picture.key = null
        picture.authorization = null
        repository.updateProfilePicture(picture)
    }
}
