package com.prireto.sc3.storage.repository;

import com.prireto.sc3.groups.cci.requests.BaseCciRequest;
import com.prireto.sc3.groups.cci.requests.EditMembersCciRequest;
import com.prireto.sc3.groups.cci.requests.ListMembersCciRequest;
import com.prireto.sc3.storage.dao.DbCciRequest;
import com.prireto.sc3.storage.dao.DbCciRequestDao;
import com.prireto.sc3.webservices.NetworkFunctions;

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
        save(request, NetworkFunctions.gson.toJson(request.getMembers()));
    }

    @Override
    public void saveListMembersRequest(ListMembersCciRequest request) {
        save(request, null);
    }

    private void save(BaseCciRequest request, String members) {
        DbCciRequest dbRequest = new DbCciRequest();
        dbRequest.requestId = request.getRequestId();
        dbRequest.action = request.getAction().getAction();
        dbRequest.groupUid = request.getGroupUid();
        dbRequest.members = members;
        cciRequestDao.insert(dbRequest);
    }
}
