/*
 * Handles an optional CertificateRevocationCheck at the buffer boundary by wrapping
 * FfiConverterTypeCertificateRevocationCheck with a leading presence byte, so the buffer must hold
 * that byte before any payload.
 */
package com.ralsalix.vphone

import java.nio.ByteBuffer

/**
 * @suppress
 */
public object FfiConverterOptionalTypeCertificateRevocationCheck: FfiConverterRustBuffer<CertificateRevocationCheck?> {
    override fun read(buf: ByteBuffer): CertificateRevocationCheck? {
        if (buf.get().toInt() == 0) {
            return null
        }
        // The tag has already been consumed by get, so the buffer position now sits at the start
        // of the payload.
        return FfiConverterTypeCertificateRevocationCheck.read(buf)
    }

    override fun allocationSize(value: CertificateRevocationCheck?): Int {
        if (value == null) {
            return 1
        } else {
            return 1 + FfiConverterTypeCertificateRevocationCheck.allocationSize(value)
        }
    }

    override fun write(value: CertificateRevocationCheck?, buf: ByteBuffer) {
        if (value == null) {
            // Writing only the zero tag keeps the size at the 1 byte that allocationSize reports
            // for null.
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeCertificateRevocationCheck.write(value, buf)
        }
    }
}
