/*
 * Reads and writes the node tree held in vpb_tree_table, where each row points to its parent
 * through parentID and may carry a port id, a group, a sort order and a client mask. Most readers
 * map rows into VPBTreeTableEntry objects through anonymous RowMappers and turn a SQL NULL
 * clientBitMask into -1. Some readers also join the port, resource and SWP08 map tables to build
 * richer entries. Writers work through the inherited jdbcTemplate, either one statement at a time
 * or as batches of SQL text built from literals.
 */
package com.welvevia.hydramanager.dao.jdbc;

import com.welvevia.hydramanager.app.foldermanagement.GroupUpdateHolder;
import com.welvevia.hydramanager.dao.VirtualPatchbayDAO;
import com.welvevia.hydramanager.domain.HydraResourceEntry;
import com.welvevia.hydramanager.domain.HydraResourcePortsEntry;
import com.welvevia.hydramanager.domain.Swp08MapEntry;
import com.welvevia.hydramanager.domain.TreeTableEntry;
import com.welvevia.hydramanager.domain.TreeTableEntryPortDescription;
import com.welvevia.hydramanager.domain.TreeTableEntryPortDescriptionAndResource;
import com.welvevia.hydramanager.domain.VPBTreeTableEntry;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.RowMapper;

/**
 * jdbcTemplate and queryForInt are used unqualified, so both come from BasicJdbcDaoImpl.
 */
public class VirtualPatchbayDAOImpl extends BasicJdbcDaoImpl implements VirtualPatchbayDAO {
	static Logger logger = Logger.getLogger(VirtualPatchbayDAOImpl.class);
	
	/**
	 * Walks the tree with a recursive query that starts at node 0 and takes only children that
	 * have a name. A nameless node is dropped together with everything below it. The test
	 * t1.nodeid != cb.nodeid stops a row whose parentID equals its own nodeID from feeding itself
	 * back into the recursion.
	 */
	public Collection<TreeTableEntry> getFolders(){
		Collection<TreeTableEntry> entries=jdbcTemplate.query(
				"WITH RECURSIVE "+
				  " t1 "+
				" as ( select  nodeID,parentID,access_rights,show_alerts,name,port_id,groupID,group_sort_order,clientBitMask from vpb_tree_table where nodeid=0 "+

				" union "+
				 " all "+

				" select  cb.nodeID,cb.parentID,cb.access_rights,cb.show_alerts,cb.name,cb.port_id,cb.groupID,cb.group_sort_order,cb.clientBitMask from vpb_tree_table as cb,t1 "+
				" where cb.parentid= t1.nodeid "+
				" and t1.nodeid!=cb.nodeid "+
				" and cb.name is not null "+

				" ) "+
				" select nodeID,parentID,access_rights,show_alerts,name,port_id,groupID,group_sort_order,clientBitMask from t1 order by nodeID, group_sort_order",
				new RowMapper() {
						public Object mapRow(ResultSet rs, int rowNum) 
								throws SQLException
								{
									// Java evaluates constructor arguments left to right, so
									// column 9 is the last column read and wasNull below reports
									// on clientBitMask. getInt returns 0 for NULL, so without that
									// check a missing mask would look like mask 0.
									VPBTreeTableEntry treeEn= new VPBTreeTableEntry(rs.getInt(1), 
				                        			rs.getInt(2), rs.getLong(3), "Y".equalsIgnoreCase(rs.getString(4)),rs.getString(5), rs.getInt(6), 
				                        			rs.getInt(7), rs.getInt(8), rs.getInt(9));
			                         	// a null clientBitMask means no client mask
			                         	if (rs.wasNull()){
			                         		treeEn.setclientMaskId(-1);
			                         	}
									return (treeEn);
								}
						}
				);		
		return entries;		
	}
	
