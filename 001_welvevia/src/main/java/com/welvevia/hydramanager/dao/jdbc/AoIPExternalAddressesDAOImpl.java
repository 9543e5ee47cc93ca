/*
 * Loads the AoIP external address set of one hid from aoip_external_addresses and maps the seven
 * text columns, in select order, into an AoIPExternalAddresses.
 */
package com.welvevia.hydramanager.dao.jdbc;

import com.welvevia.hydramanager.app.portlabels.AoIPExternalAddresses;
import com.welvevia.hydramanager.dao.AoIPExternalAddressesDAO;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.RowMapper;

public class AoIPExternalAddressesDAOImpl extends BasicJdbcDaoImpl implements AoIPExternalAddressesDAO{

    public AoIPExternalAddresses getAoIPExternals(int hid) {
    	try {
    		// queryForObject expects exactly one row. No row raises
    		// EmptyResultDataAccessException, which is handled below; more than one row raises a
    		// size error that is not caught here.
    		Object result = jdbcTemplate.queryForObject("select host,aoip1_management,aoip1_media1,aoip1_media2,aoip2_management,aoip2_media1,aoip2_media2 from aoip_external_addresses where hid=?",new Object[]{hid},new RowMapper(){
		            public Object mapRow(ResultSet rs,int rowNum) throws SQLException{
		            	return new AoIPExternalAddresses(
		            	rs.getString(1),
		            	rs.getString(2), 
		            	rs.getString(3),
		            	rs.getString(4),
		            	rs.getString(5),
		            	rs.getString(6),
		            	rs.getString(7)
		            	);
		            }
		        });
		        return (AoIPExternalAddresses) result;
	    	}catch(EmptyResultDataAccessException ex) {
	    		// A missing row yields a null-object instance instead of null, so callers need no
	    		// null check.
	    		return new AoIPExternalAddresses.NullAoIPExternalAddresses();
	    	}
    }
}
