package com.prireto.sc3.webservices.messaging.structs;

/**
 * The messaging API's result for one message, by its DBID: 0 when it is accepted, otherwise not, with
 * the response code that says why.
 */
public class MessageResponse {
    private String dbid;
    private int result;
    private String code;

    public String getDBID() {
        return dbid;
    }

    public int getResult() {
        return result;
    }

    public String getCode() {
        return code;
    }
}
