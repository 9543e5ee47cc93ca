package com.welvevia.hydramanager.dao.jdbc;

import com.welvevia.hydramanager.dao.HydraPortPermissionsDao;

import java.util.BitSet;
import java.util.List;

import org.apache.log4j.Logger;

public class HydraPortPermissionsDaoImpl extends BasicJdbcDaoImpl implements HydraPortPermissionsDao {
	
	static Logger logger = Logger.getLogger(HydraPortPermissionsDaoImpl.class);

	
    /**
     * Throws EmptyResultDataAccessException when no row has this id.
     */
    public long getDenials(int portId) {
		return queryForLong("select denials from hydra_port_permissions_table where id=?", new Object[]{portId});
	}
	
    public void putDenials(int portId,long denials) {
		jdbcTemplate.update("update hydra_port_permissions_table set denials=  ? where id=?",new Object[]{denials,portId});
	}
	
    /**
     * Builds one statement per key and sends them all in a single JDBC batch. Keys marked denied
     * clear one bit of studio from denials; the others OR the whole studio value in.
     */
    public void putDenials(List<DenailsKey> portIds ,long studio){
		String[] sql = new String[portIds.size()];

		int count=0;
		long timestart = System.currentTimeMillis();
		boolean done=false;
		long newStudio=studio;
		for(DenailsKey key : portIds) {
			String str;			
			if (key.isDenied()) {
				//turn it in to a bit set val and work out correct bit to 
				//set this is the bit that needs to be removed from the denils
				//update
				long result=0;
				String studioStr = Long.toBinaryString(newStudio);
				// Only the first denied key computes the bit index, the highest set bit of studio;
				// later keys reuse it. For example, studio 4 (binary 100) and studio 6 (binary
				// 110) both give index 2.
				if (!done) {
					newStudio=studioStr.length()-1;
					done=true;
				}
				
				int size=64;//bit set size
				
				BitSet bitSet = new BitSet(size);
		        bitSet.set(0, size);
		        bitSet.clear((int)newStudio);
				
				// For index 2 the mask is every bit except bit 2, i.e. -5, and bin_and with it
				// clears bit 2.
				for (int i = bitSet.nextSetBit(0); i >= 0  && i < size; i = bitSet.nextSetBit(i+1)) {
					result |= 1L << i;
				}
				str = "update hydra_port_permissions_table set denials=  bin_and( denials , " + result + " ) where id= " + key.getPortID(); 
				sql[count] = str;
			}else {
				str = "update hydra_port_permissions_table set denials=  bin_or( denials , " + studio + " ) where id= " + key.getPortID(); 
				sql[count] = str;								
			}
			count++;
		}	
		
		jdbcTemplate.batchUpdate(sql);
		long timeEnd =System.currentTimeMillis();
		if(logger.isDebugEnabled()){
			logger.debug("time to putDenials num --> "+count+", time --> "+(timeEnd - timestart));
		}
	}
	
	/**
	 * Clears bit id-1 in denials on every row of the table, e.g. id 3 clears bit 2. An id of 0
	 * makes BitSet.set throw IndexOutOfBoundsException.
	 */
	public void removeDenials(short id) {
		//Convert Bitset to long.
		BitSet bitSet = new BitSet(64);
		bitSet.set(id-1);
		long inverse = ~(bitSet.toLongArray()[0]);
		jdbcTemplate.update("update hydra_port_permissions_table set denials=  bin_and( denials , " + inverse + " )");
	}


}
