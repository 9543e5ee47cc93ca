/*
 * Reads and writes rows of hydra_resource_ports_table through the inherited jdbcTemplate, mapping
 * each full row into a HydraResourcePortsEntry in the fourteen-column select order, and also
 * rewrites hid values in SOURCE_MAP_TABLE and DEST_MAP_TABLE. Single-row lookups turn an empty
 * result into null, while list queries return an empty collection. put chooses between update and
 * insert from the entry's stored flag and sets that flag afterwards, so later saves of the same
 * entry update the row by its hid, port and style key. The three hid-moving methods first collect
 * rows whose hid lies between the given hid with unit id 0 and with unit id 255, then batch-update
 * each one while keeping its unit id.
 */
package com.welvevia.hydramanager.dao.jdbc;

import com.welvevia.hydramanager.app.virtualpatchbay.VirtualHID;
import com.welvevia.hydramanager.domain.HydraResourcePortsEntry;
import com.welvevia.hydramanager.domain.IOStyle;
import com.welvevia.hydramanager.domain.PortCount;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.RowMapper;

/**
 * Relies on jdbcTemplate from its parent class; put also requires that template to implement
 * JdbcExtendedOperations.
 */
public class HydraResourcePortsTableDaoImpl extends HydraResourcePortsTableCommonDaoImpl
{
	@Override
	public HydraResourcePortsEntry getPort(int portId)
	{
		try
		{
			// queryForObject throws EmptyResultDataAccessException when no row has this id, and
			// the catch below turns that into null; more than one matching row raises a different
			// exception, which is not caught here.
			Object actor = jdbcTemplate.queryForObject(
				"select id,hid,port_id,default_name,user_name,default_description,user_description,type_id,style_id,slot_id,assoc,assoc_hid,assoc_style,assoc_port from hydra_resource_ports_table where id=?",
				new Object[]
				{
					portId
				}, new RowMapper()
				{
					@Override
					public Object mapRow( ResultSet rs, int rowNum ) throws SQLException
					{
						// Constructor arguments follow the select list by position; port, type,
						// style, slot, assoc and the assoc style and port are read as short, while
						// hid and assoc_hid are read as int. A SQL NULL in a numeric column comes
						// back as 0, and in a text column as null.
						return new HydraResourcePortsEntry(
							rs.getInt( 1 ), // id
							rs.getInt( 2 ), // hid
							rs.getShort( 3 ), // port_id
							rs.getString( 4 ), // default_name
							rs.getString( 5 ), // user_name
							rs.getString( 6 ), // default_description
							rs.getString( 7 ), // user_description
							rs.getShort( 8 ), // type_id
							rs.getShort( 9 ), // style_id
							rs.getShort( 10 ), // slot_id
							rs.getShort( 11 ), // assoc
							rs.getInt( 12 ), // assoc hid
							rs.getShort( 13 ), // assoc style
							rs.getShort( 14 ) ); // assoc port
					}
				} );

			return (HydraResourcePortsEntry) actor;
		}
		catch( EmptyResultDataAccessException ex )
		{
			return null;
		}
	}

	@Override
	public Collection<HydraResourcePortsEntry> getByHid( int hid )
	{
		// Because the query filters on a single hid, the rows come back sorted by style and then
		// by port. No match gives an empty collection.
		Collection actors = jdbcTemplate.query(
			"select id,hid,port_id,default_name,user_name,default_description,user_description,type_id,style_id,slot_id,assoc,assoc_hid,assoc_style,assoc_port from hydra_resource_ports_table where hid=? order by hid, style_id, port_id",
			new Object[]
			{
				hid
			}, new RowMapper()
			{
				@Override
				public Object mapRow( ResultSet rs, int rowNum ) throws SQLException
				{
					return new HydraResourcePortsEntry(
						rs.getInt( 1 ), // id
						rs.getInt( 2 ), // hid
						rs.getShort( 3 ), // port_id
						rs.getString( 4 ), // default_name
						rs.getString( 5 ), // user_name
						rs.getString( 6 ), // default_description
						rs.getString( 7 ), // user_description
						rs.getShort( 8 ), // type_id
						rs.getShort( 9 ), // style_id
						rs.getShort( 10 ), // slot_id
						rs.getShort( 11 ), // assoc
						rs.getInt( 12 ), // assoc hid
						rs.getShort( 13 ), // assoc style
						rs.getShort( 14 ) ); // assoc port
				}
			} );

		return actors;
	}

