/*
 * Reads and writes rows of hydra_resource_table through Spring's JdbcTemplate. Every full query
 * maps its nine selected columns to a HydraResourceEntry in the same way. Entries can be looked up
 * by single hid, by hid range, by a bit in the hid, by an explicit hid list or by user name. A
 * virtual patchbay is handled as a block of hids that differ only in unit id; the block's bounds
 * come from VirtualHID with unit id 0 and 0xFF. Removal also clears matching rows in
 * SOURCE_MAP_TABLE and DEST_MAP_TABLE, and a static timestamp cursor lets getBoxUpdates return
 * only rows newer than its previous call.
 */
package com.welvevia.hydramanager.dao.jdbc;

import com.welvevia.hydramanager.app.virtualpatchbay.VirtualHID;
import com.welvevia.hydramanager.dao.HydraResourceTableDao;
import com.welvevia.hydramanager.domain.HidTimeStamp;
import com.welvevia.hydramanager.domain.HydraResourceEntry;
import com.welvevia.hydramanager.domain.SystemSampleRate;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.RowMapper;

/**
 * jdbcTemplate and queryForInt are not declared here and come from BasicJdbcDaoImpl.
 */
public class HydraResourceTableDaoImpl extends BasicJdbcDaoImpl implements
		HydraResourceTableDao {

	/**
	 * Cursor over timestamp_id for getBoxUpdates. It is static, so every instance of this DAO
	 * advances the same value. Starting at -1 makes the first call return every row whose
	 * timestamp_id is greater than -1.
	 */
	private static int currentTimeStamp = -1;


	@Override
	public HydraResourceEntry get( final int hid ) {
		Object actor;
		try {
			// queryForObject throws EmptyResultDataAccessException when no row has this hid, and
			// the catch below turns that into a null return, so callers must check for null.
			actor = jdbcTemplate.queryForObject(
					"select hid,default_name,user_name,org_name,org_num_1,org_num_2,sample_rate,follows_console_id " +
							",capabilities from hydra_resource_table where hid=?",
					new Object[]{hid}, new RowMapper() {

						@Override
						public Object mapRow( ResultSet rs, int num ) throws SQLException {
							// Columns 7 and 8 are read with getObject so that a SQL NULL sample
							// rate or console link stays null; getInt would turn it into 0.
							return new HydraResourceEntry( rs.getInt( 1 ),
									rs.getString( 2 ), rs.getString( 3 ),
									rs.getString( 4 ), rs.getInt( 5 ),
									rs.getInt( 6 ), (Integer)rs.getObject( 7 ),
									(Integer)rs.getObject( 8 ), rs.getInt( 9 ) );
						}

					} );
		} catch( EmptyResultDataAccessException ex ) {
			actor = null;
		}
		return (HydraResourceEntry)actor;
	}

	@Override
	public Collection<HydraResourceEntry> getAll() {
		Collection actors = jdbcTemplate
				.query(
						"select hid,default_name,user_name,org_name,org_num_1,org_num_2,sample_rate,follows_console_id " +
								",capabilities from hydra_resource_table order by hid ",
						new RowMapper() {

							@Override
							public Object mapRow( ResultSet rs, int num ) throws SQLException {
								return new HydraResourceEntry( rs.getInt( 1 ),
										rs.getString( 2 ), rs.getString( 3 ),
										rs.getString( 4 ), rs.getInt( 5 ),
										rs.getInt( 6 ),
										(Integer)rs.getObject( 7 ),
										(Integer)rs.getObject( 8 ), rs.getInt( 9 ) );
							}

						} );
		return actors;
	}


	@Override
	public Collection<HydraResourceEntry> getIOBoxes() {
		// Plain IO boxes are the hids 0 to 4095, with both ends included by between.
		Collection actors = jdbcTemplate
				.query(
						"select hid,default_name,user_name,org_name,org_num_1,org_num_2,sample_rate,follows_console_id " +
								",capabilities from hydra_resource_table where hid between 0 and 4095 order by hid ",
						new RowMapper() {

							@Override
							public Object mapRow( ResultSet rs, int num ) throws SQLException {
								return new HydraResourceEntry( rs.getInt( 1 ),
										rs.getString( 2 ), rs.getString( 3 ),
										rs.getString( 4 ), rs.getInt( 5 ),
										rs.getInt( 6 ),
										(Integer)rs.getObject( 7 ),
										(Integer)rs.getObject( 8 ), rs.getInt( 9 ) );
							}

						} );
		return actors;
	}

	@Override
	public Collection<HydraResourceEntry> getHydraPatchbays() {
		// Keeps rows whose hid has the 8192 bit set, tested by bitwise AND. For example, hid 8195
		// matches and hid 4095 does not. There is no order by clause here.
		Collection actors = jdbcTemplate
				.query(
						"select hid,default_name,user_name,org_name,org_num_1,org_num_2,sample_rate,follows_console_id " +
								",capabilities from hydra_resource_table where (BIN_AND (Hid,8192)) = 8192",
						new RowMapper() {

							@Override
							public Object mapRow( ResultSet rs, int num ) throws SQLException {
								return new HydraResourceEntry( rs.getInt( 1 ),
										rs.getString( 2 ), rs.getString( 3 ),
										rs.getString( 4 ), rs.getInt( 5 ),
										rs.getInt( 6 ),
										(Integer)rs.getObject( 7 ),
										(Integer)rs.getObject( 8 ), rs.getInt( 9 ) );
							}

						} );
		return actors;
	}


	@Override
	public Collection<HydraResourceEntry> getIOBoxes( final List<Integer> hid ) {
		// An empty list returns early, since the built clause would be "(  )", which is not valid
		// SQL.
		if( hid.isEmpty() ) {
			return new ArrayList<HydraResourceEntry>();
		}
		// Builds a literal list such as "( 3,7,9 )" from the hids in list order, with a comma only
		// between values.
		String inQuery = "( ";
		Iterator<Integer> iterator = hid.iterator();
		while( iterator.hasNext() ) {
			final Integer integer = iterator.next();
			inQuery = inQuery + integer;
			if( iterator.hasNext() ) {
				inQuery = inQuery + ",";
			}
		}

		inQuery = inQuery + " )";
		Collection actors = jdbcTemplate
				.query(
						"select hid,default_name,user_name,org_name,org_num_1,org_num_2,sample_rate,follows_console_id " +
								",capabilities from hydra_resource_table where hid in " + inQuery +
								" order by hid ",
						new RowMapper() {

							@Override
							public Object mapRow( ResultSet rs, int num ) throws SQLException {
								return new HydraResourceEntry( rs.getInt( 1 ),
										rs.getString( 2 ), rs.getString( 3 ),
										rs.getString( 4 ), rs.getInt( 5 ),
										rs.getInt( 6 ),
										(Integer)rs.getObject( 7 ),
										(Integer)rs.getObject( 8 ), rs.getInt( 9 ) );
							}

						} );
		return actors;
	}


	@Override
	public Collection<HydraResourceEntry> getIOBoxes( String username ) {
		// Matches user_name exactly through a bound parameter, and has no order by clause, so row
		// order is left to the database.
		Collection actors = jdbcTemplate
				.query(
						"select hid,default_name,user_name,org_name,org_num_1,org_num_2,sample_rate,follows_console_id " +
								",capabilities from hydra_resource_table where user_name = ?",
						new Object[]{username},
						new RowMapper() {

							@Override
							public Object mapRow( ResultSet rs, int num ) throws SQLException {
								return new HydraResourceEntry( rs.getInt( 1 ),
										rs.getString( 2 ), rs.getString( 3 ),
										rs.getString( 4 ), rs.getInt( 5 ),
										rs.getInt( 6 ),
										(Integer)rs.getObject( 7 ),
										(Integer)rs.getObject( 8 ), rs.getInt( 9 ) );
							}

						} );
		return actors;
	}


	@Override
	public void put( final HydraResourceEntry h ) {
		// Stored entries are updated in place by hid, and the rest are inserted.
		// follows_console_id is never written here; setLinkedDesk and removeLinkedDesk manage it.
		if( h.isStored() ) {
			// Sample rate is stored as the enum ordinal, so reordering the SystemSampleRate
			// constants changes what already stored numbers mean.
			jdbcTemplate
					.update(
							"update hydra_resource_table set default_name=?,user_name=?,org_name=?,org_num_1=?,org_num_2=?,sample_rate=?,capabilities=? where hid=?",
							new Object[]{
									h.getDefaultName(),
									h.getUserName(),
									h.getOrgName(),
									h.getOrgNum1(),
									h.getOrgNum2(),
									h.getSampleRate().ordinal(),
									h.getCapabilities().getValue(),
									h.getHid() } );
		}
		else {
			int hid = h.getHid();
			if( hid == -1 ) {
				// A hid of -1 asks for one above the highest hid in the table. For example, with
				// max(hid) at 4100 the new row gets 4101.
				hid = queryForInt( "select max(hid) from hydra_resource_table" ) + 1;
			}
			jdbcTemplate
					.update(
							"insert into hydra_resource_table (hid,default_name,user_name,org_name,org_num_1,org_num_2,sample_rate,capabilities) values (?,?,?,?,?,?,?,?)",
							new Object[]{
									hid,
									h.getDefaultName(),
									h.getUserName(),
									h.getOrgName(),
									h.getOrgNum1(),
									h.getOrgNum2(),
									h.getSampleRate().ordinal(),
									h.getCapabilities().getValue() } );
			// The chosen hid is written back so the caller's entry matches its row, and setStored
			// below makes the next put on it an update.
			h.setHid( hid );
		}
		h.setStored( true );
	}

	@Override
	public void putVirtualPatchBay( HydraResourceEntry h ) {
		// The unit id is overwritten below, so only the remaining parts of the given hid decide
		// which virtual patchbay block the entry joins.
		VirtualHID newVHid = new VirtualHID( h.getHid() );

		newVHid.setUnitId( (short)0x00 );
		// Unit ids 0 and 0xFF give the lowest and highest hid of the block, which are used as the
		// between bounds.
		long startRange = newVHid.getHID();
		newVHid.setUnitId( (short)0xFF );
		long endRange = newVHid.getHID();

		// Only hids are fetched, to learn which unit slots of the block are already taken.
		List hids = jdbcTemplate
				.query(
						"select hid from hydra_resource_table where hid between " +
								startRange + " and " + endRange + " order by hid",
						new RowMapper() {
							public Object mapRow( ResultSet rs, int num ) throws SQLException {
								return rs.getInt( 1 );
							}
						} );

		// take the first free unit slot
		for( short start = 0; start < 0x100; start++ ) {
			newVHid.setUnitId( start );
			// The cast to int matters here. The list holds Integer values, and a long would box to
			// Long and never be found by contains.
			if( !hids.contains( (int)newVHid.getHID() ) ) {
				h.setHid( (int)newVHid.getHID() );
				break;
			}
		}
		// Default name is the two network bytes and the unit id written as decimals with no
		// separator, so bytes 1 and 2 with unit 3 give "123".
		h.setDefaultName( "" + newVHid.getNetworkByte1() + "" + newVHid.getNetworkByte2() + "" + newVHid.getUnitId() );
		// put inserts or updates depending on isStored, using the hid chosen above.
		put( h );
	}


	@Override
	public List<HydraResourceEntry> getVirtualPatchbaysforHid( int hid ) {
		// Uses the same unit-id bounds as putVirtualPatchBay, so the result holds every slot row
		// in the block of the given hid, unit 0 included, in hid order.
		VirtualHID newHid = new VirtualHID( hid );

		newHid.setUnitId( (short)0x00 );
		long startRange = newHid.getHID();
		newHid.setUnitId( (short)0xFF );
		long endRange = newHid.getHID();


		List actors = jdbcTemplate
				.query(
						"select hid,default_name,user_name,org_name,org_num_1,org_num_2,sample_rate,follows_console_id " +
								",capabilities from hydra_resource_table where hid between " +
								startRange + " and " + endRange + " order by hid",
						new RowMapper() {

							@Override
							public Object mapRow( ResultSet rs, int num ) throws SQLException {
								return new HydraResourceEntry( rs.getInt( 1 ),
										rs.getString( 2 ), rs.getString( 3 ),
										rs.getString( 4 ), rs.getInt( 5 ),
										rs.getInt( 6 ),
										(Integer)rs.getObject( 7 ),
										(Integer)rs.getObject( 8 ), rs.getInt( 9 ) );
							}

						} );
		return actors;
	}


	@Override
	public void setLinkedDesk( int hid, int ownerId ) {
		jdbcTemplate.update( "update hydra_resource_table set follows_console_id = ? where hid = ?", new Object[]{ownerId, hid} );

	}


	@Override
	public void removeLinkedDesk( int hid ) {
		jdbcTemplate.update( "update hydra_resource_table set follows_console_id = NULL where hid = ?", new Object[]{hid} );

	}


	@Override
	public void setSampleRate( int hid, SystemSampleRate sampleRate ) {
		// Stores the ordinal, the same encoding put uses.
		jdbcTemplate.update( "update hydra_resource_table set sample_rate = ? where hid = ?", new Object[]{sampleRate.ordinal(), hid} );
	}


	@Override
	public int[] changeVirtualPatchBayHID( int currentHid, int newHid ) {
		// Every slot row of the current block is read before the batch runs, and the batch size
		// and row order come from this list.
		final List<HydraResourceEntry> resourceEntries =
				getVirtualPatchbaysforHid( currentHid );

		// Only hid, names and org numbers are inserted. sample_rate, capabilities and
		// follows_console_id are not set by this statement.
		int[] updateCounts =
				jdbcTemplate
						.batchUpdate(
								"insert into hydra_resource_table (hid,default_name,user_name,org_name,org_num_1,org_num_2) values (?,?,?,?,?,?)",
								new BatchPreparedStatementSetter() {
									public void setValues( PreparedStatement pss, int i ) throws SQLException {
										HydraResourceEntry hydraResourceEntry = resourceEntries.get( i );
										// Each copy keeps its slot: the unit id of the old hid is
										// put onto newHid, so unit 5 under the old block becomes
										// unit 5 under the new one.
										VirtualHID newVirtualHid = new VirtualHID( newHid );
										VirtualHID oldHid = new VirtualHID( hydraResourceEntry.getHid() );
										short slot = oldHid.getUnitId();
										newVirtualHid.setUnitId( slot );


										pss.setLong( 1, newVirtualHid.getHID() );
										pss.setString( 2, hydraResourceEntry.getDefaultName() );
										pss.setString( 3, hydraResourceEntry.getUserName() );
										pss.setString( 4, hydraResourceEntry.getOrgName() );
										pss.setInt( 5, hydraResourceEntry.getOrgNum1() );
										pss.setInt( 6, hydraResourceEntry.getOrgNum2() );

									}

									public int getBatchSize() {
										return resourceEntries.size();
									}
								}

		                               );

		// One update count per slot row, in the order of resourceEntries.
		return updateCounts;

	}

	@Override
	public int[] updateVirtualPatchBay( int currentHid ) {
		final List<HydraResourceEntry> resourceEntries =
				getVirtualPatchbaysforHid( currentHid );

		// Writes the name and org columns of every row in the block with the values just read, one
		// statement per row keyed by hid.
		int[] updateCounts =
				jdbcTemplate
						.batchUpdate( "update hydra_resource_table set default_name=?,user_name=?,org_name=?,org_num_1=?,org_num_2 =? where hid =?",
									  new BatchPreparedStatementSetter() {
										  public void setValues( PreparedStatement pss, int i ) throws SQLException {
											  HydraResourceEntry hydraResourceEntry = resourceEntries.get( i );

											  pss.setString( 1, hydraResourceEntry.getDefaultName() );
											  pss.setString( 2, hydraResourceEntry.getUserName() );
											  pss.setString( 3, hydraResourceEntry.getOrgName() );
											  pss.setInt( 4, hydraResourceEntry.getOrgNum1() );
											  pss.setInt( 5, hydraResourceEntry.getOrgNum2() );
											  pss.setLong( 6, hydraResourceEntry.getHid() );
										  }

										  public int getBatchSize() {
											  return resourceEntries.size();
										  }
									  }

		                             );

		return updateCounts;
	}

	@Override
	public void remove( int hid ) {
		// The row and its entries in both map tables, keyed by hid_id, are deleted as three
		// separate statements.
		jdbcTemplate.update( "delete from hydra_resource_table where hid=?", new Object[]{hid} );
		jdbcTemplate.update( "delete from SOURCE_MAP_TABLE where hid_id=?", new Object[]{hid} );
		jdbcTemplate.update( "delete from DEST_MAP_TABLE where hid_id=?", new Object[]{hid} );

	}


	@Override
	public void removeVirtualPatchbayAndSlots( int hid ) {
		VirtualHID newHid = new VirtualHID( hid );

		newHid.setUnitId( (short)0x00 );
		long startRange = newHid.getHID();
		newHid.setUnitId( (short)0xFF );
		long endRange = newHid.getHID();

		// Runs the same three deletes as remove, but over the whole block, from unit 0 to unit
		// 0xFF.
		jdbcTemplate.update( "delete from hydra_resource_table where hid >= ? and hid <= ?", new Object[]{startRange, endRange} );
		jdbcTemplate.update( "delete from SOURCE_MAP_TABLE where hid_id >= ? and hid_id <= ?", new Object[]{startRange, endRange} );
		jdbcTemplate.update( "delete from DEST_MAP_TABLE where hid_id >= ? and hid_id <= ?", new Object[]{startRange, endRange} );

	}


	@Override
	public Collection<Integer> getUsedHids() {
		// Each hid once, in ascending order.
		Collection actors = jdbcTemplate
				.query( "select distinct hid from hydra_resource_table order by hid",
						new RowMapper() {

							@Override
							public Object mapRow( ResultSet rs, int num ) throws SQLException {
								return new Integer( rs.getInt( 1 ) );
							}

						} );
		return actors;
	}


	@Override
	public int[] updateBatchPorts( final List<HydraResourceEntry> batch ) {
		// Only names and org numbers change; sample rate, capabilities and console link stay as
		// stored. Counts come back in the order of batch.
		int[] updateCounts =
				jdbcTemplate.batchUpdate(
						"update hydra_resource_table set " +
								"default_name=?," +
								"user_name=?," +
								"org_name=?," +
								"org_num_1=?," +
								"org_num_2=? " +
								"where hid=?",
						new BatchPreparedStatementSetter() {
							public void setValues( PreparedStatement pss, int i ) throws SQLException {
								HydraResourceEntry h = batch.get( i );

								pss.setString( 1, h.getDefaultName() );
								pss.setString( 2, h.getUserName() );
								pss.setString( 3, h.getOrgName() );
								pss.setInt( 4, h.getOrgNum1() );
								pss.setInt( 5, h.getOrgNum2() );
								pss.setInt( 6, h.getHid() );

							}

							public int getBatchSize() {
								return batch.size();
							}
						} );

		return updateCounts;

	}

	/**
	 * Returns an empty list when nothing is newer than currentTimeStamp. Otherwise
	 * currentTimeStamp moves to the timestamp of the last (newest) entry returned.
	 */
	@Override
	public List<HidTimeStamp> getBoxUpdates() {
		Collection<HidTimeStamp> updates = getNewBoxes( currentTimeStamp );
		if( (updates != null) && !updates.isEmpty() ) {
			List<HidTimeStamp> updateslist = new ArrayList<HidTimeStamp>( updates );
			// getNewBoxes orders by timestamp_id ascending, so the last element is the newest.
			// With timestamps 5, 8 and 12 the cursor becomes 12, and the next call asks for rows
			// above 12.
			currentTimeStamp = updateslist.get( updateslist.size() - 1 ).getTimeStamp();
			return updateslist;
		}
		else {
			return new ArrayList<HidTimeStamp>();
		}
	}


	/*
	 * get the boxes with a time stamp newer than the given one, oldest first
	 */
	public Collection<HidTimeStamp> getNewBoxes( int timeStamp ) {
		// The comparison is strictly greater than, so a row at exactly the cursor value is not
		// returned again.
		Collection actors = jdbcTemplate.query(
				"select hid, timestamp_id from hydra_resource_table where " +
						"timestamp_id > ? order by timestamp_id",
				new Object[]{timeStamp},
				new RowMapper() {

					@Override
					public Object mapRow( ResultSet rs, int num ) throws SQLException {
						return new HidTimeStamp( rs.getInt( 1 ), rs.getInt( 2 ) );
					}

				} );
		return actors;
	}

}
