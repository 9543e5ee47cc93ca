/*
 * Keeps an in-memory copy of the port rows, keyed both by hid, port and style and by row id, and
 * fills it incrementally from the database. Lookups such as getPort and getByHidPortStyle first
 * make sure the cache has been loaded, then read the two maps under a read lock and hand back a
 * fresh copy rather than the cached object. reload pulls only rows whose timestamp_id is newer
 * than the last one seen and merges them in under the write lock. The remove methods delete
 * through the superclass first and then evict the matching entries from both maps, while the other
 * query and batch methods go straight to the database and leave the maps alone.
 */
package com.welvevia.hydramanager.dao.jdbc;

import com.welvevia.hydramanager.domain.HydraPortsAudioInputEntry;
import com.welvevia.hydramanager.domain.HydraResourcePortsEntry;
import com.welvevia.hydramanager.domain.IOStyle;
import com.welvevia.hydramanager.domain.IOType;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.log4j.Logger;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.RowMapper;

public class HydraResourceCachedPortsTableDaoImpl extends HydraResourceExcludeGPIOPortsTableDaoImpl {
    static final Logger LOGGER = Logger.getLogger(HydraResourceCachedPortsTableDaoImpl.class);

    /**
     * Main cache from hid, port and style to the entry loaded by reload; its entries are never
     * handed out directly, only copies. Both maps are static, so every instance of this class
     * shares them.
     */
    private static Map<CachedHydraPortsKey,HydraResourcePortsEntry> portsLookupCache = new ConcurrentHashMap<>();
    /**
     * Reverse index from row id to the key under which that id is currently stored in
     * portsLookupCache; reload and the remove methods keep the two maps in step.
     */
    private static Map<Integer,CachedHydraPortsKey> idToKeyCache = new ConcurrentHashMap<>();


    private static final String ABSOLUTE_PORT_ROUTER_NAME = "absoluteport";
    private static final String STYLE_ROUTER_NAME = "style";
    private static final String HID_ROUTER_NAME = "hid";

    /**
     * Cache-loaded marker: zero makes the next lookup call reload, and it is then set to the map
     * size. If the table yields no rows it stays zero, so each lookup queries again.
     */
    static int size = 0;
    /**
     * Guards the maps so that reload's swap of an id's old key for its new one happens as one step
     * relative to lookups; the lock belongs to each instance while the maps are static.
     */
    private final ReadWriteLock portCacheMapLock = new ReentrantReadWriteLock();

    /**
     * Highest timestamp_id seen so far; -1 makes the first reload fetch every row whose
     * timestamp_id exceeds -1.
     */
    private int currentTimeStamp = -1;

    @Override
    public HydraResourcePortsEntry getPort(int portUniqueiId) {
        // Called before taking the read lock because a thread that holds a ReentrantReadWriteLock
        // read lock cannot acquire the write lock that reload needs.
        checkCacheHasLoaded();

        portCacheMapLock.readLock().lock();
        try {
            // findPort takes the read lock again; the reentrant lock lets the same thread hold it
            // twice, and each hold is released by its own finally block.
            HydraResourcePortsEntry portEntry = findPort(portUniqueiId);

            if (portEntry == null) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("HydraResourcePorts  port is null  -->  " + portUniqueiId + " , reloading");
                }
            }

