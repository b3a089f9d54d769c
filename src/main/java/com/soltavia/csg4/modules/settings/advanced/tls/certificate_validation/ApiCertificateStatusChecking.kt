package com.soltavia.csg4.modules.settings.advanced.tls.certificate_validation

/**
 * The certificate revocation check the server asks for. OPTIONAL leaves the choice to the user.
 */
enum class ApiCertificateStatusChecking {
    OCSP_ONLY,
    OCSP_CRL,
    DISABLED,
    OPTIONAL;

    /** The method this policy imposes, or null when the user chooses. */
    fun toFedTlsValidationMethod(): TlsValidationMethod? =
        when (this) {
            OCSP_ONLY -> TlsValidationMethod.OCSP
            OCSP_CRL -> TlsValidationMethod.OCSP_CRL
            DISABLED -> TlsValidationMethod.DISABLED
            OPTIONAL -> null
        }

    companion object {
        /** The stored policy; none stored, or one unknown, leaves the choice to the user. */
        fun fromValue(value: String?): ApiCertificateStatusChecking =
            values().firstOrNull { it.name.equals(value, ignoreCase = true) } ?: OPTIONAL
    }
}
