/*
 * Keeps each outgoing CCI group request as a row keyed by its request id, so that a reply carrying
 * that id can be matched to what was asked. Edit-member requests store their member list as Gson
 * JSON. List-member requests store no members, so getRequestMembers gives them an empty list.
 * Lookups and deletes go by the request id column.
 */
package com.prireto.sc3.storage.repository;

import com.prireto.sc3.groups.cci.requests.BaseCciRequest;
import com.prireto.sc3.groups.cci.requests.EditMembersCciRequest;
import com.prireto.sc3.groups.cci.requests.GroupMember;
import com.prireto.sc3.groups.cci.requests.ListMembersCciRequest;
import com.prireto.sc3.storage.dao.DbCciRequest;
import com.prireto.sc3.storage.dao.DbCciRequestDao;
import com.prireto.sc3.webservices.NetworkFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stores CCI requests through their DAO, with the members they name as JSON.
 */
public class CciRequestRepositoryImpl implements CciRequestRepository {
    public final DbCciRequestDao cciRequestDao;

    public CciRequestRepositoryImpl(DbCciRequestDao cciRequestDao) {
        this.cciRequestDao = cciRequestDao;
    }

    @Override
    public void saveEditMembersRequest(EditMembersCciRequest request) {
        // The members become a JSON array, which getRequestMembers parses back as GroupMember[].
        save(request, NetworkFunctions.gson.toJson(request.getMembers()));
    }

    @Override
    public void saveListMembersRequest(ListMembersCciRequest request) {
        save(request, null);
    }

    @Override
    public DbCciRequest findByTransactionId(String requestId) {
        // When several rows share the id, only the first one the query returns is given.
        return cciRequestDao.queryBuilder().where(DbCciRequestDao.Properties.RequestId.eq(requestId)).limit(1).unique();
    }

    @Override
    public List<GroupMember> getRequestMembers(String requestId) {
        DbCciRequest request = findByTransactionId(requestId);
        // The Arrays.asList view is copied into an ArrayList, so callers get a list they can add
        // to and remove from.
        return request == null || request.members == null ? new ArrayList<>()
                : new ArrayList<>(Arrays.asList(NetworkFunctions.gson.fromJson(request.members, GroupMember[].class)));
    }

    @Override
    public void deleteByTransactionId(String requestId) {
        // Deletes every row with this id in one SQL statement, without loading the rows first.
        cciRequestDao.queryBuilder().where(DbCciRequestDao.Properties.RequestId.eq(requestId)).buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * Shared by both save methods, which differ only in members.
     */
    private void save(BaseCciRequest request, String members) {
        DbCciRequest dbRequest = new DbCciRequest();
        dbRequest.requestId = request.getRequestId();
        dbRequest.action = request.getAction().getAction();
        dbRequest.groupUid = request.getGroupUid();
        dbRequest.members = members;
        cciRequestDao.insert(dbRequest);
    }
}
