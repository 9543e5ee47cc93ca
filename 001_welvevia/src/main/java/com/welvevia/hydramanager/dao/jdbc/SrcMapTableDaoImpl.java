/*
 * Reads and writes SOURCE_MAP_TABLE rows, each keyed by a HID_ID and HID_PORT_ID pair and holding
 * matrix, level and source ids, as Swp08MapEntry objects. Single-row reads and writes go through
 * the inherited jdbcTemplate, and put uses the entry's stored flag to choose between update and
 * insert. The batch methods bind one list element per statement. isValid and both getDuplicates
 * methods look for rows that share a matrix/level/source triple. enableTriggers switches two
 * database triggers together, and updateBatchThirdPartyUndoSwp08 copies the patches tied to given
 * sources into an undo table.
 */
package com.welvevia.hydramanager.dao.jdbc;

import com.welvevia.hydramanager.dao.SrcMapTableDao;
import com.welvevia.hydramanager.domain.Swp08MapEntry;
import com.welvevia.hydramanager.domain.Swp08MapEntryCacheKey;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.UncategorizedSQLException;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.RowMapper;

/**
 * Statements run on jdbcTemplate from BasicJdbcDaoImpl; the logger is used only by isValid.
 */
public class SrcMapTableDaoImpl extends BasicJdbcDaoImpl   implements SrcMapTableDao
{
    static Logger logger = Logger.getLogger(SrcMapTableDaoImpl.class);


    /**
     * Returns null when no row matches the hid/port pair, because the empty-result exception is
     * caught. If more than one row matches, Spring throws its incorrect-result-size exception,
     * which is not caught and reaches the caller.
     */
    public Swp08MapEntry get(int hid, int portId)
    {
        try
        {
            Object ent = jdbcTemplate.queryForObject(
                    "select MATRIX_ID,LEVEL_ID,SOURCE_ID,HID_ID,HID_PORT_ID from SOURCE_MAP_TABLE where HID_ID=? and HID_PORT_ID=?",
                    new Object[]{hid, portId},
                    new RowMapper()
                    {
                        public Object mapRow(ResultSet rs, int rowNum) throws SQLException
                        {
                            // Columns are read in select order: matrix and level as short, source
                            // and hid as int, port as short. The same mapper body is repeated in
                            // both getDuplicates methods, so a column change must be made in all
                            // three.
                            return
                                    new Swp08MapEntry(
                                                    rs.getShort(1),
                                                    rs.getShort(2),
                                                    rs.getInt(3),
                                                    rs.getInt(4),
                                                    rs.getShort(5));
                        }
                    }
            );
            return (Swp08MapEntry) ent;
        } catch (EmptyResultDataAccessException ex)
        {
            return null;
        }

    }

    public void put(Swp08MapEntry entry)
    {
        try
        {
            // The flag alone picks the statement: an entry flagged as stored whose row is gone
            // updates zero rows and raises no error.
            if (entry.isStored())
            {
                jdbcTemplate.update(
                        "update SOURCE_MAP_TABLE set MATRIX_ID=?,LEVEL_ID=?,SOURCE_ID=? where HID_ID=? and HID_PORT_ID=?",
                        entry.getMatrixId(), entry.getLevelId(), entry.getSrcId(), entry.getHid(), entry.getPortId()
                );
            } else
            {
                jdbcTemplate.update(
                        "insert into SOURCE_MAP_TABLE (MATRIX_ID,LEVEL_ID,SOURCE_ID,HID_ID,HID_PORT_ID) values (?,?,?,?,?)",
                        entry.getMatrixId(), entry.getLevelId(), entry.getSrcId(), entry.getHid(), entry.getPortId()
                );
            }
            // Set only after the statement succeeds, so a later put on the same object updates
            // instead of inserting again. If the statement throws, the flag keeps its old value.
            entry.setStored(true);

        } catch (UncategorizedSQLException ex)
        {
           // The SQL error is printed and replaced by a RuntimeException that carries the message
           // below, with the SQL error as its cause.
           System.out.println(ex);
            throw new RuntimeException("Desk names and addresses must be unique", ex);
        }


    }


    /**
     * Deletes the rows for every port of the hid, unlike the two-argument overload.
     */
    public void remove(int hid)
    {
        jdbcTemplate.update("delete from SOURCE_MAP_TABLE where HID_ID=?",
                hid
        );
    }

    public void remove(int hid, int portId)
    {
        jdbcTemplate.update("delete from SOURCE_MAP_TABLE where HID_ID=? and HID_PORT_ID=?",
                hid,
                portId
        );
    }