	/**
	 * Same walk as getFolders, but a second recursive branch also takes nameless children of any
	 * node reached, so both named folders and nameless nodes come back. The left outer join keeps
	 * nodes without a port row; their port columns come back NULL, which getInt and getShort read
	 * as 0 and getString as null.
	 */
	public Collection<TreeTableEntryPortDescription> getAllWithPortNameDescription(){
		
		Collection<TreeTableEntryPortDescription> entries = jdbcTemplate
				.query("WITH RECURSIVE " + 
				  " t1 "+
				" as ( select  nodeID,parentID,access_rights,show_alerts,name,port_id,groupID,group_sort_order,clientBitMask from vpb_tree_table where nodeid=0 "+

				" union "+
				 " all "+

				" select  cb.nodeID,cb.parentID,cb.access_rights,cb.show_alerts,cb.name,cb.port_id,cb.groupID,cb.group_sort_order,cb.clientBitMask from vpb_tree_table as cb,t1 "+
				" where cb.parentid= t1.nodeid "+
				" and t1.nodeid!=cb.nodeid "+
				" and cb.name is not null "+

				" union "+
				 " all "+

				" select  cb.nodeID,cb.parentID,cb.access_rights,cb.show_alerts,cb.name,cb.port_id,cb.groupID,cb.group_sort_order,cb.clientBitMask from vpb_tree_table as cb, t1 " +
				" where cb.parentid = t1.nodeid and cb.name is null "+
				" ) "+
				" select nodeID,parentID,access_rights,show_alerts,name,t1.port_id,groupID,group_sort_order,id,hid," +
				"  hydra_resource_ports_table.port_id,default_name,user_name,default_description," +
				"user_description,type_id,style_id,slot_id,assoc,assoc_hid,assoc_style,assoc_port,clientBitMask from t1 left outer join hydra_resource_ports_table on hydra_resource_ports_table.id = t1.port_id ",
				new RowMapper() {
					public Object mapRow(ResultSet rs, int rowNum)
							throws SQLException {
						// Column 6 is the tree's own port_id (t1.port_id) and column 11 is the
						// port table's port_id; the two are different values.
						long accessRights = rs.getLong(3);
			
						
						int portId = rs.getInt(6);
						 String name = rs.getString(5);
						
						// clientBitMask is column 23 here and is the last argument read, so the
						// wasNull check that follows applies to it.
						VPBTreeTableEntry treeEn = new VPBTreeTableEntry(rs.getInt(1), rs
								.getInt(2), accessRights, "Y"
								.equalsIgnoreCase(rs.getString(4)),  name,
								portId, rs.getInt(7),
								rs.getInt(8),rs.getInt(23));
					 	if (rs.wasNull()){
	                         		treeEn.setclientMaskId(-1);
	                         	}
						
					 
					return new TreeTableEntryPortDescription(treeEn,
					 new HydraResourcePortsEntry(rs.getInt(9),
					 rs.getInt(10), rs.getShort(11), rs.getString(12),
					 rs.getString(13), rs.getString(14), rs
					 .getString(15), rs.getShort(16), rs
					 .getShort(17), rs.getShort(18), rs
					 .getShort(19), rs.getInt(20), rs
					 .getShort(21), rs.getShort(22)));

						
					}
				});
		return entries;
	}	

	
	/**
	 * Returns only the direct children of nodeID that have a port_id, ordered by nodeID, each with
	 * its port row, its resource row and any SWP08 mapping. The source map is joined only for
	 * ports with style_id 7 and the dest map only for style_id 6, so at most one of the two column
	 * groups (33-35 or 36-38) is filled for a row.
	 */
	public Collection<TreeTableEntryPortDescriptionAndResource> getAllTreeTableEntryHydraResourcesHydraPorts(int nodeID){
		
		Collection<TreeTableEntryPortDescriptionAndResource> entries = jdbcTemplate
				.query(
						"select nodeID,parentID,access_rights,show_alerts,name,vpb_tree_table.port_id,groupID,group_sort_order,id,hydra_resource_ports_table.hid," +
						" hydra_resource_ports_table.port_id," +
						"hydra_resource_ports_table.default_name," +
						" hydra_resource_ports_table.user_name,default_description," +
						"user_description,type_id,style_id,slot_id,assoc,"+
						" assoc_hid,assoc_style,assoc_port,"+
						"hydra_resource_table.hid,hydra_resource_table.default_name,"+
						" hydra_resource_table.user_name,org_name,org_num_1,org_num_2,sample_rate," +
						"follows_console_id,capabilities,clientBitMask ,"+
						" smp.MATRIX_ID,smp.LEVEL_ID,smp.SOURCE_ID " +
						",dmp.MATRIX_ID,dmp.LEVEL_ID,dmp.DEST_ID " +
						"from  vpb_tree_table left outer join hydra_resource_ports_table on hydra_resource_ports_table.id = vpb_tree_table.port_id " +
						" left outer join hydra_resource_table on hydra_resource_ports_table.hid = hydra_resource_table.hid"+ 
						" left outer join SOURCE_MAP_TABLE smp on smp.HID_ID= hydra_resource_ports_table.HID" +
						" and  smp.HID_PORT_ID= hydra_resource_ports_table.PORT_ID  and hydra_resource_ports_table.style_id=7"+
						" left outer join DEST_MAP_TABLE dmp on dmp.HID_ID= hydra_resource_ports_table.HID" +
						" and  dmp.HID_PORT_ID= hydra_resource_ports_table.PORT_ID and hydra_resource_ports_table.style_id=6"+
						" where parentID = ? and vpb_tree_table.port_id is not null order by nodeID" ,
								
						new Object[] { nodeID },
						new RowMapper() {
							public Object mapRow(ResultSet rs, int rowNum)
									throws SQLException {
								
								
								// clientBitMask is column 32 in this query and is read last, which
								// makes the wasNull check below valid.
								VPBTreeTableEntry treeEn = new VPBTreeTableEntry(rs.getInt(1),
										rs.getInt(2), rs.getLong(3), "Y"
												.equalsIgnoreCase(rs.getString(4)),
										rs.getString(5), rs.getInt(6), rs.getInt(7),
										rs.getInt(8),rs.getInt(32));
								
								if (rs.wasNull()){
			                         		treeEn.setclientMaskId(-1);
			                         	}
								
								
								// Columns 29 and 30 are read with getObject so a SQL NULL stays
								// null in the Integer arguments instead of becoming 0.
								TreeTableEntryPortDescriptionAndResource tree=new TreeTableEntryPortDescriptionAndResource(
										treeEn, new HydraResourcePortsEntry(rs
												.getInt(9), rs.getInt(10), rs.getShort(11),
												rs.getString(12), rs.getString(13), rs
														.getString(14), rs.getString(15), rs
														.getShort(16), rs.getShort(17), rs
														.getShort(18), rs.getShort(19), rs
														.getInt(20), rs.getShort(21), rs
														.getShort(22)),
										new HydraResourceEntry(rs.getInt(23), rs
												.getString(24), rs.getString(25), rs
												.getString(26), rs.getInt(27), rs
												.getInt(28), (Integer)rs.getObject(29),
												(Integer)rs.getObject(30), rs.getInt(31)));
								HydraResourcePortsEntry ent=tree.getHydraResourcePortsEntry();
								// An empty Swp08MapEntry is the default when the matching map join
								// found no row.
								Swp08MapEntry swp=new Swp08MapEntry();
								// Output ports take the source map columns and all others take the
								// dest map columns. wasNull on the matrix id shows whether the
								// left join matched; for example, an output port with no
								// SOURCE_MAP_TABLE row reads NULL in column 33 and keeps the empty
								// entry.
								if (ent.isOutput()){
									
									short mt=rs.getShort(33);
									if (!rs.wasNull()){
										swp= new Swp08MapEntry(mt, rs.getShort(34), rs.getInt(35), ent.getHid(), ent.getPortId());
									}
								}else {
									short mt=rs.getShort(36);
									if (!rs.wasNull()){
										swp= new Swp08MapEntry(mt, rs.getShort(37), rs.getInt(38), ent.getHid(), ent.getPortId());
									}
								}
								ent.setSwp08MapEntry(swp);
								tree.setHydraResourcePortsEntry(ent);
								return tree;
							}
						});
		return entries;
	}
	

