/*
 * Reads and writes the rows of tree_table, a tree of named folder rows and unnamed port rows under
 * a root node 0, through the jdbcTemplate inherited from BasicJdbcDaoImpl. Recursive queries walk
 * down from node 0, and port rows are outer-joined to hydra_resource_ports_table and, in one
 * query, to the resource and audio-input tables. Each row mapper reads columns by position into
 * TreeTableEntry and related domain objects, so a select list and its constructor calls must
 * change together. put inserts or updates depending on whether the entry is already stored, and
 * the batch methods build one SQL string per list item and send them all in one batchUpdate.
 */
package com.welvevia.hydramanager.dao.jdbc;

import com.welvevia.hydramanager.app.foldermanagement.GroupUpdateHolder;
import com.welvevia.hydramanager.dao.TreeTableDao;
import com.welvevia.hydramanager.domain.HydraPortsAudioInputEntry;
import com.welvevia.hydramanager.domain.HydraResourceEntry;
import com.welvevia.hydramanager.domain.HydraResourcePortsEntry;
import com.welvevia.hydramanager.domain.IOStyle;
import com.welvevia.hydramanager.domain.TreeTableEntry;
import com.welvevia.hydramanager.domain.TreeTableEntryPortDescription;
import com.welvevia.hydramanager.domain.TreeTableEntryPortDescriptionAndResource;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.RowMapper;

public class TreeTableDaoImpl extends BasicJdbcDaoImpl implements TreeTableDao {

	static Logger logger = Logger.getLogger(TreeTableDaoImpl.class);

    
    /* (non-Javadoc)
	 * @see com.welvevia.hydramanager.dao.jdbc.TreeTableDao#getFolders()
	 */
    //fetches the named (folder) rows of the tree table, walking down from the root
	public Collection<TreeTableEntry> getFolders() {
		
		// First SubQuery - starts off the tree - base of the recursion
		// second SubQuery - recursive part - repeats until no further rows are found
		Collection<TreeTableEntry> entries = jdbcTemplate.query("WITH RECURSIVE "+
				" t1 "+ // Table with results
				" as "+
					" ( "+
						" select  nodeID,parentID,access_rights,show_alerts,name,port_id,groupID,group_sort_order "+ 
						"from tree_table where nodeid=0"+
					" "+
						" union " +
					" "+
						" all "+
					" "+
						" select  cb.nodeID,cb.parentID,cb.access_rights,cb.show_alerts,cb.name,cb.port_id,cb.groupID,cb.group_sort_order" +
						" from tree_table as cb, t1 "+			
					" where cb.parentid= t1.nodeid and t1.nodeid!=cb.nodeid  and cb.name is not null  "+
					" ) "+
				" select nodeID,parentID,access_rights,show_alerts,name,port_id,groupID,group_sort_order from t1 order by nodeID, group_sort_order",
				new RowMapper(){
					// The recursion starts at node 0 and repeatedly adds named children of rows
					// already found, so port rows (null name) and everything below them are left
					// out. The t1.nodeid!=cb.nodeid test keeps a row whose parentID equals its own
					// nodeID, such as a root with parentID 0, from joining itself again and again.
					public Object mapRow(ResultSet rs,int rowNum)throws SQLException{
						// show_alerts is stored as text, and only "Y" in any case maps to true, so
						// "N", null or any other value gives false.
						return new TreeTableEntry(
								rs.getInt(1), 
								rs.getInt(2), 
								rs.getLong(3), 
								"Y".equalsIgnoreCase(rs.getString(4)),
								rs.getString(5),
								rs.getInt(6),
								rs.getInt(7),
								rs.getInt(8)
						);
					}
				}			
		);
		return entries;
	}
	

