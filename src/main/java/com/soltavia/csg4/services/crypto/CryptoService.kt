package com.soltavia.csg4.services.crypto

import android.content.Context
import com.prireto.sc3.crypto.CryptoCore
import com.soltavia.csg4.utils.CsgDestructibleData
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.CipherOutputStream
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

private const val SALT_LENGTH = 16
private const val IV_LENGTH = 12
private const val ITERATIONS = 100_000

/**
 * Holds the crypto core, which keeps its files in the app's own folder, and encrypts files under a
 * password.
 */
class CryptoService(context: Context) {

    val cryptoCore = CryptoCore(File(context.filesDir, "crypto"))

    private val random = SecureRandom()

    /**
     * Writes [input] to [output] encrypted under [password], and closes [output]: the 16-byte salt, the
     * 12-byte IV, then the AES-256-GCM ciphertext with its 128-bit tag. The key is PBKDF2 with HMAC-SHA1
     * (the one every API level the app runs on offers) of the password and salt, 100000 iterations.
     */
    fun encrypt(input: InputStream, output: FileOutputStream, password: CsgDestructibleData<String>) {
        val salt = ByteArray(SALT_LENGTH).also(random::nextBytes)
        val iv = ByteArray(IV_LENGTH).also(random::nextBytes)
        val key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
            .generateSecret(PBEKeySpec(password.data!!.toCharArray(), salt, ITERATIONS, 256)).encoded
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, iv))
        output.write(salt)
        output.write(iv)
        CipherOutputStream(output, cipher).use { input.copyTo(it) }
    }
}
