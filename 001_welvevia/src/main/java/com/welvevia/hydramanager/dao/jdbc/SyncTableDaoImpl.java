/*
 * Loads and saves client sync settings by joining CLIENT_MASK_TABLE with router_sync_table, which
 * holds per client five priority columns plus current and secondary index columns. Each reader
 * builds a SyncSourceBean through getSyncSourceBean. When an index column is NULL, the reader
 * marks that side LOCKED with priority type NONE, and it sets the desk type when the console type
 * is below the DeskTypes count. getSyncClientSources adds display text for each client,
 * getSyncSource falls back to a locked bean when the client mask row is missing, and put upserts a
 * single priority column.
 */
package com.welvevia.hydramanager.dao.jdbc;

import com.welvevia.hydramanager.app.sync.SyncClientBean;
import com.welvevia.hydramanager.app.sync.SyncSourceBean;
import com.welvevia.hydramanager.app.sync.SyncSourcePriorityBean;
import com.welvevia.hydramanager.dao.SyncTableDao;
import com.welvevia.hydramanager.domain.ClientMaskEntry;
import com.welvevia.hydramanager.domain.DeskTypes;
import com.welvevia.hydramanager.domain.synch.SyncPriorityType;
import com.welvevia.hydramanager.domain.synch.SyncStatus;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import org.apache.log4j.Logger;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.RowMapper;

public class SyncTableDaoImpl extends BasicJdbcDaoImpl implements SyncTableDao
{
    static Logger logger = Logger.getLogger(SyncTableDaoImpl.class);

