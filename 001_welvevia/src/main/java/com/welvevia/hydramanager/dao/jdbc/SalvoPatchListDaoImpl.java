/*
 * Stores salvo patch lists as header rows in salvo_patch_list, with their source/destination pairs
 * in Salvo_Patches. The two tables are linked by salvo_PatchList_ID = salvo_id. Reads map header
 * rows to SalvoPatchListBean and pair rows to SalvoPatchesBean. Adding inserts the header, then
 * its patches. Updating rewrites the header, deletes all of the id's patches, and reinserts them
 * from the bean. Multi-id reads build an "in ( … )" clause as text.
 */
package com.welvevia.hydramanager.dao.jdbc;

import com.welvevia.hydramanager.dao.SalvoPatchListDao;
import com.welvevia.hydramanager.domain.salvo.SalvoPatchListBean;
import com.welvevia.hydramanager.domain.salvo.SalvoPatchesBean;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.RowMapper;

public class SalvoPatchListDaoImpl extends BasicJdbcDaoImpl implements SalvoPatchListDao
{

	@Override
	public SalvoPatchListBean getSalvoPatchListBean(int... salvoID)
	{
		
		// Builds the id list as text; ids 3 and 7 give " in ( 3,7 )". The comma is added after
		// every id except the last, and the closing bracket only after the last.
		String val=" in ( ";
		for(int i=0;i<salvoID.length;i++)
		{
			val+=salvoID[i];
			if(i<salvoID.length-1)
			{
				val+=",";
			}
			else
				val+=" )";
		}
		
		
		
		try
		{
			// queryForObject requires exactly one row. If several given ids match, it raises
			// IncorrectResultSizeDataAccessException, which is not caught; no match returns null.
			return (SalvoPatchListBean) jdbcTemplate
					.queryForObject(
							"select salvo_id,name,description,modifiedby,last_saved,created from salvo_patch_list where salvo_id "
									+ val,new RowMapper()
									{
										public Object mapRow(ResultSet rs,
												int rowNum) throws SQLException
										{
											SalvoPatchListBean splb = new SalvoPatchListBean();
											splb.setSalvoId(rs.getInt(1));
											splb.setName(rs.getString(2));
											splb.setDescription(rs.getString(3));
											splb.setModifiedBy(rs.getString(4));
											// The last_saved column fills the bean's modified
											// date.
											splb.setModified(rs.getDate(5));
											splb.setCreated(rs.getDate(6));
											return splb;
										}
									});
		}
		catch (EmptyResultDataAccessException ex)
		{
			return null;
		}

	}



	@Override
	public List<SalvoPatchListBean> getAllSalvoPatchListBean()
	{
		// Headers are sorted by name; an empty table gives an empty list.
		List rows = jdbcTemplate
				.query(
						"select salvo_id,name,description,modifiedby,last_saved,created from salvo_patch_list order by name "
							,

						new RowMapper()
						{

							@Override
							public Object mapRow(ResultSet rs, int rowNum)
									throws SQLException
							{
								SalvoPatchListBean splb = new SalvoPatchListBean();
								splb.setSalvoId(rs.getInt(1));
								splb.setName(rs.getString(2));
								splb.setDescription(rs.getString(3));
								splb.setModifiedBy(rs.getString(4));
								splb.setModified(rs.getDate(5));
								splb.setCreated(rs.getDate(6));
								return splb;
							}
						});
		return (List<SalvoPatchListBean>) rows;
	}



	

	@Override
	public int addSalvoPatchListBean(final SalvoPatchListBean spb)
	{
		// The cast requires the template to implement JdbcExtendedOperations. The header insert
		// ends in "returning salvo_id", and the bean is passed along with the values.
		JdbcExtendedOperations jdbcExt = (JdbcExtendedOperations) this.jdbcTemplate;

		jdbcExt
				.update(
						"insert into salvo_patch_list (name,description,modifiedby,last_saved,created) values (?,?,?,?,?) returning salvo_id",
						new Object[] { spb.getName(), spb.getDescription(),
								spb.getModifiedBy(), spb.getModified(),
								spb.getCreated() }, spb);
		// Patches are copied to an array so the batch setter can fetch each one by its batch
		// index.
		final SalvoPatchesBean[] patches = new SalvoPatchesBean[spb.getSalvoPatches().size()];
			spb.getSalvoPatches().toArray(patches);
		// Each patch gets its salvo_PatchList_ID by selecting salvo_id of the headers with the
		// same name. If several headers share that name, each patch is inserted once per matching
		// header.
		jdbcTemplate
				.batchUpdate(
						"insert into  Salvo_Patches (salvo_PatchList_ID,sourceID , destID)   select salvo_id ,?,? from salvo_patch_list where name=? ",
						new BatchPreparedStatementSetter()
						{

							@Override
							public void setValues(PreparedStatement ps, int i)
									throws SQLException
							{
								SalvoPatchesBean h = patches[i];
								ps.setInt(1, h.getSourceID());
								ps.setInt(2, h.getDestinationID());
								ps.setString(3, spb.getName());
							}

							@Override
							public int getBatchSize()
							{
								return patches.length;
							}
						});
		// Returns 0 whatever the number of rows inserted.
		return 0;
	}