	/**
	 * Loads one node by id. queryForObject throws EmptyResultDataAccessException when no row
	 * matches, and that exception is turned into a null return.
	 */
	public TreeTableEntry get(int nodeID) {
		TreeTableEntry ret;
		try {
			ret=(TreeTableEntry) jdbcTemplate.queryForObject(
					"select nodeID,parentID,access_rights,show_alerts,name,port_id,groupID,group_sort_order,clientBitMask from vpb_tree_table where nodeID=?", new Object[] { nodeID },
					new RowMapper() {
						public Object mapRow(ResultSet rs, int rowNum)
								throws SQLException {
							VPBTreeTableEntry treeEn= new VPBTreeTableEntry(rs.getInt(1), rs
									.getInt(2), rs.getLong(3), "Y"
									.equalsIgnoreCase(rs.getString(4)), rs.getString(5), rs
									.getInt(6), rs.getInt(7), rs.getInt(8), rs.getInt(9));
							if (rs.wasNull()){
                         		treeEn.setclientMaskId(-1);
                         	}
							return treeEn;
						}
					});
		} catch (EmptyResultDataAccessException ex) {
			ret = null;
		}
		return ret;
	}
	
	/**
	 * When several nodes reference the same port, the one with the smallest nodeID is returned. If
	 * no row matches both that id and the port, the empty result is caught and null is returned.
	 */
	public TreeTableEntry findByPort(int portId){
		TreeTableEntry ret;
		try{
			int minNodeId = getMinNodeIdForPort(portId);
			ret = (TreeTableEntry) jdbcTemplate.queryForObject(
					"select nodeID,parentID,access_rights,show_alerts,name,port_id,groupID,group_sort_order,clientBitMask from vpb_tree_table where nodeID=? and port_id=?", new Object[] { minNodeId, portId },
					new RowMapper() {
						public Object mapRow(ResultSet rs, int rowNum)
								throws SQLException {
							VPBTreeTableEntry treeEn= new VPBTreeTableEntry(rs.getInt(1), rs
									.getInt(2), rs.getLong(3), "Y"
									.equalsIgnoreCase(rs.getString(4)), rs.getString(5), rs
									.getInt(6), rs.getInt(7), rs.getInt(8),rs.getInt(9));
							if (rs.wasNull()){
                         		treeEn.setclientMaskId(-1);
                         		}
							return treeEn;
						}

					});
		} catch (EmptyResultDataAccessException ex) {
			ret = null;
		}
	return ret;
	}
	