	// Folders, Children and Parent Ports
	public Collection<TreeTableEntryPortDescription> getAllWithPortNameDescription() {
		// First SubQuery - starts off the tree - base of the recursion
		// second SubQuery - recursive part - repeats until no further rows are found
		// third Subquery - gets the unnamed (port) children from each working set
		Collection<TreeTableEntryPortDescription> entries = jdbcTemplate.query("WITH RECURSIVE "+
				" t1 "+ // Table with results
				" as "+
					"( "+
						" select  nodeID,parentID,access_rights,show_alerts,name,port_id,groupID,group_sort_order "+ 
						"from tree_table where nodeid=0"+
					" "+
						" union " +
					" "+
						" all "+
					" "+
						" select  cb.nodeID,cb.parentID,cb.access_rights,cb.show_alerts,cb.name,cb.port_id,cb.groupID,cb.group_sort_order" +
						" from tree_table as cb, t1 "+			
					" where cb.parentid= t1.nodeid and t1.nodeid!=cb.nodeid  and cb.name is not null  "+
					" "+
						" union " +
					" "+
						" all "+
					" "+
						" select  cb.nodeID,cb.parentID,cb.access_rights,cb.show_alerts,cb.name,cb.port_id,cb.groupID,cb.group_sort_order" +
						" from tree_table as cb, t1 "+			
					" where cb.parentid = t1.nodeid and cb.name is null  "+
					" ) "+
				" select nodeID,parentID,access_rights,show_alerts,name, "+
				" t1.port_id,groupID,group_sort_order, id,hid, "+
				" hydra_resource_ports_table.port_id,default_name, "+
				" user_name,default_description, "+
				" user_description,type_id,style_id,slot_id,assoc,assoc_hid,assoc_style,assoc_port "+
				" from t1 "+
				" left outer join hydra_resource_ports_table "+
				" on hydra_resource_ports_table.id = t1.port_id ",
				new RowMapper(){
					// The third branch adds the unnamed (port) children of every row in the
					// working set alongside the named ones, so each folder's ports come back with
					// it; unlike the folder branch it has no self-parent test.
					public Object mapRow(ResultSet rs,int rowNum)throws SQLException{
						long accessRights = rs.getLong(3);
						int portId = rs.getInt(6);
						String name = rs.getString(5);
						// Folder rows have no port_id match in the left outer join, so their port
						// columns are SQL null: getInt and getShort then give 0 and getString
						// gives null, and the port object is built with those values rather than
						// being left out.
						return new TreeTableEntryPortDescription(
								new TreeTableEntry(
										rs.getInt(1),
										rs.getInt(2), 
										accessRights, 
										"Y".equalsIgnoreCase(rs.getString(4)),
										name,
										portId,
										rs.getInt(7),
										rs.getInt(8)
								),
								new HydraResourcePortsEntry(
										rs.getInt(9),
										rs.getInt(10),
										rs.getShort(11), 
										rs.getString(12),
										rs.getString(13),
								        rs.getString(14),
								        rs.getString(15),
								        rs.getShort(16),
								        rs.getShort(17),
								        rs.getShort(18),
								        rs.getShort(19),
								        rs.getInt(20),
								        rs.getShort(21),
								        rs.getShort(22)
								)
						);
					}					
				}			
		);
	return entries;
	}
	/**
	 * The where clause repeats the join conditions on the port and resource ids, so only children
	 * of nodeID that have both a port row and its resource row are returned. The audio-input join
	 * stays optional.
	 */
	public Collection<TreeTableEntryPortDescriptionAndResource> getAllTreeTableEntryHydraResourcesHydraPorts(int nodeID){
		
		// Builds the Location/Description data with a triple join:
		// the ports and nodes under the given folder node,
		// the resource details,
		// and the input port details for input ports, as these fields do not exist in the generic ports table
		Collection<TreeTableEntryPortDescriptionAndResource> entries = jdbcTemplate.query(
				"select nodeID,parentID,access_rights,show_alerts,name,tree_table.port_id,groupID,group_sort_order,hydra_resource_ports_table.id,hydra_resource_ports_table.hid,"+
					" hydra_resource_ports_table.port_id,hydra_resource_ports_table.default_name,hydra_resource_ports_table.user_name,default_description,user_description,"+
					" type_id,style_id,slot_id,assoc,assoc_hid,assoc_style,assoc_port,"+
					" hydra_resource_table.hid,hydra_resource_table.default_name,hydra_resource_table.user_name,org_name,org_num_1,org_num_2,sample_rate,follows_console_id,capabilities, "+
					" hpai.gain,hpai.phantom_power,hpai.src,hpai.assume_shared "+
					" from tree_table "+
					" left outer join hydra_resource_ports_table on hydra_resource_ports_table.id = tree_table.port_id "+ // the ports of the tree rows
					" left outer join "+ 
					" hydra_resource_table on hydra_resource_ports_table.hid = hydra_resource_table.hid "+ // the resource owning each port
					" left outer join hydra_ports_audio_input hpai on hpai.id = hydra_resource_ports_table.id "+ // the audio input details of each port
					" where  parentID = ? "+ // only the children of the given node
					" and  hydra_resource_ports_table.id = tree_table.port_id and  hydra_resource_ports_table.hid = hydra_resource_table.hid "+
					" order by nodeID" ,
					new Object[]{nodeID}, 
					new RowMapper(){
						// Columns 1-8 fill the tree entry, 9-22 the port, 23-31 the resource and
						// 32-35 the audio-input fields, in the order of the select list.
						public Object mapRow(ResultSet rs,int rowNum)throws SQLException{
							TreeTableEntry tree = new TreeTableEntry(
									rs.getInt(1),
									rs.getInt(2), 
									rs.getLong(3), 
									"Y".equalsIgnoreCase(rs.getString(4)),
									rs.getString(5),rs.getInt(6),
									rs.getInt(7), 
									rs.getInt(8)
									);						
							HydraResourcePortsEntry ports = new HydraResourcePortsEntry(
									rs.getInt(9),
									rs.getInt(10),
									rs.getShort(11), 
									rs.getString(12),
									rs.getString(13),
							        rs.getString(14),
							        rs.getString(15),
							        rs.getShort(16),
							        rs.getShort(17),
							        rs.getShort(18),
							        rs.getShort(19),
							        rs.getInt(20),
							        rs.getShort(21),
							        rs.getShort(22));
							// sample_rate and follows_console_id are read with getObject and cast,
							// so a SQL null stays null instead of becoming 0 as getInt would give.
							HydraResourceEntry resource = new HydraResourceEntry(
									rs.getInt(23),
									rs.getString(24),
									rs.getString(25), 
									rs.getString(26),
									rs.getInt(27),
									rs.getInt(28),
									(Integer)rs.getObject(29),
									(Integer)rs.getObject(30),
									rs.getInt(31)
									);
							
								// Only ports whose style id equals the ordinal of IOStyle.INPUT
								// get an audio-input object; for every other style the hpai
								// columns are ignored and the entry stays null.
								HydraPortsAudioInputEntry audioInputs = null;
							if(ports.getStyleId() == IOStyle.INPUT.ordinal()){
								audioInputs = new HydraPortsAudioInputEntry(
										ports.getId(),
										rs.getInt(32),//gain 
										rs.getInt(33),//phantom_power
										rs.getInt(34),//src
										rs.getInt(35)//assume_shared
								);								
							}
							// Set in both cases, so a non-input port always carries a null
							// audio-input entry.
							ports.setHydraPortsAudioInputEntry(audioInputs);
							return new TreeTableEntryPortDescriptionAndResource(tree,ports, resource);
						}					
					} 
			);
	return entries;
	}