            return portEntry;
        } finally {
            portCacheMapLock.readLock().unlock();
        }
    }

    private void checkCacheHasLoaded() {
        if (size == 0){
            reload();
            size = portsLookupCache.size();
        }
    }

    private HydraResourcePortsEntry findPort(int portUniqueiId) {
        portCacheMapLock.readLock().lock();

        try {

            // An id missing from the index gives a null key, and the method then returns null
            // without touching portsLookupCache.
            CachedHydraPortsKey key = idToKeyCache.get(portUniqueiId);

            HydraResourcePortsEntry portEntry=null;
            if (key != null) {
                portEntry = portsLookupCache.get(key);
            }
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("HydraResourcePorts  getByHidPortStyle --> portEntry " + (portEntry != null ? (portEntry.getId() + "," + portEntry.getPortId()) : "null"));
            }
            // Callers get their own copy, so changing the returned entry cannot alter the cached
            // one; a null entry is passed through as null.
            return copyHydraResourcePortsEntry(portEntry);
        } finally {
            portCacheMapLock.readLock().unlock();
        }
    }


    /**
     * Reads straight from the table for one hid, bypassing the cache; only the seven basic columns
     * are mapped and no audio input data is attached.
     */
    public Collection<HydraResourcePortsEntry> getPortsByHid(int hid) {

        Collection<HydraResourcePortsEntry> actors = jdbcTemplate.query("select id,hid,port_id,default_name,user_name,type_id,style_id from hydra_resource_ports_table where hid = ?", new Object[]{hid},
            new RowMapper() {
                @Override
                public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
                    HydraResourcePortsEntry portEntry = new HydraResourcePortsEntry();
                    portEntry.setId(rs.getInt(1));
                    portEntry.setHid(rs.getInt(2));
                    portEntry.setPortId(rs.getShort(3));
                    portEntry.setDefaultName(rs.getString(4));
                    portEntry.setUserName(rs.getString(5));
                    portEntry.setTypeId(rs.getShort(6));
                    portEntry.setStyleId(rs.getShort(7));

                    return portEntry;
                }
            });
        return actors;
    }

    /**
     * Same mapping as getPortsByHid but over every row in the table, also without using the cache.
     */
    public Collection<HydraResourcePortsEntry> getPorts() {

        Collection<HydraResourcePortsEntry> actors = jdbcTemplate.query("select id,hid,port_id,default_name,user_name,type_id,style_id from hydra_resource_ports_table",
            new RowMapper() {
                @Override
                public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
                    HydraResourcePortsEntry portEntry = new HydraResourcePortsEntry();
                    portEntry.setId(rs.getInt(1));
                    portEntry.setHid(rs.getInt(2));
                    portEntry.setPortId(rs.getShort(3));
                    portEntry.setDefaultName(rs.getString(4));
                    portEntry.setUserName(rs.getString(5));
                    portEntry.setTypeId(rs.getShort(6));
                    portEntry.setStyleId(rs.getShort(7));


                    return portEntry;
                }
            });
        return actors;
    }

    public Collection<HydraResourcePortsEntry> getUpdatedPorts(int timeStamp) {

        // The left outer join keeps ports with no audio input row; for those the audio columns are
        // SQL NULL, which getInt reads as 0. The descending order feeds the timestamp capture in
        // the row mapper: with currentTimeStamp 4 and rows stamped 5, 9 and 7, rows come back as
        // 9, 7, 5 and currentTimeStamp becomes 9, so the next call asks only for rows above 9.
        // With no rows it is left unchanged.
        String timeStampQuery = "select hydra_resource_ports_table.id,hid,port_id,default_name,user_name,type_id,style_id,hydra_resource_ports_table.timestamp_id,hpai.gain,hpai.phantom_power,hpai.src,hpai.assume_shared " +
            "  from hydra_resource_ports_table left outer join hydra_ports_audio_input hpai on hpai.id = hydra_resource_ports_table.id " +
            "  where hydra_resource_ports_table.timestamp_id > ? order by timestamp_id desc   ";
        Collection<HydraResourcePortsEntry> actors = jdbcTemplate.query(timeStampQuery, new Object[]{timeStamp},
            new RowMapper() {
                @Override
                public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
                    // rows are ordered newest first, so the first row carries the latest timestamp
                    if (rowNum == 0) {
                        currentTimeStamp = rs.getInt(8);
                    }
                    HydraResourcePortsEntry portEntry = new HydraResourcePortsEntry();
                    portEntry.setId(rs.getInt(1));
                    portEntry.setHid(rs.getInt(2));
                    portEntry.setPortId(rs.getShort(3));
                    portEntry.setDefaultName(rs.getString(4));
                    portEntry.setUserName(rs.getString(5));
                    portEntry.setTypeId(rs.getShort(6));
                    portEntry.setStyleId(rs.getShort(7));
                    // Audio settings are attached only to ports whose style is the INPUT ordinal;
                    // every other style gets null even when a joined audio row exists.
                    HydraPortsAudioInputEntry audioInputs = (portEntry.getStyleId() == IOStyle.INPUT.ordinal()) ? new HydraPortsAudioInputEntry(portEntry.getId(), rs.getInt(9), rs.getInt(10), rs.getInt(11), rs.getInt(12)) : null;
                    portEntry.setHydraPortsAudioInputEntry(audioInputs);

                    return portEntry;
                }
            });
        return actors;
    }


    @Override
    public HydraResourcePortsEntry getByHidPortStyle(int hid, int portId, int style) {

        // As in getPort, loading happens before the read lock is taken.
        checkCacheHasLoaded();

        portCacheMapLock.readLock().lock();
        try {
            HydraResourcePortsEntry portsEntry = findByHidPortStyle(hid, portId, style);

            if (portsEntry == null) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("HydraResourcePorts Failed to find port with port id  -->  " + portId + " HID " + hid + ""
                        + " style ," + style);
                }

            }

            return portsEntry;

        } finally {
            portCacheMapLock.readLock().unlock();
        }
    }

    /**
     * Desk outputs skip both the cache and the lock, and the entry built for them is not marked as
     * stored, unlike the copies returned for cached ports.
     */
    private HydraResourcePortsEntry findByHidPortStyle(long hid, long portId, int style) {
        if (style == IOStyle.DESK_OUTPUT.ordinal()) {  //desk outputs are not stored in the DB, so the id is calculated from hid and portId
            HydraResourcePortsEntry deskOutput = new HydraResourcePortsEntry();
            deskOutput.setHid((int) hid);
            deskOutput.setPortId((short) portId);
            deskOutput.setStyleId((short) style);
            // Desk outputs get a derived id, the port above the 16 hid bits. For example, hid 3 and
            // portId 2 give 3 | (2 << 16) = 131075.
            int id = (int) ((hid & 0xFFFF) | ((int) portId << 16));
            deskOutput.setId(id);
            return deskOutput;
        }


        portCacheMapLock.readLock().lock();
        try {

            HydraResourcePortsEntry tempEntry = null;

            CachedHydraPortsKey key = new CachedHydraPortsKey((int) hid, (int) portId, style);


            // The lookup matches only when hid, port and style all agree; an unknown combination
            // returns null, which the copy step passes through.
            tempEntry = portsLookupCache.get(key);

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("HydraResourcePorts  getByHidPortStyle --> PortEntry  --> " + (tempEntry != null ? " Hid -->" + (tempEntry.getId()) + ", Port id" + tempEntry.getPortId() : "null"));
            }


            return copyHydraResourcePortsEntry(tempEntry);
        } finally {
            portCacheMapLock.readLock().unlock();
        }
    }


    /**
     * Updates each row matched by hid, port and style and returns the per-statement update counts
     * from the JDBC batch; the cached maps are not changed here, so lookups reflect these changes
     * only if a later reload returns the rows.
     */
    @Override
    public int[] updateBatchPorts(final List<HydraResourcePortsEntry> batch) {
        return jdbcTemplate.batchUpdate(
            "update hydra_resource_ports_table set default_name=?,user_name=?,default_description=?,user_description=?,type_id=?,slot_id=?,assoc=?,assoc_hid=?,assoc_style=?,assoc_port=? where hid=? and port_id=? and style_id=?",
            new BatchPreparedStatementSetter() {
                @Override
                public void setValues(PreparedStatement ps, int i) throws SQLException {
                    HydraResourcePortsEntry h = batch.get(i);

                    ps.setString(1, h.getDefaultName());
                    ps.setString(2, h.getUserName());
                    ps.setString(3, h.getDefaultDescription());
                    ps.setString(4, h.getUserDescription());
                    ps.setShort(5, h.getTypeId());
                    ps.setShort(6, h.getSlotId());
                    ps.setShort(7, h.getAssoc());
                    ps.setInt(8, h.getAssocHid());
                    ps.setShort(9, h.getAssocStyle());
                    ps.setShort(10, h.getAssocPort());
                    ps.setInt(11, h.getHid());
                    ps.setShort(12, h.getPortId());
                    ps.setShort(13, h.getStyleId());
                }

                @Override
                public int getBatchSize() {
                    return batch.size();
                }
            });
    }


    /**
     * The fields copied are the ones getUpdatedPorts loads, so descriptions, slot and association
     * values are left at their defaults in both the cache and the copy.
     */
    private HydraResourcePortsEntry copyHydraResourcePortsEntry(HydraResourcePortsEntry cached) {
        HydraResourcePortsEntry portEntry = null;
        if (cached != null) {
            portEntry = new HydraResourcePortsEntry();
            portEntry.setId(cached.getId());
            portEntry.setHid(cached.getHid());
            portEntry.setPortId(cached.getPortId());
            portEntry.setDefaultName(cached.getDefaultName());
            portEntry.setUserName(cached.getUserName());
            portEntry.setStyleId(cached.getStyleId());
            portEntry.setTypeId(cached.getTypeId());
            // Every copy is marked stored, since it always comes from a row loaded from the table.
            portEntry.setStored(true);

            // The audio part is rebuilt as a new object with the cached gain, source, phantom
            // power and assumed-shared values, so the cached audio object is not handed out
            // either.
            if (cached.getHydraPortsAudioInputEntry() != null) {
                HydraPortsAudioInputEntry audio = new HydraPortsAudioInputEntry();
                audio.setGain(cached.getHydraPortsAudioInputEntry().getGain());
                audio.setSrc(cached.getHydraPortsAudioInputEntry().getSrc());
                audio.setPhantomPower(cached.getHydraPortsAudioInputEntry().getPhantomPower());
                audio.setAssumedShared(cached.getHydraPortsAudioInputEntry().getAssumedShared());
                portEntry.setHydraPortsAudioInputEntry(audio);
            }
        }
        return portEntry;
    }

    @Override
    public void reload() {
        // The write lock keeps read-locked lookups out while old keys are removed and new ones
        // put.
        portCacheMapLock.writeLock().lock();
        try {
            // Only rows changed since the last seen timestamp come back, and getUpdatedPorts
            // advances currentTimeStamp as a side effect; rows deleted from the table are not
            // reported here, so evicting them is left to the remove methods.
            Collection<HydraResourcePortsEntry> ports = getUpdatedPorts(currentTimeStamp);
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Reload " + ports.size() + " ports for timestamp " + currentTimeStamp);
                }
                for (HydraResourcePortsEntry hydraResourcePortsEntry : ports) {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("port = " + hydraResourcePortsEntry);
                    }
                    // An id that is already known has its old key dropped if that key still holds
                    // this id, so the entry is stored under its current hid, port and style.
                    CachedHydraPortsKey existingKey = idToKeyCache.get(hydraResourcePortsEntry.getId());
                    if (existingKey != null) {
                        HydraResourcePortsEntry oldEntry = portsLookupCache.get(existingKey);
                        // The id check leaves the old key alone when another row has since been
                        // stored under it, so that row's entry is not lost.
                        if (oldEntry != null && oldEntry.getId() == hydraResourcePortsEntry.getId()) {
                            portsLookupCache.remove(existingKey);
                        }
                    }
                    CachedHydraPortsKey key = new CachedHydraPortsKey(hydraResourcePortsEntry.getHid(), hydraResourcePortsEntry.getPortId(), hydraResourcePortsEntry.getStyleId());
                    portsLookupCache.put(key, hydraResourcePortsEntry);
                    idToKeyCache.put(hydraResourcePortsEntry.getId(), key);
                }
            // Refreshes the marker checkCacheHasLoaded tests with the merged map size.
            size = portsLookupCache.size();

        } finally {
            portCacheMapLock.writeLock().unlock();
        }
    }

    /**
     * Reads one row straight from the database, bypassing the cache, and skips rows whose type_id
     * lies between the OPTO and RELAY ordinals inclusive; all fourteen columns are mapped,
     * including descriptions, slot and association fields.
     */
    public HydraResourcePortsEntry getNewEntryHidPortStyle(int hid, int portId, int style) {
        try {
            Object actor = jdbcTemplate.queryForObject(
                "select id,hid,port_id,default_name,user_name,default_description,user_description,type_id,style_id,slot_id,assoc,assoc_hid,assoc_style,assoc_port from hydra_resource_ports_table where HID=? and PORT_ID=? and STYLE_ID=? AND (type_id < ? OR type_id > ?)",
                new Object[]{hid, portId, style, IOType.OPTO.ordinal(), IOType.RELAY.ordinal()},
                new RowMapper() {
                    @Override
                    public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
                        return new HydraResourcePortsEntry(rs.getInt(1), rs.getInt(2), rs.getShort(3),
                            rs.getString(4), rs.getString(5), rs.getString(6),
                            rs.getString(7), rs.getShort(8), rs.getShort(9),
                            rs.getShort(10), rs.getShort(11), rs.getInt(12), rs.getShort(13), rs.getShort(14));
                    }
                });
            return (HydraResourcePortsEntry) actor;
        } catch (EmptyResultDataAccessException ex) {
            // No matching row makes queryForObject throw EmptyResultDataAccessException, which
            // becomes a null return.
            return null;
        }
    }

    @Override
    public void removeById(int id) {
        super.removeById(id);

        // The cache is cleaned only after the superclass call returns, so if that call throws the
        // entry stays cached.
        CachedHydraPortsKey key = idToKeyCache.remove(id);
        if (key != null) {
            portsLookupCache.remove(key);
        }
    }

    @Override
    public void removeByHid(int hid) {
        super.removeByHid(hid);

        // Ids are gathered from the removed entries and then dropped from idToKeyCache in a second
        // pass.
        List<Integer> ids = new ArrayList<>();
        // Walks the id index and removes each key with this hid from the main map; only keys that
        // still had an entry there contribute their id to the second pass.
        for (CachedHydraPortsKey cachedHydraPortsKey : idToKeyCache.values()) {
            if (cachedHydraPortsKey.getHardwareId() == hid) {
                HydraResourcePortsEntry hydraResourcePortsEntry = portsLookupCache.remove(cachedHydraPortsKey);
                if (hydraResourcePortsEntry != null) {
                    ids.add(hydraResourcePortsEntry.getId());
                }
            }
        }

        // Each collected id leaves the reverse index, so later getPort calls for it return null.
        for (Integer id : ids) {
            idToKeyCache.remove(id);
        }
    }


    @Override
    public void remove(int hid, short port, short style) {
        super.remove(hid, port, style);

        // Builds the same key reload uses; the removed entry supplies the id needed to clear the
        // reverse index, and nothing happens when the combination is not cached.
        CachedHydraPortsKey key = new CachedHydraPortsKey(hid,port,style);
        HydraResourcePortsEntry hydraResourcePortsEntry = portsLookupCache.remove(key);
        if (hydraResourcePortsEntry != null) {
            idToKeyCache.remove(hydraResourcePortsEntry.getId());
        }

    }


    /**
     * Immutable value key for portsLookupCache combining hardware id, port id and style; two keys
     * are equal only when all three match.
     */
    public static final class CachedHydraPortsKey {
        private final int hardwareId;
        private final int portId;
        private final int portStyle;

        public CachedHydraPortsKey(int hardwareId, int portId, int portStyle) {
            this.hardwareId = hardwareId;
            this.portId = portId;
            this.portStyle = portStyle;
        }

        public int getHardwareId() {
            return hardwareId;
        }

        public int getPortId() {
            return portId;
        }

        public int getPortStyle() {
            return portStyle;
        }

        @Override
        public int hashCode() {
            // Hashes on hardwareId alone, which stays consistent with equals; all ports and styles
            // of one hid share a hash value, so keys (3, 1, 0) and (3, 2, 1) both hash to 3.
            return hardwareId;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            CachedHydraPortsKey other = (CachedHydraPortsKey) obj;
            if (hardwareId != other.hardwareId)
                return false;
            if (portId != other.portId)
                return false;
            if (portStyle != other.portStyle)
                return false;
            return true;
        }

        @Override
        public String toString() {
            return "PatchResponseKey [hardwareId=" + hardwareId + ", portId=" + portId + ", portStyle=" + portStyle + "]";
        }
    }

}
