/*
 * Maps one Dolby Digital program's fields onto child elements of the segment's XML element and
 * packs them into two bit layouts. Each getter looks up its child by name, often under a group
 * element such as ac3_program_info or ac3_encoder_options, and parses the text. Each setter writes
 * the text form that the matching parser reads back, with flags stored as "true" or "false".
 * getCompleteBitRep and getEssentialBitRep read only through these getters, so whatever the
 * element holds at call time is what gets encoded. Both layouts begin with the program id in a
 * five-bit field, and both run their compression and dynamic-range words through dynOrComp.
 */
package com.welvevia.jsmpte.s2020;

import com.welvevia.jsmpte.BitRep;

import org.apache.log4j.Logger;
import org.dom4j.Element;

/**
 * Wraps one Dolby Digital program's metadata, held as child elements of the segment's XML element.
 * Getters parse the element text and setters overwrite it, so the element is the single stored
 * copy of every field.
 */
public class DolbyDigitalMetadataSegment extends BasicSegmentAdapter
{
    static Logger logger = Logger.getLogger(DolbyDigitalMetadataSegment.class);

    /**
     * Shows the zero-based id one higher, so id 0 reads "Program 1" and id 7 reads "Program 8"; it
     * throws NumberFormatException if the stored id text is not a decimal integer.
     */
    public String toString()
    {
        return "Program " + (this.getProgramId()+1);
    }
    
    /**
     * Read from the ac3_xbsi1_enable and ac3_xbsi2_enable elements, which the New dialog's
     * extended BSI choice sets; either one on counts as extended.
     */
    public boolean hasExtendedBsi()
    {
        return isXBsi1On() || isXBsi2On();
    }
    
    /**
     * Sets both enable flags to the same value, so hasExtendedBsi returns extended afterwards;
     * passing false clears the second flag as well as the first.
     */
    public void setExtendedBsi(boolean extended)
    {
        setXBsi1On(extended);
        setXBsi2On(extended);
    }


    /**
     * Stores the text form of text; getProgramText parses it back with ProgramText.fromString, so
     * toString and fromString must stay inverse for the value to round-trip.
     */
    public void setProgramText(ProgramText text)
    {
        Element x = findChild(element, "ac3_program_description_text");
        x.setText(text.toString());
    }
    public ProgramText getProgramText()
    {
        Element x = findChild(element, "ac3_program_description_text");
        return ProgramText.fromString(x.getText());
    }
    
    /**
     * Writes getRate(), which getDataRate later hands to DataRate.fromString, so those two must
     * agree on spelling.
     */
    public void setDataRate(DataRate rate)
    {
        Element x = findChild(element, "ac3_datarate");
        x.setText(rate.getRate());
    }
    public DataRate getDataRate()
    {
        Element x = findChild(element, "ac3_datarate");
        return DataRate.fromString(x.getText());
    }
    
    
    /**
     * The assert allows 0 to 7 and runs only when assertions are enabled; the bit layouts write
     * this value into five bits, which holds 0 to 31.
     */
    public void setProgramId(int programId)
    {
        assert programId >= 0 && programId <= 7;
        setChildText("ac3_program_id", String.valueOf(programId));
    }
    /**
     * Parses the stored text as a decimal int; empty or non-numeric text throws
     * NumberFormatException, which then surfaces from toString and from both bit layouts.
     */
    public int getProgramId()
    {
        return Integer.parseInt(getChildText("ac3_program_id"));
    }

    
    
    /**
     * Flag getters like this one treat only "true", in any letter case, as on; empty text, "1" or
     * "yes" all read as off.
     */
    public boolean isLowFrequencyEffectsOn()
    {
        Element x = findChild(element, "ac3_program_info", "ac3_lfe_on");
        return "true".equalsIgnoreCase(x.getText());
    }
    /**
     * Flag setters always write lowercase "true" or "false", the spelling the paired getters test
     * for.
     */
    public void setLowFrequencyEffectsOn(boolean on)
    {
        Element x = findChild(element, "ac3_program_info", "ac3_lfe_on");
        x.setText(on ? "true" : "false");
    }

    
    