	private int getMinNodeIdForPort(int portId) {
		int ret;
		ret=queryForInt("select min(nodeID) from vpb_tree_table where port_id=?", new Object[]{portId});
		return ret;
	}
	

	/**
	 * Updates the row if the entry is already stored, otherwise inserts it. Port and group ids of
	 * 0 or less are written as NULL, and a client mask of -1 is also written as NULL; any entry
	 * that is not a VPBTreeTableEntry always gets -1. The insert always sets access_rights to 0,
	 * whatever rights the entry holds.
	 */
	public int put(TreeTableEntry ent) {
		int clientMaskId=-1;
		if (ent instanceof VPBTreeTableEntry){
			clientMaskId=((VPBTreeTableEntry) ent).getClientMaskId();
		}
		// nodeID is read before any insert runs, so for a new entry the returned value is the one
		// the entry held beforehand.
		int nodeID = ent.getNodeID();
		if (ent.isStored()) {
			jdbcTemplate
			.update("update vpb_tree_table "
					+ "set parentID=?,access_rights=?,show_alerts=?,name=?, port_id=?, groupID=?,group_sort_order=?,clientBitMask=? "
					+ "where nodeID=?",
					new Object[] {ent.getParentID(),
							ent.getAccessRights().getData(), ent.isShowAlerts()?"Y":"N",
							ent.getName(),ent.getPortId()>0?ent.getPortId():null,ent.getGroupID()>0?ent.getGroupID():null,ent.getGroupSortOrder(),clientMaskId>-1?clientMaskId:null, ent.getNodeID()});


		} else {
			// This cast needs the injected template to implement JdbcExtendedOperations; the
			// insert uses the extended update call, which also receives the entry and runs a
			// statement that returns nodeid.
			JdbcExtendedOperations jdbcExt=(JdbcExtendedOperations)jdbcTemplate;
			jdbcExt
			.update(
					"insert into vpb_tree_table "
					+ "(parentID,access_rights,show_alerts,name, port_id,groupID,group_sort_order,clientBitMask) "
					+ "values (?,?,?,?,?,?,?,?) returning nodeid",
					new Object[] {ent.getParentID(),0, ent.isShowAlerts()?"Y":"N",ent.getName(),ent.getPortId()>0?ent.getPortId():null,ent.getGroupID()>0?ent.getGroupID():null,ent.getGroupSortOrder(),clientMaskId>-1?clientMaskId:null},ent);
			// Marking the entry as stored makes the next put on it take the update branch instead
			// of inserting a second row.
			ent.setStored(true);
		}
		return nodeID;
	}

	