	@Override
	public Collection<HydraResourcePortsEntry> findPorts(
		String searchString )
	{
		// The same search string is bound to all four placeholders, so a row matches if any of its
		// default or user name or description columns contains it. A null search string makes
		// every CONTAINING test unknown, so no rows are returned.
		Collection actors = jdbcTemplate.query(
			"select id,hid,port_id,default_name,user_name,default_description,user_description,type_id,style_id,slot_id,assoc,assoc_hid,assoc_style,assoc_port from hydra_resource_ports_table where "
				+ "default_name containing ? or default_description containing ? or "
				+ " user_name containing ? or user_description containing ?",
			new Object[]
			{
				searchString, searchString, searchString, searchString
			}, new RowMapper()
			{
				@Override
				public Object mapRow( ResultSet rs, int rowNum ) throws SQLException
				{
					return new HydraResourcePortsEntry(
						rs.getInt( 1 ), // id
						rs.getInt( 2 ), // hid
						rs.getShort( 3 ), // port_id
						rs.getString( 4 ), // default_name
						rs.getString( 5 ), // user_name
						rs.getString( 6 ), // default_description
						rs.getString( 7 ), // user_description
						rs.getShort( 8 ), // type_id
						rs.getShort( 9 ), // style_id
						rs.getShort( 10 ), // slot_id
						rs.getShort( 11 ), // assoc
						rs.getInt( 12 ), // assoc hid
						rs.getShort( 13 ), // assoc style
						rs.getShort( 14 ) ); // assoc port
				}
			} );

		return actors;
	}

	// Updates the entry if it is marked as stored, otherwise inserts it.
	@Override
	public void put( final HydraResourcePortsEntry h )
	{
		// The stored flag alone decides the path; it is set at the end of this method, so an entry
		// read from the database must already be marked stored to avoid a second insert.
		if( h.isStored() )
		{
			// The where clause keys on hid, port_id and style_id rather than id, so those three
			// fields can't be changed this way. If no row has that key, nothing is updated and no
			// error is raised.
			jdbcTemplate.update(
				"update hydra_resource_ports_table set default_name=?,user_name=?,default_description=?,user_description=?,type_id=?,slot_id=?,assoc=?,assoc_hid=?,assoc_style=?,assoc_port=? where hid=? and port_id=? and style_id=?",
				new Object[]
				{
					h.getDefaultName(),
					h.getUserName(),
					h.getDefaultDescription(),
					h.getUserDescription(),
					h.getTypeId(),
					h.getSlotId(),
					h.getAssoc(),
					h.getAssocHid(),
					h.getAssocStyle(),
					h.getAssocPort(),
					h.getHid(),
					h.getPortId(),
					h.getStyleId()
				} );
		}
		else
		{
			// ownerId and gain are passed only to the input-port procedure below; the other insert
			// path ignores them.
			int ownerId = 0;
			int gain = -1000;

			// The cast requires the injected template to implement JdbcExtendedOperations; any
			// other template fails here with a ClassCastException before anything is written.
			JdbcExtendedOperations jdbcExt = (JdbcExtendedOperations) jdbcTemplate;

			// This compares style_id with the ordinal of IOStyle.INPUT, so stored style ids must
			// follow the declaration order of that enum.
			if( h.getStyleId() == IOStyle.INPUT.ordinal() )
			{
				// The procedure gets no assoc, assoc_hid, assoc_style or assoc_port values, so an
				// input entry's association fields are not written on this path.
				String sql = "execute procedure InsertOrUpdateInputPort(?,?,?,?,?,?,?,?,?,?,?)";

				jdbcExt.update( sql, new Object[]
				{
					h.getHid(),
					h.getStyleId(),
					h.getPortId(),
					h.getDefaultName(),
					h.getUserName(),
					h.getDefaultDescription(),
					h.getUserDescription(),
					h.getTypeId(),
					h.getSlotId(),
					ownerId,
					gain
				}, h );
			}
			else
			{
				// This inserts every column except id; the returning id clause hands the new row's
				// id back to the extended update call, which also receives the entry.
				jdbcExt.update(
					"insert into hydra_resource_ports_table (hid,port_id,default_name,user_name,default_description,user_description,type_id,style_id,slot_id,assoc,assoc_hid,assoc_style,assoc_port) values (?,?,?,?,?,?,?,?,?,?,?,?,?) returning id",
					new Object[]
					{
						h.getHid(), // hid
						h.getPortId(), // port_id
						h.getDefaultName(), // default_name
						h.getUserName(), // user_name
						h.getDefaultDescription(), // default_description
						h.getUserDescription(), // user_description
						h.getTypeId(), // type_id
						h.getStyleId(), // style_id
						h.getSlotId(), // slot_id
						h.getAssoc(), // assoc
						h.getAssocHid(), // assoc_hid
						h.getAssocStyle(), // assoc style
						h.getAssocPort() // assoc_port
					}, h );
			}
		}

		// Reached in both branches, and only after the statement returns, so an exception leaves
		// the flag unchanged and the next put takes the same path again.
		h.setStored( true );
	}

