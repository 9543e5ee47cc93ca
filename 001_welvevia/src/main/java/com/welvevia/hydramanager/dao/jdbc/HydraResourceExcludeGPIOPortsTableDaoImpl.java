/*
 * Reads and writes rows of hydra_resource_ports_table through the inherited jdbcTemplate. Most
 * queries leave out any port whose type_id lies between the IOType OPTO and RELAY ordinals,
 * inclusive. getPort, the deletes and the direct writes have no type filter, so they also reach
 * those excluded rows. Every port query maps the same fourteen columns in the same order into a
 * HydraResourcePortsEntry, so a change to the select list means changing each mapper. The patchbay
 * methods work on a range of hid values that VirtualHID builds with unit ids 0 and 255. They move
 * port rows and source and destination map rows from one hid to another while keeping each row's
 * own unit id.
 */
package com.welvevia.hydramanager.dao.jdbc;

import com.welvevia.hydramanager.app.virtualpatchbay.VirtualHID;
import com.welvevia.hydramanager.domain.HydraResourcePortsEntry;
import com.welvevia.hydramanager.domain.IOStyle;
import com.welvevia.hydramanager.domain.IOType;
import com.welvevia.hydramanager.domain.PortCount;
import com.welvevia.hydramanager.domain.Swp08MapEntry;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.RowMapper;

/**
 * The type filter is written into each query by hand as type_id < OPTO ordinal or type_id > RELAY
 * ordinal, so any new query that should hide the same ports must repeat it.
 */
