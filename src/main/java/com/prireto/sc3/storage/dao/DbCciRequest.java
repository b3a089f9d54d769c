package com.prireto.sc3.storage.dao;

/**
 * Entity mapped to table DB_CCI_REQUEST: a group request sent to the CCI gateway, kept until its
 * reply comes.
 */
public class DbCciRequest {

    public Long id;
    /** The request's req_id, which its reply carries. */
    public String requestId;
    /** The {@link com.prireto.sc3.groups.cci.CciAction} asked for, by its wire name. */
    public String action;
    public String groupUid;
    /** The members the request names, as JSON; null for a request that names none. */
    public String members;

    public DbCciRequest() {
    }
}