	/**
	 * Does nothing; every read in this class queries the database directly.
	 */
	@Override
	public void reload()
	{
	}

	@Override
	public void removeByHid( int hid )
	{
		// Deletes every port row of the hid; a hid with no rows deletes nothing.
		jdbcTemplate.update( "delete from hydra_resource_ports_table where hid=?",
			new Object[]
			{
				hid
			} );
	}

	@Override
	public void remove( int hid, short port, short style )
	{
		// Uses the same hid, port and style key that put and updateBatchPorts update by.
		jdbcTemplate.update(
			"delete from hydra_resource_ports_table where hid=? and port_id=? and style_id=?",
			new Object[]
			{
				hid, port, style
			} );
	}

	@Override
	public void removeById( int id )
	{
		// Deletes by primary id, the key returned by getPortFromId and used by the batch methods.
		jdbcTemplate.update( "delete from hydra_resource_ports_table where id=?",
			new Object[]
			{
				id
			} );
	}

	@Override
	public void setPortUserName( int hid, int port, int style, String userName )
	{
		// Changes only user_name for the hid, port and style key, so the port's default_name stays
		// as it was.
		jdbcTemplate.update(
			"update hydra_resource_ports_table set user_name=? where hid=? and port_id=? and style_id=?",
			new Object[]
			{
				userName, hid, port, style
			} );
	}

	@Override
	public void setPortUserDescription( int hid, int port, int style, String userDesc )
	{
		jdbcTemplate.update(
			"update hydra_resource_ports_table set user_description=? where hid=? and port_id=? and style_id=?",
			new Object[]
			{
				userDesc, hid, port, style
			} );
	}

	@Override
	public HydraResourcePortsEntry getPortFromId( int id )
	{
		try
		{
			// Same query, mapping and null-on-empty handling as getPort.
			Object actor = jdbcTemplate.queryForObject(
				"select id,hid,port_id,default_name,user_name,default_description,user_description,type_id,style_id,slot_id,assoc,assoc_hid,assoc_style,assoc_port from hydra_resource_ports_table where id=?",
				new Object[]
				{
					id
				}, new RowMapper()
				{
					@Override
					public Object mapRow( ResultSet rs, int rowNum ) throws SQLException
					{
						return new HydraResourcePortsEntry(
							rs.getInt( 1 ), // id
							rs.getInt( 2 ), // hid
							rs.getShort( 3 ), // port_id
							rs.getString( 4 ), // default_name
							rs.getString( 5 ), // user_name
							rs.getString( 6 ), // default_description
							rs.getString( 7 ), // user_description
							rs.getShort( 8 ), // type_id
							rs.getShort( 9 ), // style_id
							rs.getShort( 10 ), // slot_id
							rs.getShort( 11 ), // assoc
							rs.getInt( 12 ), // assoc hid
							rs.getShort( 13 ), // assoc style
							rs.getShort( 14 ) ); // assoc port
					}
				} );

			return (HydraResourcePortsEntry) actor;
		}
		catch( EmptyResultDataAccessException ex )
		{
			return null;
		}
	}

