package com.ralsalix.vphone

/**
 * How the engine checks that a server certificate has not been revoked.
 */
enum class CertificateRevocationCheck {
    OCSP_ONLY,
    OCSP_CRL,
    DISABLED;
}
