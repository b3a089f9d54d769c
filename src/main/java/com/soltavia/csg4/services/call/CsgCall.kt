package com.soltavia.csg4.services.call

import com.prireto.sc3.storage.StorageAgent
import com.ralsalix.vphone.Call
import com.soltavia.csg4.services.contact.ContactService
import com.soltavia.csg4.services.contact.CsgContact
import org.koin.core.KoinComponent
import org.koin.core.get

/**
 * The engine's [call], as the notifications and the call screen show it.
 */
class CsgCall(private val call: Call) : KoinComponent {

    val remoteUid get() = call.remoteUid

    val state get() = call.state

    fun isVideoCall(): Boolean = call.hasVideo

    /** The stored contact on the other end; null when the caller is not one. */
    fun getContact(): CsgContact? = get<StorageAgent>().contactRepository.getContactByUid(call.remoteUid)
        ?.let { get<ContactService>().getContact(it.id.toString()) }

    fun answer() = call.answer()

    fun hangUp() = call.hangUp()
}
