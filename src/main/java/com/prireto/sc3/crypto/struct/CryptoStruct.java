package com.prireto.sc3.crypto.struct;

import com.prireto.sc3.crypto.enums.CoreReturnEnum;

/**
 * What a crypto core call gives back: the user's key material, or the result of a decryption.
 */
public class CryptoStruct {
    /** The user's private key (PKCS#8), sealed with the master key. */
    public byte[] keyData;
    /** The AES-256 key that seals the key data. */
    public byte[] masterKey;
    public CoreReturnEnum returnCode;
    /** A decrypted body. */
    public byte[] data;
}
