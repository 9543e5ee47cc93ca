package com.welvevia.hydramanager.dao.jdbc;

import com.welvevia.hydramanager.app.sync.SyncSourceBean;
import com.welvevia.hydramanager.app.sync.SyncSourcePriorityBean;

/**
 * <b>DO NOT USE THIS CLASS FOR ANYTHING IMPORTANT AFTER TESTING!</b>
 */
public class MockSyncTableDaoImpl extends SyncTableDaoImpl
{
    /**
     * Test method. Writes the active masked value of the source into the
     * router sync table.
     *
     * @param ent SyncSourceBean to persist.
     * @return the result of the update call
     */	
    public int testCurrentStatusPut(SyncSourceBean ent)
    {
        if (logger.isDebugEnabled())
        {
            logger.debug("Anout to update database --> "
                         + ent.getActiveMaskedValue());
        }
        // The statement updates the row whose client_mask_id equals the client id, or inserts one
        // if none matches, storing the active masked value as CURRENT_INDEX.
        String updateStatement = "   UPDATE OR INSERT INTO router_sync_table  (client_mask_id, CURRENT_INDEX ) ";
        SyncSourcePriorityBean bean = ent.getSrcPrioritys()[0];
        updateStatement += "  Values ( " + ent.getClientId() + "," + ent
                                                                      .getActiveMaskedValue() + " )  matching (client_mask_id)  ";
        // The result of jdbcTemplate.update is returned to the caller unchanged.
        int retVal = jdbcTemplate.update(updateStatement);
        if (logger.isDebugEnabled())
        {
            logger.debug("Updating database --> success is " + retVal);
        }
        return retVal;
    }


}
