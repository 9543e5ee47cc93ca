/*
 * Holds a remote network's id, name, type, primary and secondary addresses, and channel and aux
 * counts; the id can be replaced after construction through the IdCallback hook.
 */
package com.welvevia.hydramanager.domain;

import com.welvevia.hydramanager.dao.jdbc.IdCallback;

public class RemoteNetwork implements IdCallback
{
    int id;
    String name;
    Type type;
    String primaryIP;
    String secondaryIP;
    int numChannels;
    int numAuxes;
    
    public static enum Type
    {
        CONSOLE,
        REMOTE_PRODUCTION,
        NOT_VALID;
        
        /**
         * Matches the index against each constant's declared position: 0 gives CONSOLE, 1 gives
         * REMOTE_PRODUCTION and 2 gives NOT_VALID itself. Any other value, such as -1 or 7, also
         * gives NOT_VALID.
         */
        public static Type getType(int index)
        {
            for (Type type : Type.values())
            {
                if (type.ordinal() == index)
                {
                    return type;
                }
            }
            
            return NOT_VALID;
        }        
    }
    
    public RemoteNetwork(int id, String name, Type type, String primaryIP, String secondaryIP, int numChannels, int numAuxes)
    {
        this.id = id;
        this.name = name;
        this.type = type;
        this.primaryIP = primaryIP;
        this.secondaryIP = secondaryIP;
        this.numChannels = numChannels;
        this.numAuxes = numAuxes;
    }

    public int getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public String getPrimaryIP()
    {
        return primaryIP;
    }

    public String getSecondaryIP()
    {
        return secondaryIP;
    }
    
    public Type getType()
    {
        return type;
    }

    public int getNumChannels()
    {
        return numChannels;
    }

    public int getNumAuxes()
    {
        return numAuxes;
    }

    @Override
    public void setId(Object keyValue)
    {
        // The key must be an Integer: any other type throws ClassCastException, and null throws
        // NullPointerException on unboxing.
        this.id = (Integer) keyValue;        
    }       
}
