/*
 * Checks the JSON forms of AttachmentMetadata and ProfileCard with Gson under Robolectric's native
 * graphics. roundTrip serializes a value and requires that deserializing and serializing again
 * yields the same text. It then returns the JSON as a JsonObject for field checks.
 */
package com.prireto.sc3.attachments

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.prireto.sc3.profile.ProfileCard
import com.prireto.sc3.storage.dao.DbAttachment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WireFormsTest {

    private val gson = Gson()

    /**
     * Reified T lets fromJson take T::class.java. Comparing serialized strings means the types
     * need no equals.
     */
    private inline fun <reified T> roundTrip(value: T): JsonObject {
        val json = gson.toJson(value)
        assertEquals(json, gson.toJson(gson.fromJson(json, T::class.java)))
        return gson.fromJson(json, JsonObject::class.java)
    }

    @Test
    fun attachmentMetadataIsWrittenFromTheStoredAttachmentAndReadBack() {
        // A five-byte file, so filesize is expected as 5 and filename as the temp file's generated
        // name.
        val file = File.createTempFile("photo", ".jpg").apply { writeBytes(ByteArray(5)) }
        // A 4 by 3 PNG used as the thumbnail, decoded again at the end to check its size.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val attachment = DbAttachment().apply {
            localPath = file.path; uri = "files/7"; type = "image/jpeg"; b64Key = "a2V5"; token = "t1"
            // 1999 ms is expected as duration 1, so the metadata keeps whole seconds, truncated
            // rather than rounded.
            thumbnailBytes = png.toByteArray(); durationMillis = 1999
        }
        val json = roundTrip(AttachmentMetadata(attachment))
        // The thumbnail is left out of the value list and checked below by decoding it instead.
        assertEquals(setOf("duration", "filename", "filesize", "b64key", "thumbnail", "token", "type", "uri"), json.keySet())
        assertEquals(listOf(1L, file.name, 5L, "a2V5", "t1", "image/jpeg", "files/7"),
            listOf("duration", "filename", "filesize", "b64key", "token", "type", "uri").map {
                // Numbers are read as Long and everything else as strings, which is why the
                // expected list mixes 1L and 5L with strings.
                json[it].asJsonPrimitive.run { if (isNumber) asLong else asString }
            })
        // The thumbnail field is standard Base64, not the URL-safe variant, of the PNG bytes.
        val thumbnail = Base64.getDecoder().decode(json["thumbnail"].asString)
        val bitmap = BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.size)
        assertEquals(4 to 3, bitmap.width to bitmap.height)
    }

    @Test
    fun profileCardIsWrittenWithItsKeysAndReadBack() {
        val card = ProfileCard("Ann", "Lee", "pictures/1", "Bearer x", "key", "person", "Hi", arrayOf("ann@a.test", "+1555"))
        val json = roundTrip(card)
        // The exact string fixes key names and order. about follows last_name here although "Hi"
        // is the seventh constructor argument, so field order differs from constructor order.
        assertEquals("""{"first_name":"Ann","last_name":"Lee","about":"Hi","uri":"pictures/1","authorization":"Bearer x",""" +
            """"key_material":"key","type":"person","aliases":["ann@a.test","+1555"]}""", json.toString())
    }
}
