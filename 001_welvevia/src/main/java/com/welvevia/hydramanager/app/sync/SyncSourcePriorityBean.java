/*
 * Immutable description of the source type and video rate used for one sync priority. It is kept
 * both as enums and as one packed int, with the source index in the low byte and the video rate
 * index in bits 8 to 15. One constructor unpacks a packed int and the other packs the enums.
 * Equality and hashing use only the packed value and the priority.
 */
package com.welvevia.hydramanager.app.sync;

import com.welvevia.hydramanager.domain.synch.SyncPriorityType;
import com.welvevia.hydramanager.domain.synch.SyncSourceType;
import com.welvevia.hydramanager.domain.synch.VideoRateType;

public class SyncSourcePriorityBean {

    private final int maskedValue;

    private final SyncPriorityType orderPos;

    private final SyncSourceType sourceType;

    private final VideoRateType videoRate;

    public SyncSourcePriorityBean( int maskedValue,SyncPriorityType orderPos ) {
        this.maskedValue = maskedValue;
        this.orderPos = orderPos;
        // Both enums come from the packed value; the priority is taken as given.
        this.sourceType = getSyncSourceType(maskedValue);
        this.videoRate = getVideoRateType(maskedValue);
    }



    public SyncSourcePriorityBean( SyncPriorityType orderPos,SyncSourceType sourceType, VideoRateType videoRate ) {

      this.orderPos = orderPos;
      this.sourceType = sourceType;
      this.videoRate = videoRate;
      // E.g. source index 3 and rate index 2 pack to 3 + 2 * 256 = 515.
      this.maskedValue = getMaskedValue(this.sourceType, this.videoRate);
    }


    public int getMaskedValue() {
        return maskedValue;
    }

    public SyncPriorityType getOrderPos() {
        return orderPos;
    }

    public SyncSourceType getSourceType() {
        return sourceType;
    }


    public VideoRateType getVideoRate() {
        return videoRate;
    }


    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses the same two fields as equals, so equal beans hash alike; source and rate count
        // only through the packed value.
        result = prime * result + maskedValue;
        result = prime * result + ((orderPos == null) ? 0 : orderPos.hashCode());
        return result;
    }



    @Override
    public boolean equals( Object obj ) {
        if ( this == obj )
            return true;
        if ( obj == null )
            return false;
        if ( getClass() != obj.getClass() )
            return false;
        SyncSourcePriorityBean other = (SyncSourcePriorityBean) obj;
        if ( maskedValue != other.maskedValue )
            return false;
        if ( orderPos == null ) {
            if ( other.orderPos != null )
                return false;
        }
        else if ( !orderPos.equals( other.orderPos ) )
            return false;
        return true;
    }



    public String getDescription() {
        // Source name, a space, then the rate description; SyncSourceBean uses this as its status
        // text.
        return getSourceType().getName() + " "+getVideoRate().getDescription();
    }


    static SyncSourceType getSyncSourceType(int maskedValue) {
        return SyncSourceType.findSyncSourceType((maskedValue & 0xff));
    }


    static VideoRateType getVideoRateType(int maskedValue) {
        // Decodes bits 8 to 15 as a position in VideoRateType.values(), which must be in range.
        return VideoRateType.values()[((maskedValue & 0xff00) >> 8)];
    }

    static int getMaskedValue(SyncSourceType sourceType, VideoRateType videoRate)
    {
        int position    = sourceType.getIndex();
        int shiftedRate = (videoRate.getIndex() << 8);
        return position + shiftedRate;
    }


}
