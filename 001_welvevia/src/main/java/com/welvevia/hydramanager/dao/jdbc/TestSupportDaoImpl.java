/*
 * Seeds and clears the test database through the inherited jdbcTemplate, one fixed SQL statement
 * at a time. deleteAll empties the tables in dependency order. reset calls deleteAll, restarts the
 * key sequences, and adds three logins plus the root tree node. insertTestData and
 * setupDeskPermissionsData each build a larger fixture without clearing first, and
 * insertTestClientMasks adds only the client mask rows. The fixture methods insert the same users
 * and node 0 that reset does, so they expect tables emptied by deleteAll rather than by reset.
 */
package com.welvevia.hydramanager.dao.jdbc;

import com.welvevia.hydramanager.dao.TestSupportDao;

/**
 * Gets jdbcTemplate from BasicJdbcDaoImpl. Each method is a plain run of update calls, so a
 * failing statement leaves the earlier ones applied unless a surrounding transaction rolls them
 * back.
 */
public class TestSupportDaoImpl extends BasicJdbcDaoImpl implements TestSupportDao {

    /**
     * Leaves a known baseline: empty tables, restarted sequences, the admin, user and guest
     * logins, and root node 0 of tree_table.
     */
    @Override
    public void reset() {
        deleteAll();
        // now we have deleted we want to reset the sequences so all primary keys are first
        // This way repeated test runs are always the same(ish)

        jdbcTemplate.update("ALTER SEQUENCE gen_timestamp RESTART WITH " + -1);
        // The + 0 concatenation just appends the digit, giving RESTART WITH 0. gen_timestamp above
        // restarts at -1 and gen_folder_node below at 1. Only reset restarts gen_folder_node; the
        // two fixture methods leave it alone.
        jdbcTemplate.update("ALTER SEQUENCE gen_port_id RESTART WITH " + 0);
        jdbcTemplate.update("ALTER SEQUENCE gen_node_id RESTART WITH " + 0);
        jdbcTemplate.update("ALTER SEQUENCE gen_folder_node RESTART WITH " + 1);

        // insert a few users with different roles to help testing.
        jdbcTemplate.update("insert into users (uname, pwd, enabled, owner_id) values ('admin','admin1','Y',(3*65536))");
        // All three users get enabled 'Y' and the same owner_id expression 3*65536, so a test
        // cannot tell them apart by owner.
        jdbcTemplate.update("insert into users (uname, pwd, enabled, owner_id) values ('user','user1','Y',(3*65536))");
        jdbcTemplate.update("insert into users (uname, pwd, enabled, owner_id) values ('guest','guest','Y',(3*65536))");
        

        // deleteAll removes authorities before users because of the FK, so these grants follow the
        // user inserts in the matching order. 'user' receives both ROLE_USER and ROLE_GUEST; the
        // other two get one role each.
        jdbcTemplate.update("insert into authorities (uname, authority) values ('admin','ROLE_ADMIN')");
        jdbcTemplate.update("insert into authorities (uname, authority) values ('user','ROLE_USER')");
        jdbcTemplate.update("insert into authorities (uname, authority) values ('user','ROLE_GUEST')");
        jdbcTemplate.update("insert into authorities (uname, authority) values ('guest','ROLE_GUEST')");

        // Node 0 is its own parent (parentid 0), the root named All with no port or group; both
        // fixture methods insert this same row.
        jdbcTemplate.update("insert into tree_table (nodeid, parentid, access_rights, show_alerts, name, port_id, groupid) values (0,0,0,'N','All',NULL,NULL)");



    }

    /**
     * Runs without error on tables that are already empty. A new table that references one of
     * these must be placed above the table it references.
     */
    @Override
    public void deleteAll() {
        // ordering of the table names is to satisfy FK constraints NOT for tidyness!
        jdbcTemplate.update("delete from third_party_patch_table");
        jdbcTemplate.update("delete from dest_map_table");
        jdbcTemplate.update("delete from source_map_table");
        jdbcTemplate.update("delete from hydra_resource_ports_table");
        jdbcTemplate.update("delete from hydra_resource_table");
        jdbcTemplate.update("delete from client_mask_table");
        jdbcTemplate.update("delete from authorities");
        jdbcTemplate.update("delete from users");
        jdbcTemplate.update("delete from tree_table");
    }