	/* (non-Javadoc)
	 * @see com.welvevia.hydramanager.dao.jdbc.TreeTableDao#get(int)
	 */

	//fetches one row of tree table (where nodeID = nodeID)
	public TreeTableEntry get(int nodeID) {
		// queryForObject throws EmptyResultDataAccessException when no row matches, which the
		// catch below turns into a null result.
		try{
			Object entry = 
				jdbcTemplate.queryForObject(
						"select nodeID,parentID,access_rights,show_alerts,name,port_id,groupID,group_sort_order from tree_table where nodeID=?",
						new Object[]{nodeID},
						new RowMapper(){
							public Object mapRow(ResultSet rs,int rowNum)throws SQLException{
								return new TreeTableEntry(
													rs.getInt(1), 
													rs.getInt(2), 
													rs.getLong(3), 
													"Y".equalsIgnoreCase(rs.getString(4)),
													rs.getString(5),
													rs.getInt(6),
													rs.getInt(7),
													rs.getInt(8)
								);
							}
						}
			);
			return (TreeTableEntry)entry;
		}
		catch (EmptyResultDataAccessException ex){
			return null;
		}
		
	}

	/**
	 * Looks the port up in two steps: the lowest nodeID holding the port, then that row through
	 * get.
	 */
	public TreeTableEntry findByPort(int portId){
		try{
			// When several rows share the port, the one with the smallest nodeID is used.
			int nodeId = getMinNodeIdForPort(portId);
			TreeTableEntry entry = get(nodeId);
			// With no row for the port, min() gives 0, the root, which is not the port's.
			return entry.getPortId() == portId ? entry : null;
		}
		catch (EmptyResultDataAccessException ex){
			// Covers the case where the lookup finds no row.
			return null;
		}
	
	}
	/**
	 * Aggregate over every tree row that references the port; with several matches, such as nodes
	 * 12 and 40, it gives 12.
	 */
	private int getMinNodeIdForPort(int portId){
		return queryForInt("select min(nodeID) from tree_table where port_id=?",new Object[]{portId});
		
	}

