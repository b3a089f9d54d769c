/*
 * Carries a CoreReturnEnum out of a failed crypto call, together with its cause; the message is
 * the code's name, such as SCORE_ERROR_VERIFY.
 */
package com.prireto.sc3.crypto.exceptions;

import com.prireto.sc3.crypto.enums.CoreReturnEnum;

public class CryptoCoreException extends Exception {
    private final CoreReturnEnum returnCode;

    public CryptoCoreException(CoreReturnEnum returnCode, Throwable cause) {
        super(returnCode.name(), cause);
        this.returnCode = returnCode;
    }

    public CoreReturnEnum getReturnCode() {
        return returnCode;
    }
}