    /**
     * Changes only SOURCE_ID of the hid/port row, and the updateSrcLevel and updateSrcMatrix
     * methods below do the same for their columns. The row count from update is dropped, so a call
     * that matches no row returns normally.
     */
    public void updateSrcId(int hid, int port, int val)
    {
        jdbcTemplate.update("update SOURCE_MAP_TABLE set SOURCE_ID=? where HID_ID=? and HID_PORT_ID=?",
                val,
                hid,
                port
        );
    }

    public void updateSrcLevel(int hid, int port, int val)
    {
        jdbcTemplate.update("update SOURCE_MAP_TABLE set LEVEL_ID=? where HID_ID=? and HID_PORT_ID=?",
                val,
                hid,
                port
        );
    }

    public void updateSrcMatrix(int hid, int port, int val)
    {
        jdbcTemplate.update("update SOURCE_MAP_TABLE set MATRIX_ID=? where HID_ID=? and HID_PORT_ID=?",
                val,
                hid,
                port
        );
    }

    /**
     * Counts other rows that hold the same matrix/level/source triple, leaving out the row for
     * this hid/port so that an entry does not clash with itself. For example, if hid 3 port 1 and
     * hid 4 port 2 both hold (1,1,5), then isValid(3,1,1,1,5) counts 1 and returns false.
     */
    public boolean isValid(int hid, int port, int matrix, int level, int id)
    {
        int count  = queryForInt(
                "select count(*) from SOURCE_MAP_TABLE where MATRIX_ID=? and LEVEL_ID=? and SOURCE_ID=? and not (HID_ID=? and HID_PORT_ID=?)",
                matrix,
                level,
                id,
                hid,
                port
        );
        // A count above one is logged as a warning, and the result is still false.
        if(count > 1)
        {
            logger.warn("There is more than one entry with the same matrix/level/id values");
        }
        return count == 0;
   }

    /**
     * Returns the rows that isValid counts, so the collection is empty exactly when isValid would
     * return true.
     */
    public Collection<Swp08MapEntry> getDuplicates(int hid, int port, int matrix, int level, int id)
    {
        Collection entries = jdbcTemplate.query(
                    "select MATRIX_ID,LEVEL_ID,SOURCE_ID,HID_ID,HID_PORT_ID from SOURCE_MAP_TABLE where MATRIX_ID=? and LEVEL_ID=? and SOURCE_ID=? and not (HID_ID=? and HID_PORT_ID=?)",
                    new Object[]{matrix, level, id, hid, port},
                    new RowMapper()
                    {public Object mapRow(ResultSet rs, int rowNum) throws SQLException
                    {return
                            new Swp08MapEntry(
                                            rs.getShort(1),
                                            rs.getShort(2),
                                            rs.getInt(3),
                                            rs.getInt(4),
                                            rs.getShort(5));
             }
                    }
            );
        return entries;
    }

    /**
     * Groups every table row by its matrix/level/source triple. Triples with a single row are
     * included, so callers find real duplicates by checking for a collection larger than one. For
     * example, three rows where two hold (1,2,7) give two keys, with lists of size two and one.
     */
    public Map<Swp08MapEntryCacheKey, Collection<Swp08MapEntry>>getDuplicates()
    {
        Map<Swp08MapEntryCacheKey, Collection<Swp08MapEntry>> cachEntries
                    = new HashMap<Swp08MapEntryCacheKey, Collection<Swp08MapEntry>>();
        Collection entries = jdbcTemplate.query(
                    "select MATRIX_ID,LEVEL_ID,SOURCE_ID,HID_ID,HID_PORT_ID from SOURCE_MAP_TABLE  ",
                    new Object[]{},
                    new RowMapper()
                    {public Object mapRow(ResultSet rs, int rowNum) throws SQLException
                    {return
                            new Swp08MapEntry(
                                            rs.getShort(1),
                                            rs.getShort(2),
                                            rs.getInt(3),
                                            rs.getInt(4),
                                            rs.getShort(5));
             }
                    }
            );
        Iterator iterator = entries.iterator();
        while (iterator.hasNext())
        {
            Swp08MapEntry entry = (Swp08MapEntry) iterator.next();
            Swp08MapEntryCacheKey key = new Swp08MapEntryCacheKey(
                entry.getMatrixId(), entry.getLevelId(),entry.getSrcId());

            Collection<Swp08MapEntry> entryList = new ArrayList<Swp08MapEntry>();

            // HashMap puts rows in the same list only when their keys are equal under equals and
            // hashCode.
            if(cachEntries.containsKey(key))
            {
               entryList = cachEntries.get(key);
            }

            else
            {
                cachEntries.put(key, entryList);
            }

            // The list is already held by the map, so adding to it updates the map entry in place.
            entryList.add(entry);
        }



        return cachEntries;
    }
   /**
    * true renders as "active" and false as "inactive". The word is appended to two ALTER TRIGGER
    * statements that run one after another, so if the second fails, the first trigger keeps its
    * new state.
    */
   public void enableTriggers(boolean state)
   {
       String active = (state) ? "active" : "inactive";
        jdbcTemplate.update("alter trigger set_source_entry_id "+active);
        jdbcTemplate.update("alter trigger  SOURCE_MAP_TABLE_BEFORE_UPDATE "+active);
    }

