/*
 * Ranks for sync source priority, each with a numeric position and a display label;
 * findSyncPriorityType maps a position back to its constant.
 */
package com.welvevia.hydramanager.domain.synch;

public enum SyncPriorityType {

    FIRST(1,"1st"),
    SECOND(2,"2nd"),
    THIRD(3,"3rd"),
    FOURTH(4,"4th"),
    FIFTH(5,"5th"),
    /**
     * NONE has position 0 but the label "6th", so a lookup by 0 returns NONE.
     */
    NONE(0,"6th");


    final int priortyPosition;
    final String descripion;


    SyncPriorityType(int priortyPosition, String descripion) {
       this.priortyPosition=priortyPosition;
       this.descripion=descripion;
    }


    public int getPriortyPosition() {
        return priortyPosition;
    }


    public String getDescripion() {
        return descripion;
    }

    /**
     * Scans values() linearly and returns null for any position outside 0 to 5.
     */
    public static SyncPriorityType findSyncPriorityType(int index){
        for (int i = 0; i < SyncPriorityType.values().length; i++) {
            if(index==SyncPriorityType.values()[i].getPriortyPosition()){
                return SyncPriorityType.values()[i];
            }
        }
        return null;
       
   }

}