    /**
     * Uses a left outer join, so a client with no router_sync_table row still appears, with NULL
     * index columns and therefore locked on both sides. Rows come back ordered by mask id.
     */
    public Collection<SyncClientBean> getSyncClientSources()
    {

        Collection clients = jdbcTemplate.query(
                "select mask_id,description,console_type,mask,address,CURRENT_INDEX," +
                        "SECONDARY_CURRENT_INDEX,PRI_ONE,PRI_TWO,PRI_THREE,PRI_FOUR,PRI_FIVE,0 from " +
                        "client_mask_table left outer join router_sync_table on router_sync_table.client_mask_id = " +
                        "client_mask_table.mask_id  order by mask_id    ",

                new RowMapper()
                {
                    public Object mapRow(ResultSet rs, int rowNum) throws SQLException
                    {
                        SyncClientBean syncClientBean;
                        short maskId = rs.getShort(1);
                        // The first five columns (mask id, description, console type, mask,
                        // address) build the client entry that is passed to SyncClientBean.
                        ClientMaskEntry maskEntry =  new ClientMaskEntry(maskId, rs.getString(2), rs.getInt(3),rs.getLong(4),rs.getLong(5));

                        int current = rs.getInt(6);
                        // wasNull reports only the most recent read, so it must follow the getInt
                        // for that column directly. getInt returns 0 for NULL, and without this
                        // check a missing row would look like index 0.
                        boolean hasCurrentSetting = ! rs.wasNull();
                        int secondary = rs.getInt(7);
                        boolean hasSeconarySetting = ! rs.wasNull();
                        int[] priorities = new int[SyncPriorityType.values().length];
                        // Reads columns 8 onward, one per SyncPriorityType constant. The five PRI
                        // columns plus the literal 0 fill these slots, so the select list must
                        // grow with the enum.
                        for (int i = 0; i < priorities.length; i++)
                        {
                            priorities[i] = rs.getInt(i + 8);
                        }

                        SyncSourceBean ssb = getSyncSourceBean(maskId, priorities,current, secondary);
                            // A console type at or above the DeskTypes count leaves the desk type
                            // as the bean has it.
                            if(maskEntry.getConsoleType() < DeskTypes.values().length)
                            {
                                ssb.setClientDeskType(DeskTypes.values()[maskEntry.getConsoleType()]);
                            }

                            if(!hasCurrentSetting )
                            {
                                ssb.setActiveStatus(SyncStatus.LOCKED);
                                ssb.setActiveSyncPriorityType(SyncPriorityType.NONE);
                            }
                            if(!hasSeconarySetting)
                            {
                                ssb.setInactiveStatus(SyncStatus.LOCKED);
                                ssb.setInactiveSyncPriorityType(SyncPriorityType.NONE);
                            }
                            // A side in LOCKING gives the text "Locking". Otherwise the text is
                            // the active current priority's source type name, a space and its
                            // video rate description.
                            if( ssb.getActiveStatus()==SyncStatus.LOCKING || ssb.getInactiveStatus()==SyncStatus.LOCKING)
                            {
                                 syncClientBean = new SyncClientBean(maskEntry, "Locking");
                            }
                            else
                            {
                                SyncSourcePriorityBean priBean = ssb.getActiveCurrentSyncSourcePriorityBean();
                                String des =  (priBean.getSourceType().getName() + " " + priBean.getVideoRate().getDescription());
                                syncClientBean = new SyncClientBean(maskEntry, des);
                            }
                        return syncClientBean;
                    }


                }
        );
        return clients;
    }
    /**
     * clientId is final because the anonymous mapper uses it as the bean's client id.
     */
    public SyncSourceBean getSyncSource(final int clientId)
    {

            Object source;
        try
            {
                source = jdbcTemplate.queryForObject(
                        "select PRI_ONE,PRI_TWO,PRI_THREE,PRI_FOUR,PRI_FIVE,0,CURRENT_INDEX ," +
                                "SECONDARY_CURRENT_INDEX,CONSOLE_TYPE from CLIENT_MASK_TABLE  left outer join router_sync_table" +
                                " on  client_mask_id=MASK_ID where MASK_ID=?",
                        new Object[]{clientId},
                        new RowMapper()
                        {
                            public Object mapRow(ResultSet rs, int rowNum) throws SQLException
                            {
                                int[] priorities = new int[SyncPriorityType.values().length];
                                for (int i = 0; i < priorities.length; i++)
                                {
                                    // Columns 1 to 6 are the five PRI values and the literal 0.
                                    // CURRENT_INDEX is at the fixed column 7, so the loop length
                                    // must stay at six.
                                    priorities[i] = rs.getInt(i + 1);
                                }
                                int current  = rs.getInt(7);
                                boolean hasCurrentSetting = ! rs.wasNull();
                                int secondary  = rs.getInt(8);
                                boolean hasSeconarySetting = ! rs.wasNull();


                                SyncSourceBean ssb = getSyncSourceBean( clientId, priorities, current, secondary);
 				                int deskType = rs.getInt(9);
            			        if(deskType < DeskTypes.values().length)
                        		{
            			            ssb.setClientDeskType(DeskTypes.values()[deskType]);
                        		}
                            	if(!hasCurrentSetting )
                        		{
                            	    ssb.setActiveStatus(SyncStatus.LOCKED);
                                	ssb.setActiveSyncPriorityType(SyncPriorityType.NONE);
                            	}
	                        	if(!hasSeconarySetting)
        	                	{
                    	        	ssb.setInactiveStatus(SyncStatus.LOCKED);
                            		ssb.setInactiveSyncPriorityType(SyncPriorityType.NONE);
                        		}
                                return ssb;
                            }
                        }
                );
            } catch (EmptyResultDataAccessException ex)
            {
                // No CLIENT_MASK_TABLE row for the id means no result, so a bean locked with
                // priority NONE is returned instead of null.
                source = new SyncSourceBean(clientId, SyncStatus.LOCKED, SyncPriorityType.NONE);
            }





        return (SyncSourceBean) source;
    }

