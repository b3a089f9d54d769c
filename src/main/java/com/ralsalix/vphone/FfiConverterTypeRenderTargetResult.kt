package com.ralsalix.vphone

import java.nio.ByteBuffer

/**
 * This is a tagged union: a 4-byte variant tag (1 Valid, 2 Unsupported, 3 Error) followed by that
 * variant's single field.
 */
public object FfiConverterTypeRenderTargetResult: FfiConverterRustBuffer<RenderTargetResult>{
    override fun read(buf: ByteBuffer): RenderTargetResult {
        // Any tag outside 1..3 is rejected, so these numbers must stay in step with write below.
        return when(buf.getInt()) {
            1 -> RenderTargetResult.Valid(
                FfiConverterTypeRenderTargetVariant.read(buf),
                )
            2 -> RenderTargetResult.Unsupported(
                FfiConverterString.read(buf),
                )
            3 -> RenderTargetResult.Error(
                FfiConverterString.read(buf),
                )
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    /**
     * For example, Unsupported carrying a string needs 4 bytes for the tag plus
     * FfiConverterString.allocationSize of that string.
     */
    override fun allocationSize(value: RenderTargetResult): Int {
        return when(value) {
            is RenderTargetResult.Valid -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4
                + FfiConverterTypeRenderTargetVariant.allocationSize(value.renderTarget)
            )
            is RenderTargetResult.Unsupported -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4
                + FfiConverterString.allocationSize(value.error)
            )
            is RenderTargetResult.Error -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4
                + FfiConverterString.allocationSize(value.error)
            )
        }
    }

    /**
     * The tag is written before the field, mirroring read. Changing a number here without changing
     * read breaks decoding.
     */
    override fun write(value: RenderTargetResult, buf: ByteBuffer) {
        when(value) {
            is RenderTargetResult.Valid -> {
                buf.putInt(1)
                FfiConverterTypeRenderTargetVariant.write(value.renderTarget, buf)
                Unit
            }
            is RenderTargetResult.Unsupported -> {
                buf.putInt(2)
                FfiConverterString.write(value.error, buf)
                Unit
            }
            is RenderTargetResult.Error -> {
                buf.putInt(3)
                FfiConverterString.write(value.error, buf)
                Unit
            }
        }.let { /* this makes the `when` an expression, which ensures it is exhaustive */ }
    }
}