    public boolean isAudioProductionInfoEnabled()
    {
        Element x = findChild(element, "ac3_audio_prod_info", "ac3_prod_info_enable");
        return "true".equalsIgnoreCase(x.getText());
    }
    public void setAudioProductionInfoEnabled(boolean on)
    {
        Element x = findChild(element, "ac3_audio_prod_info", "ac3_prod_info_enable");
        x.setText(on ? "true" : "false");
    }
    

    /**
     * Looks up ac3_bsmod through ac3_program_info in a single findChild call, while the setter
     * below does the same lookup in two steps.
     */
    public BitstreamMode getBitstreamMode()
    {
        Element bs = findChild(element, "ac3_program_info", "ac3_bsmod");
        return BitstreamMode.fromString(bs.getText());
    }
    public void setBitstreamMode(BitstreamMode mode)
    {
        Element child = findChild(element, "ac3_program_info");
        Element bs = findChild(child, "ac3_bsmod");
        bs.setText(mode.getMode());
    }


    /**
     * The coding mode also decides, in getCompleteBitRep, whether the surround mix level is
     * encoded or replaced by filler.
     */
    public AudioCodingMode getAudioCodingMode()
    {
        Element child = findChild(element, "ac3_program_info");
        Element bs = findChild(child, "ac3_acmod"); 
        return AudioCodingMode.fromString(bs.getText());
    }
    public void setAudioCodingMode(AudioCodingMode mode)
    {
        Element child = findChild(element, "ac3_program_info");
        Element bs = findChild(child, "ac3_acmod"); 
        bs.setText(mode.getMode());
    }


    /**
     * Unlike the surround mix level, the centre mix level is encoded in the complete layout for
     * every coding mode.
     */
    public CenterMixLevel getCenterMixLevel()
    {
        Element child = findChild(element, "ac3_surround_config");
        Element bs = findChild(child, "ac3_cmixlevel"); 
        return CenterMixLevel.fromString(bs.getText());
    }
    public void setCenterMixLevel(CenterMixLevel mode)
    {
        Element child = findChild(element, "ac3_surround_config");
        Element bs = findChild(child, "ac3_cmixlevel"); 
        bs.setText(mode.getMode());
    }
    
    
    /**
     * Read by getCompleteBitRep only when the coding mode reports surround channels; otherwise the
     * stored value is left out of the bits.
     */
    public SurroundMixLevel getSurroundMixLevel()
    {
        Element child = findChild(element, "ac3_surround_config");
        Element bs = findChild(child, "ac3_surmixlevel"); 
        return SurroundMixLevel.fromString(bs.getText());
    }
    public void setSurroundMixLevel(SurroundMixLevel mode)
    {
        Element child = findChild(element, "ac3_surround_config");
        Element bs = findChild(child, "ac3_surmixlevel"); 
        bs.setText(mode.getMode());
    }

    
    public SurroundMode getSurroundMode()
    {
        Element child = findChild(element, "ac3_surround_config");
        Element bs = findChild(child, "ac3_dsurmod"); 
        return SurroundMode.fromString(bs.getText());
    }
    public void setSurroundMode(SurroundMode mode)
    {
        Element child = findChild(element, "ac3_surround_config");
        Element bs = findChild(child, "ac3_dsurmod"); 
        bs.setText(mode.getMode());
    }

    
    /**
     * Mix level and room type sit under ac3_audio_prod_info beside the enable flag, but the
     * complete layout encodes them even when that flag is off.
     */
    public MixLevel getMixLevel()
    {
        Element x = findChild(element, "ac3_audio_prod_info", "ac3_mix_level");
        return MixLevel.fromString(x.getText());
    }
    public void setMixLevel(MixLevel level)
    {
        Element x = findChild(element, "ac3_audio_prod_info", "ac3_mix_level");
        x.setText(level.getLevel());
    }


    public RoomType getRoomType()
    {
        Element x = findChild(element, "ac3_audio_prod_info", "ac3_room_type");
        return RoomType.fromString(x.getText());
    }
    public void setRoomType(RoomType mode)
    {
        Element x = findChild(element, "ac3_audio_prod_info", "ac3_room_type");
        x.setText(mode.getMode());
    }


