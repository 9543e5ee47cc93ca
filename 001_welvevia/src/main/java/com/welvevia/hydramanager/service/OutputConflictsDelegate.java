package com.welvevia.hydramanager.service;

import com.welvevia.hydramanager.comms.adv.OutputConflictData;
import com.welvevia.hydramanager.dao.HydraResourcePortsTableDao;
import com.welvevia.hydramanager.dao.OwnerIdsDAO;
import com.welvevia.hydramanager.domain.OutputConflictDisplayData;

import java.util.List;

public interface OutputConflictsDelegate {



    /***
     * Build a list of custom display data for a list of specific output conflicts
     * <p/>
     * This will find out the readable names of the input and output ports. This method works by using the DataAccessObjects to
     * get back the relevant information needed to populate the OutputConflictDisplayData beans.
     */
    List<OutputConflictDisplayData> buildConflictDisplayData(List<OutputConflictData> outputConflicts);

    /**
     * buildConflictDisplayData reads names through both DAOs, so set both of them before calling
     * it.
     */
    void setOwnerIdsDAO(OwnerIdsDAO daoManager);
    void setHydraResourcePortsTableDao(HydraResourcePortsTableDao resourcePortsTableDao);
}
