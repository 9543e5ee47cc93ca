/*
 * Holds Dolby E program configuration, frame rate and timecode as text of child elements, and each
 * setter writes the text form that the matching fromString reads back. Both layouts start from the
 * program configuration's bits and append the frame rate, 12 reserved bits and an eight-bit guard
 * band; the complete one adds 64 spare bits before the guard band. The timecode is stored but
 * encoded in neither layout.
 */
package com.welvevia.jsmpte.s2020;

import com.welvevia.jsmpte.BitRep;
import com.welvevia.jsmpte.Timecode;

import org.apache.log4j.Logger;

public class DolbyEMetadataSegment extends BasicSegmentAdapter
{
    static Logger logger = Logger.getLogger(DolbyEMetadataSegment.class);

    public DolbyEMetadataSegment()
    {
    }

    public String toString()
    {
        return "Dolby E segment, id:" + this.getId();
    }

    public void setProgramConfiguration(ProgramConfiguration config)
    {
        setChildText("e_program_config", config.getProgramSequence());
    }

    public ProgramConfiguration getProgramConfiguration()
    {
        return ProgramConfiguration
                .fromString(getChildText("e_program_config"));
    }

    public FrameRate getFrameRate()
    {
        return FrameRate.fromString(getChildText("e_frame_rate"));
    }

    public void setFrameRate(FrameRate rate)
    {
        setChildText("e_frame_rate", rate.getFrameRate());
    }

    public Timecode getTimecode()
    {
        return Timecode.fromString(getChildText("e_smpte_time_code"));
    }

    public void setTimecode(Timecode timecode)
    {
        setChildText("e_smpte_time_code", timecode.toString());
    }

    /**
     * Appends directly onto the BitRep returned by the program configuration instead of building a
     * new one.
     */
    public BitRep getCompleteBitRep()
    {
        BitRep x = getProgramConfiguration().getBitRep();

        x.append(getFrameRate().getBitRep());

        x.append(12); // reserved padding
        x.append(64); // spare bits

        x.append(8); // replacement guard band

        return x;
    }

    public BitRep getEssentialBitRep()
    {
        BitRep x = getProgramConfiguration().getBitRep();

        x.append(getFrameRate().getBitRep());

        x.append(12); // reserved padding
        x.append(8); // replacement guard band

        return x;
    }
}
