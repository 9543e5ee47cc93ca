/*
 * Stores ClientMaskEntry rows in client_mask_table, keyed by mask_id. It offers lookup by id or
 * description, a listing ordered by mask_id, an insert-or-update save, deletion and next-id
 * allocation. Every mapper reads mask_id, description, console_type, mask and address in that
 * order into the entry constructor.
 */
package com.welvevia.hydramanager.dao.jdbc;

import com.welvevia.hydramanager.dao.ClientMaskTableDao;
import com.welvevia.hydramanager.domain.ClientMaskEntry;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.UncategorizedSQLException;
import org.springframework.jdbc.core.RowMapper;

public class ClientMaskTableDaoImpl extends BasicJdbcDaoImpl implements ClientMaskTableDao {

	public ClientMaskEntry get(short maskId) {
		try {
		Object result = jdbcTemplate.queryForObject("select mask_id,description,console_type,mask,address from client_mask_table where mask_id=?",new Object[]{maskId},new RowMapper(){
            public Object mapRow(ResultSet rs,int rowNum) throws SQLException{
            	return new ClientMaskEntry(
            			rs.getShort(1), 
            			rs.getString(2), 
            			rs.getInt(3), 
            			rs.getLong(4), 
            			rs.getLong(5));
            }
        });
        return (ClientMaskEntry) result;
		}catch(EmptyResultDataAccessException ex) {
			return null;
		}
	}

	public ClientMaskEntry getByDescription(String description) {
		try {
		// description is not the key here. If two rows share it, queryForObject throws a size
		// error that is not caught; no row gives null.
		Object result = jdbcTemplate.queryForObject("select mask_id,description,console_type,mask,address from client_mask_table where description=?",new Object[]{description},new RowMapper(){
            public Object mapRow(ResultSet rs,int rowNum) throws SQLException{
               	return new ClientMaskEntry(
            			rs.getShort(1), 
            			rs.getString(2), 
            			rs.getInt(3), 
            			rs.getLong(4), 
            			rs.getLong(5));
            }
        });
        return (ClientMaskEntry) result;
		}catch(EmptyResultDataAccessException ex) {
			return null;
		}
	}

	public Collection<ClientMaskEntry> getAll() {
		Collection entries = jdbcTemplate.query("select mask_id,description,console_type,mask,address from client_mask_table order by mask_id",new RowMapper(){
            public Object mapRow(ResultSet rs,int rowNum) throws SQLException{
            	return new ClientMaskEntry(
            			rs.getShort(1), rs.getString(2), rs.getInt(3), rs.getLong(4), rs.getLong(5));
            }
        });
		return entries;
	}

	public void put(ClientMaskEntry e) {
		try {
			// isStored picks update versus insert. The flag is set only after the statement
			// succeeds, so a failed insert leaves the entry unsaved and a later put tries the
			// insert again.
			if (e.isStored()) {
				jdbcTemplate.update("update client_mask_table set description=?,console_type=?,mask=?,address=? where mask_id=?",new Object[]{e.getDescription(),e.getConsoleType(),e.getMask(),e.getAddress(),e.getMaskId()});
			} else {
				jdbcTemplate.update("insert into client_mask_table (mask_id,description,console_type,mask,address) values (?,?,?,?,?)",new Object[]{e.getMaskId(), e.getDescription(),e.getConsoleType(),e.getMask(),e.getAddress()});
			}
			e.setStored(true);
		} catch (UncategorizedSQLException ex) {
			// Errors that Spring leaves uncategorized are rewrapped unchecked with the cause kept;
			// other DataAccessExceptions pass through unchanged.
			throw new RuntimeException("Desk names and addresses must be unique", ex);
		}
	}

	public void remove(short maskId) {
		jdbcTemplate.update("delete from client_mask_table where mask_id=?",new Object[]{maskId});
	}

	public short getNextID() {
		// max(mask_id) is NULL on an empty table, and queryForInt turns that into 0, so the first
		// id is 1; with ids up to 7 the result is 8. The short cast keeps only the low 16 bits, so
		// a max of 32767 gives -32768.
		return (short) (queryForInt("select max(mask_id) from client_mask_table") + 1);
	}

	public long getMaskForIndex(int maskid) {
		// A missing row makes queryForObject throw EmptyResultDataAccessException, while a NULL
		// mask yields 0.
		return queryForLong("select mask from client_mask_table where mask_id = " + maskid);
	}
}