    public boolean isHpfOn()
    {
        Element x = findChild(element, "ac3_encoder_options", "ac3_hpf_on");
        return "true".equalsIgnoreCase(x.getText());
    }
    public void setHpfOn(boolean on)
    {
        Element x = findChild(element, "ac3_encoder_options", "ac3_hpf_on");
        x.setText(on ? "true" : "false");
    }


    public boolean isLpfOn()
    {
        Element x = findChild(element, "ac3_encoder_options", "ac3_bwlpfon");
        return "true".equalsIgnoreCase(x.getText());
    }
    public void setLpfOn(boolean on)
    {
        Element x = findChild(element, "ac3_encoder_options", "ac3_bwlpfon");
        x.setText(on ? "true" : "false");
    }


    public boolean isLfeLpfOn()
    {
        Element x = findChild(element, "ac3_encoder_options", "ac3_lfelpfon");
        return "true".equalsIgnoreCase(x.getText());
    }
    public void setLfeLpfOn(boolean on)
    {
        Element x = findChild(element, "ac3_encoder_options", "ac3_lfelpfon");
        x.setText(on ? "true" : "false");
    }


    public boolean isPhaseShiftOn()
    {
        Element x = findChild(element, "ac3_encoder_options", "ac3_sur90on");
        return "true".equalsIgnoreCase(x.getText());
    }
    public void setPhaseShiftOn(boolean on)
    {
        Element x = findChild(element, "ac3_encoder_options", "ac3_sur90on");
        x.setText(on ? "true" : "false");
    }


    public boolean isAttenuationOn()
    {
        Element x = findChild(element, "ac3_encoder_options", "ac3_suratton");
        return "true".equalsIgnoreCase(x.getText());
    }
    public void setAttenuationOn(boolean on)
    {
        Element x = findChild(element, "ac3_encoder_options", "ac3_suratton");
        x.setText(on ? "true" : "false");
    }

    
    public boolean isRfPreEmpOn()
    {
        Element x = findChild(element, "ac3_encoder_options", "ac3_rfpremphon");
        return "true".equalsIgnoreCase(x.getText());
    }
    public void setRfPreEmpOn(boolean on)
    {
        Element x = findChild(element, "ac3_encoder_options", "ac3_rfpremphon");
        x.setText(on ? "true" : "false");
    }
    
    

    /**
     * This flag lives under ac3_dialnorm_info, while the language code itself is a direct child of
     * the segment element.
     */
    public boolean hasLanguageCode()
    {
        Element x = findChild(element, "ac3_dialnorm_info", "ac3_lang_code_exists");
        return "true".equalsIgnoreCase(x.getText());
    }
    public void setHasLanguageCode(boolean on)
    {
        Element x = findChild(element, "ac3_dialnorm_info", "ac3_lang_code_exists");
        x.setText(on ? "true" : "false");
    }


    public boolean isCopyrightProtected()
    {
        Element x = findChild(element, "ac3_dialnorm_info", "ac3_copyright_protected");
        return "true".equalsIgnoreCase(x.getText());
    }
    public void setCopyrightProtected(boolean on)
    {
        Element x = findChild(element, "ac3_dialnorm_info", "ac3_copyright_protected");
        x.setText(on ? "true" : "false");
    }


    public boolean isOriginalBitstream()
    {
        Element x = findChild(element, "ac3_dialnorm_info", "ac3_original_bitstream");
        return "true".equalsIgnoreCase(x.getText());
    }
    public void setOriginalBitstream(boolean on)
    {
        Element x = findChild(element, "ac3_dialnorm_info", "ac3_original_bitstream");
        x.setText(on ? "true" : "false");
    }

    
    
    /**
     * Dialog normalisation is encoded in both layouts, right after the LFE flag.
     */
    public void setDialogNormal(DialogNormal dialogNormal)
    {
        Element x = findChild(element, "ac3_dialnorm_info", "ac3_dialnorm");
        x.setText(dialogNormal.getLevel());
    }
    public DialogNormal getDialogNormal()
    {
        Element x = findChild(element, "ac3_dialnorm_info", "ac3_dialnorm");
        return DialogNormal.fromString(x.getText());
    }

