/*
 * Firebird 3 schema and seed rows of the 001_welvevia web app's database: the tables, columns, sequences,
 * triggers and the procedure that the DAOs in com.welvevia.hydramanager.dao.jdbc read or write.
 * Loaded by create-db.sh into a database created with DEFAULT CHARACTER SET UTF8 (SQL dialect 3).
 * Connect with sqlDialect=1 on the JDBC URL: the recursive CTEs of TreeTableDaoImpl and
 * VirtualPatchbayDAOImpl leave name/port_id/clientBitMask unqualified, which dialect 3 rejects.
 */

/* ---------- sequences ---------- */
CREATE SEQUENCE gen_timestamp;       /* timestamp_id of both resource tables (getNewBoxes, getUpdatedPorts) */
CREATE SEQUENCE gen_port_id;         /* hydra_resource_ports_table.id */
CREATE SEQUENCE gen_treenode;        /* nodeID of tree_table and vpb_tree_table (clearAll resets it) */
CREATE SEQUENCE gen_node_id;         /* restarted by TestSupportDaoImpl only */
CREATE SEQUENCE gen_folder_node;     /* restarted by TestSupportDaoImpl only */
CREATE SEQUENCE remote_network_id;   /* RemoteNetworksDaoImpl.add takes the new id from it */
CREATE SEQUENCE gen_source_entry_id; /* source_map_table.entry_id, through trigger set_source_entry_id */

/* ---------- resources and ports ---------- */
CREATE TABLE hydra_resource_table (
    hid                INTEGER NOT NULL PRIMARY KEY,
    default_name       VARCHAR(64),
    user_name          VARCHAR(64),
    org_name           VARCHAR(64),
    org_num_1          INTEGER,
    org_num_2          INTEGER,
    sample_rate        INTEGER,        /* read as (Integer) getObject: NULL allowed */
    follows_console_id INTEGER,        /* read as (Integer) getObject: NULL allowed */
    capabilities       INTEGER,
    timestamp_id       INTEGER         /* set by trigger */
);

CREATE TABLE hydra_resource_ports_table (
    id                  INTEGER NOT NULL PRIMARY KEY,  /* from gen_port_id when not given */
    hid                 INTEGER NOT NULL,
    port_id             SMALLINT NOT NULL,
    default_name        VARCHAR(64),
    user_name           VARCHAR(64),
    default_description VARCHAR(255),
    user_description    VARCHAR(255),
    type_id             SMALLINT,
    style_id            SMALLINT NOT NULL,
    slot_id             SMALLINT,
    assoc               SMALLINT,
    assoc_hid           INTEGER,
    assoc_style         SMALLINT,
    assoc_port          SMALLINT,
    timestamp_id        INTEGER                        /* set by trigger, also on "set id=id" */
);

CREATE TABLE hydra_ports_audio_input (
    id            INTEGER NOT NULL PRIMARY KEY,        /* = hydra_resource_ports_table.id */
    gain          INTEGER,
    phantom_power INTEGER,
    src           INTEGER,
    assume_shared INTEGER
);

CREATE TABLE hydra_port_permissions_table (
    id      INTEGER NOT NULL PRIMARY KEY,              /* = hydra_resource_ports_table.id */
    denials BIGINT DEFAULT 0 NOT NULL                  /* one bit per client mask */
);

CREATE TABLE aoip_external_addresses (
    hid              INTEGER NOT NULL PRIMARY KEY,
    host             VARCHAR(64),
    aoip1_management VARCHAR(64),
    aoip1_media1     VARCHAR(64),
    aoip1_media2     VARCHAR(64),
    aoip2_management VARCHAR(64),
    aoip2_media1     VARCHAR(64),
    aoip2_media2     VARCHAR(64)
);

/* ---------- SW-P-08 maps ---------- */
/* TestSupportDaoImpl inserts six values without a column list; the code never names the sixth
   column (entry_id here). No column may be called id: several joins select an unqualified id. */
CREATE TABLE source_map_table (
    matrix_id   SMALLINT NOT NULL,
    level_id    SMALLINT NOT NULL,
    source_id   INTEGER NOT NULL,
    hid_id      INTEGER NOT NULL,
    hid_port_id SMALLINT NOT NULL,
    entry_id    INTEGER,
    PRIMARY KEY (hid_id, hid_port_id)
);

CREATE TABLE dest_map_table (
    matrix_id   SMALLINT NOT NULL,
    level_id    SMALLINT NOT NULL,
    dest_id     INTEGER NOT NULL,
    hid_id      INTEGER NOT NULL,
    hid_port_id SMALLINT NOT NULL,
    entry_id    INTEGER,
    PRIMARY KEY (hid_id, hid_port_id)
);

CREATE TABLE third_party_patch_table (
    matrix_id SMALLINT,
    level_id  SMALLINT,
    dest_id   INTEGER,
    src_id    INTEGER
);

CREATE TABLE third_party_undo_patch_table (
    src_hid  INTEGER,
    src_port SMALLINT,
    dst_hid  INTEGER,
    dst_port SMALLINT
);

