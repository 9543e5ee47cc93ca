/*
 * Reads and writes the users table through the inherited jdbcTemplate, with one shared row mapper
 * building a User from each row. put chooses update or insert from the User's stored flag and sets
 * that flag after an insert, so a second put of the same new User updates the row it inserted.
 */
package com.welvevia.hydramanager.dao.jdbc;

import com.welvevia.hydramanager.dao.UsersDao;
import com.welvevia.hydramanager.domain.User;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.RowMapper;

/**
 * Rows of users map to User by column position: uname, pwd, enabled ('Y' enables).
 */
public class UsersDaoImpl extends BasicJdbcDaoImpl implements UsersDao {

    /**
     * A raw RowMapper, so get casts its result to User and getAll returns the mapped list as an
     * unchecked Collection.
     */
    private static final RowMapper USER_MAPPER = new RowMapper() {
        public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
            return new User(rs.getString(1), rs.getString(2), rs.getString(3));
        }
    };

    /**
     * Returns null when no row matches userName.
     */
    public User get(String userName) {
        try {
            // queryForObject needs exactly one row. No row throws the exception caught below; more
            // than one row throws a different exception, which is not caught.
            return (User) jdbcTemplate.queryForObject("select uname, pwd, enabled from users where uname=?", new Object[]{userName}, USER_MAPPER);
        } catch (EmptyResultDataAccessException ex) {
            return null;
        }
    }

    public Collection<User> getAll() {
        Collection users = jdbcTemplate.query("select uname, pwd, enabled from users order by uname", USER_MAPPER);
        return users;
    }

    /**
     * A stored user is updated by name, otherwise a new row is inserted.
     */
    public void put(User user) {
        String enabled = user.isEnabled() ? "Y" : "N";
        if (user.isStored()) {
            jdbcTemplate.update("update users set pwd=?, enabled=? where uname=?", new Object[]{user.getPassword(), enabled, user.getUserName()});
        } else {
            jdbcTemplate.update("insert into users (uname, pwd, enabled) values (?,?,?)", new Object[]{user.getUserName(), user.getPassword(), enabled});
            // Set only after the insert returns, so a failed insert leaves the User unstored.
            user.setStored(true);
        }
    }

    public void delete(String userName) {
        jdbcTemplate.update("delete from users where uname=?", new Object[]{userName});
    }
}
