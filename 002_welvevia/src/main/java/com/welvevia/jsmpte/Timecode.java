/*
 * Holds a timecode as four ints (hours, minutes, seconds and frames), parses it from a
 * colon-separated string, and compares it by value.
 */
package com.welvevia.jsmpte;

public class Timecode {

    int hours;
    int mins;
    int secs;
    int frames;
    
    public Timecode() {
    }
    public Timecode(int h, int m, int s, int f) {
        hours = h;
        mins = m;
        secs = s;
        frames = f;
    }
    
    /**
     * Reads the first four colon-separated parts and ignores any extra ones; fewer than four parts
     * or a part that is not an integer returns null instead of throwing.
     */
    public static Timecode fromString(String str) {
        String bits[]=str.split(":");
        try {
            return new Timecode(
                    Integer.parseInt(bits[0]),
                    Integer.parseInt(bits[1]),
                    Integer.parseInt(bits[2]),
                    Integer.parseInt(bits[3]));
            
        } catch(Throwable t) {
            return null;
        }
    }
    /**
     * No zero padding is applied, so "12:00:00:00" parses and prints back as "12:0:0:0".
     */
    public String toString() {
        return "" + hours + ":" + mins + ":" + secs + ":" + frames;
    }
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + frames;
        result = prime * result + hours;
        result = prime * result + mins;
        result = prime * result + secs;
        return result;
    }
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Timecode other = (Timecode) obj;
        if (frames != other.frames)
            return false;
        if (hours != other.hours)
            return false;
        if (mins != other.mins)
            return false;
        if (secs != other.secs)
            return false;
        return true;
    }
}
