package com.prireto.sc3.crypto;

import com.prireto.sc3.crypto.enums.CoreReturnEnum;
import com.prireto.sc3.crypto.exceptions.CryptoCoreException;
import com.prireto.sc3.crypto.struct.CryptoStruct;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.AEADBadTagException;
import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The user's keys and the decryption of what contacts send, on the JDK's cryptography. The user has an
 * EC P-256 key pair; the private key is kept sealed (AES-256-GCM) under a random master key, the public key
 * in the core's folder. A body is AES-256-GCM under the SHA-256 of the ECDH secret of the sender's and the
 * receiver's keys, sent as Base64 of the 12-byte IV and the ciphertext.
 */
public class CryptoCore {
    private static final String NAME = "ec-p256";
    private static final int IV_LENGTH = 12;

    private final File publicKeyFile;
    private final SecureRandom random = new SecureRandom();

    public CryptoCore(File directory) {
        publicKeyFile = new File(directory, "public.key");
    }

    /** Makes the user's key pair and master key; the public key replaces the one kept before. */
    public CryptoStruct getCryptoStruct() throws CryptoCoreException {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(new ECGenParameterSpec("secp256r1"), random);
            KeyPair keyPair = generator.generateKeyPair();
            CryptoStruct cs = new CryptoStruct();
            cs.masterKey = new byte[32];
            random.nextBytes(cs.masterKey);
            byte[] iv = new byte[IV_LENGTH];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(cs.masterKey, "AES"), new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(keyPair.getPrivate().getEncoded());
            cs.keyData = new byte[IV_LENGTH + sealed.length];
            System.arraycopy(iv, 0, cs.keyData, 0, IV_LENGTH);
            System.arraycopy(sealed, 0, cs.keyData, IV_LENGTH, sealed.length);
            publicKeyFile.getParentFile().mkdirs();
            Files.write(publicKeyFile.toPath(), keyPair.getPublic().getEncoded());
            cs.returnCode = CoreReturnEnum.SCORE_SUCCESS;
            return cs;
        } catch (GeneralSecurityException | IOException e) {
            throw new CryptoCoreException(CoreReturnEnum.SCORE_ERROR, e);
        }
    }

    /** The hex SHA-256 of the user's public key; null before the keys are made. */
    public String getIdentifier() {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(publicKeyFile.toPath())));
        } catch (IOException | GeneralSecurityException e) {
            return null;
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** The user's public key as a key exchange carries it: the Base64 of its X.509 form. */
    public String encodeKeyExchange() throws CryptoCoreException {
        try {
            return Base64.getEncoder().encodeToString(Files.readAllBytes(publicKeyFile.toPath()));
        } catch (IOException e) {
            throw new CryptoCoreException(CoreReturnEnum.SCORE_ERROR, e);
        }
    }

    /**
     * Reads the public key that a key exchange carries; the data given back is what tells the key apart,
     * the hex SHA-256 of its X.509 form.
     */
    public CryptoStruct decodeKeyExchange(byte[] keyExchange) throws CryptoCoreException {
        try {
            byte[] key = Base64.getDecoder().decode(new String(keyExchange, StandardCharsets.UTF_8).trim());
            KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(key));
            CryptoStruct cs = new CryptoStruct();
            cs.data = hex(MessageDigest.getInstance("SHA-256").digest(key)).getBytes(StandardCharsets.UTF_8);
            cs.returnCode = CoreReturnEnum.SCORE_SUCCESS;
            return cs;
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new CryptoCoreException(CoreReturnEnum.SCORE_ERROR, e);
        }
    }

    /** The user's private key (PKCS#8), from the key data sealed with the master key. */
    public byte[] openPrivateKey(byte[] keyData, byte[] masterKey) throws CryptoCoreException {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(masterKey, "AES"), new GCMParameterSpec(128, keyData, 0, IV_LENGTH));
            return cipher.doFinal(keyData, IV_LENGTH, keyData.length - IV_LENGTH);
        } catch (GeneralSecurityException e) {
            throw new CryptoCoreException(CoreReturnEnum.SCORE_ERROR, e);
        }
    }

    /** The name that contacts' keys for this core are stored under. */
    public String getName() {
        return NAME;
    }

    /**
     * Decrypts a body sent by the contact whose public key (X.509) is keyData, with the user's private key
     * (PKCS#8).
     */
    public CryptoStruct decrypt(String body, byte[] keyData, byte[] privateKey) throws CryptoCoreException {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("EC");
            KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
            agreement.init(keyFactory.generatePrivate(new PKCS8EncodedKeySpec(privateKey)));
            agreement.doPhase(keyFactory.generatePublic(new X509EncodedKeySpec(keyData)), true);
            byte[] key = MessageDigest.getInstance("SHA-256").digest(agreement.generateSecret());
            byte[] sealed = Base64.getDecoder().decode(body);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, sealed, 0, IV_LENGTH));
            CryptoStruct cs = new CryptoStruct();
            cs.data = cipher.doFinal(sealed, IV_LENGTH, sealed.length - IV_LENGTH);
            cs.returnCode = CoreReturnEnum.SCORE_SUCCESS;
            return cs;
        } catch (AEADBadTagException e) {
            throw new CryptoCoreException(CoreReturnEnum.SCORE_ERROR_VERIFY, e);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new CryptoCoreException(CoreReturnEnum.SCORE_ERROR, e);
        }
    }

    /** Ends the core's work as the app stops its services: it keeps nothing open, its keys are in its files. */
    public void shutdown() {
    }
}
