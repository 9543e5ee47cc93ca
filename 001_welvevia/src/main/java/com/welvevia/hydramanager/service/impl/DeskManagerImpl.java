package com.welvevia.hydramanager.service.impl;

import com.welvevia.hydramanager.app.deskmanagement.IpMaskResolver;
import com.welvevia.hydramanager.app.virtualpatchbay.VirtualHID;
import com.welvevia.hydramanager.dao.ClientMaskTableDao;
import com.welvevia.hydramanager.dao.HydraPortPermissionsDao;
import com.welvevia.hydramanager.dao.VirtualPatchbayDAO;
import com.welvevia.hydramanager.domain.ClientMaskEntry;
import com.welvevia.hydramanager.domain.VPBTreeTableEntry;
import com.welvevia.hydramanager.service.DeskManager;
import com.welvevia.hydramanager.service.ResourceManager;

import java.util.Collection;

import org.apache.log4j.Logger;

/**
 * Keeps the client mask table, the virtual patchbay tree, the port denials and the cached access
 * rights in step for each desk entry.
 */
public class DeskManagerImpl implements DeskManager {

	static Logger logger = Logger.getLogger(DeskManagerImpl.class);
	ResourceManager resourceManager;
	ClientMaskTableDao clientMaskTableDao;
	HydraPortPermissionsDao hydraPortPermissionsDao;
	VirtualPatchbayDAO vpbTreeTableDao ;
	
	@Override
	public ClientMaskEntry getById(short ID) {
		return clientMaskTableDao.get (ID);
	}

	@Override
	public ClientMaskEntry getByDescription (String description) {
		return clientMaskTableDao.getByDescription(description);
	}
	
	@Override
	public Collection<ClientMaskEntry> getAll() {
		Collection<ClientMaskEntry> cme = clientMaskTableDao.getAll () ;
		if (logger.isDebugEnabled ()) {
			logger.debug("ClientMaskEntry cme size --> "+cme.size());
		}
		return cme;
	}

	@Override
	public void add (int deskType, String description, long ipMask) {
		ClientMaskEntry e = new ClientMaskEntry ();
		e.setConsoleType(deskType);
		e.setMaskId (clientMaskTableDao.getNextID ());
		// Mask id n gives bit n-1, so id 1 gives 1 and id 3 gives 4. Distinct bits come only from
		// ids 1 to 64, because a long shift uses just the low 6 bits of its count.
		e.setMask (1L << (e.getMaskId () - 1 ));
		e.setDescription (description);
		e.setAddress (ipMask);
		clientMaskTableDao.put (e);

		// now add the root VPBTreeTableEntry too (node type 0)
		VPBTreeTableEntry entry = new VPBTreeTableEntry(0,description);
		
		entry.setclientMaskId (e.getMaskId ());
		vpbTreeTableDao.put (entry);
		
		//Must tell the AccessRightsManagerFactory to reload so we identify the new client mask
		// and can use it when looking for a permissions
		AccessRightsManagerFactory.getInstance().reLoad();
	}

	@Override
	public void edit(short ID, int deskType, String description, long ipMask) {

		ClientMaskEntry e = clientMaskTableDao.get(ID);
		
		// Read before it is overwritten, because the old address is needed to move the patchbay
		// HID.
		long previousIpMask = e.getAddress();
		
		e.setConsoleType (deskType);
		e.setDescription(description);
		e.setAddress (ipMask);
		clientMaskTableDao.put (e);
		//also change the label text of the virtual patchbay entry
		vpbTreeTableDao.updateNodeLabelByBitMask(ID,description);
		//Must tell the AccessRightsManagerFactory to reload so it matches the edited client mask
		AccessRightsManagerFactory.getInstance().reLoad();
		
		IpMaskResolver resolver = new IpMaskResolver();
		// Each mask must resolve to at least two numeric parts. Short.valueOf throws
		// NumberFormatException on anything else.
		String []previousAddress = resolver.fromMask (previousIpMask);
		String []newAddress = resolver.fromMask (ipMask);
		
		VirtualHID prevVirtualHid = new VirtualHID(Short.valueOf(previousAddress[0]), Short.valueOf(previousAddress[1]));
		prevVirtualHid.setUnitId((short)0);
		VirtualHID newVirtualHid = new VirtualHID(Short.valueOf(newAddress[0]), Short.valueOf(newAddress[1]));
		newVirtualHid.setUnitId((short)0);
		
		// Moves patchbay resources from the HID of the old address to that of the new one. The
		// unit id is 0 in both.
		this.resourceManager.changeVirtualPatchBayHID((int)prevVirtualHid.getHID(), (int)newVirtualHid.getHID());
		
	}

	@Override
	public void remove(short ID) {
		ClientMaskEntry e = clientMaskTableDao.get(ID);
		
		IpMaskResolver resolver = new IpMaskResolver();
		// The HID comes from the stored address, so it must be resolved before the entry is
		// deleted.
		String []previousAddress = resolver.fromMask (e.getAddress());
		
		VirtualHID prevVirtualHid = new VirtualHID(Short.valueOf(previousAddress[0]), Short.valueOf(previousAddress[1]));
		prevVirtualHid.setUnitId((short)0);
		
		// Remove virtual patch bay and release the slots
		this.resourceManager.removeVirtualPatchbayAndSlots((int)prevVirtualHid.getHID());
		
		hydraPortPermissionsDao.removeDenials(ID);
		clientMaskTableDao.remove(ID);
		//remove it from the vpbTreetable too
		vpbTreeTableDao.removeNodeByBitMask(ID);

		//Must tell the AccessRightsManagerFactory to reload so its consitant with the DB
		AccessRightsManagerFactory.getInstance().reLoad();
	}


	@Override
	public void removeDenials(short ID) {
		hydraPortPermissionsDao.removeDenials (ID);
		AccessRightsManagerFactory.getInstance().reLoad();
	}

	
	public ClientMaskTableDao getClientMaskTableDao() {
		return clientMaskTableDao;
	}

	public void setClientMaskTableDao(ClientMaskTableDao clientMaskTableDao) {
		this.clientMaskTableDao = clientMaskTableDao;
	}

	public HydraPortPermissionsDao getHydraPortPermissionsDao() {
		return hydraPortPermissionsDao;
	}

	public void setHydraPortPermissionsDao(HydraPortPermissionsDao hydraPortPermissionsDao) {
		this.hydraPortPermissionsDao = hydraPortPermissionsDao;
	}

	public void setVpbTreeTableDao(VirtualPatchbayDAO vpbTreeTableDao) {
		this.vpbTreeTableDao = vpbTreeTableDao;
	}


	
	public void setResourceManager(ResourceManager resourceManager) {
		this.resourceManager = resourceManager;
	}
}
