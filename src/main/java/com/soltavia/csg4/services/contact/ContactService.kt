package com.soltavia.csg4.services.contact

import android.net.Uri
import com.prireto.sc3.storage.StorageAgent
import com.prireto.sc3.storage.dao.DbContactStatus
import org.koin.core.KoinComponent
import org.koin.core.get
import java.io.File

/**
 * The contacts of the open database, and their profile pictures.
 */
class ContactService : KoinComponent {

    private val repository get() = get<StorageAgent>().contactRepository

    /** The contact stored under [id] (its row id, as text); null when there is none. */
    fun getContact(id: String): CsgContact? {
        val contact = id.trim().toLongOrNull()?.let { repository.getContactById(it) } ?: return null
        val card = repository.getProfileCard(contact)
        val name = listOf(card.displayName, card.nickname, card.firstName, card.lastAlias, contact.uid)
            .firstOrNull { !it.isNullOrBlank() }.orEmpty()
        return CsgContact(contact.id, contact.uid, name, DbContactStatus.isGroup(contact.status))
    }

    /** Removes the picture of the contact stored under [id], its file too. */
    fun removeProfilePicture(id: Long) {
        val contact = repository.getContactById(id) ?: return
        val picture = repository.getProfilePicture(contact) ?: return
        picture.pictureUri?.let(Uri::parse)?.takeIf { it.scheme == "file" }?.path?.let { File(it).delete() }
        picture.pictureUri = null
        picture.pictureData = null
        repository.updateProfilePicture(picture)
    }
}