public class HydraResourceExcludeGPIOPortsTableDaoImpl extends HydraResourcePortsTableCommonDaoImpl 
      {
      /**
       * Looks up one port by its primary key id with no type filter, so it can return a port that
       * getPortFromId would hide; returns null when no row matches.
       */
      @Override
      public HydraResourcePortsEntry getPort(int portId)
         {
         try
            {
            // queryForObject expects exactly one row: none raises EmptyResultDataAccessException,
            // caught below, while more than one raises a different exception that is not caught
            // here.
            final Object entry = jdbcTemplate.queryForObject("select id,hid,port_id,default_name,user_name,default_description,user_description,type_id,style_id,slot_id,assoc,assoc_hid,assoc_style,assoc_port from hydra_resource_ports_table where id=?"
                  , new Object[] {portId}, new RowMapper(){

                     @Override
                     public Object mapRow(ResultSet rs, int rowNum) throws SQLException
                        {
                        // Constructor arguments follow the select list position by position: id,
                        // hid, port_id, the two names, the two descriptions, type_id, style_id,
                        // slot_id, assoc, assoc_hid, assoc_style, assoc_port; reordering either
                        // side silently shifts values.
                        return new HydraResourcePortsEntry(rs.getInt(1)
                              ,rs.getInt(2)
                              ,rs.getShort(3)
                              ,rs.getString(4)
                              ,rs.getString(5)
                              ,rs.getString(6)
                              ,rs.getString(7)
                              ,rs.getShort(8)
                              ,rs.getShort(9)
                              ,rs.getShort(10)
                              ,rs.getShort(11)
                              ,rs.getInt(12)
                              ,rs.getShort(13)
                              ,rs.getShort(14));
                        }

                  });
                  return (HydraResourcePortsEntry)entry;
            }
         catch(EmptyResultDataAccessException ex){
            return null; //its valid to get nothing back. Dubious practice but hey
         }
         }
      
      /**
       * Returns every port of one hid whose type is outside the OPTO to RELAY range, ordered by
       * port_id then style_id, each carrying the SWP08 map row that points at it, or an empty
       * Swp08MapEntry when none does.
       */
      @Override
      public Collection<HydraResourcePortsEntry> getByHid(int hid)
         {

         // Source map rows are joined only onto style_id 1 rows and destination map rows only onto
         // style_id 2 rows, so for one port at most one of the column groups 15 to 17 or 18 to 20
         // is filled; if several map rows match one port, that port comes back once per match. The
         // hid is bound twice because it appears in both halves of the OR.
         Collection results = jdbcTemplate.query("select id,hid,port_id,default_name,user_name,default_description,user_description,type_id,style_id,slot_id,assoc,assoc_hid,assoc_style,assoc_port " +
          ",smp.MATRIX_ID,smp.LEVEL_ID,smp.SOURCE_ID,dmp.MATRIX_ID,dmp.LEVEL_ID,dmp.DEST_ID " + 
            " from hydra_resource_ports_table  " + 
            "left outer join SOURCE_MAP_TABLE smp " +
            "on smp.HID_ID= hydra_resource_ports_table.HID and  smp.HID_PORT_ID= hydra_resource_ports_table.PORT_ID  and hydra_resource_ports_table.style_id=1 " +
            " left outer join DEST_MAP_TABLE dmp " +
            "on dmp.HID_ID= hydra_resource_ports_table.HID and  dmp.HID_PORT_ID= hydra_resource_ports_table.PORT_ID and hydra_resource_ports_table.style_id=2  " + 
            " where (hid = ? AND type_id < ?) OR (hid = ? AND type_id > ?) " +
            " order by hid, port_id, style_id"
                  , new Object[] {hid,IOType.OPTO.ordinal(),hid,IOType.RELAY.ordinal()}, new RowMapper(){

                     @Override
                     public Object mapRow(ResultSet rs, int rowNum) throws SQLException
                        {
                        HydraResourcePortsEntry ent = new HydraResourcePortsEntry(rs.getInt(1)
                              ,rs.getInt(2)
                              ,rs.getShort(3)
                              ,rs.getString(4)
                              ,rs.getString(5)
                              ,rs.getString(6)
                              ,rs.getString(7)
                              ,rs.getShort(8)
                              ,rs.getShort(9)
                              ,rs.getShort(10)
                              ,rs.getShort(11)
                              ,rs.getInt(12)
                              ,rs.getShort(13)
                              ,rs.getShort(14));
                        // Default mapping, kept when the join found nothing, so every returned
                        // entry carries a mapping object rather than null.
                        Swp08MapEntry swp = new Swp08MapEntry();
                        // Outputs read the destination map columns; every other entry reads the
                        // source map columns.
                        if(ent.isOutput()){
                           //notice we use rs.wasNull
                           //if we are not retrieving the swp we
                           //get nulls
                           short mt = rs.getShort(18);
			                  // A missing join row gives SQL NULL, which getShort turns into 0;
			                  // wasNull is what tells that apart from a real matrix id of 0.
			                  if(!rs.wasNull()){
                              swp = new Swp08MapEntry(mt,rs.getShort(19)
                                 ,rs.getInt(20),ent.getHid(),ent.getPortId());
			                  }
			            }
			            else {
                           // Same NULL check for the source map group, columns 15 to 17.
                           short mt = rs.getShort(15);
			                  if(!rs.wasNull()){
                              swp = new Swp08MapEntry(mt,rs.getShort(16)
                                 ,rs.getInt(17),ent.getHid(),ent.getPortId());
			                  }
					    }
					    ent.setSwp08MapEntry(swp);

                        return ent;
                        }

                  });
                  return results;
         }
      /**
       * Substring search of the search string across both names and both descriptions, with the
       * same type filter; the string is bound four times, once per column, and no ordering is
       * requested, so result order is up to the database.
       */
      @Override
      public Collection<HydraResourcePortsEntry> findPorts(String searchString)
         {
         Collection results = jdbcTemplate.query("select id,hid,port_id,default_name,user_name,default_description,user_description,type_id,style_id,slot_id,assoc,assoc_hid,assoc_style,assoc_port from hydra_resource_ports_table where (default_name containing ? or default_description containing ? or user_name containing ? or user_description containing ?)  and (type_id < ? OR type_id > ?)"
                  , new Object[] {searchString,searchString,searchString,searchString,IOType.OPTO.ordinal(),IOType.RELAY.ordinal()}, new RowMapper(){

                     @Override
                     public Object mapRow(ResultSet rs, int rowNum) throws SQLException
                        {
                        return new HydraResourcePortsEntry(rs.getInt(1)
                              ,rs.getInt(2)
                              ,rs.getShort(3)
                              ,rs.getString(4)
                              ,rs.getString(5)
                              ,rs.getString(6)
                              ,rs.getString(7)
                              ,rs.getShort(8)
                              ,rs.getShort(9)
                              ,rs.getShort(10)
                              ,rs.getShort(11)
                              ,rs.getInt(12)
                              ,rs.getShort(13)
                              ,rs.getShort(14));
                        }

                  });
                  return results;
         }
      
      
      /**
       * Saves a port: a stored entry is updated in place, a new one is inserted, and the entry is
       * then marked stored so the next call takes the update path.
       */
      @Override
      public void put(HydraResourcePortsEntry h)
         {
            if(h.isStored())
               {
               // Rows are found by hid, port_id and style_id rather than by id, so the entry's id
               // is not needed here; those three key values themselves cannot be changed through
               // this update.
               jdbcTemplate.update("update hydra_resource_ports_table set default_name=?,user_name=?,default_description=?,user_description=?,type_id=?,slot_id=?,assoc=?,assoc_hid=?,assoc_style=?,assoc_port=? where hid=? and port_id=? and style_id=?"
                     ,h.getDefaultName()
                           ,h.getUserName()
                           ,h.getDefaultDescription()
                           ,h.getUserDescription()
                           ,h.getTypeId()
                           ,h.getSlotId()
                           ,h.getAssoc()
                           ,h.getAssocHid()
                           ,h.getAssocStyle()
                           ,h.getAssocPort()
                           ,h.getHid()
                           ,h.getPortId()
                           ,h.getStyleId());
               }
            else{   
               // Sent as the last two arguments of the input-port procedure; this method always
               // passes 0 for both.
               int ownerId = 0;
               int gain = 0;
               // The cast requires the injected template to also implement JdbcExtendedOperations;
               // otherwise it throws ClassCastException before anything is written.
               JdbcExtendedOperations jdbcExt = (JdbcExtendedOperations)jdbcTemplate;
               // Input-style ports go through the InsertOrUpdateInputPort procedure and other
               // styles take a plain insert; the procedure call sends no assoc fields, so those
               // values are not written for new inputs.
               if(h.getStyleId() == IOStyle.INPUT.ordinal()){
                  String sql = "execute procedure InsertOrUpdateInputPort(?,?,?,?,?,?,?,?,?,?,?)";
                  jdbcExt.update(sql,new Object[]{
                          h.getHid(),h.getStyleId(),h.getPortId(),h.getDefaultName(),h.getUserName(),h.getDefaultDescription()
                          ,h.getUserDescription(),h.getTypeId(),h.getSlotId(),ownerId,gain},h);
               }
               else{
                  // The insert asks the database to return the generated id, and the entry itself
                  // is handed to the extended update along with the parameters.
                  jdbcExt.update("insert into hydra_resource_ports_table (hid,port_id,default_name,user_name,default_description,user_description,type_id,style_id,slot_id,assoc,assoc_hid,assoc_style,assoc_port) values (?,?,?,?,?,?,?,?,?,?,?,?,?) returning id"
                     ,new Object[] {h.getHid(),h.getPortId(),h.getDefaultName(),h.getUserName()
                           ,h.getDefaultDescription()
                           ,h.getUserDescription()
                           ,h.getTypeId()
                           ,h.getStyleId()
                           ,h.getSlotId()
                           ,h.getAssoc()
                           ,h.getAssocHid()
                           ,h.getAssocStyle()
                           ,h.getAssocPort()}
                     ,h);
               }
            }
			// Runs after either path; if the update or insert throws, this is skipped and the
			// entry stays unstored.
			h.setStored(true);
         }
      
      /**
       * Does nothing; this class keeps no state between calls that could need reloading.
       */
      @Override
      public void reload()
         {
         }
      
      /**
       * Deletes every row of the hid regardless of type, including the ports that the queries here
       * leave out.
       */
      @Override
      public void removeByHid(int hid)
         {
         jdbcTemplate.update("delete from hydra_resource_ports_table where hid=?",
               new Object[] {hid });
         }
      
      /**
       * Deletes the port identified by hid, port and style, again without any type filter.
       */
      @Override
      public void remove(int hid,short port,short style)
         {
         jdbcTemplate.update("delete from hydra_resource_ports_table where hid=? and port_id=? and style_id=?",
               new Object[] {hid,port,style });
         }
      
      
      /**
       * Changes only user_name of the matching row; when no port matches, zero rows change and the
       * discarded count is the only sign of it.
       */
      @Override
      public void setPortUserName(int hid,int port,int style,String userName)
         {
         jdbcTemplate.update("update hydra_resource_ports_table set user_name=? where hid=? and port_id=? and style_id=?",
               new Object[] {userName,hid,port,style });
         }
      
      /**
       * Same as setPortUserName but for user_description.
       */
      @Override
      public void setPortUserDescription(int hid,int port,int style,String userDesc)
         {
         jdbcTemplate.update("update hydra_resource_ports_table set user_description=? where hid=? and port_id=? and style_id=?",
               new Object[] {userDesc,hid,port,style });
         }
      
      /**
       * Like getPort but with the type filter, so a row whose type lies in the OPTO to RELAY range
       * comes back as null, just as a missing id does.
       */
      @Override
      public HydraResourcePortsEntry getPortFromId(int id)
         {
         try
            {
            final Object entry = jdbcTemplate.queryForObject("select id,hid,port_id,default_name,user_name,default_description,user_description,type_id,style_id,slot_id,assoc,assoc_hid,assoc_style,assoc_port from hydra_resource_ports_table where id=? AND (type_id < ? OR type_id > ?) "
                  , new Object[] {id,IOType.OPTO.ordinal(),IOType.RELAY.ordinal()}, new RowMapper(){

                     @Override
                     public Object mapRow(ResultSet rs, int rowNum) throws SQLException
                        {
                        return new HydraResourcePortsEntry(rs.getInt(1)
                              ,rs.getInt(2)
                              ,rs.getShort(3)
                              ,rs.getString(4)
                              ,rs.getString(5)
                              ,rs.getString(6)
                              ,rs.getString(7)
                              ,rs.getShort(8)
                              ,rs.getShort(9)
                              ,rs.getShort(10)
                              ,rs.getShort(11)
                              ,rs.getInt(12)
                              ,rs.getShort(13)
                              ,rs.getShort(14));
                        }

                  });
                  return (HydraResourcePortsEntry)entry;
            }
         catch(EmptyResultDataAccessException ex){
            return null; //its valid to get nothing back. Dubious practice but hey
         }
         }
      
      /**
       * Fetches a port by hid, port and style with the type filter; returns null when it is
       * missing or filtered out.
       */
      @Override
      public HydraResourcePortsEntry getByHidPortStyle(int hid,int portId,int style)
         {
         try
            {
            final Object entry = jdbcTemplate.queryForObject("select id,hid,port_id,default_name,user_name,default_description,user_description,type_id,style_id,slot_id,assoc,assoc_hid,assoc_style,assoc_port from hydra_resource_ports_table where HID=? and PORT_ID=? and STYLE_ID=? AND (type_id < ? OR type_id > ?)"
                  , new Object[] {hid,portId,style,IOType.OPTO.ordinal(),IOType.RELAY.ordinal()}, new RowMapper(){

                     @Override
                     public Object mapRow(ResultSet rs, int rowNum) throws SQLException
                        {
                        return new HydraResourcePortsEntry(rs.getInt(1)
                              ,rs.getInt(2)
                              ,rs.getShort(3)
                              ,rs.getString(4)
                              ,rs.getString(5)
                              ,rs.getString(6)
                              ,rs.getString(7)
                              ,rs.getShort(8)
                              ,rs.getShort(9)
                              ,rs.getShort(10)
                              ,rs.getShort(11)
                              ,rs.getInt(12)
                              ,rs.getShort(13)
                              ,rs.getShort(14));
                        }

                  });
                  return (HydraResourcePortsEntry)entry;
            }
         catch(EmptyResultDataAccessException ex){
            return null; //its valid to get nothing back. Dubious practice but hey
         }
         }
      
      /**
       * Counts ports per slot, type and style for one hid, skipping the filtered types. Each
       * PortCount gets hid, slot_id, type_id, style_id and the count in that order; for example,
       * three output ports of one type in slot 2 give one row with count 3.
       */
      @Override
      public Collection<PortCount> getPortCounts(int hid){
         Collection results = jdbcTemplate.query("select hid,slot_id,type_id,style_id,count(port_id) from hydra_resource_ports_table where (hid=? AND type_id < ?) OR (hid = ? AND type_id > ?)  group by hid,slot_id,type_id,style_id "              , new Object[] {hid,IOType.OPTO.ordinal(),hid,IOType.RELAY.ordinal()}, new RowMapper(){
   
               @Override
               public Object mapRow(ResultSet rs, int rowNum) throws SQLException
                  {
                  return new PortCount(rs.getInt(1)
                        ,rs.getInt(2)
                        ,rs.getInt(3)
                        ,rs.getInt(4)
                        ,rs.getInt(5));
                  }
   
            });
            return results;
      }
      
      
      /**
       * Deletes by primary key, without the type filter.
       */
      @Override
      public void removeById(int id)
         {
         jdbcTemplate.update("delete from hydra_resource_ports_table where id=?", new Object[]{id});
         }
      
      
      /**
       * Lists the ports, with the type filter, whose hid falls between the values VirtualHID gives
       * for this hid with unit id 0 and with unit id 255, inclusive.
       */
      public List<HydraResourcePortsEntry> getVirtualPatchbaysByHid(int hid)
         {
         // Whatever unit id the given hid carries is overwritten here and below, so the bounds do
         // not depend on it.
         VirtualHID newHid = new VirtualHID(hid);
         newHid.setUnitId((short) 0);
         long startRange = newHid.getHID();
         newHid.setUnitId((short) 255);
         long endRange = newHid.getHID();
         
         // The two bounds are bound as longs, and rows come back ordered by hid, port_id and
         // style_id.
         List results = jdbcTemplate.query("select id,hid,port_id,default_name,user_name,default_description,user_description,type_id,style_id,slot_id,assoc,assoc_hid,assoc_style,assoc_port from hydra_resource_ports_table where hid between ? and ?  AND (type_id < ? OR type_id > ?)  order by hid, port_id, style_id"
                  , new Object[] {startRange,endRange, IOType.OPTO.ordinal(),IOType.RELAY.ordinal()}, new RowMapper(){

                     @Override
                     public Object mapRow(ResultSet rs, int rowNum) throws SQLException
                        {
                        return new HydraResourcePortsEntry(rs.getInt(1)
                              ,rs.getInt(2)
                              ,rs.getShort(3)
                              ,rs.getString(4)
                              ,rs.getString(5)
                              ,rs.getString(6)
                              ,rs.getString(7)
                              ,rs.getShort(8)
                              ,rs.getShort(9)
                              ,rs.getShort(10)
                              ,rs.getShort(11)
                              ,rs.getInt(12)
                              ,rs.getShort(13)
                              ,rs.getShort(14));
                        }

                  });
                  return results;
         }
      
         /**
          * Moves every patchbay port found for currentHid to newHid in one JDBC batch, keeping
          * each port's own unit id, and returns the update count per row. Ports whose type is
          * filtered out are not listed and so are not moved.
          */
         @Override
         public int[] changeVirtualPatchBayHID(final int currentHid,final int newHid){
            // The list is read before any update runs, so it fixes both the batch size and the
            // order of the statements.
            final List<HydraResourcePortsEntry> resourceEntries = getVirtualPatchbaysByHid(currentHid);
            // Each statement reads its entry by index i, which runs from 0 to getBatchSize() minus
            // one.
            return jdbcTemplate.batchUpdate("update hydra_resource_ports_table set hid = ? where id =?" , new BatchPreparedStatementSetter(){
               @Override
               public void setValues(PreparedStatement ps, int i) throws SQLException
                  {
                  HydraResourcePortsEntry hydraResourceEntry = resourceEntries.get(i);
                  // For example, a port whose old hid has unit id 3 gets newHid with its unit id
                  // set to 3, whatever unit id newHid itself carried.
                  VirtualHID newVirtualHid = new VirtualHID(newHid);
                  VirtualHID oldHid = new VirtualHID(hydraResourceEntry.getHid());
                  short slot =  oldHid.getUnitId();
                  newVirtualHid.setUnitId(slot);
                  ps.setLong(1, newVirtualHid.getHID());
                  // Keyed by primary key, so each statement touches only the row read above, if
                  // that row still exists.
                  ps.setInt(2,hydraResourceEntry.getId());
                  }
        
               @Override
               public int getBatchSize()
                  {
                  // An empty range gives an empty batch and an empty result array.
                  return resourceEntries.size();
                  }
                  });
            
         }
        
           /**
            * Rewrites hid_id in SOURCE_MAP_TABLE for every value found in currentHid's patchbay
            * range, keeping each value's unit id, in one batch; returns one count per statement.
            */
           @Override
           public int[] changeVirtualPatchBaySource_MappingHID(final int currentHid,final int newHid){
               // Holds one element per map row, so a hid_id used by several rows appears several
               // times; the first statement for it already moves all those rows, and its repeats
               // report 0 when the new value differs from the old one.
               final List<Integer> resourceEntries = getVirtualPatchbaySourceByHid(currentHid);
               return jdbcTemplate.batchUpdate("update SOURCE_MAP_TABLE set hid_id = ? where hid_id =?" , new BatchPreparedStatementSetter(){
                  @Override
                  public void setValues(PreparedStatement ps, int i) throws SQLException
                     {
                     Integer hydraResourceEntry = resourceEntries.get(i);
                     VirtualHID newVirtualHid = new VirtualHID(newHid);
                     // The unit id comes from the map row's own hid_id, just as it does for the
                     // port rows.
                     VirtualHID oldHid = new VirtualHID(hydraResourceEntry.intValue());
                     short slot =  oldHid.getUnitId();
                     newVirtualHid.setUnitId(slot);
                     ps.setLong(1, newVirtualHid.getHID());
                     ps.setInt(2,hydraResourceEntry);
                     }
           
                  @Override
                  public int getBatchSize()
                     {
                     return resourceEntries.size();
                     }
                     });
               
            }
           
           /**
            * Same as the source version, for DEST_MAP_TABLE, using the destination list below.
            */
           @Override
           public int[] changeVirtualPatchBayDestination_MappingHID( final int currentHid,final int newHid){
               final List<Integer> resourceEntries = getVirtualPatchbayDestinationByHid(currentHid);
               return jdbcTemplate.batchUpdate("update DEST_MAP_TABLE set hid_id = ? where hid_id =?" , new BatchPreparedStatementSetter(){
                  @Override
                  public void setValues(PreparedStatement ps, int i) throws SQLException
                     {
                     Integer hydraResourceEntry = resourceEntries.get(i);
                     VirtualHID newVirtualHid = new VirtualHID(newHid);
                     VirtualHID oldHid = new VirtualHID(hydraResourceEntry.intValue());
                     short slot =  oldHid.getUnitId();
                     newVirtualHid.setUnitId(slot);
                     ps.setLong(1, newVirtualHid.getHID());
                     ps.setInt(2,hydraResourceEntry);
                     }
           
                  @Override
                  public int getBatchSize()
                     {
                     return resourceEntries.size();
                     }
                     });
               
            }
           /**
            * Collects the hid_id of every source map row in hid's patchbay range, sorted, building
            * the bounds the same way as getVirtualPatchbaysByHid.
            */
           private List<Integer> getVirtualPatchbaySourceByHid(int hid){
                  VirtualHID newHid = new VirtualHID(hid);
                  newHid.setUnitId((short) 0);
                  long startRange = newHid.getHID();
                  newHid.setUnitId((short) 255);
                  long endRange = newHid.getHID();
                  
                  // The bounds are numbers computed from VirtualHID and written straight into the
                  // SQL text, so the parameter array is empty.
                  List results = jdbcTemplate.query("select hid_id from SOURCE_MAP_TABLE  where hid_id between " + startRange + " and " +
                        endRange + "  order by hid_id"
                        , new Object[] {}, new RowMapper(){
         
                           @Override
                           public Object mapRow(ResultSet rs, int rowNum) throws SQLException
                              {
                              return new Integer(rs.getInt(1));
                              }
         
                        });
                        return results;
              }
            
            /**
             * Destination counterpart of the method above, reading DEST_MAP_TABLE.
             */
            private List<Integer> getVirtualPatchbayDestinationByHid(int hid){
                  VirtualHID newHid = new VirtualHID(hid);
                  newHid.setUnitId((short)0);
                  long startRange = newHid.getHID();
                  newHid.setUnitId((short) 255);
                  long endRange = newHid.getHID();
                  
                  List results = jdbcTemplate.query("select hid_id from DEST_MAP_TABLE  where hid_id between " + startRange + " and " + endRange + "  order by hid_id"
                       , new Object[] {}, new RowMapper(){
         
                           @Override
                           public Object mapRow(ResultSet rs, int rowNum) throws SQLException
                              {
                              return new Integer(rs.getInt(1));
                              }
         
                        });
                        return results;
              }
      
      /**
       * Updates default_name and default_description by primary key for each given entry in one
       * batch, with no type filter; an empty argument list runs an empty batch, and the update
       * counts are discarded.
       */
      @Override
      public void setPortDefaultNameAndDescription(final HydraResourcePortsEntry ... h){
         jdbcTemplate.batchUpdate("update hydra_resource_ports_table set default_name=?,default_description=? "
               + " where id=?",
               new BatchPreparedStatementSetter() {

            @Override
            public void setValues(PreparedStatement ps, int i) throws SQLException
               {

                  HydraResourcePortsEntry hydraResourceEntry = h[i];
                  ps.setString(1, h[i].getDefaultName());
                  ps.setString(2, h[i].getDefaultDescription());
                  ps.setInt(3, h[i].getId());
                  }
         
            @Override
            public int getBatchSize()
               {
               return h.length;
               }
               });
      }
      
      /**
       * Batch form of put's update path: the same columns and the same hid, port_id and style_id
       * key, one statement per list element, returning one count per element. It does not set the
       * stored flag, and an entry with no matching row just reports 0.
       */
      @Override
      public int[] updateBatchPorts(final List<HydraResourcePortsEntry> batch){
        return jdbcTemplate.batchUpdate("update hydra_resource_ports_table set default_name=?,user_name=?,default_description=?,user_description=?,type_id=?,slot_id=?,assoc=?,assoc_hid=?,assoc_style=?,assoc_port=? where hid=? and port_id=? and style_id=?"
                  ,new BatchPreparedStatementSetter() {
                     @Override
                     public void setValues( PreparedStatement ps, int i ) throws SQLException
                        {
                        HydraResourcePortsEntry h = batch.get(i);
                        ps.setString(1, h.getDefaultName());
                        ps.setString(2,h.getUserName());
                        ps.setString(3,h.getDefaultDescription());
                        ps.setString(4,h.getUserDescription());
                        ps.setShort(5, h.getTypeId());
                        ps.setShort(6, h.getSlotId());
                        ps.setShort(7, h.getAssoc());
                        ps.setInt(8, h.getAssocHid());
                        ps.setShort(9, h.getAssocStyle());
                        ps.setShort(10, h.getAssocPort());
                        // Positions 11 to 13 are the WHERE key and must follow the column order in
                        // the SQL above.
                        ps.setInt(11, h.getHid());
                        ps.setShort(12, h.getPortId());
                        ps.setShort(13, h.getStyleId());
                        }
         
         
          
                        @Override
                        public int getBatchSize()
                           {
                           return batch.size();
                           }
                  });
      }

                              

      }