    public void setLanguageCode(LanguageCode code)
    {
        Element x = findChild(element, "ac3_lang_code");
        x.setText(code.getCode());
    }

    public LanguageCode getLanguageCode()
    {
        Element x = findChild(element, "ac3_lang_code");
        return LanguageCode.fromString(x.getText());
    }

    
    /**
     * The complete layout pairs this mode with ac3_compr1 and the essential layout pairs it with
     * ac3_compr2.
     */
    public CompressionMode getCompressionMode()
    {
        Element x = findChild(element, "ac3_compre");
        return CompressionMode.fromString(x.getText());
    }
    public void setCompressionMode(CompressionMode mode)
    {
        Element x = findChild(element, "ac3_compre");
        x.setText(mode.getMode());
    }

    
    /**
     * Kept as raw text because dynOrComp accepts either a decimal number or a CompressionProfile
     * name; nothing checks the text when it is set.
     */
    public String getComp1()
    {
        Element x = findChild(element, "ac3_compr1");
        return x.getText();
    }
    public void setComp1(String value)
    {
        Element x = findChild(element, "ac3_compr1");
        x.setText(value);
    }

    
    public String getComp2()
    {
        Element x = findChild(element, "ac3_compr2");
        return x.getText();
    }
    public void setComp2(String value)
    {
        Element x = findChild(element, "ac3_compr2");
        x.setText(value);
    }


    /**
     * Reuses CompressionMode for the dynamic-range mode held in ac3_dynrnge.
     */
    public CompressionMode getDynRangeMode()
    {
        Element x = findChild(element, "ac3_dynrnge");
        return CompressionMode.fromString(x.getText());
    }
    public void setDynRangeMode(CompressionMode mode)
    {
        Element x = findChild(element, "ac3_dynrnge");
        x.setText(mode.getMode());
    }


    /**
     * Dynamic-range words 1 to 4 go into the complete layout and words 5 to 8 into the essential
     * layout, each packed into eight bits by dynOrComp.
     */
    public String getDyn1()
    {
        Element x = findChild(element, "ac3_dynrng1");
        return x.getText();
    }
    public void setDyn1(String value)
    {
        Element x = findChild(element, "ac3_dynrng1");
        x.setText(value);
    }


    public String getDyn2()
    {
        Element x = findChild(element, "ac3_dynrng2");
        return x.getText();
    }
    public void setDyn2(String value)
    {
        Element x = findChild(element, "ac3_dynrng2");
        x.setText(value);
    }


    public String getDyn3()
    {
        Element x = findChild(element, "ac3_dynrng3");
        return x.getText();
    }
    public void setDyn3(String value)
    {
        Element x = findChild(element, "ac3_dynrng3");
        x.setText(value);
    }


    public String getDyn4()
    {
        Element x = findChild(element, "ac3_dynrng4");
        return x.getText();
    }
    public void setDyn4(String value)
    {
        Element x = findChild(element, "ac3_dynrng4");
        x.setText(value);
    }


    public String getDyn5()
    {
        Element x = findChild(element, "ac3_dynrng5");
        return x.getText();
    }
    public void setDyn5(String value)
    {
        Element x = findChild(element, "ac3_dynrng5");
        x.setText(value);
    }


    public String getDyn6()
    {
        Element x = findChild(element, "ac3_dynrng6");
        return x.getText();
    }
    public void setDyn6(String value)
    {
        Element x = findChild(element, "ac3_dynrng6");
        x.setText(value);
    }


    public String getDyn7()
    {
        Element x = findChild(element, "ac3_dynrng7");
        return x.getText();
    }
    public void setDyn7(String value)
    {
        Element x = findChild(element, "ac3_dynrng7");
        x.setText(value);
    }


    public String getDyn8()
    {
        Element x = findChild(element, "ac3_dynrng8");
        return x.getText();
    }
    public void setDyn8(String value)
    {
        Element x = findChild(element, "ac3_dynrng8");
        x.setText(value);
    }
    
    
    
