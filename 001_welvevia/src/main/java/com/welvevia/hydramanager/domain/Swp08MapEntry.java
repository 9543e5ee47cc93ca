/*
 * Maps a matrix, level and target id onto an hid and port id pair. Equality and hashing use all
 * five values.
 */
package com.welvevia.hydramanager.domain;

public class Swp08MapEntry extends Entry
{
    private short matrixId;
    private short levelId;
    
    private int targetId;
    
    private int hid;
    private short portId;
    
    /**
     * Marks matrix, level and target as -1 and leaves hid and port at 0; this form passes false to
     * the parent, while the full constructor passes true.
     */
    public Swp08MapEntry()
    {
        super(false);
        
        matrixId = -1;
        levelId = -1;
        targetId = -1;        
    }
    
    public Swp08MapEntry(short matrixId, short levelId, int destId, int hid, short portId)
    {
        super(true);
        
        this.matrixId = matrixId;
        this.levelId = levelId;
        this.targetId = destId;
        this.hid = hid;
        this.portId = portId;
    }
    
    @Override
    public String toString()
    {
        return "SwpMapEntry h:" + hid + " p:" + portId + " m:" + matrixId + " l:" + levelId + " x:" + targetId;
    }

    public short getMatrixId()
    {
        return matrixId;
    }

    public void setMatrixId(short matrixId)
    {
        this.matrixId = matrixId;
    }

    public short getLevelId()
    {
        return levelId;
    }

    public void setLevelId(short levelId)
    {
        this.levelId = levelId;
    }

    /**
     * Source, destination and target id all read and write the same targetId field, so setting a
     * source id also changes what getDestId returns.
     */
    public int getSrcId()
    {
        return targetId;
    }
    
    public void setSrcId(int srcId)
    {
        this.targetId = srcId;
    }
    
    public int getDestId()
    {
        return targetId;
    }
    
    public void setDestId(int destId)
    {
        this.targetId = destId;
    }

    public int getTargetId()
    {
        return targetId;
    }

    public void setTargetId(int targetId)
    {
        this.targetId = targetId;
    }

    public int getHid()
    {
        return hid;
    }

    public void setHid(int hid)
    {
        this.hid = hid;
    }

    public short getPortId()
    {
        return portId;
    }

    public void setPortId(short portId)
    {
        this.portId = portId;
    }

    @Override
    public int hashCode()
    {
        // Short fields widen with their sign, so a level of -1 adds -1. For target 2 with the rest
        // 0, the running result is 33, 1023, 31713, 983103 and finally 30476193.
        final int prime = 31;
        int result = 1;
        result = prime * result + targetId;
        result = prime * result + hid;
        result = prime * result + portId;
        result = prime * result + levelId;
        result = prime * result + matrixId;
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Equal only for the exact same class with all five fields matching, the same fields the
        // hash uses, so equal entries hash alike.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Swp08MapEntry other = (Swp08MapEntry) obj;
        if ((targetId == other.targetId) &&
            (hid == other.hid) &&
            (portId == other.portId) &&
            (levelId == other.levelId) &&
            (matrixId == other.matrixId))
        {     
            return true;
        }
        
        return false;
    }
}
