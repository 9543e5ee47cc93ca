/*
 * Gives services a thin layer over two map-table DAOs, keyed by hid and port. Destination mappings
 * go to dstMapTableDao and source mappings to srcMapTableDao. Reads, validity checks, duplicate
 * lookups and batch operations pass straight through. Writes come in three forms: replace a row
 * (remove, then put), put directly, or read one row, change one field and put it back.
 */
package com.welvevia.hydramanager.service.impl;

import com.welvevia.hydramanager.dao.DstMapTableDao;
import com.welvevia.hydramanager.dao.SrcMapTableDao;
import com.welvevia.hydramanager.domain.HydraResourceEntry;
import com.welvevia.hydramanager.domain.HydraResourcePortsEntry;
import com.welvevia.hydramanager.domain.Swp08MapEntry;
import com.welvevia.hydramanager.domain.Swp08MapEntryCacheKey;
import com.welvevia.hydramanager.service.ResourceManager;
import com.welvevia.hydramanager.service.Swp08Service;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * <code>Swp08ServiceImpl</code> implementation of the <code>Swp08Service</code> interface
 */
public class Swp08ServiceImpl implements Swp08Service {
	private static Logger logger = Logger.getLogger(Swp08ServiceImpl.class);
	
    DstMapTableDao dstMapTableDao;
    
    SrcMapTableDao srcMapTableDao;
    
    ResourceManager resourceManager;