    /**
     * Adds only the four client masks, with no clearing and no sequence restart, so calling it
     * twice without deleteAll inserts ids 1 to 4 again. The values are positional, so they must
     * follow the table's column order.
     */
    @Override
    public void insertTestClientMasks() {
        // Across the four rows the fourth value doubles, 1, 2, 4, 8, so each row has a single
        // distinct bit. The fifth value rises by 2560 per row, from 43200 to 50880.
        jdbcTemplate.update("insert into client_mask_table values ( 1, 'Studio A' ,0, 1, 43200, 0 )");
        jdbcTemplate.update("insert into client_mask_table values ( 2, 'Studio B' ,0, 2, 45760, 0 )");
        jdbcTemplate.update("insert into client_mask_table values ( 3, 'Studio C' ,0, 4, 48320, 0 )");
        jdbcTemplate.update("insert into client_mask_table values ( 4, 'Studio D' ,0, 8, 50880, 0 )");
    }

    /**
     * Builds the full fixture: logins, client masks, source and destination maps, resource 17 with
     * its ports, and a small tree. It clears nothing, so it expects the empty tables that
     * deleteAll leaves.
     */
    @Override
    public void insertTestData() {

        // reset the sequences to a start point so generated keys are predictable


        jdbcTemplate.update("ALTER SEQUENCE gen_timestamp RESTART WITH " + -1);
        // Unlike reset, this does not restart gen_folder_node, so that sequence keeps whatever
        // value it last reached.
        jdbcTemplate.update("ALTER SEQUENCE gen_node_id RESTART WITH " + 0);
        jdbcTemplate.update("ALTER SEQUENCE gen_port_id RESTART WITH " + 0);


        // Same three users as reset, so calling this after reset inserts them a second time.
        jdbcTemplate.update("insert into users (uname, pwd, enabled, owner_id) values ('admin','admin1','Y',(3*65536))");
        jdbcTemplate.update("insert into users (uname, pwd, enabled, owner_id) values ('user','user1','Y',(3*65536))");
        jdbcTemplate.update("insert into users (uname, pwd, enabled, owner_id) values ('guest','guest','Y',(3*65536))");

        jdbcTemplate.update("insert into authorities (uname, authority) values ('admin','ROLE_ADMIN')");
        jdbcTemplate.update("insert into authorities (uname, authority) values ('user','ROLE_USER')");
        jdbcTemplate.update("insert into authorities (uname, authority) values ('user','ROLE_GUEST')");
        jdbcTemplate.update("insert into authorities (uname, authority) values ('guest','ROLE_GUEST')");

        // Same four rows as insertTestClientMasks, so calling both on one database inserts ids 1
        // to 4 twice.
        jdbcTemplate.update("insert into client_mask_table values ( 1, 'Studio A' ,0, 1, 43200, 0 )");
        jdbcTemplate.update("insert into client_mask_table values ( 2, 'Studio B' ,0, 2, 45760, 0 )");
        jdbcTemplate.update("insert into client_mask_table values ( 3, 'Studio C' ,0, 4, 48320, 0 )");
        jdbcTemplate.update("insert into client_mask_table values ( 4, 'Studio D' ,0, 8, 50880, 0 )");


        // now some source mappings
        jdbcTemplate.update("insert into source_map_table values ( 1, 1, 1, 17, 1, 0 )");
        // The eight source rows differ only in the third and fifth values, both counting 1 to 8,
        // and every row carries 17, the HID of the resource inserted below.
        jdbcTemplate.update("insert into source_map_table values ( 1, 1, 2, 17, 2, 0 )");
        jdbcTemplate.update("insert into source_map_table values ( 1, 1, 3, 17, 3, 0 )");
        jdbcTemplate.update("insert into source_map_table values ( 1, 1, 4, 17, 4, 0 )");
        jdbcTemplate.update("insert into source_map_table values ( 1, 1, 5, 17, 5, 0 )");
        jdbcTemplate.update("insert into source_map_table values ( 1, 1, 6, 17, 6, 0 )");
        jdbcTemplate.update("insert into source_map_table values ( 1, 1, 7, 17, 7, 0 )");
        jdbcTemplate.update("insert into source_map_table values ( 1, 1, 8, 17, 8, 0 )");

        // Only four destination rows, counting 1 to 4 in the same positions as the source rows.
        jdbcTemplate.update("insert into dest_map_table values ( 1, 1, 1, 17, 1, 0 )");
        jdbcTemplate.update("insert into dest_map_table values ( 1, 1, 2, 17, 2, 0 )");
        jdbcTemplate.update("insert into dest_map_table values ( 1, 1, 3, 17, 3, 0 )");
        jdbcTemplate.update("insert into dest_map_table values ( 1, 1, 4, 17, 4, 0 )");

        // now fill out the hydra resource table and ports

        jdbcTemplate.update("insert into hydra_resource_table (HID, DEFAULT_NAME, USER_NAME, ORG_NAME, ORG_NUM_1, ORG_NUM_2) values (17, 'IO17', 'UNIT1', '', 0, 0)");

        // ASSOC and ASSOC_PORT pair the ports. Port 0 has ASSOC 0 and points at port 1, and port 1
        // has ASSOC 1 and points back at 0. The same holds for 2 and 3, 4 and 5, and so on up to
        // 10 and 11, so edit both rows of a pair together.
        jdbcTemplate.update("insert into hydra_resource_ports_table (HID, PORT_ID, DEFAULT_NAME, USER_NAME, DEFAULT_DESCRIPTION, USER_DESCRIPTION, TYPE_ID, STYLE_ID, SLOT_ID, ASSOC, ASSOC_HID, ASSOC_STYLE, ASSOC_PORT) values (17, 0, 'IO17-001L', 'CD LEFT', 'Mic Input 1 Left', '', 1, 1, -1, 0, 17, 1, 1 );");
        // USER_NAME is filled only on ports 0 and 1; the other ten input rows use an empty string,
        // as does every USER_DESCRIPTION.
        jdbcTemplate.update("insert into hydra_resource_ports_table (HID, PORT_ID, DEFAULT_NAME, USER_NAME, DEFAULT_DESCRIPTION, USER_DESCRIPTION, TYPE_ID, STYLE_ID, SLOT_ID, ASSOC, ASSOC_HID, ASSOC_STYLE, ASSOC_PORT) values (17, 1, 'IO17-001R', 'CD RIGHT','Mic Input 1 Right',  '', 1, 1, -1, 1, 17, 1, 0);");
        jdbcTemplate.update("insert into hydra_resource_ports_table (HID, PORT_ID, DEFAULT_NAME, USER_NAME, DEFAULT_DESCRIPTION, USER_DESCRIPTION, TYPE_ID, STYLE_ID, SLOT_ID, ASSOC, ASSOC_HID, ASSOC_STYLE, ASSOC_PORT) values (17, 2, 'IO17-002L', '', 'Mic Input 2 Left', '', 1, 1, -1, 0, 17, 1, 3);");
        jdbcTemplate.update("insert into hydra_resource_ports_table (HID, PORT_ID, DEFAULT_NAME, USER_NAME, DEFAULT_DESCRIPTION, USER_DESCRIPTION, TYPE_ID, STYLE_ID, SLOT_ID, ASSOC, ASSOC_HID, ASSOC_STYLE, ASSOC_PORT) values (17, 3, 'IO17-002R', '', 'Mic Input 2 Right','', 1, 1, -1, 1, 17, 1, 2);");
        jdbcTemplate.update("insert into hydra_resource_ports_table (HID, PORT_ID, DEFAULT_NAME, USER_NAME, DEFAULT_DESCRIPTION, USER_DESCRIPTION, TYPE_ID, STYLE_ID, SLOT_ID, ASSOC, ASSOC_HID, ASSOC_STYLE, ASSOC_PORT) values (17, 4, 'IO17-003L', '', 'Mic Input 3 Left', '', 1, 1, -1, 0, 17, 1, 5);");
        jdbcTemplate.update("insert into hydra_resource_ports_table (HID, PORT_ID, DEFAULT_NAME, USER_NAME, DEFAULT_DESCRIPTION, USER_DESCRIPTION, TYPE_ID, STYLE_ID, SLOT_ID, ASSOC, ASSOC_HID, ASSOC_STYLE, ASSOC_PORT) values (17, 5, 'IO17-003R', '', 'Mic Input 3 Right', '', 1, 1, -1, 1, 17, 1, 4);");
        jdbcTemplate.update("insert into hydra_resource_ports_table (HID, PORT_ID, DEFAULT_NAME, USER_NAME, DEFAULT_DESCRIPTION, USER_DESCRIPTION, TYPE_ID, STYLE_ID, SLOT_ID, ASSOC, ASSOC_HID, ASSOC_STYLE, ASSOC_PORT) values (17, 6, 'IO17-004L', '', 'Mic Input 4 Left',              '', 1, 1, -1, 0, 17, 1, 7);");
        jdbcTemplate.update("insert into hydra_resource_ports_table (HID, PORT_ID, DEFAULT_NAME, USER_NAME, DEFAULT_DESCRIPTION, USER_DESCRIPTION, TYPE_ID, STYLE_ID, SLOT_ID, ASSOC, ASSOC_HID, ASSOC_STYLE, ASSOC_PORT) values (17, 7, 'IO17-004R', '', 'Mic Input 4 Right',             '', 1, 1, -1, 1, 17, 1, 6);");
        jdbcTemplate.update("insert into hydra_resource_ports_table (HID, PORT_ID, DEFAULT_NAME, USER_NAME, DEFAULT_DESCRIPTION, USER_DESCRIPTION, TYPE_ID, STYLE_ID, SLOT_ID, ASSOC, ASSOC_HID, ASSOC_STYLE, ASSOC_PORT) values (17, 8, 'IO17-005L', '', 'Mic Input 5 Left',              '', 1, 1, -1, 0, 17, 1, 9);");
        jdbcTemplate.update("insert into hydra_resource_ports_table (HID, PORT_ID, DEFAULT_NAME, USER_NAME, DEFAULT_DESCRIPTION, USER_DESCRIPTION, TYPE_ID, STYLE_ID, SLOT_ID, ASSOC, ASSOC_HID, ASSOC_STYLE, ASSOC_PORT) values (17, 9, 'IO17-005R', '', 'Mic Input 5 Right',             '', 1, 1, -1, 1, 17, 1, 8);");
        jdbcTemplate.update("insert into hydra_resource_ports_table (HID, PORT_ID, DEFAULT_NAME, USER_NAME, DEFAULT_DESCRIPTION, USER_DESCRIPTION, TYPE_ID, STYLE_ID, SLOT_ID, ASSOC, ASSOC_HID, ASSOC_STYLE, ASSOC_PORT) values (17, 10,'IO17-006L', '', 'Mic Input 6 Left',              '', 1, 1, -1, 0, 17, 1, 11);");
        jdbcTemplate.update("insert into hydra_resource_ports_table (HID, PORT_ID, DEFAULT_NAME, USER_NAME, DEFAULT_DESCRIPTION, USER_DESCRIPTION, TYPE_ID, STYLE_ID, SLOT_ID, ASSOC, ASSOC_HID, ASSOC_STYLE, ASSOC_PORT) values (17, 11,'IO17-006R', '', 'Mic Input 6 Right',             '', 1, 1, -1, 1, 17, 1, 10);");

        // The four output rows reuse PORT_IDs 0 to 3 and the inputs' DEFAULT_NAMEs. They differ
        // from the inputs only by TYPE_ID and STYLE_ID 2 instead of 1, and ASSOC_STYLE 2 keeps
        // their pairing among outputs.
        jdbcTemplate.update("insert into hydra_resource_ports_table (HID, PORT_ID, DEFAULT_NAME, USER_NAME, DEFAULT_DESCRIPTION, USER_DESCRIPTION, TYPE_ID, STYLE_ID, SLOT_ID, ASSOC, ASSOC_HID, ASSOC_STYLE, ASSOC_PORT) values (17, 0, 'IO17-001L', '', 'Line Output 1 Left',        '', 2, 2, -1, 0, 17, 2, 1);");
        jdbcTemplate.update("insert into hydra_resource_ports_table (HID, PORT_ID, DEFAULT_NAME, USER_NAME, DEFAULT_DESCRIPTION, USER_DESCRIPTION, TYPE_ID, STYLE_ID, SLOT_ID, ASSOC, ASSOC_HID, ASSOC_STYLE, ASSOC_PORT) values (17, 1, 'IO17-001R', '', 'Line Output 1 Right',       '', 2, 2, -1, 1, 17, 2, 0);");
        jdbcTemplate.update("insert into hydra_resource_ports_table (HID, PORT_ID, DEFAULT_NAME, USER_NAME, DEFAULT_DESCRIPTION, USER_DESCRIPTION, TYPE_ID, STYLE_ID, SLOT_ID, ASSOC, ASSOC_HID, ASSOC_STYLE, ASSOC_PORT) values (17, 2, 'IO17-002L', '', 'Line Output 2 Left',        '', 2, 2, -1, 0, 17, 2, 3);");
        jdbcTemplate.update("insert into hydra_resource_ports_table (HID, PORT_ID, DEFAULT_NAME, USER_NAME, DEFAULT_DESCRIPTION, USER_DESCRIPTION, TYPE_ID, STYLE_ID, SLOT_ID, ASSOC, ASSOC_HID, ASSOC_STYLE, ASSOC_PORT) values (17, 3, 'IO17-002R', '', 'Line Output 2 Right',       '', 2, 2, -1, 1, 17, 2, 2);");



        // Root node 0 again, then node 1 named Box under it, with six port nodes 2 to 7 under Box.
        jdbcTemplate.update("insert into tree_table (NODEID, PARENTID, ACCESS_RIGHTS, SHOW_ALERTS, NAME, PORT_ID, GROUPID) values (0, 0, 0, 'N', 'All', NULL, NULL)");
        jdbcTemplate.update("insert into tree_table (NODEID, PARENTID, ACCESS_RIGHTS, SHOW_ALERTS, NAME, PORT_ID, GROUPID) values (1, 0, 0, 'N', 'Box', NULL, NULL)");
        // PORT_ID is NULL on every node. GROUPID puts nodes 3 and 4 in group 1, 5 and 6 in group
        // 2, and 7 in group 3, and leaves node 2 with no group.
        jdbcTemplate.update("insert into tree_table (NODEID, PARENTID, ACCESS_RIGHTS, SHOW_ALERTS, NAME, PORT_ID, GROUPID) values (2, 1, 0, 'N', 'port 1',NULL,NULL)");
        jdbcTemplate.update("insert into tree_table (NODEID, PARENTID, ACCESS_RIGHTS, SHOW_ALERTS, NAME, PORT_ID, GROUPID) values (3, 1, 0, 'N', 'port 2',NULL,1)");
        jdbcTemplate.update("insert into tree_table (NODEID, PARENTID, ACCESS_RIGHTS, SHOW_ALERTS, NAME, PORT_ID, GROUPID) values (4, 1, 0, 'N', 'port 3',NULL,1)");
        jdbcTemplate.update("insert into tree_table (NODEID, PARENTID, ACCESS_RIGHTS, SHOW_ALERTS, NAME, PORT_ID, GROUPID) values (5, 1, 0, 'N', 'port 4',NULL,2)");
        jdbcTemplate.update("insert into tree_table (NODEID, PARENTID, ACCESS_RIGHTS, SHOW_ALERTS, NAME, PORT_ID, GROUPID) values (6, 1, 0, 'N', 'port 5',NULL,2)");
        jdbcTemplate.update("insert into tree_table (NODEID, PARENTID, ACCESS_RIGHTS, SHOW_ALERTS, NAME, PORT_ID, GROUPID) values (7, 1, 0, 'N', 'port 6',NULL,3)");


    }


