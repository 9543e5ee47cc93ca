/*
 * Holds an update inherited by concrete port DAOs such as
 * HydraResourceExcludeGPIOPortsTableDaoImpl. It is a JDBC batch that sets user_name on rows
 * matched by hid and port and limited to style_id 6 or 7, so one label reaches both of those
 * styles of a port.
 */
package com.welvevia.hydramanager.dao.jdbc;

import com.welvevia.hydramanager.dao.HydraResourcePortsTableDao;
import com.welvevia.hydramanager.domain.UpdateLabelInfo;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import org.springframework.jdbc.core.BatchPreparedStatementSetter;

public abstract class HydraResourcePortsTableCommonDaoImpl extends BasicJdbcDaoImpl implements HydraResourcePortsTableDao {


   /**
    * {@inheritDoc}
    */
   @Override
   public int[] updateLabelByHidInputOutputPortStyles(final List<UpdateLabelInfo> batch) {
      // Returns one count per batch element; a port can report 2 when it has a row for each of the
      // two styles.
      return jdbcTemplate.batchUpdate("update hydra_resource_ports_table set user_name=? where hid=? and port_id=? and style_id in (6, 7)"
         ,new BatchPreparedStatementSetter() {
            @Override
            public void setValues( PreparedStatement ps, int i ) throws SQLException {
               UpdateLabelInfo h = batch.get(i);
               ps.setString(1, h.getUserLabel());
               ps.setInt(2,h.getHid());
               ps.setShort(3, h.getPortNum());
            }

            @Override
            public int getBatchSize() {
               return batch.size();
            }
         });
   }
   
   }
