/*
 * Reads and writes the per-port audio-input settings (gain, phantom power, src, assume_shared),
 * keyed by the resource-port id. Lookups go either by that id or by hid, port and style through a
 * join with the resource-ports table, and they return null when nothing matches. Writes use the
 * entry's stored flag to choose between insert and update. Each write ends by setting the matching
 * resource-port row's id to its own value.
 */
package com.welvevia.hydramanager.dao.jdbc;

import com.welvevia.hydramanager.dao.HydraPortsAudioInputDAO;
import com.welvevia.hydramanager.domain.HydraPortsAudioInputEntry;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.RowMapper;

public class HydraPortsAudioInputDAOImpl extends BasicJdbcDaoImpl implements HydraPortsAudioInputDAO
{
    @Override
    public HydraPortsAudioInputEntry getById(int id)
    {
        try
        {
            Object result = jdbcTemplate.queryForObject(
                    "select id,gain,phantom_power,src,assume_shared from hydra_ports_audio_input where id=?" ,
                    new Object[]{id} ,
                    new RowMapper()
                    {
                        @Override
                        public Object mapRow (ResultSet rs, int rowNum) throws SQLException
                        {
                            return new HydraPortsAudioInputEntry(rs.getInt(1), rs.getInt(2), rs.getInt(3), rs.getInt(4),rs.getInt(5));
                        }
                    });
            return (HydraPortsAudioInputEntry)result;
        }
        catch(EmptyResultDataAccessException ex)
        {
            return null;
        }
    }

    @Override
    public HydraPortsAudioInputEntry getById(int hid, int port, int styleId)
    {
        try
        {
            // The join resolves the port triple to a resource id. A port that exists but has no
            // audio-input row gives null, the same as an unknown port.
            Object result = jdbcTemplate.queryForObject(
                    "select hpai.id,hpai.gain,hpai.phantom_power,hpai.src,hpai.assume_shared from hydra_ports_audio_input as hpai, hydra_resource_ports_table as hrpt where hpai.id=hrpt.id and hrpt.hid=? and hrpt.port_id=? and hrpt.style_id=?" ,
                    new Object[]{hid, port, styleId} ,
                    new RowMapper()
                    {
                        @Override
                        public Object mapRow (ResultSet rs, int rowNum) throws SQLException
                        {
                            return new HydraPortsAudioInputEntry(rs.getInt(1), rs.getInt(2), rs.getInt(3), rs.getInt(4),rs.getInt(5));
                        }
                    });
            return (HydraPortsAudioInputEntry)result;
        }
        catch(EmptyResultDataAccessException ex)
        {
            return null;
        }
    }

    @Override
    public void put(HydraPortsAudioInputEntry entry)
    {
        // For a stored entry only assume_shared is written; gain, phantom power and src change
        // only through the single-column update methods below. The update's row count is ignored,
        // so a stored entry whose row is gone changes nothing.
        if(entry.isStored())
        {
            jdbcTemplate.update("update hydra_ports_audio_input set assume_shared=? where id=?" ,
               new Object[] {entry.getAssumedShared(), entry.getId()} );
        }
        else
        {
            jdbcTemplate.update("insert into hydra_ports_audio_input (id,gain,phantom_power,src,assume_shared) values (?,?,?,?,?)",
               new Object[] {entry.getId(), entry.getGain(), entry.getPhantomPower(), entry.getSrc(),entry.getAssumedShared()});
        }
        // Sets id to the same id, so no value in the resource-port row changes. The same statement
        // follows the audio-input write in put and in each single-column update.
        jdbcTemplate.update("update HYDRA_RESOURCE_PORTS_TABLE set id=? where id=?",
           new Object[] {entry.getId(), entry.getId()});
        // This line is reached only if both statements succeeded; if either one throws, the flag
        // stays false and a later put inserts again.
        entry.setStored(true);
    }

    @Override
    public void batchPut(Collection<HydraPortsAudioInputEntry> entrys)
    {

        // Both arrays are filled in the collection's iteration order, with count as the shared
        // index. Each entry's audio statement and resource-port statement therefore sit at the
        // same slot.
        String[] assumeSharedSql = new String[entrys.size()];
        String[] hydraPortSql = new String[entrys.size()];
        

        int count = 0;
        for(HydraPortsAudioInputEntry hydraPortsAudioInputEntry : entrys)
        {
            if(hydraPortsAudioInputEntry.isStored())
            {
                // Values are written into the SQL text itself. For example, an entry with id 7
                // yields the resource-port statement update HYDRA_RESOURCE_PORTS_TABLE set id = 7
                // where id = 7.
                assumeSharedSql[count] = "update hydra_ports_audio_input set assume_shared=" + hydraPortsAudioInputEntry.getAssumedShared() + " where id=" + hydraPortsAudioInputEntry.getId();
                hydraPortSql[count] = "update HYDRA_RESOURCE_PORTS_TABLE set id = "+hydraPortsAudioInputEntry.getId()+" where id = "+hydraPortsAudioInputEntry.getId();
            }
            else
            {
                assumeSharedSql[count] = "insert into hydra_ports_audio_input (id,gain,phantom_power,src,assume_shared) values (" + hydraPortsAudioInputEntry.getId() + "," + hydraPortsAudioInputEntry.getGain() + "," + hydraPortsAudioInputEntry.getPhantomPower() + "," + hydraPortsAudioInputEntry.getSrc() + "," + hydraPortsAudioInputEntry.getAssumedShared() + ")";
                hydraPortSql[count] = "update HYDRA_RESOURCE_PORTS_TABLE set id = "+hydraPortsAudioInputEntry.getId()+" where id = "+hydraPortsAudioInputEntry.getId();
            }
            count=count+1;
        }
        // All audio-input statements run as one batch before any resource-port statement. Stored
        // flags are set only after both batches return, so a failure in either leaves every entry
        // unflagged.
        jdbcTemplate.batchUpdate(assumeSharedSql);
        jdbcTemplate.batchUpdate(hydraPortSql);
        for(HydraPortsAudioInputEntry hydraPortsAudioInputEntry : entrys)
        {
            hydraPortsAudioInputEntry.setStored(true);
        }

    }




    @Override
    public void updatePhantomPower(HydraPortsAudioInputEntry entry)
    {
        // Writes only phantom_power and leaves the stored flag untouched, so the row must already
        // exist for the change to take effect.
        jdbcTemplate.update("update hydra_ports_audio_input set phantom_power=? where id=?",
           new Object[] {entry.getPhantomPower(), entry.getId()});
        jdbcTemplate.update("update HYDRA_RESOURCE_PORTS_TABLE set id=? where id=?",
           new Object[] {entry.getId(), entry.getId()});
    }

    @Override
    public void updateGain(HydraPortsAudioInputEntry entry)
    {
        jdbcTemplate.update("update hydra_ports_audio_input set gain=? where id=?",
           new Object[] {entry.getGain(), entry.getId()});
        jdbcTemplate.update("update HYDRA_RESOURCE_PORTS_TABLE set id=? where id=?",
           new Object[] {entry.getId(), entry.getId()});
    }

    @Override
    public void updateSRC(HydraPortsAudioInputEntry entry)
    {
        jdbcTemplate.update("update hydra_ports_audio_input set src=? where id=?",
           new Object[] {entry.getSrc(), entry.getId()});
        jdbcTemplate.update("update HYDRA_RESOURCE_PORTS_TABLE set id=? where id=?",
           new Object[] {entry.getId(), entry.getId()});
    }
}