    /*
     * (non-Javadoc)
     * 
     * @see com.welvevia.hydramanager.service.Swp08Service#getDstMapping(int, int)
     */
    public Swp08MapEntry getDstMapping(int hid, int port) {
        // Returns whatever the DAO returns. The update methods below treat a null result as "no
        // row yet".
        return dstMapTableDao.get(hid, port);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.welvevia.hydramanager.service.Swp08Service#getSrcMapping(int, int)
     */
    public Swp08MapEntry getSrcMapping(int hid, int port) {
        return srcMapTableDao.get(hid, port);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.welvevia.hydramanager.service.Swp08Service#setDstMapping(com.welvevia.hydramanager.domain.Swp08MapEntry)
     */
    public void setDstMapping(Swp08MapEntry e) {
    	// The old row for the same hid and port is removed before the put, and the entry is
    	// flagged unstored in between. Any exception is printed and rethrown unchecked, so the
    	// caller sees the failure.
    	try {
			dstMapTableDao.remove(e.getHid(), e.getPortId());
			e.setStored(false);
			dstMapTableDao.put(e);
		} catch (Exception e1) {
			e1.printStackTrace();
			throw new RuntimeException(e1);
		}
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.welvevia.hydramanager.service.Swp08Service#setSrcMapping(com.welvevia.hydramanager.domain.Swp08MapEntry)
     */
    public void setSrcMapping(Swp08MapEntry e) {
    	 // Same replace sequence as setDstMapping, applied to the source table.
    	 try {
 			srcMapTableDao.remove(e.getHid(), e.getPortId());
 			e.setStored(false);
 			srcMapTableDao.put(e);
 		} catch (Exception e1) {
 			e1.printStackTrace();
 			throw new RuntimeException(e1);
 		}
    }

	/**
	 * Puts e as is, with no prior remove and no change to its stored flag. Any exception is
	 * printed and rethrown as a RuntimeException.
	 */
	public void setDstMapping(Swp08MapEntry e, HydraResourceEntry r,
			HydraResourcePortsEntry p) {
		try {
			dstMapTableDao.put(e);
		} catch (Exception e1) {
			e1.printStackTrace();
			throw new RuntimeException(e1);
		}
	}

	/**
	 * Source-table counterpart of the three-argument setDstMapping. Only e reaches the DAO.
	 */
	public void setSrcMapping(Swp08MapEntry e, HydraResourceEntry r,
			HydraResourcePortsEntry p) {
		try {
			srcMapTableDao.put(e);
		} catch (Exception e1) {
			e1.printStackTrace();
			throw new RuntimeException(e1);
		}
	}

	public void deleteDstMapping(int hid, int port) {
		// Delegates to the DAO's remove for the given hid and port.
		dstMapTableDao.remove(hid, port);
	}

	public void deleteSrcMapping(int hid, int port) {
		srcMapTableDao.remove(hid, port);		
	}

	/**
	 * Read-modify-write of one field. If no row exists, a new entry is built from zeros plus hid
	 * and port and marked unstored; then the field is set and the entry is put. Example:
	 * updateDstId(3, 7, 42) with no row creates a zeroed entry for hid 3, port 7, sets destId to
	 * 42 and puts it.
	 */
	public void updateDstId(int hid, int port, int val) {
		Swp08MapEntry m = dstMapTableDao.get(hid, port);
		if(m == null) {
			// port is narrowed to short, so values above 32767 wrap; 40000 becomes -25536.
			m = new Swp08MapEntry((short)0, (short)0, 0, hid, (short)port);
			m.setStored(false);
		}
		m.setDestId(val);
		dstMapTableDao.put(m);
	}

	public void updateDstLevel(int hid, int port, int val) {
		Swp08MapEntry m = dstMapTableDao.get(hid, port);
		if(m == null) {
			m = new Swp08MapEntry((short)0, (short)0, 0, hid, (short)port);
			m.setStored(false);
		}
		// val is narrowed to short before it is stored, so a level of 40000 is saved as -25536.
		// The same applies to the matrix fields below.
		m.setLevelId((short)val);
		dstMapTableDao.put(m);
	}

	public void updateDstMatrix(int hid, int port, int val) {
		Swp08MapEntry m = dstMapTableDao.get(hid, port);
		if(m == null) {
			m = new Swp08MapEntry((short)0, (short)0, 0, hid, (short)port);
			m.setStored(false);
		}
		m.setMatrixId((short)val);
		dstMapTableDao.put(m);
	}

	/**
	 * The source-side update methods repeat the destination pattern against srcMapTableDao.
	 */
	public void updateSrcId(int hid, int port, int val) {
		Swp08MapEntry m = srcMapTableDao.get(hid, port);
		if(m == null) {
			m = new Swp08MapEntry((short)0, (short)0, 0, hid, (short)port);
			m.setStored(false);
		}
		m.setSrcId(val);
		srcMapTableDao.put(m);
	}

	public void updateSrcLevel(int hid, int port, int val) {
		Swp08MapEntry m = srcMapTableDao.get(hid, port);
		if(m == null) {
			m = new Swp08MapEntry((short)0, (short)0, 0, hid, (short)port);
			m.setStored(false);
		}
		m.setLevelId((short)val);
		srcMapTableDao.put(m);
	}

	public void updateSrcMatrix(int hid, int port, int val) {
		Swp08MapEntry m = srcMapTableDao.get(hid, port);
		if(m == null) {
			m = new Swp08MapEntry((short)0, (short)0, 0, hid, (short)port);
			m.setStored(false);
		}
		m.setMatrixId((short)val);
		srcMapTableDao.put(m);
	}

	/**
	 * Validity is decided entirely by the DAO from the five values given.
	 */
	public boolean canPatchSrc(int hid, int port, int matrix, int level, int id) {
		return srcMapTableDao.isValid(hid, port, matrix, level, id);
	}

	public boolean canPatchDst(int hid, int port, int matrix, int level, int id) {
		return dstMapTableDao.isValid(hid, port, matrix, level, id);
	}

	/**
	 * Returns the DAO's collection of source entries that the DAO reports as duplicates for these
	 * values.
	 */
	public Collection<Swp08MapEntry> getSrcDuplicates(int hid, int port,
			int matrix, int level, int id) {
		return srcMapTableDao.getDuplicates(hid, port, matrix, level, id);
	}

	public Collection<Swp08MapEntry> getDstDuplicates(int hid, int port,
			int matrix, int level, int id) {
		return dstMapTableDao.getDuplicates(hid, port, matrix, level, id);
	}

	/**
	 * The map groups every duplicate set reported by the source DAO under its cache key.
	 */
	public Map<Swp08MapEntryCacheKey, Collection<Swp08MapEntry>> getSrcAllDuplicates() {
		return srcMapTableDao.getDuplicates();
	}

	public Map<Swp08MapEntryCacheKey, Collection<Swp08MapEntry>> getAllDstDuplicates() {
		return dstMapTableDao.getDuplicates();
	}
	
	/**
	 * src selects the table. The int array is returned unchanged from the chosen DAO.
	 */
	public int [] updateBatchSwp08(List<Swp08MapEntry> batch, boolean src) {
		if(src) {
			return srcMapTableDao.updateBatchSwp08(batch);
		} else {
			return dstMapTableDao.updateBatchSwp08(batch);
		}
	}
	
	/**
	 * Same table choice as updateBatchSwp08, written as a conditional expression.
	 */
	public int[] removeBatchSwp08(List<Swp08MapEntry> batch, boolean src) {
		return src ? srcMapTableDao.removeBatchSwp08(batch)
						: dstMapTableDao.removeBatchSwp08(batch);
	}

	public DstMapTableDao getDstMapTableDao() {
		return dstMapTableDao;
	}

	public void setDstMapTableDao(DstMapTableDao dstMapTableDao) {
		this.dstMapTableDao = dstMapTableDao;
	}

	public SrcMapTableDao getSrcMapTableDao() {
		return srcMapTableDao;
	}

	public void setSrcMapTableDao(SrcMapTableDao srcMapTableDao) {
		this.srcMapTableDao = srcMapTableDao;
	}

	public ResourceManager getResourceManager() {
		return resourceManager;
	}

	public void setResourceManager(ResourceManager resourceManager) {
		this.resourceManager = resourceManager;
	}

}