	/* (non-Javadoc)
	 * @see com.welvevia.hydramanager.dao.jdbc.TreeTableDao#put(com.welvevia.hydramanager.domain.TreeTableEntry)
	 */
	public int put(TreeTableEntry ent) {
		// nodeID is read again after an insert, so the value returned is the id the entry holds
		// once stored.
		int nodeID = ent.getNodeID();
		// isStored picks the path: a stored entry is updated in place by nodeID, any other is
		// inserted as a new row.
		if(ent.isStored()){
			// A port or group id of 0 or less is written as SQL null, so portId 0 stores null
			// rather than 0; show alerts is written as "Y" or "N".
			jdbcTemplate.update("update tree_table set parentID=?,access_rights=?,show_alerts=?,name=?, port_id=?, groupID=?,group_sort_order=? where nodeID=?", 
					new Object[]{ent.getParentID(),  ent.getAccessRights().getData(), (ent.isShowAlerts()) ? "Y" : "N", 
					ent.getName(), ent.getPortId() > 0 ? ent.getPortId() : null, ent.getGroupID() > 0 ? ent.getGroupID() : null,ent.getGroupSortOrder(),ent.getNodeID()});
		}
		else{
			// The extended update takes the entry itself so that the id from "returning nodeid"
			// can reach it; the insert writes access_rights as 0 whatever the entry holds, and
			// only a later update writes the entry's rights.
			JdbcExtendedOperations jdbcExt = (JdbcExtendedOperations) jdbcTemplate;
			jdbcExt.update("insert into tree_table (parentID,access_rights,show_alerts,name, port_id,groupID,group_sort_order) values (?,?,?,?,?,?,?) returning nodeid", 
	new Object[]{ent.getParentID(), 0, (ent.isShowAlerts()) ? "Y" : "N", ent.getName(),ent.getPortId() > 0 ? ent.getPortId() : null, ent.getGroupID() > 0 ? ent.getGroupID() : null, ent.getGroupSortOrder()},ent);
			// Marking the entry stored makes the next put on the same object update this row
			// instead of inserting another.
			ent.setStored(true);
			nodeID = ent.getNodeID();
		}
		return nodeID;
	}
	
	// Assumes a valid tree node id has been passed
	public int updateDB(String psFieldName,Object poValue,int piNodeId){
		// psFieldName becomes part of the SQL text as the column name, so it has to name a
		// tree_table column; only the value and the node id are bound as parameters.
		jdbcTemplate.update("update tree_table set "+psFieldName+"=? where nodeID=?", new Object[]{poValue,piNodeId});
		// Returns the id that was passed in, whether or not any row was changed.
		return piNodeId;
}

	public Object updateDB(String psUpdateFieldName,Object poUpdateValue,String psMatchingFieldName,Object poMatchingValue){
		// Updates every row whose matching column equals the value, not just one; both column
		// names go into the SQL text and only the two values are bound.
		jdbcTemplate.update("update tree_table set "+psUpdateFieldName+"=? where "+psMatchingFieldName+"=?", new Object[]{poUpdateValue,poMatchingValue});
		return poMatchingValue;
	}
	
	//this is for remove Node
	public void removeNode(int nodeId){
		// This statement deletes only the row with this nodeID and does not name any of its
		// children.
		jdbcTemplate.update("delete from tree_table where nodeID=?", new Object[]{nodeId});
	}
	/* (non-Javadoc)
	 * @see com.welvevia.hydramanager.dao.jdbc.TreeTableDao#getNodes(int)
	 */

	//fetches all rows of tree table (where parentID = nodeID)
	public Collection<TreeTableEntry> getNodes(int nodeID) {
		// Gives the direct children only, folders and ports alike, ordered by nodeID; a node with
		// no children gives an empty collection.
		Collection<TreeTableEntry> entries = jdbcTemplate.query(
				"select nodeID,parentID,access_rights,show_alerts,name,port_id,groupID,group_sort_order from tree_table where parentID=? order by nodeID",
				new Object[]{nodeID},
				new RowMapper(){
					public Object mapRow(ResultSet rs,int rowNum)throws SQLException{
						return new TreeTableEntry(
								rs.getInt(1), 
								rs.getInt(2), 
								rs.getLong(3), 
								"Y".equalsIgnoreCase(rs.getString(4)),
								rs.getString(5),
								rs.getInt(6),
								rs.getInt(7),
								rs.getInt(8)
						);
					}
				}
		);
		return entries;
	}