	@Override
	public HydraResourcePortsEntry getByHidPortStyle( int hid, int portId, int style )
	{
		try
		{
			// The upper-case names in the where clause are the same columns as the lower-case
			// select list. The hid, port and style triple is expected to match one row; a second
			// match makes queryForObject throw instead of returning null.
			Object actor = jdbcTemplate.queryForObject(
				"select id,hid,port_id,default_name,user_name,default_description,user_description,type_id,style_id,slot_id,assoc,assoc_hid,assoc_style,assoc_port from hydra_resource_ports_table where HID=? and PORT_ID=? and STYLE_ID=?",
				new Object[]
				{
					hid, portId, style
				}, new RowMapper()
				{
					@Override
					public Object mapRow( ResultSet rs, int rowNum ) throws SQLException
					{
						return new HydraResourcePortsEntry(
							rs.getInt( 1 ), // id
							rs.getInt( 2 ), // hid
							rs.getShort( 3 ), // port_id
							rs.getString( 4 ), // default_name
							rs.getString( 5 ), // user_name
							rs.getString( 6 ), // default_description
							rs.getString( 7 ), // user_description
							rs.getShort( 8 ), // type_id
							rs.getShort( 9 ), // style_id
							rs.getShort( 10 ), // slot_id
							rs.getShort( 11 ), // assoc
							rs.getInt( 12 ), // assoc hid
							rs.getShort( 13 ), // assoc style
							rs.getShort( 14 ) ); // assoc port
					}
				} );

			return (HydraResourcePortsEntry) actor;
		}
		catch( EmptyResultDataAccessException ex )
		{
			return null;
		}
	}

	@Override
	public Collection<PortCount> getPortCounts( int hid )
	{
		// Each result row is one group. For example, a hid whose slot 1 holds three type 2 ports
		// of one style and one type 2 port of another style yields two PortCount objects, with
		// counts 3 and 1.
		Collection actors = jdbcTemplate.query(
			"select hid,slot_id,type_id,style_id,count(port_id) from hydra_resource_ports_table where hid=? group by hid,slot_id,type_id,style_id",
			new Object[]
			{
				hid
			}, new RowMapper()
			{
				@Override
				public Object mapRow( ResultSet rs, int rowNum ) throws SQLException
				{
					return new PortCount( rs.getInt( 1 ), // hid
						rs.getInt( 2 ), // slot number
						rs.getInt( 3 ), // type id
						rs.getInt( 4 ), // style id
						rs.getInt( 5 ) ); // how many
				}
			} );

		return actors;
	}

	public List<HydraResourcePortsEntry> getVirtualPatchbaysByHid( int hid ){
		
		// Both bounds come from the same VirtualHID by overwriting its unit id, so startRange must
		// be read before the second setUnitId. BETWEEN then includes both the unit-0 and the
		// unit-255 values.
		VirtualHID newHid = new VirtualHID( hid );
		newHid.setUnitId((short) 0);
		final long startRange = newHid.getHID();		
		newHid.setUnitId((short) 255);
		final long endRange = newHid.getHID();
		// The bounds are concatenated into the SQL as numbers, so the argument array is empty.
		// Rows are ordered by port before style, unlike getByHid.
		List actors = jdbcTemplate.query(
				"select id,hid,port_id,default_name,user_name,default_description,user_description,type_id,style_id,slot_id,assoc,assoc_hid,assoc_style,assoc_port from hydra_resource_ports_table"
				+"  where hid between " + startRange + " and " + endRange 
				+"  order by hid, port_id, style_id",
				new Object[]
				{
				}, new RowMapper()
				{
					@Override
					public Object mapRow( ResultSet rs, int rowNum ) throws SQLException
					{
						return new HydraResourcePortsEntry(
							rs.getInt( 1 ), // id
							rs.getInt( 2 ), // hid
							rs.getShort( 3 ), // port_id
							rs.getString( 4 ), // default_name
							rs.getString( 5 ), // user_name
							rs.getString( 6 ), // default_description
							rs.getString( 7 ), // user_description
							rs.getShort( 8 ), // type_id
							rs.getShort( 9 ), // style_id
							rs.getShort( 10 ), // slot_id
							rs.getShort( 11 ), // assoc
							rs.getInt( 12 ), // assoc hid
							rs.getShort( 13 ), // assoc style
							rs.getShort( 14 ) ); // assoc port
					}
				} );

		return actors;
		
	}
	/**
	 * Returns one hid_id for each matching SOURCE_MAP_TABLE row, so a hid used by several rows
	 * appears several times in the list.
	 */
	private List<Integer> getVirtualPatchbaySourceByHid( int hid ){
		
		VirtualHID newHid = new VirtualHID( hid );
		newHid.setUnitId((short) 0);
		final long startRange = newHid.getHID();		
		newHid.setUnitId((short) 255);
		final long endRange = newHid.getHID();

		List actors = jdbcTemplate.query(
				"select hid_id from SOURCE_MAP_TABLE "
				+" where hid_id between " + startRange + " and " + endRange 
				+"  order by hid_id",
				new Object[]
				{
				}, new RowMapper()
				{
					@Override
					public Object mapRow( ResultSet rs, int rowNum ) throws SQLException
					{
						return new Integer(rs.getInt( 1 )); // hid 

					}
				} );

		return actors;
		
	}
	
