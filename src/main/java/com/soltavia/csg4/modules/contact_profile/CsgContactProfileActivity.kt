package com.soltavia.csg4.modules.contact_profile

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.soltavia.csg4.modules.CsgActivityParameter
import com.soltavia.csg4.services.contact.ContactService
import org.koin.java.KoinJavaComponent

/**
 * A contact's profile: its name. Opened with the contact's row id, as text, in the extra
 * [CsgActivityParameter.CONTACT_ID].
 */
class CsgContactProfileActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val contact = KoinJavaComponent.get(ContactService::class.java)
            .getContact(intent.getStringExtra(CsgActivityParameter.CONTACT_ID).orEmpty())
        setContentView(TextView(this).apply { text = contact?.displayName })
    }
}
