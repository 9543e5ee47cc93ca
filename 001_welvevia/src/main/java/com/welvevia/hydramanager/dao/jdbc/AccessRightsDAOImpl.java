/*
 * Reads per-node access rights from two tree tables, each joined to HYDRA_PORT_PERMISSIONS_TABLE
 * on port_id. Each row becomes an AccessRightsCache built by the AccessRightsManagerFactory
 * singleton. The two methods share the same query shape and row mapping, differ only in the tree
 * table, and return rows in nodeID order.
 */
package com.welvevia.hydramanager.dao.jdbc;

import com.welvevia.hydramanager.dao.AccessRightsDAO;
import com.welvevia.hydramanager.domain.AccessRightsCache;
import com.welvevia.hydramanager.service.impl.AccessRightsManagerFactory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import org.springframework.jdbc.core.RowMapper;

public class AccessRightsDAOImpl extends BasicJdbcDaoImpl implements AccessRightsDAO {

    public Collection<AccessRightsCache> getAccessRights() {
        // The left outer join keeps tree nodes that have no permissions row. For those nodes the
        // denials column is SQL NULL, which getLong reads as 0, so a non-folder node of that kind
        // gets a rights value of 0.
        Collection<AccessRightsCache> rights = jdbcTemplate.query("select HYDRA_PORT_PERMISSIONS_TABLE.denials,access_rights,name,port_id " +
                "from tree_table left outer join HYDRA_PORT_PERMISSIONS_TABLE on " +
                "HYDRA_PORT_PERMISSIONS_TABLE.id = tree_table.port_id order by nodeID", new RowMapper() {
            public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
                long accessRightsDenials = rs.getLong(1);
                long accessRights = rs.getLong(2);
                // A NULL port_id is read by getInt as 0, and that 0 is passed on to the factory.
                int portId = rs.getInt(4);
                String fodlerName = rs.getString(3);
                //if name is null then not a folder and use the rights denials else use the acces rights
                long useRightsFromdenial = (fodlerName != null) ? accessRights : accessRightsDenials;
                return AccessRightsManagerFactory.getInstance().getAccessRightsCacheType(useRightsFromdenial, portId, fodlerName);
            }
        });
        return rights;
    }


    public Collection<AccessRightsCache> getVPBAccessRights() {
        // Identical to getAccessRights except that it reads vpb_tree_table. A change to the column
        // list or to the folder rule in one method has to be copied to the other to keep the two
        // caches alike.
        Collection<AccessRightsCache> rights = jdbcTemplate.query("select HYDRA_PORT_PERMISSIONS_TABLE.denials,access_rights,name,port_id " +
                "from vpb_tree_table left outer join HYDRA_PORT_PERMISSIONS_TABLE on " +
                "HYDRA_PORT_PERMISSIONS_TABLE.id = vpb_tree_table.port_id order by nodeID", new RowMapper() {
            public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
                long accessRightsDenials = rs.getLong(1);
                long accessRights = rs.getLong(2);
                int portId = rs.getInt(4);
                String fodlerName = rs.getString(3);
                //if name is null then not a folder and use the rights denials else use the acces rights
                long useRightsFromdenial = (fodlerName != null) ? accessRights : accessRightsDenials;
                return AccessRightsManagerFactory.getInstance().getAccessRightsCacheType(useRightsFromdenial, portId, fodlerName);
            }
        });
        return rights;
    }

}