	/**
	 * psFieldName is placed into the SQL text as given, so it must be an exact column name of
	 * vpb_tree_table. Only the value and the node id are bound parameters.
	 */
	public int updateDB(String psFieldName,Object poValue,int piNodeId){
		jdbcTemplate.update(
						"update vpb_tree_table set " + psFieldName
								+ "=? where nodeID=?",
						new Object[] { poValue,piNodeId });
		return piNodeId;
	}
	
	/**
	 * Both column names are placed into the SQL text. Every row whose matching column equals
	 * poMatchingValue is updated, and that matching value is returned unchanged.
	 */
	public Object updateDB(String psUpdateFieldName,Object poUpdateValue,String psMatchingFieldName,
			Object poMatchingValue){
		jdbcTemplate.update(
				"update vpb_tree_table set " + psUpdateFieldName
						+ "=? where "+psMatchingFieldName+"=?",
				new Object[] { poUpdateValue,poMatchingValue });
		return poMatchingValue;
	}

	/**
	 * Deletes only this row; this statement does not touch nodes whose parentID points at it.
	 */
	public void removeNode(int nodeId) {
		jdbcTemplate.update("delete from vpb_tree_table where nodeID=?",
				new Object[] { nodeId });
	}
	/**
	 * Removes every node that carries this client mask, not just one.
	 */
	public void removeNodeByBitMask(int cbm){
		jdbcTemplate.update("delete from vpb_tree_table where clientbitmask=?",
				new Object[] { cbm });
	}
	/**
	 * Renames every node that carries this client mask.
	 */
	public void updateNodeLabelByBitMask(int cbm, String label){
		jdbcTemplate.update("update vpb_tree_table set name=?where clientBitMask=?",
				new Object[] { label, cbm });
	}
	
	
	/**
	 * Returns one level only: the direct children of nodeID, with or without ports, ordered by
	 * nodeID.
	 */
	public Collection<TreeTableEntry> getNodes(int nodeID) {
		Collection<TreeTableEntry> entries = jdbcTemplate
				.query("select nodeID,parentID,access_rights,show_alerts,name,port_id,groupID,group_sort_order,clientBitMask from vpb_tree_table where parentID=? order by nodeID",
						new Object[] { nodeID },
						new RowMapper() {
							public Object mapRow(ResultSet rs, int rowNum)
									throws SQLException {
								
								VPBTreeTableEntry treeEn= new VPBTreeTableEntry(rs.getInt(1), rs
										.getInt(2), rs.getLong(3), "Y"
										.equalsIgnoreCase(rs.getString(4)), rs.getString(5), rs
										.getInt(6), rs.getInt(7),
										rs.getInt(8),rs.getInt(9));		
								 if (rs.wasNull()){
		                         		treeEn.setclientMaskId(-1);
		                         	}
								return treeEn;
								
							}
						});
		return entries;

	}

	
	/**
	 * Uses an inner join, so children without a matching port row, such as folders, are left out
	 * of the result.
	 */
	public Collection<TreeTableEntryPortDescription> getPortsOnly(int nodeID) {
		
		Collection<TreeTableEntryPortDescription> entries = jdbcTemplate
				.query("select nodeID,parentID,access_rights,show_alerts,name,vpb_tree_table.port_id,groupID,group_sort_order," +
						"id,hid," +
						"hydra_resource_ports_table.port_id," +
						"default_name,"+ 
						"user_name,default_description," +
						"user_description,type_id,style_id,"+ 
						"slot_id,assoc,assoc_hid,assoc_style,"+
						"assoc_port,clientBitMask from vpb_tree_table,hydra_resource_ports_table where hydra_resource_ports_table.id = vpb_tree_table.port_id  " +
						"and parentID = ? order by nodeID" ,
						new Object[] { nodeID },
						new RowMapper() {
							public Object mapRow(ResultSet rs, int rowNum)
									throws SQLException {
								VPBTreeTableEntry treeEn= new VPBTreeTableEntry(rs.getInt(1), rs
										.getInt(2), rs.getLong(3), "Y"
										.equalsIgnoreCase(rs.getString(4)), rs.getString(5), rs
										.getInt(6), rs.getInt(7),
										rs.getInt(8),rs.getInt(23));
								if (rs.wasNull()){
                         		treeEn.setclientMaskId(-1);
                         		}
								return new TreeTableEntryPortDescription(treeEn,
												new HydraResourcePortsEntry(rs.getInt(9), rs
														.getInt(10), rs.getShort(11), rs
														.getString(12), rs.getString(13), rs
														.getString(14), rs.getString(15), rs
														.getShort(16), rs.getShort(17), rs
														.getShort(18), rs.getShort(19), rs
														.getInt(20), rs.getShort(21), rs
														.getShort(22)));
							}
						});
		return entries;

	}
	
