/*
 * Port styles, each with a display legend and a valid flag; find maps a legend back to a style and
 * validStyles lists those marked valid.
 */
package com.welvevia.hydramanager.domain;

import java.util.ArrayList;
import java.util.Collection;

public enum IOStyle
{

    INVALID("Invalid", false),
    INPUT("Input", true),
    OUTPUT("Output", true),
    GPI("GPI", true),
    GPO("GPO", true),
    DESK_OUTPUT ("Desk output", true),
    /**
     * VPI and VPO reuse the INPUT and OUTPUT legends, and find scans in declaration order, so
     * find("Input") returns INPUT, never VPI.
     */
    VPI("Input", true), // Virtual Pseudo In
    VPO("Output", true);// Virtual Pseudo Out

    String legend;
    boolean valid;

    IOStyle (String legend, boolean valid)
    {
        this.legend = legend;
        this.valid = valid;
    }

    public String getLegend ()
    {
        return legend;
    }

    public boolean isValid ()
    {
        return valid;
    }
    
    /**
     * Returns null for an unknown legend; a null legend throws NullPointerException.
     */
    public static IOStyle find(String legend){
        for(IOStyle s:values()){
            if(legend.equals(s.getLegend())){
                return s;
            }
        }
        return null;
    }

    public static Collection<IOStyle> validStyles(){
        ArrayList<IOStyle> lst = new ArrayList<IOStyle>();
        for(IOStyle x:values()){
            if(x.isValid()){
                lst.add(x);
            }
        }
        return lst;
    }

}
