/*
 * A thin service over OwnerIdsDAO. It passes name, owner and description calls straight through
 * and filters owners to desk owners. The DAO must be set through setOwnerIdsDAO before any other
 * call.
 */
package com.welvevia.hydramanager.service.impl;

import com.welvevia.hydramanager.dao.OwnerIdsDAO;
import com.welvevia.hydramanager.domain.OwnerId;
import com.welvevia.hydramanager.service.OwnerIdsManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class OwnerIdsManagerImpl implements OwnerIdsManager {
    private OwnerIdsDAO ownerIdsDAO;

    @Override
    public String getOwnerName(int ownerId) {
        return ownerIdsDAO.getOwnerName(ownerId);
    }

    @Override
    public void setDescription(String description) {
        ownerIdsDAO.setDescription(description);
    }

    @Override
    public List<OwnerId> getDeskOwners() {
        List<OwnerId> result = new ArrayList<>();
        Collection<OwnerId> owners = ownerIdsDAO.getOwners();
        for (OwnerId owner : owners) {
            if (owner.isDeskOwner()) {
                result.add(owner);
            }
        }
        return result;
    }

    @Override
    public OwnerId getOwner(int id) {
        return ownerIdsDAO.getOwner(id);
    }

    public void setOwnerIdsDAO(OwnerIdsDAO ownerIdsDAO) {
        this.ownerIdsDAO = ownerIdsDAO;
    }
}