    /**
     * When this flag is off, getCompleteBitRep skips the downmix mode and the four Lt/Rt and Lo/Ro
     * mix levels and writes filler in their place.
     */
    public boolean isXBsi1On()
    {
        Element x = findChild(element, "ac3_extended_bitstream_info_1", "ac3_xbsi1_enable");
        return "true".equalsIgnoreCase(x.getText());
    }
    public void setXBsi1On(boolean on)
    {
        Element x = findChild(element, "ac3_extended_bitstream_info_1", "ac3_xbsi1_enable");
        x.setText(on ? "true" : "false");
    }
    
    
    /**
     * The complete layout encodes the Lt/Rt centre and surround levels first and the Lo/Ro levels
     * after them, not in the order these accessors appear.
     */
    public LoRoCMixLevel getLoRoCMixLevel()
    {
        Element x = findChild(element, "ac3_extended_bitstream_info_1", "ac3_lo_ro_cmix_level");
        return LoRoCMixLevel.fromString(x.getText());
    }
    public void setLoRoCMixLevel(LoRoCMixLevel level)
    {
        Element x = findChild(element, "ac3_extended_bitstream_info_1", "ac3_lo_ro_cmix_level");
        x.setText(level.getLevel());
    }
    
    
    public LoRoSMixLevel getLoRoSMixLevel()
    {
        Element x = findChild(element, "ac3_extended_bitstream_info_1", "ac3_lo_ro_surmix_level");
        return LoRoSMixLevel.fromString(x.getText());
    }
    public void setLoRoSMixLevel(LoRoSMixLevel level)
    {
        Element x = findChild(element, "ac3_extended_bitstream_info_1", "ac3_lo_ro_surmix_level");
        x.setText(level.getLevel());
    }
    
    
    public LtRtCMixLevel getLtRtCMixLevel()
    {
        Element x = findChild(element, "ac3_extended_bitstream_info_1", "ac3_lt_rt_cmix_level");
        return LtRtCMixLevel.fromString(x.getText());
    }
    public void setLtRtCMixLevel(LtRtCMixLevel level)
    {
        Element x = findChild(element, "ac3_extended_bitstream_info_1", "ac3_lt_rt_cmix_level");
        x.setText(level.getLevel());
    }
    
    
    public LtRtSMixLevel getLtRtSMixLevel()
    {
        Element x = findChild(element, "ac3_extended_bitstream_info_1", "ac3_lt_rt_surmix_level");
        return LtRtSMixLevel.fromString(x.getText());
    }
    public void setLtRtSMixLevel(LtRtSMixLevel level)
    {
        Element x = findChild(element, "ac3_extended_bitstream_info_1", "ac3_lt_rt_surmix_level");
        x.setText(level.getLevel());
    }
    
    
    /**
     * Downmix mode is the first field after the xbsi1 flag; DownMixMode.fromString returns null
     * for text that matches none of its four labels exactly.
     */
    public DownMixMode getDownMixMode()
    {
        Element x = findChild(element, "ac3_extended_bitstream_info_1", "ac3_dmix_mod");
        return DownMixMode.fromString(x.getText());
    }
    public void setDownMixMode(DownMixMode mode)
    {
        Element x = findChild(element, "ac3_extended_bitstream_info_1", "ac3_dmix_mod");
        x.setText(mode.getMode());
    }
    


    /**
     * When this flag is off, the surround-ex, headphone and A/D converter fields are replaced by
     * filler in the complete layout.
     */
    public boolean isXBsi2On()
    {
        Element x = findChild(element, "ac3_extended_bitstream_info_2", "ac3_xbsi2_enable");
        return "true".equalsIgnoreCase(x.getText());
    }
    public void setXBsi2On(boolean on)
    {
        Element x = findChild(element, "ac3_extended_bitstream_info_2", "ac3_xbsi2_enable");
        x.setText(on ? "true" : "false");
    }