	/**
	 * Deletes every node with an id above 0, which keeps the root row. It then resets the
	 * gen_treenode generator so that newly assigned ids start low again.
	 */
	public void clearAll(){
		jdbcTemplate.update("delete from vpb_tree_table where nodeID > 0");
		jdbcTemplate.update("SET GENERATOR gen_treenode TO 0");
	}
	
	/**
	 * Builds one literal insert per port id and sends them all as a single batch; an empty list
	 * gives an empty batch. nodeID is inserted as null. A group id of 0 or less concatenates to
	 * the text null, which SQL reads as NULL; for example, group 0 with sort order -1 gives
	 * "...,null,null)".
	 */
	public void batchStatementBuilderUpdate(int nodeID, List<Integer> portIds){
		String[] sql = new String[portIds.size()];
		int count = 0;
		for(Integer portId : portIds) {
			VPBTreeTableEntry entry = new VPBTreeTableEntry(nodeID, portId);
			sql[count] = " insert into vpb_tree_table " +
					"(nodeID,parentID,access_rights,show_alerts,name, port_id,groupID,group_sort_order) " +
					"values (null,"+entry.getParentID()+","+0+","+(entry.isShowAlerts()? "'Y'":"'N'")+","+entry.getName()+","+entry.getPortId()+","+(entry.getGroupID() > 0 ? entry.getGroupID() : null)+","+((entry.getGroupSortOrder() > -1) ? entry.getGroupSortOrder() : null)+")";
			count++;			
		}
		jdbcTemplate.batchUpdate(sql);
	}
	
	/**
	 * Sends one delete per node id in a single batch. Each id is written into the SQL text rather
	 * than bound as a parameter.
	 */
	public void batchStatementBuilderRemoveUpdate(List<Integer> nodes) {
		String[] sql = new String[nodes.size()];
		int count = 0;
		for(Integer nodeId : nodes) {
			sql[count] = "delete from vpb_tree_table where nodeID=" + nodeId;
			count++;
		}
		jdbcTemplate.batchUpdate(sql);
		
	}
	/**
	 * Sends one update per holder in a single batch, setting its groupID and group_sort_order on
	 * the node it names.
	 */
	public void updateGroup(List<GroupUpdateHolder> groupUpdateHolders){
		String[] sql = new String[groupUpdateHolders.size()];
		int count = 0;
		for(GroupUpdateHolder groupUpdateHolder : groupUpdateHolders) {
			sql[count] = " update vpb_tree_table set groupID="+groupUpdateHolder.getGroupID()+"," +
							"group_sort_order="+groupUpdateHolder.getGroupSortOrder()+" " +
									"where nodeID="+groupUpdateHolder.getNodeID();
			count++;
		}
		jdbcTemplate.batchUpdate(sql);
	}
	
	/**
	 * Adds a top-level node (parent 0, access rights 0, alerts off, sort order -1) for each client
	 * mask whose description starts with the default console text. The node's name is the first 50
	 * characters of that description. The correlated NOT IN skips masks that a tree row already
	 * references, so running this again does not duplicate nodes.
	 */
	public void updateVPBTreeForRouterEntry() {
		jdbcTemplate
				.update("insert into VPB_TREE_TABLE(PARENTID,ACCESS_RIGHTS,SHOW_ALERTS,NAME,GROUP_SORT_ORDER,CLIENTBITMASK)"+
						"select 0,0,'N'," + 
						" SUBSTRING(DESCRIPTION from 1 for 50) as desc_name,-1," + 
						"MASK_ID from CLIENT_MASK_TABLE " + 
						"where DESCRIPTION LIKE 'Default Console (created automatically)%'" + 
						"and MASK_ID not in(select CLIENTBITMASK from VPB_TREE_TABLE where MASK_ID = CLIENTBITMASK)",
						new Object[0]);		
	}
}
