/*
 * Caches client bit maps keyed by access-right entries loaded through the DAO. The map is built
 * lazily on the first lookup, using double-checked locking on the volatile size field. reload only
 * resets size to zero, so the next lookup rebuilds the whole map. Keys not found map to one shared
 * default bit map.
 */
package com.welvevia.hydramanager.service.impl;

import com.welvevia.hydramanager.dao.AccessRightsDAO;
import com.welvevia.hydramanager.domain.AccessRightsCache;
import com.welvevia.hydramanager.domain.ClientBitMap;
import com.welvevia.hydramanager.service.AccessRightsManager;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public class AccessRightsManagerImpl implements AccessRightsManager{
  static Logger logger = Logger.getLogger(AccessRightsManagerImpl.class);
  private AccessRightsDAO accessRightsDAO; 
  private static ClientBitMap FOLDER_BIT_MAP = new ClientBitMap();
  /**
   * Zero means the map needs building; it is also reset to zero by reload.
   */
  private static volatile int size = 0;
  private static volatile Map<AccessRightsCache, ClientBitMap> accessRightsMap = new ConcurrentHashMap<AccessRightsCache, ClientBitMap>();
  
  public AccessRightsManagerImpl(){
    AccessRightsManagerFactory.getInstance().setAccessRightsManager(this);
  }
  
  private Map <AccessRightsCache, ClientBitMap> getAccessRightsMap(){
    // If the DAO returns no rights, size stays 0 and every lookup rebuilds the map.
    if(size == 0){
      synchronized(AccessRightsManagerImpl.class){
        if(size == 0){
          setUpAccessRightsMap();
          size = accessRightsMap.size();
        }
      }
    }
    return accessRightsMap;
    
  }
  
  protected void setUpAccessRightsMap(){
    // Filled in a fresh map and swapped in at the end, so concurrent readers of the volatile field
    // never see a half-built map.
    Map<AccessRightsCache, ClientBitMap> newMap = new ConcurrentHashMap<AccessRightsCache, ClientBitMap>();
    Collection<AccessRightsCache> rights = getAccessRights();
    Iterator i = rights.iterator();
    while(i.hasNext()){
      AccessRightsCache accessRights = (AccessRightsCache)i.next();
      newMap.put(accessRights, new ClientBitMap(accessRights.getMaskedStudios()));
    }
    accessRightsMap = newMap;
  }
  
 
  @Override
  public ClientBitMap getClientBitMap(AccessRightsCache accessRights) {
    ClientBitMap bitMap = getAccessRightsMap().get(accessRights);
    // A missing key returns the shared FOLDER_BIT_MAP, never null.
    return bitMap == null ? FOLDER_BIT_MAP : bitMap;
  }

  @Override
  public void reload() {
    synchronized(AccessRightsManagerImpl.class){
      // The old map keeps being served until the next lookup sees zero and rebuilds it.
      size = 0;
    }
    
  }

  @Override
  public Collection<AccessRightsCache>getAccessRights() {
    Collection<AccessRightsCache> rights = getAccessRightsDAO().getAccessRights();
    // VPB rights are appended to the same collection object the DAO returned.
    rights.addAll(getAccessRightsDAO().getVPBAccessRights());
    return rights;
  }

  public AccessRightsDAO getAccessRightsDAO() {
    return accessRightsDAO;
  }

  public void setAccessRightsDAO(AccessRightsDAO accessRightsDAO) {
    this.accessRightsDAO = accessRightsDAO;
  }

}
