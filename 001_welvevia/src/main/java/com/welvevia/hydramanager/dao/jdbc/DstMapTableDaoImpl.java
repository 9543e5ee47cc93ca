/*
 * Persists Swp08MapEntry rows in DEST_MAP_TABLE, each tying a device port, identified by HID_ID
 * and HID_PORT_ID, to a matrix, level and destination id. Single-row methods read, save, delete or
 * change one column by the hid and port pair. isValid and both getDuplicates look for other ports
 * sharing a matrix/level/destination triple. The batch methods bind each list item by index to
 * upsert, delete or record undo rows.
 */
package com.welvevia.hydramanager.dao.jdbc;

import com.welvevia.hydramanager.dao.DstMapTableDao;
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

public class DstMapTableDaoImpl extends BasicJdbcDaoImpl implements DstMapTableDao {
	
	static Logger logger = Logger.getLogger(DstMapTableDaoImpl.class);
	
    public Swp08MapEntry get(int hid, int portId) {
		try {
			// A missing pair gives null; two rows for the same pair raise a size error that is not
			// caught.
			Object result =
			    jdbcTemplate.queryForObject("select " + "MATRIX_ID," + "LEVEL_ID," + "DEST_ID," + "HID_ID,"
			            + "HID_PORT_ID" + " from DEST_MAP_TABLE where HID_ID=? and HID_PORT_ID=?", new Object[] { hid,
			            portId }, new RowMapper() {
				            public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
					            return new Swp08MapEntry(rs.getShort(1), rs.getShort(2), rs.getInt(3), rs.getInt(4),
					                    rs.getShort(5));
				            }
			            });
			return (Swp08MapEntry) result;
		} catch (EmptyResultDataAccessException ex) {
			return null;
		}
	}

	public void put(Swp08MapEntry e) {
		try {
			// The update finds the row by the entry's hid and port. If no such row exists, nothing
			// changes, yet the entry is still marked stored.
			if (e.isStored()) {
				jdbcTemplate.update("update DEST_MAP_TABLE set "
				        + "MATRIX_ID=?," + "LEVEL_ID=?," + "DEST_ID=?"
				        + " where HID_ID=? and HID_PORT_ID=?", new Object[] { e.getMatrixId(), e.getLevelId(),
				        e.getDestId(), e.getHid(), e.getPortId() });
			} else {
				jdbcTemplate.update("insert into DEST_MAP_TABLE (" + "MATRIX_ID," + "LEVEL_ID," + "DEST_ID,"
				        + "HID_ID," + "HID_PORT_ID" + ") values (?,?,?,?,?)", new Object[] { e.getMatrixId(),
				        e.getLevelId(), e.getDestId(), e.getHid(), e.getPortId() });
			}
			e.setStored(true);
		} catch (UncategorizedSQLException ex) {
			System.out.println(ex);
			throw new RuntimeException("Desk names and addresses must be unique", ex);
		}
	}

	public void remove(int hid) {
		// Deletes every port mapping of the device hid.
		jdbcTemplate.update("delete from DEST_MAP_TABLE where HID_ID=?", new Object[] { hid });
	}

	public void remove(int hid, int portId) {
		jdbcTemplate.update("delete from DEST_MAP_TABLE where HID_ID=? and HID_PORT_ID=?", new Object[] { hid, portId });
	}

	public void updateDstId(int hid, int port, int val) {
		// updateDstId, updateDstLevel and updateDstMatrix each set one column of the row for hid
		// and port; a missing pair changes nothing and raises no error.
		jdbcTemplate.update("update DEST_MAP_TABLE set DEST_ID=? where HID_ID=? and HID_PORT_ID=?", new Object[] {
		        val, hid, port });
	}

	public void updateDstLevel(int hid, int port, int val) {
		jdbcTemplate.update("update DEST_MAP_TABLE set LEVEL_ID=? where HID_ID=? and HID_PORT_ID=?", new Object[] {
		        val, hid, port });
	}

	public void updateDstMatrix(int hid, int port, int val) {
		jdbcTemplate.update("update DEST_MAP_TABLE set MATRIX_ID=? where HID_ID=? and HID_PORT_ID=?", new Object[] {
		        val, hid, port });
	}

	public boolean isValid(int hid, int port, int matrix, int level, int id) {
		// The not clause leaves out the row being edited, so only other ports holding the triple
		// are counted. Example: ports 1 and 2 of hid 5 both map to matrix 1, level 1, dest 10;
		// checking port 1 counts 1 and returns false.
		int count = queryForInt("select count(*) from DEST_MAP_TABLE where MATRIX_ID=? and LEVEL_ID=? and DEST_ID=? " +
				"and not (HID_ID=? and HID_PORT_ID=?)",new Object[]{matrix,level,id,hid,port});
		// A count above one means at least two other ports already share the triple.
		if (count > 1) {
			logger.warn("There is more than one entry with the same matrix/level/id values");
		}
		return count==0;
	}

	public Collection<Swp08MapEntry> getDuplicates(int hid, int port, int matrix, int level, int id) {
		// Returns the same other rows that isValid counts; the result is empty when the triple is
		// free.
		Collection rows = jdbcTemplate.query("select MATRIX_ID,LEVEL_ID,DEST_ID,HID_ID,HID_PORT_ID from DEST_MAP_TABLE where MATRIX_ID=? and LEVEL_ID=? and DEST_ID=? " +
		"and not (HID_ID=? and HID_PORT_ID=?)",new Object[]{matrix,level,id,hid,port},
		new RowMapper() {
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
				return new Swp08MapEntry(rs.getShort(1), rs.getShort(2), rs.getInt(3), rs.getInt(4), rs.getShort(5));
			}
		});
		return rows;
	}

	public Map<Swp08MapEntryCacheKey, Collection<Swp08MapEntry>> getDuplicates() {
		Map<Swp08MapEntryCacheKey, Collection<Swp08MapEntry>> cachEntries = new HashMap<Swp08MapEntryCacheKey, Collection<Swp08MapEntry>>();
		// Reads the whole table and groups rows by matrix, level and destination id. Every key is
		// kept, so a list of size one means that triple is used once.
		Collection rows = jdbcTemplate.query("select MATRIX_ID,LEVEL_ID,DEST_ID,HID_ID,HID_PORT_ID from DEST_MAP_TABLE  "
				,new Object[]{},
		new RowMapper() {
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
				return new Swp08MapEntry(rs.getShort(1), rs.getShort(2), rs.getInt(3), rs.getInt(4), rs.getShort(5));
			}
		});
		
		Iterator iterator = rows.iterator();
		while(iterator.hasNext()) {
			Swp08MapEntry entry = (Swp08MapEntry)iterator.next();

			Swp08MapEntryCacheKey key = new Swp08MapEntryCacheKey(entry.getMatrixId(),entry.getLevelId(),entry.getDestId());

			Collection<Swp08MapEntry> entryList = new ArrayList<Swp08MapEntry>();
			// A fresh list enters the map only for an unseen key. Otherwise the stored list is
			// reused, so equal keys share one list.
			if (cachEntries.containsKey(key)) {
				entryList = cachEntries.get(key);
			} else {
				cachEntries.put(key, entryList);
			}
			entryList.add(entry);
		}
		return cachEntries;
	}

	
	public void enableTriggers(boolean state) {
		// Switches the set_source_entry_id and SOURCE_MAP_TABLE_BEFORE_UPDATE triggers together
		// with one ALTER TRIGGER per trigger.
		String active = state? "active":"inactive";	
		jdbcTemplate.update("alter trigger set_source_entry_id " + active,new Object[] { });
		jdbcTemplate.update("alter trigger  SOURCE_MAP_TABLE_BEFORE_UPDATE " + active,new Object[] { });
	}


	 public int[] updateBatchThirdPartyUndoSwp08(final  List<Swp08MapEntry> batch){
	        // For each entry, the statement finds its destination row and the patch whose matrix,
	        // level and destination ids are each one less. It then finds the source whose
	        // SOURCE_ID is the patch SRC_ID plus one and inserts both hid/port pairs into the undo
	        // table. Example: matrix 2, level 1, dest 5 matches patch 1, 0, 4. An entry with no
	        // matching patch inserts nothing.
	        return jdbcTemplate.batchUpdate(
	              "INSERT INTO THIRD_PARTY_UNDO_PATCH_TABLE (SRC_HID, SRC_PORT, DST_HID, DST_PORT) " +
	                  "SELECT " +
	                  "   SRC.HID_ID AS SOURCE_HID, " +
	                  "  SRC.HID_PORT_ID AS SOURCE_PORT, " +
	                  " DST.HID_ID AS DESTIN_HID, " +
	                  "  DST.HID_PORT_ID AS DESTIN_PORT " +
	                  " FROM " +
	                  "  SOURCE_MAP_TABLE SRC, " +
	                  " DEST_MAP_TABLE DST, " +
	                  " THIRD_PARTY_PATCH_TABLE TPPT " +
	                  " WHERE " +
	          		  " DST.HID_ID=? and " +
	          		  " DST.HID_PORT_ID =? and " +
	                  "   TPPT.MATRIX_ID = (DST.MATRIX_ID-1) and " +
	                  " TPPT.LEVEL_ID = (DST.LEVEL_ID-1) and " +
	                  "  TPPT.DEST_ID = (DST.DEST_ID-1) and " +
	                  "  SRC.SOURCE_ID = (TPPT.SRC_ID+1)",
	          new BatchPreparedStatementSetter(){

	            public int getBatchSize() {
	              return batch.size();
	            }

	            public void setValues(PreparedStatement ps, int i) throws SQLException {
	              Swp08MapEntry h=batch.get(i);
	              ps.setInt(1,h.getHid());
	              ps.setShort(2,h.getPortId());
	            }
	          });
	  }

	  public int[] updateBatchSwp08(final List<Swp08MapEntry> batch){
	    // Upserts each entry: a row with the same hid_id and hid_port_id is updated, otherwise a
	    // new one is inserted. The array gives one update count per entry, in list order.
	    int[] res = jdbcTemplate.batchUpdate(
	        "update or insert into DEST_MAP_TABLE ( matrix_id,level_id, dest_id , hid_id ,   hid_port_id  ) " +
	            " values (?,?,?,?,?)" +
	            " matching ( hid_id ,   hid_port_id )",
	        new BatchPreparedStatementSetter(){

	          public int getBatchSize() {
	            return batch.size();
	          }

	          public void setValues(PreparedStatement ps, int i) throws SQLException {
	            Swp08MapEntry h=batch.get(i);
	            ps.setShort(1,h.getMatrixId());
	            ps.setShort(2,h.getLevelId());
	            ps.setInt(3,h.getDestId());
	            ps.setInt(4,h.getHid());
	            ps.setShort(5,h.getPortId());
	          }
	        });
	    return res;
	  }

	  public int[] removeBatchSwp08(final List<Swp08MapEntry> batch){
	    // Deletes the row of each entry's hid and port; only those two fields of each entry are
	    // used.
	    return jdbcTemplate.batchUpdate(
	        "delete from DEST_MAP_TABLE where HID_ID=? and HID_PORT_ID=?",
	            new BatchPreparedStatementSetter(){

	          public int getBatchSize() {
	            return batch.size();
	          }

	          public void setValues(PreparedStatement ps, int i) throws SQLException {
	            Swp08MapEntry h=batch.get(i);
	            ps.setInt(1,h.getHid());
	            ps.setShort(2,h.getPortId());
	          }
	        });
	  }

}