    public SurroundExMode getSurroundExMode()
    {
        Element x = findChild(element, "ac3_extended_bitstream_info_2", "ac3_dsurex_mod");
        return SurroundExMode.fromString(x.getText());
    }
    public void setSurroundExMode(SurroundExMode mode)
    {
        Element x = findChild(element, "ac3_extended_bitstream_info_2", "ac3_dsurex_mod");
        x.setText(mode.getMode());
    }

    
    public HeadphoneMode getHeadphoneMode()
    {
        Element x = findChild(element, "ac3_extended_bitstream_info_2", "ac3_dheadphone_mod");
        return HeadphoneMode.fromString(x.getText());
    }
    public void setHeadphoneMode(HeadphoneMode mode)
    {
        Element x = findChild(element, "ac3_extended_bitstream_info_2", "ac3_dheadphone_mod");
        x.setText(mode.getMode());
    }

    
    public AdConvMode getAdConvMode()
    {
        Element x = findChild(element, "ac3_extended_bitstream_info_2", "ac3_adconv_type");
        return AdConvMode.fromString(x.getText());
    }
    public void setAdConvMode(AdConvMode mode)
    {
        Element x = findChild(element, "ac3_extended_bitstream_info_2", "ac3_adconv_type");
        x.setText(mode.getMode());
    }
    
    
    
    /**
     * Builds the full program layout in a fixed field order. The order is the wire format, so
     * reordering appends changes the encoding. The length is fixed: the surround mix level is
     * padded for coding modes without surround channels.
     */
    public BitRep getCompleteBitRep()
    {
        // The BitRep starts five bits wide and the program id is written into those five bits at
        // offset 0; every later field is appended after it.
        BitRep bits = new BitRep(5); // type

        bits.set(0, this.getProgramId(), 5);

        bits.append(5); // reserved

        bits.append(this.getBitstreamMode().getBitRep());
        
        bits.append(this.getAudioCodingMode().getBitRep());
         
        bits.append(this.getCenterMixLevel().getBitRep());

        // surround mix level for coding modes with surround channels, padding otherwise
        if (this.getAudioCodingMode().isSurround())
            bits.append(this.getSurroundMixLevel().getBitRep());
        else
            bits.append(2);

        bits.append(this.getSurroundMode().getBitRep());

        bits.append(BitRep.fromBoolean(this.isLowFrequencyEffectsOn()));

        bits.append(this.getDialogNormal().getBitRep());

        bits.append(BitRep.fromBoolean(this.hasLanguageCode()));

        // The language code is appended whether or not the existence flag just before it is set.
        bits.append(this.getLanguageCode().getBitRep());

        bits.append(BitRep.fromBoolean(this.isAudioProductionInfoEnabled()));

        bits.append(this.getMixLevel().getBitRep());

        bits.append(this.getRoomType().getBitRep());

        bits.append(BitRep.fromBoolean(this.isCopyrightProtected()));

        bits.append(BitRep.fromBoolean(this.isOriginalBitstream()));

        // The enable bit is written in both branches, so the flag bit always comes before either
        // the real fields or their filler.
        bits.append(BitRep.fromBoolean(this.isXBsi1On()));

        if (this.isXBsi1On())
        {
            bits.append(this.getDownMixMode().getBitRep());

            bits.append(this.getLtRtCMixLevel().getBitRep());

            bits.append(this.getLtRtSMixLevel().getBitRep());

            bits.append(this.getLoRoCMixLevel().getBitRep());

            bits.append(this.getLoRoSMixLevel().getBitRep());
        }
        else
        {
            // Filler widths 2, 3, 3, 3 and 3 stand in for the downmix mode and the Lt/Rt centre,
            // Lt/Rt surround, Lo/Ro centre and Lo/Ro surround levels, in that order, keeping the
            // length fixed as the method comment requires; DownMixMode is built with width
            // argument 2.
            bits.append(2);

            bits.append(3);

            bits.append(3);

            bits.append(3);

            bits.append(3);
        }

        // Flag bit for the second extended block, written before either its fields or their
        // filler.
        bits.append(BitRep.fromBoolean(this.isXBsi2On()));

        if (this.isXBsi2On())
        {
            bits.append(this.getSurroundExMode().getBitRep());

            bits.append(this.getHeadphoneMode().getBitRep());

            bits.append(this.getAdConvMode().getBitRep());

            // The eight additional bits and the spare bit are appended in both branches, so only
            // the first three fields differ between them.
            bits.append(8); // xbsi2 (additional)
            
            bits.append(1); // spare
        }
        else
        {
            // Filler 2, 2 and 1 takes the places of the surround-ex, headphone and A/D converter
            // fields in the same order.
            bits.append(2);

            bits.append(2);

            bits.append(1);

            bits.append(8); // xbsi2 (additional)

            bits.append(1); // spare
        }

        // Six encoder option flags of one bit each follow in a fixed order: HPF, bandwidth LPF,
        // LFE LPF, 90-degree shift, surround attenuation, RF pre-emphasis.
        bits.append(BitRep.fromBoolean(this.isHpfOn()));

        bits.append(BitRep.fromBoolean(this.isLpfOn()));

        bits.append(BitRep.fromBoolean(this.isLfeLpfOn()));

        bits.append(BitRep.fromBoolean(this.isPhaseShiftOn()));

        bits.append(BitRep.fromBoolean(this.isAttenuationOn()));

        bits.append(BitRep.fromBoolean(this.isRfPreEmpOn()));

        // Compression word 1: the mode, then comp1 packed as eight bits by dynOrComp.
        bits.append(this.getCompressionMode().getBitRep());

        bits.append(BitRep.fromInteger(dynOrComp(this.getComp1()), 8));
        
        bits.append(this.getDynRangeMode().getBitRep());

        bits.append(BitRep.fromInteger(dynOrComp(this.getDyn1()), 8));

        bits.append(BitRep.fromInteger(dynOrComp(this.getDyn2()), 8));

        bits.append(BitRep.fromInteger(dynOrComp(this.getDyn3()), 8));

        bits.append(BitRep.fromInteger(dynOrComp(this.getDyn4()), 8));

        bits.append(1); // spare

        return bits;
    }
    /**
     * Turns stored compression or dynamic-range text into an int. A decimal number is used as is,
     * so "42" gives 42; otherwise the text is looked up as a CompressionProfile and its idx is
     * used; if that lookup throws NullPointerException the result is 0. Null text also reaches the
     * profile lookup, because Integer.parseInt(null) throws NumberFormatException. Callers pack
     * the result into eight bits.
     */
    private int dynOrComp(String text)
    {
        try
        {
            return Integer.parseInt(text);
        }
        catch (NumberFormatException ex)
        {
        }

        try
        {
            return CompressionProfile.fromString(text).idx;
        }
        catch (NullPointerException ex2)
        {
        }

        return 0;
    }

