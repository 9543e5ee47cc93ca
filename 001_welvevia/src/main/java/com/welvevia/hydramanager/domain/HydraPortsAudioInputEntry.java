/*
 * Mutable record of one audio input's settings, each an int, identified by id;
 * PatchUpdateListener.inputAudioControlsUpdate hands one of these to listeners. Nothing here
 * checks ranges, so any int is kept as given.
 */
package com.welvevia.hydramanager.domain;

public class HydraPortsAudioInputEntry extends Entry
{

    private int id;

    private int gain;

    private int phantomPower;

    private int src;

    private int assumedShared;

    /**
     * Passes false to Entry and leaves all five fields at 0; the two constructors that take an id
     * pass true instead.
     */
    public HydraPortsAudioInputEntry ()
    {
        super(false);
    }

    public HydraPortsAudioInputEntry (int id)
    {
        super(true);
        this.id = id;
    }

    public HydraPortsAudioInputEntry (int id, int gain, int phantomPower,
            int src, int assumedShared)
    {
        super(true);
        this.id = id;
        this.gain = gain;
        this.phantomPower = phantomPower;
        this.src = src;
        this.assumedShared = assumedShared;
    }

    public int getId ()
    {
        return id;
    }

    public int getGain ()
    {
        return gain;
    }

    public int getPhantomPower ()
    {
        return phantomPower;
    }

    public int getSrc ()
    {
        return src;
    }

    public int getAssumedShared ()
    {
        return assumedShared;
    }

    public void setId (int id)
    {
        this.id = id;
    }

    public void setGain (int gain)
    {
        this.gain = gain;
    }

    public void setPhantomPower (int phantomPower)
    {
        this.phantomPower = phantomPower;
    }

    public void setSrc (int src)
    {
        this.src = src;
    }

    public void setAssumedShared (int assumedShared)
    {
        this.assumedShared = assumedShared;
    }

    @Override
    public String toString ()
    {
        // Lists the fields in declaration order, e.g. id 4 with the rest 0 gives
        // "HydraPortsAudioInputEntry [id=4, gain=0, phantomPower=0, src=0, assumedShared=0]".
        return "HydraPortsAudioInputEntry [id=" + id + ", gain=" + gain
                + ", phantomPower=" + phantomPower + ", src=" + src
                + ", assumedShared=" + assumedShared + "]";
    }
}