	/**
	 * Same range query as the source helper, run against DEST_MAP_TABLE.
	 */
	private List<Integer> getVirtualPatchbayDestinationByHid( int hid ){
		
		VirtualHID newHid = new VirtualHID( hid );
		newHid.setUnitId((short) 0);
		final long startRange = newHid.getHID();		
		newHid.setUnitId((short) 255);
		final long endRange = newHid.getHID();

		List actors = jdbcTemplate.query(
				"select hid_id from DEST_MAP_TABLE "
				+" where hid_id between " + startRange + " and " + endRange 
				+"  order by hid_id",
				new Object[]
				{
				}, new RowMapper()
				{
					@Override
					public Object mapRow( ResultSet rs, int rowNum ) throws SQLException
					{
						return new Integer(rs.getInt( 1 )); // hid

						
					}
				} );

		return actors;
		
	}	
	@Override
	public int[] changeVirtualPatchBayHID(int currentHid, int newHid){
		// The matching rows are read once up front; the batch walks this list by index, so the
		// list size fixes how many updates are sent.
		final List<HydraResourcePortsEntry> resourceEntries = getVirtualPatchbaysByHid(currentHid);
		
		return jdbcTemplate.batchUpdate(
				"update hydra_resource_ports_table set hid = ? where id =?",
				new BatchPreparedStatementSetter() {
				    @Override
				    public void setValues(PreparedStatement ps, int i) throws SQLException {
				    	HydraResourcePortsEntry hydraResourceEntry = resourceEntries.get(i);
				    	// Each row gets a fresh VirtualHID built from newHid that takes the unit
				    	// id of the row's current hid. For example, a row on unit 3 of the old hid
				    	// moves to unit 3 of newHid, so rows on different units stay apart.
				    	VirtualHID newVirtualHid = new VirtualHID( newHid );
				    	VirtualHID oldHid = new VirtualHID( hydraResourceEntry.getHid() );
				    	short slot = oldHid.getUnitId();
				    	newVirtualHid.setUnitId(slot);
				    	ps.setLong(1, newVirtualHid.getHID());
				        // This matches by the row's id, so each statement touches exactly one row;
				        // the returned array holds one update count per collected entry.
				        ps.setInt(2, hydraResourceEntry.getId() );
				    }

				    @Override
				    public int getBatchSize() {
				        return resourceEntries.size();
				    }
				  });
		
	}
	
