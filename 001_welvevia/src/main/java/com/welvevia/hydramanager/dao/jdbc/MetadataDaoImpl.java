/*
 * Reads and writes metadata entries in meta_data_table through the inherited jdbcTemplate, mapping
 * each row's meta_id, description, meta_data and meta_data_2 columns, in that order, onto a
 * MetadataEntry. The two lookups return null when no row matches, getAll lists every row by
 * description, and put chooses between update and insert from the entry's stored flag, giving new
 * entries the next id after the current maximum.
 */
package com.welvevia.hydramanager.dao.jdbc;

import com.welvevia.hydramanager.dao.MetadataDao;
import com.welvevia.hydramanager.domain.MetadataEntry;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.RowMapper;

public class MetadataDaoImpl extends BasicJdbcDaoImpl implements MetadataDao
{

    @Override
    public MetadataEntry get(String desc)
    {
        try
        {
            // queryForObject expects exactly one row; if several rows share the description,
            // Spring throws an IncorrectResultSizeDataAccessException, which is not caught here
            // and reaches the caller.
            Object result = jdbcTemplate
                    .queryForObject("select meta_id,description,meta_data,meta_data_2 from meta_data_table where description=?",
                    new Object[]
                    {
                        desc
                    },
                    new RowMapper()
                    {

                        @Override
                        public Object mapRow(ResultSet rs, int rowNum) throws SQLException
                        {
                            // Columns are read by position, so the select list order must stay
                            // meta_id, description, meta_data, meta_data_2 to match this
                            // constructor's arguments.
                            return new MetadataEntry(rs.getInt(1),
                                    rs.getString(2), rs.getBytes(3), rs.getBytes(4));
                        }
                    }
                    );
            return (MetadataEntry) result;
        }

        /*
         * An EmptyResultDataAccessException means that no record matched
         * the query, so null is returned.
         */
        catch (EmptyResultDataAccessException ex)
        {
            return null;
        }
    }

    @Override
    public MetadataEntry get(int id)
    {
        try
        {
            // Same single-row query and column mapping as the description lookup, keyed on meta_id
            // instead.
            Object result = jdbcTemplate
                    .queryForObject("select meta_id,description,meta_data,meta_data_2 from meta_data_table where meta_id=?",
                    new Object[]
                    {
                        id
                    },
                    new RowMapper()
                    {

                        @Override
                        public Object mapRow(ResultSet rs, int rowNum) throws SQLException
                        {
                            return new MetadataEntry(rs.getInt(1),
                                    rs.getString(2), rs.getBytes(3), rs.getBytes(4));
                        }
                    }
                    );
            return (MetadataEntry) result;
        }

        /*
         * An EmptyResultDataAccessException means that no record matched
         * the query, so null is returned.
         */
        catch (EmptyResultDataAccessException ex)
        {
            return null;
        }
    }

    @Override
    public Collection<MetadataEntry> getAll()
    {
        // No rows gives an empty collection, not null, so callers can iterate the result directly.
        Collection entries = jdbcTemplate
                .query("select meta_id,description,meta_data,meta_data_2 from meta_data_table order by description",
                new RowMapper()
                {

                    @Override
                    public Object mapRow(ResultSet rs, int rowNum) throws SQLException
                    {
                        return new MetadataEntry(rs.getInt(1), rs.getString(2),
                                rs.getBytes(3), rs.getBytes(4));
                    }
                }
                );
        return entries;
    }

    @Override
    public void put(MetadataEntry e)
    {
        // A stored entry is overwritten in place by its id; any other entry is inserted as a new
        // row.
        if (e.isStored())
        {
            // The argument order follows the placeholders: complete data goes to meta_data,
            // essential data to meta_data_2, and the id comes last for the where clause.
            jdbcTemplate.update("update meta_data_table set description=?,meta_data=?,meta_data_2=? where meta_id=?",
                    new Object[]
                    {
                        e.getDescription(), e.getCompleteData(), e.getEssentialData(),
                        e.getId()
                    }
                    );
        }
        else
        {
            // The id is set on the entry before the insert, so the caller's object carries it
            // afterwards; with a current maximum of 41 the new row gets 42.
            e.setId(getMaxMetaId() + 1);
            jdbcTemplate
                    .update("insert into meta_data_table (meta_id,description,meta_data,meta_data_2) values (?,?,?,?)",
                    new Object[]
                    {
                        e.getId(), e.getDescription(), e.getCompleteData(),
                        e.getEssentialData()
                    }
                    );
        }
    }

    @Override
    public void remove(int id)
    {
        // Deleting an id with no row affects nothing and raises no error.
        jdbcTemplate.update("delete from meta_data_table where meta_id=?",
                new Object[]
                {
                    id
                }
                );
    }

    private int getMaxMetaId()
    {
        // Runtime exceptions and errors are rethrown unchanged; any other throwable is wrapped in
        // an IllegalStateException so this method needs no throws clause.
        try
        {
            return queryForInt("select MAX(meta_id) from meta_data_table");
        }
        catch (Throwable t)
        {
            // A failure of the query is passed on, since no free id is known without it
            if (t instanceof RuntimeException)
            {
                throw (RuntimeException) t;
            }
            if (t instanceof Error)
            {
                throw (Error) t;
            }
            throw new IllegalStateException(t);
        }
    }
}
