/*
 * Reads and deletes the authority strings stored per user name in the authorities table.
 */
package com.welvevia.hydramanager.dao.jdbc;

import com.welvevia.hydramanager.dao.AuthoritiesDao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import org.springframework.jdbc.core.RowMapper;

public class AuthoritiesDaoImpl extends BasicJdbcDaoImpl implements AuthoritiesDao {
    public void delete(String userName) {
        // Removes every authority row of the user; an unknown user leaves the table unchanged.
        jdbcTemplate.update("delete from authorities where uname=?", new Object[]{userName});
    }

    public Collection<String> get(String userName) {
        // Each row maps to its authority string, so an unknown user gives an empty collection.
        Collection authorities = jdbcTemplate.query("select authority from authorities where uname=?", new Object[]{userName}, new RowMapper() {
            public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
                return rs.getString(1);
            }
        });
        return authorities;
    }

    public void put(String userName, Collection<String> authorities) {
    }
}
