/*
 * Process-wide singleton that holds the AccessRightsManager; AccessRightsManagerImpl registers
 * itself here from its constructor. It builds a cache key from either a folder name or a port id
 * and asks the registered manager for that key's client bit map.
 */
package com.welvevia.hydramanager.service.impl;

import com.welvevia.hydramanager.domain.AccessRights;
import com.welvevia.hydramanager.domain.AccessRightsCache;
import com.welvevia.hydramanager.domain.AccessRightsFolders;
import com.welvevia.hydramanager.domain.ClientBitMap;
import com.welvevia.hydramanager.service.AccessRightsManager;

public final class AccessRightsManagerFactory {
  private static AccessRightsManagerFactory instance = new AccessRightsManagerFactory();
  private AccessRightsManager accessRightsManager;
  
  private AccessRightsManagerFactory(){
    
  }
  
  public static AccessRightsManagerFactory getInstance(){
    return instance;
  }
  
  public AccessRightsManager getAccessRightsManager() {
    return accessRightsManager;
  }

  public void setAccessRightsManager(AccessRightsManager accessRightsManager) {
    this.accessRightsManager = accessRightsManager;
  }
  
  public AccessRightsCache getAccessRightsCacheType(long accessRights, int portId, String fodlerName){
    // A non-null folder name takes precedence, and the port id is then ignored.
    if(fodlerName != null){
     return new AccessRightsFolders(fodlerName, accessRights);
    }
    return new AccessRights(portId, accessRights);
  }
  
  public ClientBitMap getClientBitMap(long accessRights, int portId, String fodlerName){
    return getClientBitMap(getAccessRightsCacheType(accessRights, portId, fodlerName));
  }
  
  public ClientBitMap getClientBitMap(AccessRightsCache access){
    // If no manager has been registered yet, the resulting NullPointerException is caught and null
    // is returned.
    try{
      return getAccessRightsManager().getClientBitMap(access);
    }catch(NullPointerException e){
      return null;
    }
  }
  
  public void reLoad(){
    try{
      // With no manager registered, the reload request is silently dropped.
      getAccessRightsManager().reload();
    }catch(NullPointerException e){
    }
  }
}
