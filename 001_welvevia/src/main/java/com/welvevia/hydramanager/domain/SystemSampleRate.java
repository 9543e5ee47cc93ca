package com.welvevia.hydramanager.domain;

import java.util.EnumSet;

public enum SystemSampleRate
{
    SR48k("48 kHz"),
    SR96k("96 kHz"),
    SR44_1k("44.1 kHz"),
    SR88_2k("88.2 kHz"),
    NOT_VALID("");
    
    private String legend;
    
    SystemSampleRate(String legend)
    {
        this.legend = legend;
    }
    
    public String getLegend()
    {
        return legend;
    }
    
    public static SystemSampleRate get(Integer index)
    {
        // A null index or one of 5 or more returns NOT_VALID. Index 4 is NOT_VALID itself.
        if ((index != null) && (index >= 0) && (index < SystemSampleRate.values().length))
        {
            return SystemSampleRate.values()[index];
        }
        
        return NOT_VALID;
    }
    
    public static SystemSampleRate[] getValidValues()
    {   
        // this noddy function creates an enum set that contains everything except NOT_VALID
        // then we call .toArray on it and pass a nominal array into params to tell it what kind of
        // values we are getting back. (it's easier than iterating over every value)
        
        return EnumSet.complementOf(EnumSet.of(SystemSampleRate.NOT_VALID)).toArray(new SystemSampleRate[0]);
    }
}
