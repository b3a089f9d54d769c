package com.soltavia.csg4.storage

/**
 * Keys of the values kept in [PrivateStorage], each with the value it has before one is stored.
 */
enum class PrivateKey(val defaultValue: String? = null) {
    USER_UID,
    USER_DID,
    USER_OUTGOING_ID,
    P12_FILE_CONTENT,
    P12_FILE_NAME,
    P12_FILE_PASSWORD,
    CA_CHAIN,
    CA_CHAIN_FILENAME,
    TLS_VALIDATION_METHOD("OCSP"),
    ALLOW_CONNECTION_VALIDATION_FAILS("false"),
    CERTIFICATE_REVOCATION_CHECK,
    OCSP_URL(""),
    CRL_1_URL(""),
    CRL_2_URL(""),
    TLS_CIPHERS,
    AUTO_DOWNLOAD_IMAGE("NEVER"),
    AUTO_DOWNLOAD_VIDEO("NEVER"),
    AUTO_DOWNLOAD_AUDIO("NEVER"),
    AUTO_DOWNLOAD_VN("NEVER"),
    AUTO_DOWNLOAD_FILE("NEVER"),
    DISABLE_ERROR_REPORTING("false"),
    SUPPORT_CONTACT,
    BIOMETRIC_ENBALED("false"),
    PIN_CODE_SIZE,
    PIN_LOCK_CODE,
    PIN_LOCK_KEY,
    PIN_LOCK_KILL("false"),
    PIN_LOCK_KILL_CODE,
    PROFILE_PICTURE,
    PROFILE_PICTURE_DATA,
    PROFILE_PICTURE_TAG,
    USER_ALIAS,
    USER_ABOUT,
    /** The user's choice to keep the app's screens out of screenshots. */
    PREVENT_SCREENSHOT,
    /** The recipient that copies of received items go to; none when the account has no archiver. */
    ARCHIVER_ID,
}
