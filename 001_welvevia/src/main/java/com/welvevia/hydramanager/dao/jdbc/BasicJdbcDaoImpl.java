package com.welvevia.hydramanager.dao.jdbc;

import org.springframework.jdbc.core.JdbcOperations;

/**
 * Base for the JDBC DAOs here. jdbcTemplate stays null until setJdbcOperations is called, so every
 * query needs that wiring first.
 */
public class BasicJdbcDaoImpl {
    protected JdbcOperations jdbcTemplate;

    public void setJdbcOperations(JdbcOperations template) {
        jdbcTemplate=template;
    }

    /**
     * The single int value of the query; SQL NULL gives 0, as JdbcOperations.queryForInt did
     * before Spring 4.2 removed it.
     */
    protected int queryForInt(String sql, Object... args) {
        Integer n = jdbcTemplate.queryForObject(sql, Integer.class, args);
        return n != null ? n.intValue() : 0;
    }

    /**
     * The single long value of the query; SQL NULL gives 0.
     */
    protected long queryForLong(String sql, Object... args) {
        Long n = jdbcTemplate.queryForObject(sql, Long.class, args);
        return n != null ? n.longValue() : 0L;
    }
}
