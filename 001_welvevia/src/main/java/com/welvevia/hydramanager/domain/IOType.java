/*
 * Port types, each with a display legend and a valid flag, with a legend lookup and a list of
 * valid types; INVALID and IO_TYPE_COUNT are the two entries marked invalid.
 */
package com.welvevia.hydramanager.domain;

import java.util.ArrayList;
import java.util.Collection;

public enum IOType
{

    INVALID("Invalid", false),
    MIC("Mic", true),
    LINE("Line", true),
    AES("AES", true),
    MADI("MADI", true),
    DOLBY_E("DolbyE", true),
    OPTO("Opto", true),
    RELAY("Relay", true),
    DESK("Desk", true),
    SDI("SDI", true),
    HPB("HPB", true),
    DANTE("Dante", true),
    SOUNDGRID("SoundGrid", true),
    /**
     * MADISRC shares the "MADI" legend with MADI, which is declared first, so find("MADI") returns
     * MADI.
     */
    MADISRC("MADI", true),
    HYDRAMODULE("DiGiCo", true),
    EMBER_GPIO("Ember+", true),
    AOIP("AoIP", true),
    IO_TYPE_COUNT("", false);

    String legend;
    boolean valid;

    IOType (String legend, boolean valid)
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
     * Unknown legends give null and a null legend throws; find("") returns IO_TYPE_COUNT.
     */
    public static IOType find (String legend)
    {
        for (IOType s : values())
        {
            if (legend.equals(s.getLegend()))
            {
                return s;
            }
        }
        return null;
    }

    /**
     * Builds a new list on each call.
     */
    public static Collection<IOType> validTypes ()
    {
        ArrayList<IOType> lst = new ArrayList<IOType>();
        for (IOType x : values())
        {
            if (x.isValid())
            {
                lst.add(x);
            }
        }
        return lst;
    }

}