	@Override
	public int[] changeVirtualPatchBaySource_MappingHID(int currentHid, int newHid){
		// The list holds old hid_id values, not row ids, so each statement rewrites every row with
		// that value.
		final List<Integer> resourceEntries = getVirtualPatchbaySourceByHid(currentHid);
		
		return jdbcTemplate.batchUpdate(
				"update SOURCE_MAP_TABLE set hid_id = ? where hid_id =?",
				new BatchPreparedStatementSetter() {
				    @Override
				    public void setValues(PreparedStatement ps, int i) throws SQLException {
				    	Integer hydraResourceEntry = resourceEntries.get(i);
				    	VirtualHID newVirtualHid = new VirtualHID( newHid );
				    	VirtualHID oldHid = new VirtualHID( hydraResourceEntry.intValue() );
				    	short slot = oldHid.getUnitId();
				    	newVirtualHid.setUnitId(slot);
				    	ps.setLong(1, newVirtualHid.getHID());
				        // Because the match is on the old value, a hid_id listed twice produces a
				        // second statement after the first has already rewritten all of its rows,
				        // so the second one matches nothing unless newHid maps it to the same
				        // value.
				        ps.setInt(2, hydraResourceEntry );
				    }

				    @Override
				    public int getBatchSize() {
				        return resourceEntries.size();
				    }
				  });
		
	}
	@Override
	public int[] changeVirtualPatchBayDestination_MappingHID(int currentHid, int newHid){
		// Same steps as the source variant, applied to DEST_MAP_TABLE.
		final List<Integer> resourceEntries = getVirtualPatchbayDestinationByHid(currentHid);
		
		 return jdbcTemplate.batchUpdate(
				"update DEST_MAP_TABLE set hid_id = ? where hid_id =?",
				new BatchPreparedStatementSetter() {
				    @Override
				    public void setValues(PreparedStatement ps, int i) throws SQLException {
				    	Integer hydraResourceEntry = resourceEntries.get(i);
				    	VirtualHID newVirtualHid = new VirtualHID( newHid );
				    	VirtualHID oldHid = new VirtualHID( hydraResourceEntry.intValue() );
				    	short slot = oldHid.getUnitId();
				    	newVirtualHid.setUnitId(slot);
				    	ps.setLong(1, newVirtualHid.getHID());
				        ps.setInt(2, hydraResourceEntry );
				    }

				    @Override
				    public int getBatchSize() {
				        return resourceEntries.size();
				    }
				  });
		
	}

	@Override
	public void setPortDefaultNameAndDescription(
			final HydraResourcePortsEntry... h) {
		// The batch size is the number of varargs entries, so a call with none sends an empty
		// batch. Rows are matched by id, so each entry needs its database id, and the user name
		// and user description are left untouched.
		jdbcTemplate.batchUpdate(
				"update hydra_resource_ports_table set default_name=?,default_description=?  where id=?",
				new BatchPreparedStatementSetter() {
				    @Override
				    public void setValues(PreparedStatement ps, int i) throws SQLException {
				    	HydraResourcePortsEntry hydraResourceEntry = h[i];
				    	ps.setString(1, h[i].getDefaultName() );
				    	ps.setString(2, h[i].getDefaultDescription() );
				        ps.setInt(3, h[i].getId() );
				    }

				    @Override
				    public int getBatchSize() {
				        return h.length;
				    }
				  });
		
		
	}

	@Override
	public int[] updateBatchPorts(final List<HydraResourcePortsEntry> batch) {
		// Batched form of put's stored-entry update, with the same key and column order. It
		// doesn't touch the stored flag and returns one count per entry, where 0 means no row had
		// that key.
		return jdbcTemplate.batchUpdate(
				"update hydra_resource_ports_table set default_name=?,user_name=?,default_description=?,user_description=?,type_id=?,slot_id=?,assoc=?,assoc_hid=?,assoc_style=?,assoc_port=? where hid=? and port_id=? and style_id=?",
				new BatchPreparedStatementSetter() {
				    @Override
				    public void setValues(PreparedStatement ps, int i) throws SQLException {
				    	HydraResourcePortsEntry h = batch.get(i);
				    	
				    	ps.setString(1, h.getDefaultName() );  
				    	ps.setString(2, h.getUserName() );  
				    	ps.setString(3, h.getDefaultDescription() );  
				    	ps.setString(4, h.getUserDescription() );  
				    	// These setShort calls must stay aligned with the short getters; type,
				    	// slot and the assoc fields are bound in the same positions as in put's
				    	// update.
				    	ps.setShort(5, h.getTypeId() );  
				    	ps.setShort(6, h.getSlotId() );  
				    	ps.setShort(7, h.getAssoc() );  
				    	ps.setInt(8, h.getAssocHid() );  
				    	ps.setShort(9, h.getAssocStyle() );  
				    	ps.setShort(10, h.getAssocPort() );  
				    	// Placeholders 11 to 13 form the where key and must stay in the order hid,
				    	// port_id, style_id to match the SQL.
				    	ps.setInt(11, h.getHid() );
				    	ps.setShort(12, h.getPortId() );
				    	ps.setShort(13, h.getStyleId() );
				    }

				    @Override
				    public int getBatchSize() {
				        return batch.size();
				    }
				  });
		
	}
}
