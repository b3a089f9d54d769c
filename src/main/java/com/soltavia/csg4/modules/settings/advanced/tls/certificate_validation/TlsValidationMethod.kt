/*
 * Lists the TLS validation methods and maps each one-to-one onto a CertificateRevocationCheck
 * value: OCSP becomes OCSP_ONLY, and the others keep their names.
 */
package com.soltavia.csg4.modules.settings.advanced.tls.certificate_validation

import com.ralsalix.vphone.CertificateRevocationCheck

enum class TlsValidationMethod {
    OCSP,
    OCSP_CRL,
    DISABLED;

    fun toCertificateRevocationCheck(): CertificateRevocationCheck =
        when (this) {
            OCSP -> CertificateRevocationCheck.OCSP_ONLY
            OCSP_CRL -> CertificateRevocationCheck.OCSP_CRL
            DISABLED -> CertificateRevocationCheck.DISABLED
        }
}