	// the port information for the interface and the node itself
	public Collection<TreeTableEntryPortDescription> getPortsOnly(int nodeID){
		// The join in the where clause keeps only the children that have a matching port row, so
		// child folders, whose port_id has no match, are not returned.
		Collection<TreeTableEntryPortDescription> entries =  jdbcTemplate.query(
				"select nodeID,parentID,access_rights,show_alerts,name,tree_table.port_id,groupID,group_sort_order,id,hid, "+
				"hydra_resource_ports_table.port_id,default_name,user_name,default_description,user_description, "+
				"type_id,style_id,slot_id,assoc,assoc_hid,assoc_style,assoc_port from tree_table,hydra_resource_ports_table "+
				"where hydra_resource_ports_table.id = tree_table.port_id "+
				" and parentID = ? order by nodeID",
				new Object[]{nodeID}, 
				new RowMapper(){
					public Object mapRow(ResultSet rs,int rowNum)throws SQLException{
						return new TreeTableEntryPortDescription(
								new TreeTableEntry(
										rs.getInt(1), 
										rs.getInt(2), 
										rs.getLong(3), 
										"Y".equalsIgnoreCase(rs.getString(4)),
										rs.getString(5),
										rs.getInt(6),
										rs.getInt(7),
										rs.getInt(8)
								),
								new HydraResourcePortsEntry(
										rs.getInt(9),
										rs.getInt(10),
										rs.getShort(11), 
										rs.getString(12),
										rs.getString(13),
								        rs.getString(14),
								        rs.getString(15),
								        rs.getShort(16),
								        rs.getShort(17),
								        rs.getShort(18),
								        rs.getShort(19),
								        rs.getInt(20),
								        rs.getShort(21),
								        rs.getShort(22)
								)
						);
					}					
				} 
		);
		return entries;
	}
	
	public void clearAll(){
		
		
		// Node 0, the root the recursive queries start from, is kept; every other row is deleted.
		jdbcTemplate.update("delete from tree_table where nodeID > 0");
		// Resets the gen_treenode generator to 0 after the rows are gone.
		jdbcTemplate.update("SET GENERATOR gen_treenode TO 0");

	}


	
	
	/**
	 * Inserts a child tree row under the given node for each of the given port ids, as one batch.
	 */
	public void batchStatementBuilderUpdate(int nodeID,List<Integer> portIds){
		// One insert statement per port id, in list order; an empty list gives an empty array and
		// an empty batch.
		String[] sql = new String[portIds.size()];
		int count = 0;
		TreeTableEntry treeTableEntry ;
		for (Integer id : portIds) {
			// The two-argument constructor takes the parent node and port id, and the values read
			// from it below go straight into the SQL text.
			treeTableEntry = new TreeTableEntry(nodeID,id);
			// nodeID is inserted as null and access_rights as 0, and a group id of 0 or less
			// becomes the literal null in the statement.
			sql[count] = " insert into tree_table (nodeID,parentID,access_rights,show_alerts,name, " +
					"port_id,groupID,group_sort_order) values " +
					"(null,"+treeTableEntry.getParentID()+","+0+","+(treeTableEntry.isShowAlerts() ? "'Y'" : "'N'")
					+","+treeTableEntry.getName()+ ","+treeTableEntry.getPortId()+","+(treeTableEntry.getGroupID() > 0 ? treeTableEntry.getGroupID() : null)+","+treeTableEntry.getGroupSortOrder()+")";
			count++;
		}
		// All inserts go out in a single batch call rather than one round trip each.
		jdbcTemplate.batchUpdate(sql);
	}
	
	/**
	 * Deletes the given tree nodes, as one batch.
	 */
	public void batchStatementBuilderRemoveUpdate(List<Integer> nodes){
		String[] sql = new String[nodes.size()];
		int count = 0;
		for (Integer id : nodes) {
			// The node id is written straight into each delete statement; duplicate ids just give
			// extra deletes of the same row.
			sql[count] = "delete from tree_table where nodeID="+id; 
			count++;
		}
		jdbcTemplate.batchUpdate(sql);
	}

	public void updateGroup(List<GroupUpdateHolder> groupUpdateHolders){
		// One update per holder, setting its groupID and group_sort_order on its nodeID, all sent
		// in one batch.
		String[] sql = new String[groupUpdateHolders.size()];
		int count = 0;
		for (GroupUpdateHolder groupUpdateHolder : groupUpdateHolders) {
			sql[count] = " update tree_table set groupID="+groupUpdateHolder.getGroupID() + ","
			+"group_sort_order="+groupUpdateHolder.getGroupSortOrder()+" "+
			"where nodeID="+groupUpdateHolder.getNodeID();
			count++;
		}
		jdbcTemplate.batchUpdate(sql);		
	}	
	

}