    /**
     * Builds a smaller fixture: the three logins, resource 17 with input ports 0 to 5 only, one
     * update of the port permissions table, and the root tree node. No client masks, maps or
     * output ports are added, and like insertTestData it clears nothing first.
     */
    @Override
    public void setupDeskPermissionsData() {

        // Restarts the same three sequences as insertTestData, again leaving gen_folder_node
        // alone.
        jdbcTemplate.update("ALTER SEQUENCE gen_timestamp RESTART WITH " + -1);
        jdbcTemplate.update("ALTER SEQUENCE gen_node_id RESTART WITH " + 0);
        jdbcTemplate.update("ALTER SEQUENCE gen_port_id RESTART WITH " + 0);

        // admin,user,guest users/authorities are the same as in above method
        jdbcTemplate.update("insert into users (uname, pwd, enabled, owner_id) values ('admin','admin1','Y',(3*65536))");
        // These rows match reset and insertTestData exactly, so this method also needs tables
        // emptied by deleteAll.
        jdbcTemplate.update("insert into users (uname, pwd, enabled, owner_id) values ('user','user1','Y',(3*65536))");
        jdbcTemplate.update("insert into users (uname, pwd, enabled, owner_id) values ('guest','guest','Y',(3*65536))");

        jdbcTemplate.update("insert into authorities (uname, authority) values ('admin','ROLE_ADMIN')");
        jdbcTemplate.update("insert into authorities (uname, authority) values ('user','ROLE_USER')");
        jdbcTemplate.update("insert into authorities (uname, authority) values ('user','ROLE_GUEST')");
        jdbcTemplate.update("insert into authorities (uname, authority) values ('guest','ROLE_GUEST')");

        // and the IO17 with 6 in ports there to manage
        jdbcTemplate.update("insert into hydra_resource_table (HID, DEFAULT_NAME, USER_NAME, ORG_NAME, ORG_NUM_1, ORG_NUM_2) values (17, 'IO17', 'UNIT1', '', 0, 0)");
        // The first six input rows of insertTestData, keeping the pairs 0 and 1, 2 and 3, and 4
        // and 5.
        jdbcTemplate.update("insert into hydra_resource_ports_table (HID, PORT_ID, DEFAULT_NAME, USER_NAME, DEFAULT_DESCRIPTION, USER_DESCRIPTION, TYPE_ID, STYLE_ID, SLOT_ID, ASSOC, ASSOC_HID, ASSOC_STYLE, ASSOC_PORT) values (17, 0, 'IO17-001L', 'CD LEFT', 'Mic Input 1 Left', '', 1, 1, -1, 0, 17, 1, 1 );");
        jdbcTemplate.update("insert into hydra_resource_ports_table (HID, PORT_ID, DEFAULT_NAME, USER_NAME, DEFAULT_DESCRIPTION, USER_DESCRIPTION, TYPE_ID, STYLE_ID, SLOT_ID, ASSOC, ASSOC_HID, ASSOC_STYLE, ASSOC_PORT) values (17, 1, 'IO17-001R', 'CD RIGHT','Mic Input 1 Right',  '', 1, 1, -1, 1, 17, 1, 0);");
        jdbcTemplate.update("insert into hydra_resource_ports_table (HID, PORT_ID, DEFAULT_NAME, USER_NAME, DEFAULT_DESCRIPTION, USER_DESCRIPTION, TYPE_ID, STYLE_ID, SLOT_ID, ASSOC, ASSOC_HID, ASSOC_STYLE, ASSOC_PORT) values (17, 2, 'IO17-002L', '', 'Mic Input 2 Left', '', 1, 1, -1, 0, 17, 1, 3);");
        jdbcTemplate.update("insert into hydra_resource_ports_table (HID, PORT_ID, DEFAULT_NAME, USER_NAME, DEFAULT_DESCRIPTION, USER_DESCRIPTION, TYPE_ID, STYLE_ID, SLOT_ID, ASSOC, ASSOC_HID, ASSOC_STYLE, ASSOC_PORT) values (17, 3, 'IO17-002R', '', 'Mic Input 2 Right','', 1, 1, -1, 1, 17, 1, 2);");
        jdbcTemplate.update("insert into hydra_resource_ports_table (HID, PORT_ID, DEFAULT_NAME, USER_NAME, DEFAULT_DESCRIPTION, USER_DESCRIPTION, TYPE_ID, STYLE_ID, SLOT_ID, ASSOC, ASSOC_HID, ASSOC_STYLE, ASSOC_PORT) values (17, 4, 'IO17-003L', '', 'Mic Input 3 Left', '', 1, 1, -1, 0, 17, 1, 5);");
        jdbcTemplate.update("insert into hydra_resource_ports_table (HID, PORT_ID, DEFAULT_NAME, USER_NAME, DEFAULT_DESCRIPTION, USER_DESCRIPTION, TYPE_ID, STYLE_ID, SLOT_ID, ASSOC, ASSOC_HID, ASSOC_STYLE, ASSOC_PORT) values (17, 5, 'IO17-003R', '', 'Mic Input 3 Right', '', 1, 1, -1, 1, 17, 1, 4);");

        // set the denials of port permission row 6
        jdbcTemplate.update("update HYDRA_PORT_PERMISSIONS_TABLE set DENIALS = 7 where ID = 6");

        // Only the root node goes into tree_table here. The update above inserts nothing: it
        // changes DENIALS on ID 6 only if that row already exists, and otherwise
        // JdbcTemplate.update returns 0 without an exception.
        jdbcTemplate.update("insert into tree_table (nodeid, parentid, access_rights, show_alerts, name, port_id, groupid) values (0,0,0,'N','All',NULL,NULL)");

    }

}