    /**
     * Shorter layout that shares the five-bit id, reserved bits, bitstream mode, coding mode, LFE
     * flag and dialog normalisation with the complete one, then adds compression word 2 and
     * dynamic-range words 5 to 8. It has no mix levels, language, production info, extended BSI,
     * filter flags or trailing spare bit.
     */
    public BitRep getEssentialBitRep()
    {
        BitRep bits = new BitRep(5); // type

        bits.set(0, this.getProgramId(), 5);

        bits.append(5); // reserved

        bits.append(this.getBitstreamMode().getBitRep());
        
        bits.append(this.getAudioCodingMode().getBitRep());
         
        bits.append(BitRep.fromBoolean(this.isLowFrequencyEffectsOn()));

        bits.append(this.getDialogNormal().getBitRep());
        
        bits.append(this.getCompressionMode().getBitRep());

        bits.append(BitRep.fromInteger(dynOrComp(this.getComp2()), 8));
        
        bits.append(this.getDynRangeMode().getBitRep());

        bits.append(BitRep.fromInteger(dynOrComp(this.getDyn5()), 8));

        bits.append(BitRep.fromInteger(dynOrComp(this.getDyn6()), 8));

        bits.append(BitRep.fromInteger(dynOrComp(this.getDyn7()), 8));

        bits.append(BitRep.fromInteger(dynOrComp(this.getDyn8()), 8));

        return bits;
    }
}