    /**
     * For each entry, inserts one undo row for each third-party patch whose matrix, level and
     * source ids are one lower than that source row's ids, joined to the DEST_MAP_TABLE row whose
     * dest, matrix and level ids are one higher than the patch's. For example, source (2,1,5)
     * matches patch (1,0,4) with dest 9, which matches the destination row (2,1,10). Each array
     * element is the insert count for one entry and can be zero or more than one.
     */
    public int[] updateBatchThirdPartyUndoSwp08(final List<Swp08MapEntry> batch)
    {
        return   jdbcTemplate.batchUpdate(
                "INSERT INTO THIRD_PARTY_UNDO_PATCH_TABLE (SRC_HID, SRC_PORT, DST_HID, DST_PORT) SELECT "+
                "   SRC.HID_ID AS SOURCE_HID,"+
                "   SRC.HID_PORT_ID AS SOURCE_PORT,"+
                "  DST.HID_ID AS DESTIN_HID,"+
                "   DST.HID_PORT_ID AS DESTIN_PORT"+
                "  FROM"+
                "   SOURCE_MAP_TABLE SRC,"+
                "  DEST_MAP_TABLE DST,"+
                "  THIRD_PARTY_PATCH_TABLE TPPT"+
                "  WHERE"+
                "  SRC.HID_ID=? and "+
                " SRC.HID_PORT_ID =? and   "+

                " TPPT.MATRIX_ID = (SRC.MATRIX_ID-1) and"+
                "  TPPT.LEVEL_ID = (SRC.LEVEL_ID-1) and  "+
                " TPPT.SRC_ID = (SRC.SOURCE_ID-1) and  "+
                " DST.DEST_ID = (TPPT.DEST_ID+1) and "+
                " DST.MATRIX_ID = (TPPT.MATRIX_ID+1) and "+
                " DST.LEVEL_ID = (TPPT.LEVEL_ID+1)",

                new BatchPreparedStatementSetter()
                {
                    // Spring calls this for i from 0 to getBatchSize()-1; only hid and port are
                    // bound.
                    public void setValues(PreparedStatement ps, int i) throws SQLException
                    {
                        Swp08MapEntry entry = batch.get(i);
                        ps.setInt(1, entry.getHid());
                        ps.setShort(2, entry.getPortId());
                    }
                    public int getBatchSize()
                    {
                        return batch.size();
                    }
                }


        );





    }
    /**
     * Each statement updates the row that matches the entry's hid/port, or inserts it when there
     * is none, so put's insert/update choice is not needed here. Unlike put, this method neither
     * reads nor sets the stored flag.
     */
    public int[] updateBatchSwp08(final List<Swp08MapEntry> batch)
    {
        int[] res =  jdbcTemplate.batchUpdate(
                "update or insert into source_map_table ( matrix_id,level_id, source_id , hid_id ,"+
                "   hid_port_id )"+
                "  values (?,?,?,?,?) matching ( hid_id ,   hid_port_id )" ,
                new BatchPreparedStatementSetter()
                {
                    public void setValues(PreparedStatement ps, int i) throws SQLException
                    {
                        Swp08MapEntry entry = batch.get(i);
                        // Bind order follows the column list in the statement, with matrix and
                        // level first and hid and port last.
                        ps.setShort(1,  entry.getMatrixId() );
                        ps.setShort(2, entry.getLevelId());
                        ps.setInt(3, entry.getSrcId());
                        ps.setInt(4, entry.getHid());
                        ps.setShort(5, entry.getPortId());
                    }
                    public int getBatchSize()
                    {
                        return batch.size();
                    }
                }
          );
      return res;
        
    }


    /**
     * Deletes one hid/port row per entry; each returned count is 0 when that row was already
     * absent.
     */
    public int[] removeBatchSwp08(final List<Swp08MapEntry> batch)
    {

        return   jdbcTemplate.batchUpdate(
                "delete from SOURCE_MAP_TABLE where HID_ID=? and HID_PORT_ID=?",
                new BatchPreparedStatementSetter()
                {
                    public void setValues(PreparedStatement ps, int i) throws SQLException
                    {
                        Swp08MapEntry entry = batch.get(i);
                        ps.setInt(1, entry.getHid());
                        ps.setShort(2, entry.getPortId());
                    }
                    public int getBatchSize()
                    {
                        return batch.size();
                    }
                }

          );
    }


}
