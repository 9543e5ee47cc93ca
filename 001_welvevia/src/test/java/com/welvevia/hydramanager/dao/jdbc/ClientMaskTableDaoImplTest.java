package com.welvevia.hydramanager.dao.jdbc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

public class ClientMaskTableDaoImplTest
{
    /**
     * max(mask_id) of an empty table is SQL NULL, which counts as 0, so the first id is 1.
     */
    @Test
    public void firstIdOfAnEmptyTableIsOne()
    {
        JdbcTemplate jdbc = new JdbcTemplate(new DriverManagerDataSource("jdbc:h2:mem:masks;DB_CLOSE_DELAY=-1"));
        jdbc.execute("create table client_mask_table (mask_id smallint, mask bigint)");
        ClientMaskTableDaoImpl dao = new ClientMaskTableDaoImpl();
        dao.setJdbcOperations(jdbc);

        assertEquals(1, dao.getNextID());
    }
}
