/*
 * Turns raw output-conflict records into display rows that carry readable port and owner names.
 * Port names come from hydraResourcePortsTableDao, looked up by hardware id, port index and style.
 * When no entry matches, the name falls back to a formatted hardware id. Owner names come from
 * ownerIdsDAO. Both DAOs are set only through the setters and must be in place before
 * buildConflictDisplayData runs.
 */
package com.welvevia.hydramanager.service.impl;

import com.welvevia.hydramanager.comms.adv.OutputConflictData;
import com.welvevia.hydramanager.comms.adv.RemotePortID;
import com.welvevia.hydramanager.dao.HydraResourcePortsTableDao;
import com.welvevia.hydramanager.dao.OwnerIdsDAO;
import com.welvevia.hydramanager.domain.HydraResourcePortsEntry;
import com.welvevia.hydramanager.domain.OutputConflictDisplayData;
import com.welvevia.hydramanager.service.OutputConflictsDelegate;

import java.util.ArrayList;
import java.util.List;

public class OutputConflictsDelegateImpl implements OutputConflictsDelegate {
    private OwnerIdsDAO ownerIdsDAO;
    private HydraResourcePortsTableDao hydraResourcePortsTableDao;

    private static final String UNPATCH = "Unpatch";

    @Override
    public List<OutputConflictDisplayData> buildConflictDisplayData(List<OutputConflictData> outputConflicts) {
        List<OutputConflictDisplayData> outputDisplayConflicts = new ArrayList<OutputConflictDisplayData>();
        // If the patch source is a valid port, the row describes a patch: the new source is named,
        // patchSource is that new port, and patchVal is 1. Otherwise the new source reads
        // "Unpatch", patchSource stays the current patch, and patchVal is 0.
        for (OutputConflictData outputConflictData : outputConflicts) {
            RemotePortID newSourcePort = outputConflictData.getPatchSource();
            String newSourceName = UNPATCH;
            RemotePortID patchSource = outputConflictData.getPatchCurrent();
            boolean patch = false;
            if (newSourcePort.isValidPort()) {
                newSourceName = getPortName(newSourcePort);
                patchSource = outputConflictData.getPatchSource();
                patch = true;
            }
            // An empty source label falls back to the looked-up name of the current patch port; a
            // non-empty label is used as it is.
            String existingSourceName = outputConflictData.getSourceLabel().length() == 0 ? getPortName(outputConflictData.getPatchCurrent()) : outputConflictData.getSourceLabel();
            String destinationName = getPortName(outputConflictData.getPatchDestination());
            // The owner id value is narrowed to int before the lookup.
            String destinationOwner = ownerIdsDAO.getOwnerName((int) outputConflictData.getOwnerId().getValue());

            int patchVal = patch ? 1 : 0;
            outputDisplayConflicts.add(new OutputConflictDisplayData(existingSourceName, newSourceName, destinationName, destinationOwner,
                    patchSource, outputConflictData.getPatchDestination(), patchVal));
        }
        return outputDisplayConflicts;
    }


    /**
     * Resolves a port to its table name, or to the convertHid form of its hardware id when the DAO
     * finds no entry.
     */
    private String getPortName(RemotePortID remotePortID) {
        int hid = (int) remotePortID.getHardwareId();
        int port = remotePortID.getPortIndex();
        int style = remotePortID.getPortStyle();
        HydraResourcePortsEntry hydraResourcePortsEntry = hydraResourcePortsTableDao.getByHidPortStyle(hid, port, style);
        String name = null;
        if (hydraResourcePortsEntry == null) {
            name = convertHid(hid);
        } else {
            name = hydraResourcePortsEntry.getName();
        }

        return name;
    }

    /**
     * Formats a hardware id as "top byte:second byte:low 16 bits in lowercase hex". For example,
     * 0x0A14BEEF becomes "10:20:beef". The & 0xFF masks strip sign extension, so for 0xFF000001
     * the top byte prints as 255 rather than -1.
     */
    private String convertHid(int val) {
        int top8 = val >> 24;
        top8 &= 0xFF;
        int sec8 = val >> 16;
        sec8 &= 0xFF;
        int bottom16 = val & 0xFFFF;

        return top8 + ":" + sec8 + ":" + Integer.toHexString(bottom16);
    }

    @Override
    public void setOwnerIdsDAO(OwnerIdsDAO ownerIdsDAO) {
        this.ownerIdsDAO = ownerIdsDAO;
    }

    @Override
    public void setHydraResourcePortsTableDao(HydraResourcePortsTableDao hydraResourcePortsTableDao) {
        this.hydraResourcePortsTableDao = hydraResourcePortsTableDao;
    }
}