	@Override
	public List<SalvoPatchesBean> getSalvoPatches(int... salvoids)
	{
			
			// Builds the same " in ( … )" text as getSalvoPatchListBean; the ids are ints, so only
			// numbers enter the SQL.
			String val=" in ( ";
			for(int i=0;i<salvoids.length;i++)
			{
				val+=salvoids[i];
				if(i<salvoids.length-1)
				{
					val+=",";
				}
				else
					val+=" )";
			}
		try
		{
		// The pairs of all requested salvos are merged into one list, ordered by salvo_id, without
		// recording which salvo each pair came from.
		List rows = jdbcTemplate	.query(" select SOURCEID,DESTID from salvo_patch_list,SALVO_PATCHES where salvo_id "+val+" and salvo_PatchList_ID=salvo_id order by salvo_id"
							,

						new RowMapper()
						{

							@Override
							public Object mapRow(ResultSet rs, int rowNum)
									throws SQLException
							{
								SalvoPatchesBean splb = new SalvoPatchesBean(rs.getInt(1),rs.getInt(2));
								
								return splb;
							}
						});
		return (List<SalvoPatchesBean>) rows;
		}
		catch (EmptyResultDataAccessException ex)
		{
			return new ArrayList<SalvoPatchesBean>();
		}
	}



	@Override
	public int updateSalvoPatchListBean(SalvoPatchListBean spb)
	{
		// Only the header update count is returned. The patches are replaced by deleting every
		// pair for this salvo_id and then inserting the bean's pairs. Deleting first keeps
		// existing pairs from being duplicated.
		int update = jdbcTemplate.update(
				"update salvo_patch_list set name=?,description=?,modifiedby=?,last_saved=? where salvo_id=?",
				new Object[] { spb.getName(), spb.getDescription(),
						spb.getModifiedBy(), spb.getModified(),
						spb.getSalvoId() });
		// Wraps the single bean in a list so the batch delete can be reused.
		List<SalvoPatchListBean> patchesOLD= new ArrayList<>();
		patchesOLD.add(spb);
		deleteSalvoPatches(patchesOLD);
		addSalvoPatches(spb);
		return update;
	}



	@Override
	public int[] deleteSalvoPatchListBean(final List<SalvoPatchListBean> spb)
	{
		// Runs one delete per bean and returns one affected-row count per statement; an empty list
		// runs none.
		int[] batchUpdate = jdbcTemplate.batchUpdate(" delete from salvo_patch_list where salvo_id= ?",
				new BatchPreparedStatementSetter()
				{

					@Override
					public void setValues(PreparedStatement ps, int i)
							throws SQLException
					{
						SalvoPatchListBean h = spb.get(i);
						ps.setInt(1, h.getSalvoId());
					}

					@Override
					public int getBatchSize()
					{
						return  spb.size();
					}
				});
		return batchUpdate;
	}



	@Override
	public int[] deleteSalvoPatches(final List<SalvoPatchListBean> spb)
	{
		// Removes every pair row whose salvo_PatchList_ID equals each bean's salvo id.
		int[] batchUpdate = jdbcTemplate.batchUpdate(" delete from Salvo_Patches where salvo_PatchList_ID= ?",
				new BatchPreparedStatementSetter()
				{

					@Override
					public void setValues(PreparedStatement ps, int i)
							throws SQLException
					{
						SalvoPatchListBean h = spb.get(i);
						ps.setInt(1, h.getSalvoId());
					}

					@Override
					public int getBatchSize()
					{
						return  spb.size();
					}
				});
		return batchUpdate;
	}

/**
 * Links the pairs by the bean's own salvo id rather than by name, so the bean must already carry
 * its id.
 */
public int[] addSalvoPatches(final SalvoPatchListBean spb)
	{
		// An empty patch collection gives a batch size of 0, so no insert runs.
		final SalvoPatchesBean[] patches = new SalvoPatchesBean[spb.getSalvoPatches().size()];
		spb.getSalvoPatches().toArray(patches);
		int[] batchUpdate = jdbcTemplate
				.batchUpdate(
						"insert into  Salvo_Patches (salvo_PatchList_ID,sourceID , destID) values (?,?,?)",
						new BatchPreparedStatementSetter()
						{

							@Override
							public void setValues(PreparedStatement ps, int i)
									throws SQLException
							{
								SalvoPatchesBean h = patches[i];
								ps.setInt(1, spb.getSalvoId());
								ps.setInt(2, h.getSourceID());
								ps.setInt(3, h.getDestinationID());
							}

							@Override
							public int getBatchSize()
							{
								return patches.length;
							}
						});
		return batchUpdate;
	}




}