    /**
     * Uses an inner join, unlike getSyncClientSources, so clients without a router_sync_table row
     * are left out. Here a side is locked only when its index column itself is NULL.
     */
    public Collection<SyncSourceBean> getSyncSources()
    {
         Collection sources = jdbcTemplate.query(
                 "select PRI_ONE,PRI_TWO,PRI_THREE,PRI_FOUR,PRI_FIVE,0,CURRENT_INDEX," +
                          "SECONDARY_CURRENT_INDEX,client_mask_id,CONSOLE_TYPE from  router_sync_table,CLIENT_MASK_TABLE where MASK_ID=client_mask_id",

            new RowMapper()
            {
                public Object mapRow(ResultSet rs, int rowNum) throws SQLException
                {
                    int[] priorities = new int[SyncPriorityType.values().length];
                    for (int i = 0; i < priorities.length; i++)
                    {
                        priorities[i] = rs.getInt(i + 1);
                    }

                    int current  = rs.getInt(7);
                    boolean hasCurrentSetting = ! rs.wasNull();
                    int secondary  = rs.getInt(8);
                    boolean hasSeconarySetting = ! rs.wasNull();

                    // The guard keeps the message string from being built when debug logging is
                    // off.
                    if (logger.isDebugEnabled())
                    {
                        logger.debug("Query result for current is  " + (hasCurrentSetting ? current+ "":"NULL"));
                    }
                    int clientId = rs.getInt(9);

                    SyncSourceBean ssb = getSyncSourceBean(
                        clientId, priorities, current, secondary);

                    if(!hasCurrentSetting )
                    {
                        ssb.setActiveStatus(SyncStatus.LOCKED);
                        ssb.setActiveSyncPriorityType(SyncPriorityType.NONE);
                    }
                        if(!hasSeconarySetting)
                    {
                        ssb.setInactiveStatus(SyncStatus.LOCKED);
                        ssb.setInactiveSyncPriorityType(SyncPriorityType.NONE);
                    }
                    // Column 10 holds the console type, and the same bounds check as the other
                    // readers applies.
                    int deskType = rs.getInt(10);
                    if(deskType < DeskTypes.values().length)
                    {
                        ssb.setClientDeskType(DeskTypes.values()[deskType]);
                    }

                    if (logger.isDebugEnabled())
                    {
                        logger.debug("Query mapping for current is  "
                            + ssb.getActiveStatus().name()
                            + ", "
                            + ssb.getActiveSyncPriorityType().name());
                    }
                    return   ssb;



                }
            }
    );

      
        return sources;
    }

    /**
     * Writes only the first element of getSrcPrioritys. Its order position picks the PRI column,
     * and its masked value is the value written. For example, client 12 with position SECOND and
     * value 3 gives "UPDATE OR INSERT INTO router_sync_table (client_mask_id, PRI_TWO ) Values (
     * 12,3 ) matching (client_mask_id)". The method returns the affected row count.
     */
    public int put(SyncSourceBean ent)
    {

       if(logger.isDebugEnabled())
        {
            logger.debug("Anout to update database --> "+ent.getActiveMaskedValue());
        }

        String updateStatement =  "   UPDATE OR INSERT INTO router_sync_table  (client_mask_id,  ";
        SyncSourcePriorityBean bean = (ent.getSrcPrioritys())[0];
        String colName = "";
        int val = bean.getMaskedValue();
            switch (bean.getOrderPos())
            {
                case FIRST:
                    colName="PRI_ONE";
                    break;

                case SECOND:
                    colName="PRI_TWO";
                    break;

                case THIRD:
                    colName="PRI_THREE";
                    break;

                case FOURTH:
                    colName="PRI_FOUR";
                    break;

                case FIFTH:
                    colName="PRI_FIVE";
                    break;
                // Any other position also falls through to the NONE case and returns 0 before SQL
                // is built.
                default :
                case NONE :
                    return 0; // NONE has no PRI column: nothing is written
            }
        // The client id and value are ints joined into the SQL text, not bound as parameters. The
        // upsert creates the client's row on the first write and updates it after that.
        updateStatement+= colName+" ) Values ( "+ent.getClientId()+","+val+" )  matching (client_mask_id)  ";

        if(logger.isDebugEnabled())
        {
            logger.debug("updateStatement - -> "+updateStatement);
        }

        int  retVal = jdbcTemplate.update(
            updateStatement
                    );
        if(logger.isDebugEnabled())
        {
            logger.debug("Updating database --> success is "+retVal);
        }

        return retVal;
    }

    /**
     * Pairs prioritys[i] with the i-th SyncPriorityType constant in declaration order, so the
     * array must not be longer than the enum. The bean is created with the raw current and
     * secondary values, and callers apply the NULL handling afterwards.
     */
    static SyncSourceBean  getSyncSourceBean(int client,int[] prioritys,int current, int secondary)
    {
        SyncSourceBean ssb =  new SyncSourceBean(client,current,secondary);
        for (int i = 0; i < prioritys.length; i++)
        {
            ssb.addSourceType(new SyncSourcePriorityBean(prioritys[i],SyncPriorityType.values()[i]));
        }

        return ssb;
    }


}
