/*
 * Reads audio-input ports from the database and pairs each resource-port row with its audio-input
 * settings in a HydraPortsAudioAndResourceEntryHolder. getById fetches one port by resource id
 * through an inner join, so a port without an audio-input row yields null. getByHId reads all
 * ports of one hid in a single outer-joined query. It attaches the SWP08 source or destination
 * mapping to each resource entry and adds audio settings only to input ports. Both methods read
 * columns by position, so the select lists and the mapper indexes must change together.
 */
package com.welvevia.hydramanager.dao.jdbc;

import com.welvevia.hydramanager.dao.HydraPortsAudioInputAndResourceDAO;
import com.welvevia.hydramanager.domain.HydraPortsAudioAndResourceEntryHolder;
import com.welvevia.hydramanager.domain.HydraPortsAudioInputEntry;
import com.welvevia.hydramanager.domain.HydraResourcePortsEntry;
import com.welvevia.hydramanager.domain.IOType;
import com.welvevia.hydramanager.domain.Swp08MapEntry;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.RowMapper;

public class HydraPortsAudioInputAndResourceDAOImpl extends BasicJdbcDaoImpl implements HydraPortsAudioInputAndResourceDAO
{

    @Override
    public HydraPortsAudioAndResourceEntryHolder getById(int id)
    {
        try
        {
            // The inner join with style_id=1 finds a row only when the port has style 1 and also
            // has an audio-input row. Columns 1 to 14 feed the resource entry and columns 15 to 19
            // feed the audio entry, in this order.
            Object result = jdbcTemplate.queryForObject(
                    " select hrpt.id, hid,port_id,default_name,user_name,default_description,user_description,type_id," +
                            "hrpt.style_id,slot_id,assoc,assoc_hid,assoc_style,assoc_port,hpai.id,gain,phantom_power,src,assume_shared" +
                            " from hydra_ports_audio_input as hpai, hydra_resource_ports_table as hrpt where hrpt.id=? AND hrpt.id = hpai.id AND hrpt.style_id=1 ",
                    new Object[]{id},
                    new RowMapper()
                    {
                        @Override
                        public Object mapRow(ResultSet rs, int rowNum) throws SQLException
                        {
                            return new HydraPortsAudioAndResourceEntryHolder(
                                    new HydraResourcePortsEntry(rs.getInt(1), rs.getInt(2), rs.getShort(3),
                                            rs.getString(4), rs.getString(5), rs.getString(6), rs.getString(7),
                                            rs.getShort(8), rs.getShort(9), rs.getShort(10), rs.getShort(11),
                                            rs.getInt(12), rs.getShort(13), rs.getShort(14)
                                    ),
                                    new HydraPortsAudioInputEntry(rs.getInt(15), rs.getInt(16), rs.getInt(17), rs.getInt(18), rs.getInt(19)));
                        }
                    });
            return (HydraPortsAudioAndResourceEntryHolder) result;
        }
        catch (EmptyResultDataAccessException ex)
        {
            // queryForObject reports zero matching rows as EmptyResultDataAccessException, and
            // that becomes null here; a result with more than one row still throws.
            return null;
        }
    }

    @Override
    public Collection<HydraPortsAudioAndResourceEntryHolder> getByHId(int hid)
    {

        // The map joins carry the style test in their ON clauses, so rows of every style are kept.
        // Only style 1 gets source-map columns and only style 2 gets destination-map columns; the
        // others are null. The WHERE keeps types whose ordinal lies below OPTO or above RELAY,
        // which leaves out OPTO, RELAY and any type between them. Ordering by hid, port_id,
        // style_id fixes the order of the returned collection.
        Collection results = jdbcTemplate.query(
                "select hydra_resource_ports_table.id,hid,port_id,default_name,user_name,default_description," +
                        "user_description,type_id,style_id,slot_id,assoc,assoc_hid,assoc_style,assoc_port " +
                        ",smp.MATRIX_ID,smp.LEVEL_ID,smp.SOURCE_ID,dmp.MATRIX_ID,dmp.LEVEL_ID,dmp.DEST_ID," +
                        "hpai.gain,hpai.phantom_power,hpai.src,hpai.assume_shared " +
                        " from hydra_resource_ports_table " +
                        " left outer join SOURCE_MAP_TABLE smp on smp.HID_ID= hydra_resource_ports_table.HID and " +
                        " smp.HID_PORT_ID= hydra_resource_ports_table.PORT_ID " +
                        " and hydra_resource_ports_table.style_id=1 " +
                        " left outer join DEST_MAP_TABLE dmp on dmp.HID_ID= hydra_resource_ports_table.HID and " +
                        " dmp.HID_PORT_ID= hydra_resource_ports_table.PORT_ID and hydra_resource_ports_table.style_id=2 " +
                        " left outer join hydra_ports_audio_input hpai on hpai.id = hydra_resource_ports_table.id " +
                        " where (hid = ? AND type_id < ?) OR (hid = ? AND type_id > ?) " +
                        " order by hid, port_id, style_id"
                , new Object[]{hid, IOType.OPTO.ordinal(), hid, IOType.RELAY.ordinal()}
                , new RowMapper()
        {
            @Override
            public Object mapRow(ResultSet rs, int rowNum) throws SQLException
            {
                HydraResourcePortsEntry ent = new HydraResourcePortsEntry(rs.getInt(1), rs.getInt(2), rs.getShort(3),
                        rs.getString(4), rs.getString(5), rs.getString(6), rs.getString(7),
                        rs.getShort(8), rs.getShort(9), rs.getShort(10), rs.getShort(11),
                        rs.getInt(12), rs.getShort(13), rs.getShort(14));
                // The swp08 map entry is read in the same query: destination columns for outputs, source columns otherwise.
                Swp08MapEntry swp = new Swp08MapEntry();

                // getShort returns 0 for SQL NULL, so wasNull is what tells a missing map row
                // apart from a real zero. Without a match, the empty Swp08MapEntry created above
                // is kept.
                if (ent.isOutput())
                {
                    short mt = rs.getShort(18);
                    if (!rs.wasNull())
                    {
                        swp = new Swp08MapEntry(mt, rs.getShort(19), rs.getInt(20), ent.getHid(), ent.getPortId());
                    }
                }
                else
                {
                    short mt = rs.getShort(15);
                    if (!rs.wasNull())
                    {
                        swp = new Swp08MapEntry(mt, rs.getShort(16), rs.getInt(17), ent.getHid(), ent.getPortId());
                    }
                }
                ent.setSwp08MapEntry(swp);
                // Only input ports get audio settings, and their id comes from the resource entry.
                // When the audio-input join found no row, getInt turns the null columns into 0.
                HydraPortsAudioInputEntry audioInputs = (ent.isInput() ?
                        new HydraPortsAudioInputEntry(ent.getId(), rs.getInt(21), rs.getInt(22), rs.getInt(23), rs.getInt(24))
                        : null);
                return new HydraPortsAudioAndResourceEntryHolder(ent, audioInputs);
            }
        });

        return results;
    }
}
