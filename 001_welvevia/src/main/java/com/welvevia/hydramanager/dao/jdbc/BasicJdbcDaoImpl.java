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
}
