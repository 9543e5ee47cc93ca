/*
 * Sync sources, each with an index, a display name and a flag marking video sources.
 * findSyncSourceType maps an index back to its constant. getSyncSourceByDesk chooses which sources
 * a desk type offers. resolveName relabels AES_3 and TTL_WORDCLOCK on single-board desks so their
 * labels line up with the second AES3 and wordclock inputs.
 */
package com.welvevia.hydramanager.domain.synch;

import com.welvevia.hydramanager.domain.DeskTypes;

import java.util.Arrays;
import java.util.List;

/**
 * 
 * Sync Sources.
 * 
 */

public enum SyncSourceType {

    /**
     * Indexes do not follow declaration order: INTERNAL is 0 and AES_3 is 1, so a lookup by index
     * must go through findSyncSourceType, not ordinal().
     */
    VIDEO_1(0x02,"Video 1",true),
    VIDEO_2(0x03,"Video 2",true),
    AES_3(0x01,"AES3 ",false),
    TTL_WORDCLOCK(0x04,"TTL Wordclock ",false),
    AES_3_2(0x05,"AES3 2 ",false),
    TTL_WORDCLOCK_2(0x06,"TTL Wordclock 2 ",false),
    INTERNAL(0x00,"Internal",false);

    private final int index;
    private final String name;
    private final  boolean videoSource;

    SyncSourceType(int index, String name, boolean videoSource) {
        this.index=index;
        this.name=name;
        this.videoSource=videoSource;
    }
    
    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public boolean isVideoSource() {
        return videoSource;
    }
    
   /**
    * Returns null when no constant has the given index, for example 7.
    */
   public static SyncSourceType findSyncSourceType(int index){
       for (int i = 0; i < SyncSourceType.values().length; i++) {
           if(index==SyncSourceType.values()[i].getIndex()){
               return SyncSourceType.values()[i];
           }
       }
       return null;
      
  }

    /**
     * Returns a valid list of sync sources depending on the desk type.
     * @param deskType
     * @return List<SyncSourceType> 
     */
   public static List<SyncSourceType> getSyncSourceByDesk(DeskTypes deskType) {
       // A single-board desk gets both AES3 and both TTL wordclock inputs, seven sources in all;
       // any other desk gets five, without AES_3_2 and TTL_WORDCLOCK_2.
       if(DeskTypes.isSingleBoard(deskType)){
           return Arrays.asList(VIDEO_1,VIDEO_2,AES_3,AES_3_2,TTL_WORDCLOCK,TTL_WORDCLOCK_2,INTERNAL);
       }
       return Arrays.asList(VIDEO_1,VIDEO_2,AES_3,TTL_WORDCLOCK,INTERNAL);
   }
   
   /**
    * Resolves the correct name for sources depending on
    * the desk type.
    * @param deskType
    * @param syncType
    * @return the display name of the source
    */
   public static String resolveName(DeskTypes deskType, SyncSourceType  syncType)
   {
       // These names already end in a space, so appending "1 " gives "AES3 1 ", which lines up
       // with "AES3 2 ". Other desks and other sources keep the plain name.
       if(DeskTypes.isSingleBoard(deskType) && ((syncType == SyncSourceType.AES_3) || (syncType == SyncSourceType.TTL_WORDCLOCK)))
       {
           return syncType.getName()+"1 ";
       }
       else
       {
           return syncType.getName();
       }
   }
    

 
}
