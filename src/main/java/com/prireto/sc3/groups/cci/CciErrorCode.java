package com.prireto.sc3.groups.cci;

/**
 * Why the gateway refused a CCI request; Gson leaves a code not named here null.
 */
public enum CciErrorCode {
    UNKNOWN
}
