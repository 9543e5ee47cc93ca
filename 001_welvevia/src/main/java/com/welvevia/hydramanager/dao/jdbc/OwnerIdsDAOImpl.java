/*
 * Reads and updates rows of the owner_ids table through the inherited jdbcTemplate, and shares no
 * other state between its methods. getOwnerName and getOwner each look up a single row and turn a
 * missing row into a fallback value by catching EmptyResultDataAccessException. getOwners maps
 * every row to an OwnerId. setDescription writes the description of one fixed row.
 */
package com.welvevia.hydramanager.dao.jdbc;

import com.welvevia.hydramanager.dao.OwnerIdsDAO;
import com.welvevia.hydramanager.domain.OwnerId;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.RowMapper;

public class OwnerIdsDAOImpl extends BasicJdbcDaoImpl implements OwnerIdsDAO {

    @Override
    public String getOwnerName(int ownerId) {
        try {
            // queryForObject throws EmptyResultDataAccessException when no row has this owner_id.
            // If several rows share the owner_id it throws IncorrectResultSizeDataAccessException,
            // which is not caught here and reaches the caller.
            return (String) jdbcTemplate.queryForObject(
                    "select description " +
                            "from owner_ids " +
                            "where owner_id = ?",
                    new Object[]{ownerId},
                    new RowMapper() {
                        @Override
                        public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
                            return rs.getString(1);
                        }
                    });
        } catch (EmptyResultDataAccessException ex) {
            // When no row matches, the caller gets this fixed text instead of null.
            return "UnKnown";
        }

    }

    @Override
    public OwnerId getOwner(int id) {
        try {
            return (OwnerId) jdbcTemplate.queryForObject(
                    "select id, console_type, owner_id, description " +
                            "from owner_ids "+
                            "where id = ?",
                    new Object[]{id},
                    new RowMapper() {
                        @Override
                        public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
                            // Columns are read in select-list order: id and console_type as int,
                            // owner_id as long, description as text.
                            return new OwnerId(rs.getInt(1), rs.getInt(2), rs.getLong(3), rs.getString(4));
                        }
                    });
        } catch (EmptyResultDataAccessException ex) {
            // null means no row has this id, so callers must check for it before use.
            return null;
        }

    }

    @Override
    public void setDescription(String description) {
        // The row is chosen by the literal owner_id 65536 in the SQL, so this method cannot target
        // any other owner. When no such row exists, nothing is changed and no error is raised.
        jdbcTemplate.update("update OWNER_IDS set DESCRIPTION = ? where OWNER_ID =65536", new Object[]{description});
    }

    @Override
    public List<OwnerId> getOwners() {
        Collection rows =         jdbcTemplate.query(
                "select id, console_type, owner_id, description " +
                        "from owner_ids",
                new RowMapper() {
                    public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
                        return new OwnerId(rs.getInt(1), rs.getInt(2), rs.getLong(3), rs.getString(4));
                    }
                });
        // Copies the untyped collection from query into a typed list; an empty table gives an
        // empty list.
        return new ArrayList<OwnerId>(rows);
    }

}
