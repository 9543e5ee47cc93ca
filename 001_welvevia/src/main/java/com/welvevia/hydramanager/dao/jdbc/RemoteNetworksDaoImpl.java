/*
 * Reads, adds, updates and deletes rows of remote_networks_table through the inherited
 * jdbcTemplate. Each row maps to a RemoteNetwork, and the integer type column is converted with
 * RemoteNetwork.Type.getType. add takes a new id from the remote_network_id sequence, builds the
 * object, and inserts it through JdbcExtendedOperations. The type is written as the enum ordinal,
 * so getType must read back the same numbering.
 */
package com.welvevia.hydramanager.dao.jdbc;

import com.welvevia.hydramanager.dao.RemoteNetworksDao;
import com.welvevia.hydramanager.domain.RemoteNetwork;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.RowMapper;

public class RemoteNetworksDaoImpl extends BasicJdbcDaoImpl implements RemoteNetworksDao {

    @Override
    public Collection<RemoteNetwork> getAll() {
        try {
            // There is no order by, so rows come back in whatever order the database returns them.
            Collection<RemoteNetwork> rows = jdbcTemplate.query(
                    "select id, name, type, primary_ip, secondary_ip, nChannels, nAuxes from remote_networks_table",
                    new RowMapper() {
                        @Override
                        public RemoteNetwork mapRow(ResultSet rs, int rowNum)
                                throws SQLException {
                            // Arguments follow the select-list order, with column 3 converted from
                            // its stored integer code to the enum.
                            return new RemoteNetwork(
                                    rs.getInt(1),
                                    rs.getString(2),
                                    RemoteNetwork.Type.getType(rs.getInt(3)),
                                    rs.getString(4),
                                    rs.getString(5),
                                    rs.getInt(6),
                                    rs.getInt(7)
                            );
                        }
                    });
            return rows;
        } catch (EmptyResultDataAccessException ex) {
            return null;
        }
    }

    @Override
    public RemoteNetwork get(int id) {
        try {
            // No matching row is caught below and returned as null. More than one matching row
            // raises IncorrectResultSizeDataAccessException, which is not caught.
            RemoteNetwork remoteNetwork = jdbcTemplate.queryForObject(
                    "select id, name, type, primary_ip, secondary_ip, nChannels, nAuxes from remote_networks_table " +
                            "where id = ?",
                    new Object[]{id},
                    new RowMapper<RemoteNetwork>() {
                        @Override
                        public RemoteNetwork mapRow(ResultSet rs, int rowNum)
                                throws SQLException {
                            return new RemoteNetwork(
                                    rs.getInt(1), rs.getString(2),
                                    RemoteNetwork.Type.getType(rs.getInt(3)),
                                    rs.getString(4), rs.getString(5),
                                    rs.getInt(6), rs.getInt(7)
                            );
                        }
                    });
            return remoteNetwork;
        } catch (EmptyResultDataAccessException ex) {
            return null;
        }
    }

    @Override
    public RemoteNetwork add(String name, String primaryIP, String secondaryIP, int nChannels, int nAuxes) {
        RemoteNetwork remoteNetwork;
        // The id is drawn from the sequence through the single-row Firebird system table before
        // inserting, so the returned object carries its id. Each call consumes one sequence value
        // even if the insert later fails.
        Integer id = jdbcTemplate.queryForObject("SELECT NEXT VALUE FOR remote_network_id FROM RDB$DATABASE",
                new RowMapper<Integer>() {
                    @Override
                    public Integer mapRow(ResultSet rs, int rowNum)
                            throws SQLException {
                        return rs.getInt(1);
                    }
                });
        // Every network added here is given the REMOTE_PRODUCTION type.
        remoteNetwork = new RemoteNetwork(
                id,
                name,
                RemoteNetwork.Type.REMOTE_PRODUCTION,
                primaryIP,
                secondaryIP,
                nChannels,
                nAuxes
        );

        // The cast requires the injected template to implement JdbcExtendedOperations; otherwise
        // it throws ClassCastException. The statement ends in "returning id", and the object is
        // passed along with the values.
        JdbcExtendedOperations jdbcExt = (JdbcExtendedOperations) jdbcTemplate;
        jdbcExt.update(
                "insert into remote_networks_table (id, name, type, primary_ip, secondary_ip, nChannels, nAuxes) values (?,?,?,?,?,?,?) returning id",
                new Object[]{
                        remoteNetwork.getId(),
                        remoteNetwork.getName(),
                        remoteNetwork.getType().ordinal(),
                        remoteNetwork.getPrimaryIP(),
                        remoteNetwork.getSecondaryIP(),
                        remoteNetwork.getNumChannels(),
                        remoteNetwork.getNumAuxes()
                },
                remoteNetwork);

        return remoteNetwork;
    }

    @Override
    public void update(int id, String primaryIP, String secondaryIP, int nChannels, int nAuxes) {
        // Name and type are left unchanged. The id is bound last to match the where clause. When
        // no row has this id, zero rows change and no error is raised.
        jdbcTemplate.update(
                "update remote_networks_table set primary_ip = ?, secondary_ip = ?, nChannels = ?, nAuxes = ? where id = ?",
                new Object[]{
                        primaryIP,
                        secondaryIP,
                        nChannels,
                        nAuxes,
                        id
                });
    }

    @Override
    public void remove(int id) {
        // Deleting an id that does not exist affects zero rows and raises no error.
        jdbcTemplate.update(
                "delete from remote_networks_table where id = ?",
                new Object[]{
                        id
                });
    }
}
