/*
 * Checks that CryptoCore.decrypt opens a message a contact sealed with plain JCA calls, and that
 * it refuses the same message once one byte is changed. The sealing side is ECDH between the
 * contact's private key and the user's public key, with SHA-256 of the secret as the AES key and
 * AES-GCM with the IV in front.
 */
package com.prireto.sc3.crypto

import com.prireto.sc3.crypto.enums.CoreReturnEnum
import com.prireto.sc3.crypto.exceptions.CryptoCoreException
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.File
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.KeyAgreement
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

class CryptoCoreTest {

    @Test
    fun decryptsWhatAContactSealedForTheUserAndRefusesAChangedBody() {
        val generator = KeyPairGenerator.getInstance("EC").apply { initialize(256) }
        val user = generator.generateKeyPair()
        val contact = generator.generateKeyPair()
        // The contact's side: AES-GCM under the SHA-256 of the ECDH secret of its private and the user's public key.
        val agreement = KeyAgreement.getInstance("ECDH").apply { init(contact.private); doPhase(user.public, true) }
        val key = SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(agreement.generateSecret()), "AES")
        val iv = ByteArray(12) { it.toByte() }
        // The sealed body is the IV, then the ciphertext, then the 128-bit tag, so "hello" gives
        // 12 + 5 + 16 = 33 bytes.
        val sealed = iv + Cipher.getInstance("AES/GCM/NoPadding")
            .apply { init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(128, iv)) }.doFinal("hello".toByteArray())

        val core = CryptoCore(File("unused"))
        // decrypt gets the Base64 body, the contact's X.509-encoded public key and the user's
        // PKCS#8-encoded private key, so it must reach the same secret from the other half of each
        // pair.
        val result = core.decrypt(Base64.getEncoder().encodeToString(sealed), contact.public.encoded, user.private.encoded)
        assertEquals(CoreReturnEnum.SCORE_SUCCESS, result.returnCode)
        assertEquals("hello", String(result.data))

        // Adding one to the last byte changes the GCM tag, so authentication must fail and decrypt
        // must throw rather than return a code.
        sealed[sealed.size - 1] = (sealed.last() + 1).toByte()
        val error = runCatching { core.decrypt(Base64.getEncoder().encodeToString(sealed), contact.public.encoded, user.private.encoded) }
        assertEquals(CoreReturnEnum.SCORE_ERROR_VERIFY, (error.exceptionOrNull() as CryptoCoreException).returnCode)
    }
}
