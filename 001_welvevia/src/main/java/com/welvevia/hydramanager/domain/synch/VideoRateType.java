/*
 * Video reference rates, each with an index and a display label. findVideoRateType maps an index
 * back to its constant. fetchValidSyncSources returns every rate except the three 720i entries
 * labelled as not supported.
 */
package com.welvevia.hydramanager.domain.synch;

import java.util.EnumSet;

public enum VideoRateType {

    /**
     * Indexes run from 0x00 to 0x15 in declaration order, 22 constants in all; NONE at 0 has an
     * empty label.
     */
    NONE(0x00,""),
    PAL(0x01,"PAL"),
    NTSC(0x02,"NTSC"),
    TRI_1280_720i_30(0x03,"Tri Level 720i/30 (Not Supported)"),
    TRI_1280_720i_29_97(0x04,"Tri Level 720i/29.97 (Not Supported)"),
    TRI_1280_720i_25(0x05,"Tri Level 720i/25 (Not Supported)"),
    TRI_1280_720p_30(0x06,"Tri Level 720p/30"),
    TRI_1280_720p_29_97(0x07,"Tri Level 720p/29.97"),
    TRI_1280_720p_25(0x08,"Tri Level 720p/25"),
    TRI_1280_720p_24(0x09,"Tri Level 720p/24"),
    TRI_1280_720p_23_98(0x0A,"Tri Level 720p/23.98"),
    TRI_1920_1080i_30(0x0B,"Tri Level 1080i/30"),
    TRI_1920_1080i_29_97(0x0C,"Tri Level 1080i/29.97"),
    TRI_1920_1080i_25(0x0D,"Tri Level 1080i/25"),
    TRI_1920_1080p_30(0x0E,"Tri Level 1080p/30"),
    TRI_1920_1080p_29_97(0x0F,"Tri Level 1080p/29.97"),
    TRI_1920_1080p_25(0x10,"Tri Level 1080p/25"),
    TRI_1920_1080p_24(0x11,"Tri Level 1080p/24"),
    TRI_1920_1080p_23_98(0x12,"Tri Level 1080p/23.98"),
    TRI_1920_1080p_50(0x13,"Tri Level 1080p/50"),
    TRI_1920_1080p_59_94(0x14,"Tri Level 1080p/59.94"),
    TRI_1920_1080p_60(0x15,"Tri Level 1080p/60");

    private final  int index;
    private final String description;

    VideoRateType(int index, String desc){
        this.index = index;
        this.description = desc;
    }

    public int getIndex() {
        return index;
    }

    public String getDescription() {
        return description;
    }
   
   /**
    * Scans values() linearly and returns null for any index outside 0x00 to 0x15.
    */
   public static VideoRateType findVideoRateType(int index){
       for (int i = 0; i < VideoRateType.values().length; i++) {
    	   if(index==VideoRateType.values()[i].getIndex()){
    		   return VideoRateType.values()[i];
    	   }
       }
       return null;
      
  }
   
   public static EnumSet<VideoRateType> fetchValidSyncSources(){
	   // complementOf the three 720i entries leaves 19 constants: NONE, PAL, NTSC and the 16 other
	   // tri-level rates. Each call builds a new EnumSet, so a caller can modify its copy without
	   // affecting others.
	   EnumSet<VideoRateType> thisEnum = EnumSet.complementOf(EnumSet.of(TRI_1280_720i_30,TRI_1280_720i_29_97,TRI_1280_720i_25));   
	   return thisEnum;
   }
   
   
   
}