/* ---------- desks, sync, owners, users ---------- */
/* Six positional values in TestSupportDaoImpl; the code never names the sixth column.
   ClientMaskTableDaoImpl.put reports a failed write as "Desk names and addresses must be unique". */
CREATE TABLE client_mask_table (
    mask_id      SMALLINT NOT NULL PRIMARY KEY,
    description  VARCHAR(100) NOT NULL UNIQUE,
    console_type INTEGER,
    mask         BIGINT,
    address      BIGINT UNIQUE,
    reserved     INTEGER DEFAULT 0
);

CREATE TABLE router_sync_table (
    client_mask_id          SMALLINT NOT NULL PRIMARY KEY,
    current_index           INTEGER,
    secondary_current_index INTEGER,
    pri_one                 INTEGER,
    pri_two                 INTEGER,
    pri_three               INTEGER,
    pri_four                INTEGER,
    pri_five                INTEGER
);

CREATE TABLE owner_ids (
    id           INTEGER NOT NULL PRIMARY KEY,
    console_type INTEGER,
    owner_id     BIGINT,
    description  VARCHAR(100)
);

CREATE TABLE users (
    uname    VARCHAR(50) NOT NULL PRIMARY KEY,
    pwd      VARCHAR(100),
    enabled  CHAR(1) DEFAULT 'Y',
    owner_id INTEGER
);

CREATE TABLE authorities (
    uname     VARCHAR(50) NOT NULL,
    authority VARCHAR(50) NOT NULL,
    PRIMARY KEY (uname, authority)
);

/* ---------- folder trees (root nodeID 0; name NULL = port row) ---------- */
CREATE TABLE tree_table (
    nodeid           INTEGER NOT NULL PRIMARY KEY,     /* from gen_treenode when NULL */
    parentid         INTEGER NOT NULL,
    access_rights    BIGINT DEFAULT 0,
    show_alerts      CHAR(1) DEFAULT 'N',
    name             VARCHAR(50),
    port_id          INTEGER,
    groupid          INTEGER,
    group_sort_order INTEGER
);

CREATE TABLE vpb_tree_table (
    nodeid           INTEGER NOT NULL PRIMARY KEY,     /* from gen_treenode when NULL */
    parentid         INTEGER NOT NULL,
    access_rights    BIGINT DEFAULT 0,
    show_alerts      CHAR(1) DEFAULT 'N',
    name             VARCHAR(50),
    port_id          INTEGER,
    groupid          INTEGER,
    group_sort_order INTEGER,
    clientbitmask    INTEGER                           /* client_mask_table.mask_id */
);

/* ---------- metadata, remote networks, salvos ---------- */
CREATE TABLE meta_data_table (
    meta_id     INTEGER NOT NULL PRIMARY KEY,
    description VARCHAR(255),
    meta_data   BLOB SUB_TYPE 0,
    meta_data_2 BLOB SUB_TYPE 0
);

CREATE TABLE remote_networks_table (
    id           INTEGER NOT NULL PRIMARY KEY,
    name         VARCHAR(64),
    type         INTEGER,
    primary_ip   VARCHAR(64),
    secondary_ip VARCHAR(64),
    nchannels    INTEGER,
    nauxes       INTEGER
);

CREATE TABLE salvo_patch_list (
    salvo_id    INTEGER GENERATED BY DEFAULT AS IDENTITY PRIMARY KEY,
    name        VARCHAR(100),
    description VARCHAR(255),
    modifiedby  VARCHAR(64),
    last_saved  DATE,
    created     DATE
);

CREATE TABLE salvo_patches (
    salvo_patchlist_id INTEGER,
    sourceid           INTEGER,
    destid             INTEGER
);

/* ---------- triggers and procedure ---------- */
SET TERM ^ ;

CREATE TRIGGER hydra_resource_table_biu FOR hydra_resource_table
ACTIVE BEFORE INSERT OR UPDATE POSITION 0
AS
BEGIN
  NEW.timestamp_id = NEXT VALUE FOR gen_timestamp;
END^

CREATE TRIGGER hydra_resource_ports_table_biu FOR hydra_resource_ports_table
ACTIVE BEFORE INSERT OR UPDATE POSITION 0
AS
BEGIN
  IF (INSERTING AND NEW.id IS NULL) THEN NEW.id = NEXT VALUE FOR gen_port_id;
  NEW.timestamp_id = NEXT VALUE FOR gen_timestamp;
END^

/* Every port has one permissions row; rows left by deleted ports are reused with no denials. */
CREATE TRIGGER hydra_resource_ports_table_ai FOR hydra_resource_ports_table
ACTIVE AFTER INSERT POSITION 0
AS
BEGIN
  UPDATE OR INSERT INTO hydra_port_permissions_table (id, denials) VALUES (NEW.id, 0) MATCHING (id);
END^

CREATE TRIGGER tree_table_bi FOR tree_table
ACTIVE BEFORE INSERT POSITION 0
AS
BEGIN
  IF (NEW.nodeid IS NULL) THEN NEW.nodeid = NEXT VALUE FOR gen_treenode;
END^

CREATE TRIGGER vpb_tree_table_bi FOR vpb_tree_table
ACTIVE BEFORE INSERT POSITION 0
AS
BEGIN
  IF (NEW.nodeid IS NULL) THEN NEW.nodeid = NEXT VALUE FOR gen_treenode;
END^

/* Switched on and off by SrcMapTableDaoImpl.enableTriggers. */
CREATE TRIGGER set_source_entry_id FOR source_map_table
ACTIVE BEFORE INSERT POSITION 0
AS
BEGIN
  IF (NEW.entry_id IS NULL) THEN NEW.entry_id = NEXT VALUE FOR gen_source_entry_id;
END^

CREATE TRIGGER source_map_table_before_update FOR source_map_table
ACTIVE BEFORE UPDATE POSITION 0
AS
BEGIN
  NEW.entry_id = OLD.entry_id;
END^

/* execute procedure InsertOrUpdateInputPort(hid, style_id, port_id, default_name, user_name,
   default_description, user_description, type_id, slot_id, owner_id, gain): writes the port
   found by (hid, port_id, style_id) or a new one, adds its audio input row with the given gain
   if it has none, and returns the port's id. */
CREATE PROCEDURE InsertOrUpdateInputPort (
    p_hid INTEGER, p_style_id SMALLINT, p_port_id SMALLINT,
    p_default_name VARCHAR(64), p_user_name VARCHAR(64),
    p_default_description VARCHAR(255), p_user_description VARCHAR(255),
    p_type_id SMALLINT, p_slot_id SMALLINT, p_owner_id INTEGER, p_gain INTEGER)
RETURNS (id INTEGER)
AS
BEGIN
  id = NULL;
  SELECT id FROM hydra_resource_ports_table
   WHERE hid = :p_hid AND port_id = :p_port_id AND style_id = :p_style_id
    INTO :id;
  IF (id IS NULL) THEN
    INSERT INTO hydra_resource_ports_table (hid, port_id, default_name, user_name, default_description,
                                            user_description, type_id, style_id, slot_id)
    VALUES (:p_hid, :p_port_id, :p_default_name, :p_user_name, :p_default_description,
            :p_user_description, :p_type_id, :p_style_id, :p_slot_id)
    RETURNING id INTO :id;
  ELSE
    UPDATE hydra_resource_ports_table
       SET default_name = :p_default_name, user_name = :p_user_name,
           default_description = :p_default_description, user_description = :p_user_description,
           type_id = :p_type_id, slot_id = :p_slot_id
     WHERE id = :id;
  IF (NOT EXISTS (SELECT 1 FROM hydra_ports_audio_input WHERE id = :id)) THEN
    INSERT INTO hydra_ports_audio_input (id, gain, phantom_power, src, assume_shared)
    VALUES (:id, :p_gain, 0, 0, 0);
END^

SET TERM ; ^

COMMIT;

/* ---------- seed rows ---------- */
/* Roots of both trees: getFolders starts at nodeid 0 (as TestSupportDaoImpl.reset inserts it). */
INSERT INTO tree_table (nodeid, parentid, access_rights, show_alerts, name, port_id, groupid)
VALUES (0, 0, 0, 'N', 'All', NULL, NULL);
INSERT INTO vpb_tree_table (nodeid, parentid, access_rights, show_alerts, name, port_id, groupid)
VALUES (0, 0, 0, 'N', 'All', NULL, NULL);

/* The controller's own owner id: read by SettingsController, renamed by OwnerIdsDAOImpl.setDescription. */
INSERT INTO owner_ids (id, owner_id, description) VALUES (1, 65536, 'Controller');
/* The desk owners of the stand-in console system (the console fills owner_ids; the app only reads it):
   owner ids 1 and 2, console_type a DeskTypes ordinal (0 Apollo, 2 Artemis Shine). Sample Rate's follow-desk choice. */
INSERT INTO owner_ids (id, console_type, owner_id, description) VALUES (2, 0, 1, 'Desk 1');
INSERT INTO owner_ids (id, console_type, owner_id, description) VALUES (3, 2, 2, 'Desk 2');

/* Users as TestSupportDaoImpl.reset inserts them. */
INSERT INTO users (uname, pwd, enabled, owner_id) VALUES ('admin', 'admin1', 'Y', (3*65536));
INSERT INTO users (uname, pwd, enabled, owner_id) VALUES ('user', 'user1', 'Y', (3*65536));
INSERT INTO users (uname, pwd, enabled, owner_id) VALUES ('guest', 'guest', 'Y', (3*65536));
INSERT INTO authorities (uname, authority) VALUES ('admin', 'ROLE_ADMIN');
INSERT INTO authorities (uname, authority) VALUES ('user', 'ROLE_USER');
INSERT INTO authorities (uname, authority) VALUES ('user', 'ROLE_GUEST');
INSERT INTO authorities (uname, authority) VALUES ('guest', 'ROLE_GUEST');

COMMIT;
