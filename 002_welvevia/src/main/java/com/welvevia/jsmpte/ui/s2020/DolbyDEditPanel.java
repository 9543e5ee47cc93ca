/*
 * A Swing panel that shows one DolbyDigitalMetadataSegment as a program-title row and four tabs of
 * check boxes, combo boxes and a text field, and writes each user edit straight back into that
 * segment. The constructor only builds the layout. setSegment fills every combo box from the
 * allowed strings of the matching metadata type, selects the segment's current values, and only
 * then attaches this panel as action listener. actionPerformed maps the event source to one setter
 * on the segment and then calls fireStateChanged for the registered ChangeListeners. The
 * compression and dynamic-range mode boxes decide, through compreChanged and dynRngeChanged,
 * whether their value boxes list profile names or the numbers 0 to 255.
 */
package com.welvevia.jsmpte.ui.s2020;

import com.welvevia.jsmpte.s2020.AdConvMode;
import com.welvevia.jsmpte.s2020.AudioCodingMode;
import com.welvevia.jsmpte.s2020.BitstreamMode;
import com.welvevia.jsmpte.s2020.CenterMixLevel;
import com.welvevia.jsmpte.s2020.CompressionMode;
import com.welvevia.jsmpte.s2020.CompressionProfile;
import com.welvevia.jsmpte.s2020.DataRate;
import com.welvevia.jsmpte.s2020.DialogNormal;
import com.welvevia.jsmpte.s2020.DolbyDigitalMetadataSegment;
import com.welvevia.jsmpte.s2020.DownMixMode;
import com.welvevia.jsmpte.s2020.HeadphoneMode;
import com.welvevia.jsmpte.s2020.LanguageCode;
import com.welvevia.jsmpte.s2020.LoRoCMixLevel;
import com.welvevia.jsmpte.s2020.LoRoSMixLevel;
import com.welvevia.jsmpte.s2020.LtRtCMixLevel;
import com.welvevia.jsmpte.s2020.LtRtSMixLevel;
import com.welvevia.jsmpte.s2020.MixLevel;
import com.welvevia.jsmpte.s2020.ProgramText;
import com.welvevia.jsmpte.s2020.RoomType;
import com.welvevia.jsmpte.s2020.SurroundExMode;
import com.welvevia.jsmpte.s2020.SurroundMixLevel;
import com.welvevia.jsmpte.s2020.SurroundMode;
import com.welvevia.util.swing.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/*
 * Edit panel for the Dolby Digital metadata segment.
 */
public class DolbyDEditPanel extends JPanel implements ActionListener
{
    /**
     * The segment being edited, set only by setSegment and changed in place by actionPerformed, so
     * whoever passed it in sees each edit without any copy being made. It is null until setSegment
     * runs, but no control has this panel as listener before then, so actionPerformed is not
     * reached from the controls with a null segment.
     */
    DolbyDigitalMetadataSegment seg;

    /**
     * Receivers of fireStateChanged. Being a HashSet, adding the same listener twice keeps one
     * registration, and the order in which listeners are called is not fixed.
     */
    HashSet<ChangeListener> changeListeners = new HashSet();

    /**
     * Program title; a JTextField fires its action event only when Enter is pressed, so typed text
     * reaches the segment only at that moment.
     */
    JTextField ac3_program_description_text = new JTextField();
    JCheckBox ac3_lfe_on = new JCheckBox("Low frequency effects on");
    /**
     * The combo boxes start with empty models; setSegment gives each a fresh model built from the
     * value strings of the matching metadata type, so they show nothing until a segment is loaded.
     */
    JComboBox ac3_bsmod = new JComboBox();
    JComboBox ac3_acmod = new JComboBox();
    JComboBox ac3_datarate = new JComboBox();
    JComboBox ac3_cmixlevel = new JComboBox();
    JComboBox ac3_surmixlevel = new JComboBox();
    JComboBox ac3_dsurmod = new JComboBox();
    JCheckBox ac3_prod_info_enable = new JCheckBox("Audio production info exists");
    JComboBox ac3_mix_level = new JComboBox();
    JComboBox ac3_room_type = new JComboBox();
    JCheckBox ac3_hpf_on = new JCheckBox("3Hz HPF");
    JCheckBox ac3_bwlpfon = new JCheckBox("20kHz LPF");
    JCheckBox ac3_lfelpfon = new JCheckBox("LFE 120Hz HPF");
    JCheckBox ac3_sur90on = new JCheckBox("90 Deg Phase shift");
    JCheckBox ac3_suratton = new JCheckBox("Surround 3 dB Attenuation");
    JCheckBox ac3_rfpremphon = new JCheckBox("RF Pre-emphasis");
    /**
     * Stored through setXBsi1On only; nothing in this panel enables or disables the five combo
     * boxes grouped under it.
     */
    JCheckBox ac3_xbsi1_enable = new JCheckBox("Enable");
    JComboBox ac3_lo_ro_cmix_level = new JComboBox();
    JComboBox ac3_lo_ro_surmix_level = new JComboBox();
    JComboBox ac3_dmix_mod = new JComboBox();
    JComboBox ac3_lt_rt_cmix_level = new JComboBox();
    JComboBox ac3_lt_rt_surmix_level = new JComboBox();
    JCheckBox ac3_xbsi2_enable = new JCheckBox("Enable");

    JComboBox ac3_dsurex_mod = new JComboBox();
    JComboBox ac3_dheadphone_mod = new JComboBox();
    JComboBox ac3_adconv_type = new JComboBox();

    /**
     * Selects the compression mode from CompressionMode.modes; index 0 makes ac3_compr1 and
     * ac3_compr2 list profile names, any other index makes them list "0" to "255" (see
     * compreChanged).
     */
    JComboBox ac3_compre = new JComboBox();
    /**
     * Shown under the "Complete" label, and ac3_compr2 under "Essential"; their selections are
     * stored as plain strings through setComp1 and setComp2.
     */
    JComboBox ac3_compr1 = new JComboBox();
    JComboBox ac3_compr2 = new JComboBox();

    /**
     * Uses the same CompressionMode value list as ac3_compre, and switches the lists of the eight
     * boxes below through dynRngeChanged.
     */
    JComboBox ac3_dynrnge = new JComboBox();

    /**
     * Boxes 1 to 4 sit on the "Complete" row and 5 to 8 on the "Essential" row; each stores its
     * selected string through its own setDyn setter.
     */
    JComboBox ac3_dynrng1 = new JComboBox();
    JComboBox ac3_dynrng2 = new JComboBox();
    JComboBox ac3_dynrng3 = new JComboBox();
    JComboBox ac3_dynrng4 = new JComboBox();
    JComboBox ac3_dynrng5 = new JComboBox();
    JComboBox ac3_dynrng6 = new JComboBox();
    JComboBox ac3_dynrng7 = new JComboBox();
    JComboBox ac3_dynrng8 = new JComboBox();

    /**
     * Filled from LanguageCode.getLanguages() and stored through LanguageCode.fromLanguage; its
     * value is written independently of the "Language code exists" box.
     */
    JComboBox ac3_lang_code = new JComboBox();
    JCheckBox ac3_lang_code_exists = new JCheckBox("Language code exists");
    JCheckBox ac3_copyright_protected = new JCheckBox("Copyright protected");
    JCheckBox ac3_original_bitstream = new JCheckBox("Original bitstream");
    JComboBox ac3_dialnorm = new JComboBox();


    /**
     * Builds the layout only: no models and no listeners are set here, so the controls stay empty
     * and inert until setSegment is called.
     */
    public DolbyDEditPanel()
    {
        setLayout(new BorderLayout());
        setBorder(new TitledBorder("Properties"));

        JPanel np = new JPanel();
        np.setLayout(new BorderLayout());
        // The north strip holds the title field, which stretches in CENTER, and the data rate box
        // fixed at the EAST edge.
        add(np, BorderLayout.NORTH);

        {
            JPanel p = new JPanel();
            p.setBorder(new TitledBorder("Program title"));
            p.setLayout(new GridLayout());
            p.add(ac3_program_description_text);
            np.add(p, BorderLayout.CENTER);
        }

        {
            JPanel p = new JPanel();
            // In the EAST slot BorderLayout uses only the preferred width, so 150 sets the
            // data-rate column's width while the height follows the strip.
            p.setPreferredSize(new Dimension(150, -1));
            p.setLayout(new GridLayout() );
            p.setBorder(new TitledBorder("Data rate"));
            p.add(ac3_datarate);

            np.add(p, BorderLayout.EAST);
        }


        JTabbedPane t = new JTabbedPane();

        JPanel generalTab = new JPanel();
        JPanel dialTab = new JPanel();
        JPanel compTab = new JPanel();
        JPanel extTab = new JPanel();

        // A 1 by 1 grid makes the single vertical-flow panel fill the whole General tab.
        generalTab.setLayout(new GridLayout(1,1 ));

        {
            JPanel gcpl = new JPanel();
            VerticalFlowLayout lm = new VerticalFlowLayout();
            lm.setAlignment( FlowLayout.LEFT );
            gcpl.setLayout(lm);
            generalTab.add(gcpl);


            // Each tab gets its own VerticalFlowLayout instance; the variable lm is only reused to
            // set each one to left alignment.
            dialTab.setLayout(lm = new VerticalFlowLayout());
            lm.setAlignment(FlowLayout.LEFT);
            compTab.setLayout(lm = new VerticalFlowLayout());
            lm.setAlignment(FlowLayout.LEFT);
            extTab.setLayout(lm = new VerticalFlowLayout());
            lm.setAlignment(FlowLayout.LEFT);

            t.add( generalTab, "General");
            t.add( dialTab, "Dialogue");
            t.add( compTab, "Dynamic range");
            t.add( extTab, "Extended bitstream");

            // With no constraint the tabbed pane goes into BorderLayout.CENTER, taking all space
            // below the north strip.
            add(t);

            {
                JPanel p = new JPanel();
                p.setLayout(new BorderLayout());
                p.setBorder(new TitledBorder("Program info"));
                p.add(ac3_lfe_on, BorderLayout.NORTH);

                {
                    JPanel p2 = new JPanel();
                    // Two rows of label and combo box pairs, placed under the LFE check box in
                    // NORTH.
                    p2.setLayout(new GridLayout(2,2));


                    p2.add(new JLabel("Bitstream mode:"));
                    p2.add(ac3_bsmod);

                    p2.add(new JLabel("Audio coding mode:"));
                    p2.add(ac3_acmod);

                    p.add(p2, BorderLayout.CENTER);
                }

                gcpl.add(p);
            }

            {
                JPanel p = new JPanel();
                p.setBorder(new TitledBorder("Surround configuration"));
                // Three rows, each a label followed by its combo box.
                p.setLayout(new GridLayout(3,2) );

                p.add(new JLabel("Center downmix level:"));
                p.add(ac3_cmixlevel);

                p.add( new JLabel("Surround mix level:"));
                p.add(ac3_surmixlevel);

                p.add( new JLabel("Surround mode:"));
                p.add(ac3_dsurmod);

                gcpl.add(p);
            }

            {
                JPanel p = new JPanel();
                p.setLayout(new BorderLayout());
                p.setBorder(new TitledBorder("Audio production info"));
                p.add(ac3_prod_info_enable, BorderLayout.NORTH);

                {
                    JPanel p2 = new JPanel();
                    p2.setLayout(new GridLayout(2,2));

                    p2.add(new JLabel("Mix level:"));
                    p2.add(ac3_mix_level);
                    p2.add(new JLabel("Room type:"));
                    p2.add(ac3_room_type);

                    p.add(p2, BorderLayout.CENTER);
                }

                gcpl.add(p);
            }

            {
                JPanel p = new JPanel();
                // The six encoder check boxes fill a 2 by 3 grid in the order they are added, row
                // by row.
                p.setLayout(new GridLayout(2,3));
                p.setBorder(new TitledBorder("Encoder options"));
                p.add(ac3_hpf_on);
                p.add(ac3_bwlpfon);
                p.add(ac3_lfelpfon);
                p.add(ac3_sur90on);
                p.add(ac3_suratton);
                p.add(ac3_rfpremphon);
                gcpl.add(p);
            }


            {
                JPanel p = new JPanel();
                p.setLayout(new GridLayout());
                p.setBorder(new TitledBorder("Language code"));
                p.add(ac3_lang_code);
                // The order of these adds sets the order on the Dialogue tab: the exists box, the
                // language panel, then the two flags; the dialog normalization panel below is
                // added after them.
                dialTab.add( ac3_lang_code_exists );
                dialTab.add(p);
                dialTab.add( ac3_copyright_protected );
                dialTab.add( ac3_original_bitstream );
            }

            {
                JPanel p = new JPanel();
                p.setLayout(new GridLayout());
                p.setBorder(new TitledBorder("Dialog normalization"));
                p.add(ac3_dialnorm);
                dialTab.add(p);
            }

            {
                JPanel p = new JPanel();

                FlowLayout lm2 = new FlowLayout();
                lm2.setAlignment( FlowLayout.LEFT);
                p.setLayout(lm2);
                p.setBorder(new TitledBorder("Compression"));
                p.add(new JLabel("Mode:"));
                p.add(ac3_compre);
                p.add(new JLabel("Complete:"));
                p.add(ac3_compr1);
                p.add(new JLabel("Essential:"));
                p.add(ac3_compr2);
                compTab.add(p);
            }

            /*
              Dynamic range
            */
            {
                JPanel p = new JPanel();
                p.setBorder(new TitledBorder("Dynamic range"));
                // Three rows: the mode selector, the four "Complete" values, and the four
                // "Essential" values.
                p.setLayout( new GridLayout(3,1));
                {
                    JPanel p2 = new JPanel();
                    FlowLayout lm2 = new FlowLayout();
                    lm2.setAlignment( FlowLayout.LEFT );
                    p2.setLayout(lm2);

                    p2.add(new JLabel("Mode:"));
                    p2.add(ac3_dynrnge);
                    p.add(p2);
                }

                {
                    JPanel p2 = new JPanel();

                    FlowLayout lm2 = new FlowLayout();
                    lm2.setAlignment( FlowLayout.LEFT );
                    p2.setLayout(lm2);


                    p2.add(new JLabel("Complete:"));
                    p2.add(ac3_dynrng1);
                    p2.add(ac3_dynrng2);
                    p2.add(ac3_dynrng3);
                    p2.add(ac3_dynrng4);

                    p.add(p2);
                }
                {
                    JPanel p2 = new JPanel();

                    FlowLayout lm2 = new FlowLayout();
                    lm2.setAlignment( FlowLayout.LEFT );
                    p2.setLayout(lm2);

                    p2.add(new JLabel("Essential:"));
                    p2.add(ac3_dynrng5);
                    p2.add(ac3_dynrng6);
                    p2.add(ac3_dynrng7);
                    p2.add(ac3_dynrng8);
                    p.add(p2);
                }
                compTab.add(p);
            }


            /*
            Extended bitstream tab
             */
            {
                // The titled box is placed inside a left-aligned FlowLayout panel, which sizes it
                // to its preferred size.
                JPanel xp = new JPanel();
                FlowLayout xlm = new FlowLayout();
                xlm.setAlignment( FlowLayout.LEFT );
                xp.setLayout(xlm);
                {
                    JPanel p = new JPanel();
                    xp.add(p);
                    p.setLayout(new BorderLayout());

                    p.setBorder(new TitledBorder("Extended Bitstream Info 1"));
                    p.add(ac3_xbsi1_enable, BorderLayout.NORTH);

                    {
                        JPanel p2 = new JPanel();
                        // Five rows for the five label and combo box pairs.
                        p2.setLayout(new GridLayout(5,2));
                        p2.add(new JLabel("Lo/Ro Center Mix:"));
                        p2.add(ac3_lo_ro_cmix_level);
                        p2.add(new JLabel("Lo/Ro Surround Mix:"));
                        p2.add(ac3_lo_ro_surmix_level);
                        p2.add(new JLabel("Downmix mode:"));
                        p2.add(ac3_dmix_mod);
                        p2.add(new JLabel("Lt/Rt Center Mix:"));
                        p2.add(ac3_lt_rt_cmix_level);
                        p2.add(new JLabel("Lt/Rt Surround Mix:"));
                        p2.add(ac3_lt_rt_surmix_level);
                        p.add(p2, BorderLayout.CENTER);
                    }
                }
                extTab.add( xp );
            }

            {
                JPanel xp = new JPanel();
                FlowLayout xlm = new FlowLayout();
                xlm.setAlignment( FlowLayout.LEFT );
                xp.setLayout(xlm);
                {
                    JPanel p = new JPanel();
                    xp.add(p);
                    p.setLayout(new BorderLayout());

                    p.setBorder(new TitledBorder("Extended Bitstream Info 2"));
                    p.add(ac3_xbsi2_enable, BorderLayout.NORTH);

                    {
                        JPanel p2 = new JPanel();
                        p2.setLayout(new GridLayout(3,2));
                        p2.add(new JLabel("Dolby Surround EX Mode:"));
                        p2.add(ac3_dsurex_mod);

                        p2.add(new JLabel("Dolby Headphone Mode:"));
                        p2.add(ac3_dheadphone_mod);

                        p2.add(new JLabel("A/D Converter Type:"));
                        p2.add(ac3_adconv_type);
                        p.add(p2, BorderLayout.CENTER);
                    }
                }
                extTab.add( xp );
            }
        }
    }
    
    /**
     * Returns the very object last given to setSegment, carrying every edit made through the panel
     * since; null before the first setSegment.
     */
    public DolbyDigitalMetadataSegment getSegment()
    {
        return seg;
    }
    
    /**
     * Loads newSeg into every control. newSeg must not be null, since its getters are called right
     * after the listeners are removed.
     */
    public void setSegment( DolbyDigitalMetadataSegment newSeg )
    {
        // Detach first, because the combo box model and selection calls below fire action events
        // that would otherwise write into the segment and notify change listeners while it is
        // still being loaded. Removing before the re-add at the end also keeps this panel
        // registered at most once per control, since Swing would accept a second registration on a
        // repeated setSegment call.
        ac3_program_description_text.removeActionListener(this);
        ac3_datarate.removeActionListener(this);
        ac3_lfe_on.removeActionListener(this);
        ac3_cmixlevel.removeActionListener(this);
        ac3_surmixlevel.removeActionListener(this);
        ac3_dsurmod.removeActionListener(this);
        ac3_acmod.removeActionListener(this);
        ac3_bsmod.removeActionListener(this);
        ac3_prod_info_enable.removeActionListener(this);
        ac3_mix_level.removeActionListener(this);
        ac3_room_type.removeActionListener(this);
        ac3_hpf_on.removeActionListener(this);
        ac3_bwlpfon.removeActionListener(this);
        ac3_lfelpfon.removeActionListener(this);
        ac3_sur90on.removeActionListener(this);
        ac3_suratton.removeActionListener(this);
        ac3_rfpremphon.removeActionListener(this);
        ac3_lang_code_exists.removeActionListener(this);
        ac3_copyright_protected.removeActionListener(this);
        ac3_original_bitstream.removeActionListener(this);
        ac3_lang_code.removeActionListener(this);
        ac3_dialnorm.removeActionListener(this);
        ac3_compre.removeActionListener(this);
        ac3_compr1.removeActionListener(this);
        ac3_compr2.removeActionListener(this);
        ac3_dynrnge.removeActionListener(this);
        ac3_dynrng1.removeActionListener(this);
        ac3_dynrng2.removeActionListener(this);
        ac3_dynrng3.removeActionListener(this);
        ac3_dynrng4.removeActionListener(this);
        ac3_dynrng5.removeActionListener(this);
        ac3_dynrng6.removeActionListener(this);
        ac3_dynrng7.removeActionListener(this);
        ac3_dynrng8.removeActionListener(this);
        ac3_xbsi1_enable.removeActionListener(this);
        ac3_lo_ro_cmix_level.removeActionListener(this);
        ac3_lo_ro_surmix_level.removeActionListener(this);
        ac3_dmix_mod.removeActionListener(this);
        ac3_lt_rt_cmix_level.removeActionListener(this);
        ac3_lt_rt_surmix_level.removeActionListener(this);
        ac3_xbsi2_enable.removeActionListener(this);
        ac3_dsurex_mod.removeActionListener(this);
        ac3_dheadphone_mod.removeActionListener(this);
        ac3_adconv_type.removeActionListener(this);

        // One variable reused for every control, but each control receives a new model, and that
        // model also holds the control's selection.
        DefaultComboBoxModel m = null;

        seg = newSeg;

        ac3_program_description_text.setText(seg.getProgramText().toString());

        // Each group follows one pattern: list the type's value strings, install the model, then
        // select the string of the segment's current value. m.setSelectedItem goes straight to
        // DefaultComboBoxModel, which stores the value even when it is not one of the listed
        // strings.
        m = new DefaultComboBoxModel();
        for( String s : DataRate.rates ) m.addElement(s);
        ac3_datarate.setModel(m);
        m.setSelectedItem(seg.getDataRate().getRate());
        ac3_lfe_on.setSelected( seg.isLowFrequencyEffectsOn() );

        m = new DefaultComboBoxModel();
        for( String s : BitstreamMode.modes ) m.addElement(s);
        ac3_bsmod.setModel( m );
        m.setSelectedItem( seg.getBitstreamMode().getMode() );

        m = new DefaultComboBoxModel();
        for( String s : AudioCodingMode.modes ) m.addElement( s );
        ac3_acmod.setModel( m );
        m.setSelectedItem( seg.getAudioCodingMode().getMode() );

        m = new DefaultComboBoxModel();
        for( String s : CenterMixLevel.modes) m.addElement( s );
        ac3_cmixlevel.setModel(m);
        m.setSelectedItem( seg.getCenterMixLevel().getMode() );

        m = new DefaultComboBoxModel();
        for( String s : SurroundMixLevel.modes) m.addElement( s );
        ac3_surmixlevel.setModel(m);
        m.setSelectedItem( seg.getSurroundMixLevel().getMode() );

        m = new DefaultComboBoxModel();
        for( String s : SurroundMode.modes) m.addElement( s );
        ac3_dsurmod.setModel(m);
        m.setSelectedItem( seg.getSurroundMode().getMode() );

        ac3_prod_info_enable.setSelected( seg.isAudioProductionInfoEnabled() );

        m = new DefaultComboBoxModel();
        for( String s : MixLevel.levels ) m.addElement( s );
        ac3_mix_level.setModel( m );
        m.setSelectedItem( seg.getMixLevel().getLevel() );

        m = new DefaultComboBoxModel();
        for( String s : RoomType.modes ) m.addElement( s );
        ac3_room_type.setModel( m );
        m.setSelectedItem( seg.getRoomType().getMode() );

        ac3_prod_info_enable.setSelected( seg.isAudioProductionInfoEnabled() );
        ac3_hpf_on.setSelected( seg.isHpfOn() );
        ac3_bwlpfon.setSelected( seg.isLpfOn() );
        ac3_lfelpfon.setSelected( seg.isLfeLpfOn() );
        ac3_sur90on.setSelected( seg.isPhaseShiftOn() );
        ac3_suratton.setSelected( seg.isAttenuationOn() );
        ac3_rfpremphon.setSelected( seg.isRfPreEmpOn() );

        m = new DefaultComboBoxModel();
        // Languages come from a method call rather than a static array like the other types.
        for( String s : LanguageCode.getLanguages() ) m.addElement( s );
        ac3_lang_code.setModel( m );
        m.setSelectedItem( seg.getLanguageCode().getLanguage() );

        m = new DefaultComboBoxModel();
        for( String s : DialogNormal.levels ) m.addElement(s);
        ac3_dialnorm.setModel(m);
        m.setSelectedItem( seg.getDialogNormal().getLevel() );

        ac3_lang_code_exists.setSelected( seg.hasLanguageCode() );
        ac3_copyright_protected.setSelected( seg.isCopyrightProtected() );
        ac3_original_bitstream.setSelected ( seg.isOriginalBitstream() );

        m = new DefaultComboBoxModel();
        for( String s : CompressionMode.modes ) m.addElement(s);
        ac3_compre.setModel(m);
        m.setSelectedItem( seg.getCompressionMode().getMode() );
        // Must run after ac3_compre's selection is set, because it reads that index to choose the
        // profile or range list, and before the next two lines, because it resets both boxes to
        // entry 0.
        compreChanged();
        // JComboBox.setSelectedItem on a non-editable box ignores a value that is not in its list,
        // so a stored value outside the list chosen above leaves entry 0 showing while the segment
        // keeps its own value.
        ac3_compr1.setSelectedItem( seg.getComp1() );
        ac3_compr2.setSelectedItem( seg.getComp2() );

        // Dynamic range mode reuses the CompressionMode value strings.
        m = new DefaultComboBoxModel();
        for( String s : CompressionMode.modes ) m.addElement(s);
        ac3_dynrnge.setModel(m);
        m.setSelectedItem( seg.getDynRangeMode().getMode() );
        // Same order as for compression: the mode is selected first, the lists rebuilt, then the
        // eight stored values selected.
        dynRngeChanged();

        ac3_dynrng1.setSelectedItem( seg.getDyn1() );
        ac3_dynrng2.setSelectedItem( seg.getDyn2() );
        ac3_dynrng3.setSelectedItem( seg.getDyn3() );
        ac3_dynrng4.setSelectedItem( seg.getDyn4() );
        ac3_dynrng5.setSelectedItem( seg.getDyn5() );
        ac3_dynrng6.setSelectedItem( seg.getDyn6() );
        ac3_dynrng7.setSelectedItem( seg.getDyn7() );
        ac3_dynrng8.setSelectedItem( seg.getDyn8() );

        ac3_xbsi1_enable.setSelected( seg.isXBsi1On() );

        m = new DefaultComboBoxModel();
        for( String s : LoRoCMixLevel.levels ) m.addElement(s);
        ac3_lo_ro_cmix_level.setModel(m);
        m.setSelectedItem( seg.getLoRoCMixLevel().getLevel() );

        m = new DefaultComboBoxModel();
        for( String s : LoRoSMixLevel.levels ) m.addElement(s);
        ac3_lo_ro_surmix_level.setModel( m );
        m.setSelectedItem( seg.getLoRoSMixLevel().getLevel() );

        m = new DefaultComboBoxModel();
        for( String s : LtRtCMixLevel.levels ) m.addElement(s);
        ac3_lt_rt_cmix_level.setModel( m );
        m.setSelectedItem( seg.getLtRtCMixLevel().getLevel() );

        m = new DefaultComboBoxModel();
        for( String s : LtRtSMixLevel.levels ) m.addElement(s);
        ac3_lt_rt_surmix_level.setModel( m );
        m.setSelectedItem( seg.getLtRtSMixLevel().getLevel() );

        m = new DefaultComboBoxModel();
        for( String s : DownMixMode.modes ) m.addElement(s);
        ac3_dmix_mod.setModel( m );
        m.setSelectedItem( seg.getDownMixMode().getMode() );

        ac3_xbsi2_enable.setSelected( seg.isXBsi2On() );

        m = new DefaultComboBoxModel();
        for( String s : SurroundExMode.modes ) m.addElement(s);
        ac3_dsurex_mod.setModel( m );
        m.setSelectedItem( seg.getSurroundExMode().getMode() );

        m = new DefaultComboBoxModel();
        for( String s : HeadphoneMode.modes ) m.addElement(s);
        ac3_dheadphone_mod.setModel( m );
        m.setSelectedItem( seg.getHeadphoneMode().getMode() );

        m = new DefaultComboBoxModel();
        for( String s : AdConvMode.modes ) m.addElement(s);
        ac3_adconv_type.setModel( m );
        m.setSelectedItem( seg.getAdConvMode().getMode() );

        // Reattach only after every control shows the new segment, so from here each user change
        // flows into actionPerformed.
        ac3_program_description_text.addActionListener(this);
        ac3_datarate.addActionListener(this);
        ac3_lfe_on.addActionListener(this);
        ac3_bsmod.addActionListener(this);
        ac3_acmod.addActionListener(this);
        ac3_cmixlevel.addActionListener(this);
        ac3_surmixlevel.addActionListener(this);
        ac3_dsurmod.addActionListener(this);
        ac3_prod_info_enable.addActionListener(this);
        ac3_mix_level.addActionListener(this);
        ac3_room_type.addActionListener(this);
        ac3_hpf_on.addActionListener(this);
        ac3_bwlpfon.addActionListener(this);
        ac3_lfelpfon.addActionListener(this);
        ac3_sur90on.addActionListener(this);
        ac3_suratton.addActionListener(this);
        ac3_rfpremphon.addActionListener(this);
        ac3_lang_code_exists.addActionListener(this);
        ac3_copyright_protected.addActionListener(this);
        ac3_original_bitstream.addActionListener(this);
        ac3_lang_code.addActionListener(this);
        ac3_dialnorm.addActionListener(this);
        ac3_compre.addActionListener(this);
        ac3_compr1.addActionListener(this);
        ac3_compr2.addActionListener(this);
        ac3_dynrnge.addActionListener(this);
        ac3_dynrng1.addActionListener(this);
        ac3_dynrng2.addActionListener(this);
        ac3_dynrng3.addActionListener(this);
        ac3_dynrng4.addActionListener(this);
        ac3_dynrng5.addActionListener(this);
        ac3_dynrng6.addActionListener(this);
        ac3_dynrng7.addActionListener(this);
        ac3_dynrng8.addActionListener(this);
        ac3_xbsi1_enable.addActionListener(this);
        ac3_lo_ro_cmix_level.addActionListener(this);
        ac3_lo_ro_surmix_level.addActionListener(this);
        ac3_dmix_mod.addActionListener(this);
        ac3_lt_rt_cmix_level.addActionListener(this);
        ac3_lt_rt_surmix_level.addActionListener(this);
        ac3_xbsi2_enable.addActionListener(this);
        ac3_dsurex_mod.addActionListener(this);
        ac3_dheadphone_mod.addActionListener(this);
        ac3_adconv_type.addActionListener(this);
    }

    /**
     * Rebuilds the lists of ac3_compr1 and ac3_compr2 to match ac3_compre, then selects entry 0 of
     * each. It reads only the combo box, not the segment, so it works the same from setSegment and
     * from actionPerformed. Example: index 0 gives the CompressionProfile names; index 1 gives 256
     * entries where entry 37 is "37"; index -1, with nothing selected, also takes the range
     * branch.
     */
    public void compreChanged()
    {
        int idx = ac3_compre.getSelectedIndex();

        if ( idx == 0 )
        {
            // Each box gets its own model because a ComboBoxModel carries the selection; one
            // shared model would tie the two selections together.
            ac3_compr1.setModel( getRfProfileModel() );
            ac3_compr2.setModel( getRfProfileModel() );
        } else {
            ac3_compr1.setModel( getRfRangeModel() );
            ac3_compr2.setModel( getRfRangeModel() );
        }
        // Called from actionPerformed, the panel is listening to both boxes, so this selection
        // fires their action events and stores entry 0 through setComp1 and setComp2; from
        // setSegment the listeners are removed and nothing is stored.
        ac3_compr1.setSelectedIndex(0);
        ac3_compr2.setSelectedIndex(0);
    }

    /**
     * Same as compreChanged for the eight dynamic-range boxes, driven by ac3_dynrnge's selected
     * index: 0 gives profile names, anything else the strings "0" to "255".
     */
    public void dynRngeChanged()
    {
        int idx = ac3_dynrnge.getSelectedIndex();

        if ( idx == 0 )
        {
            // A new model per box, so each of the eight keeps its own selection.
            ac3_dynrng1.setModel( getRfProfileModel() );
            ac3_dynrng2.setModel( getRfProfileModel() );
            ac3_dynrng3.setModel( getRfProfileModel() );
            ac3_dynrng4.setModel( getRfProfileModel() );
            ac3_dynrng5.setModel( getRfProfileModel() );
            ac3_dynrng6.setModel( getRfProfileModel() );
            ac3_dynrng7.setModel( getRfProfileModel() );
            ac3_dynrng8.setModel( getRfProfileModel() );
        } else {
            ac3_dynrng1.setModel( getRfRangeModel() );
            ac3_dynrng2.setModel( getRfRangeModel() );
            ac3_dynrng3.setModel( getRfRangeModel() );
            ac3_dynrng4.setModel( getRfRangeModel() );
            ac3_dynrng5.setModel( getRfRangeModel() );
            ac3_dynrng6.setModel( getRfRangeModel() );
            ac3_dynrng7.setModel( getRfRangeModel() );
            ac3_dynrng8.setModel( getRfRangeModel() );
        }
        // As in compreChanged, when listeners are attached each of these selections reaches
        // actionPerformed and stores entry 0 through the matching setDyn setter.
        ac3_dynrng1.setSelectedIndex(0);
        ac3_dynrng2.setSelectedIndex(0);
        ac3_dynrng3.setSelectedIndex(0);
        ac3_dynrng4.setSelectedIndex(0);
        ac3_dynrng5.setSelectedIndex(0);
        ac3_dynrng6.setSelectedIndex(0);
        ac3_dynrng7.setSelectedIndex(0);
        ac3_dynrng8.setSelectedIndex(0);
    }

    /**
     * Returns a new model each call with CompressionProfile.profiles in array order;
     * DefaultComboBoxModel selects the first element added, so entry 0 starts selected.
     */
    private DefaultComboBoxModel getRfProfileModel()
    {
        DefaultComboBoxModel m = new DefaultComboBoxModel();
        for (String s : CompressionProfile.profiles) {
            m.addElement(s);
        }

        return m;
    }

    /**
     * Returns a new model of 256 strings where each entry's index equals its number, "0" at index
     * 0 through "255" at index 255; the values stay strings and go to the segment's setters as
     * text.
     */
    private DefaultComboBoxModel getRfRangeModel()
    {
        DefaultComboBoxModel m = new DefaultComboBoxModel();
        for( int c = 0; c < 256; c++)
        {
            m.addElement( String.valueOf(c) );
        }
        return m;
    }

    /**
     * Finds the control by identity of the event source, takes at most one branch, and in it reads
     * the control's current value, converts it through the type's fromString or fromLanguage where
     * one is used, and passes it to the matching setter. Listeners exist only after setSegment, so
     * the segment is set whenever this runs.
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        if ( e.getSource() == ac3_program_description_text )
        {
            seg.setProgramText( ProgramText.fromString(
                    ac3_program_description_text.getText() ) );
        }
        else if ( e.getSource() == ac3_datarate )
        {
            seg.setDataRate( DataRate.fromString ( 
                    (String)ac3_datarate.getSelectedItem() ) );
        }
        else if ( e.getSource() == ac3_lfe_on )
        {
            seg.setLowFrequencyEffectsOn(ac3_lfe_on.isSelected());
        }
        else if ( e.getSource() == ac3_bsmod )
        {
            seg.setBitstreamMode( BitstreamMode.fromString((String) ac3_bsmod.getSelectedItem()));
        }
        else if ( e.getSource() == ac3_acmod )
        {
            seg.setAudioCodingMode(AudioCodingMode.fromString((String) ac3_acmod.getSelectedItem()));
        }
        else if ( e.getSource() == ac3_cmixlevel )
        {
            seg.setCenterMixLevel(CenterMixLevel.fromString((String) ac3_cmixlevel.getSelectedItem()));
        }
        else if ( e.getSource() == ac3_surmixlevel )
        {
            seg.setSurroundMixLevel(SurroundMixLevel.fromString((String) ac3_surmixlevel.getSelectedItem()));
        }
        else if ( e.getSource() == ac3_dsurmod )
        {
            seg.setSurroundMode(SurroundMode.fromString((String) ac3_dsurmod.getSelectedItem()));
        }
        else if ( e.getSource() == ac3_prod_info_enable )
        {
            seg.setAudioProductionInfoEnabled(ac3_prod_info_enable.isSelected());
        }
        else if ( e.getSource() == ac3_mix_level )
        {
            seg.setMixLevel( MixLevel.fromString((String) ac3_mix_level.getSelectedItem()));
        }
        else if ( e.getSource() == ac3_room_type )
        {
            seg.setRoomType( RoomType.fromString((String) ac3_room_type.getSelectedItem()));
        }
        else if ( e.getSource() == ac3_hpf_on )
        {
            seg.setHpfOn(ac3_hpf_on.isSelected());
        }
        else if ( e.getSource() == ac3_bwlpfon )
        {
            seg.setLpfOn(ac3_bwlpfon.isSelected());
        }
        else if ( e.getSource() == ac3_lfelpfon )
        {
            seg.setLfeLpfOn(ac3_lfelpfon.isSelected());
        }
        else if ( e.getSource() == ac3_sur90on )
        {
            seg.setPhaseShiftOn(ac3_sur90on.isSelected());
        }
        else if ( e.getSource() == ac3_suratton )
        {
            seg.setAttenuationOn( ac3_suratton.isSelected() );
        }
        else if ( e.getSource() == ac3_rfpremphon )
        {
            seg.setRfPreEmpOn( ac3_rfpremphon.isSelected() );
        }
        else if ( e.getSource() == ac3_lang_code_exists )
        {
            seg.setHasLanguageCode( ac3_lang_code_exists.isSelected() );
        }
        else if ( e.getSource() == ac3_copyright_protected )
        {
            seg.setCopyrightProtected( ac3_copyright_protected.isSelected() );
        }
        else if ( e.getSource() == ac3_original_bitstream )
        {
            seg.setOriginalBitstream( ac3_original_bitstream.isSelected() );
        }
        else if ( e.getSource() == ac3_dialnorm )
        {
            seg.setDialogNormal(DialogNormal.fromString ( (String) ac3_dialnorm.getSelectedItem() ));
        }
        else if ( e.getSource() == ac3_lang_code )
        {
            seg.setLanguageCode( LanguageCode.fromLanguage( (String) ac3_lang_code.getSelectedItem()));
        }
        else if ( e.getSource() == ac3_compre
                && !seg.getCompressionMode().getMode().equals( ac3_compre.getSelectedItem() ) )
        {
            // The guard above skips this branch when the selected mode string already equals the
            // stored mode, so picking the same mode again keeps the values in ac3_compr1 and
            // ac3_compr2; the event then matches no other branch. compreChanged runs before
            // setCompressionMode, and it reads the combo box rather than the segment.
            compreChanged();

            seg.setCompressionMode( CompressionMode.fromString( (String) ac3_compre.getSelectedItem() ) );
        }
        else if ( e.getSource() == ac3_dynrnge
                && !seg.getDynRangeMode().getMode().equals( ac3_dynrnge.getSelectedItem() ) )
        {
            // The order here is the reverse of the compression branch, but since dynRngeChanged
            // reads ac3_dynrnge and not the segment, the order does not change which list is
            // loaded.
            seg.setDynRangeMode( CompressionMode.fromString( (String) ac3_dynrnge.getSelectedItem() ) );
            dynRngeChanged();
        }
        else if ( e.getSource() == ac3_compr1 )
        {
            // Stored as the raw selected string, a profile name or number text depending on the
            // mode.
            seg.setComp1( (String) ac3_compr1.getSelectedItem() );
        }
        else if ( e.getSource() == ac3_compr2 )
        {
            seg.setComp2( (String) ac3_compr2.getSelectedItem() );
        }
        else if ( e.getSource() == ac3_dynrng1 )
        {
            // Each dynamic-range box is stored as its raw string through its own setter, in the
            // same way as the compression values.
            seg.setDyn1( (String) ac3_dynrng1.getSelectedItem() );
        }
        else if ( e.getSource() == ac3_dynrng2 )
        {
            seg.setDyn2( (String) ac3_dynrng2.getSelectedItem() );
        }
        else if ( e.getSource() == ac3_dynrng3 )
        {
            seg.setDyn3( (String) ac3_dynrng3.getSelectedItem() );
        }
        else if ( e.getSource() == ac3_dynrng4 )
        {
            seg.setDyn4( (String) ac3_dynrng4.getSelectedItem() );
        }
        else if ( e.getSource() == ac3_dynrng5 )
        {
            seg.setDyn5( (String) ac3_dynrng5.getSelectedItem() );
        }
        else if ( e.getSource() == ac3_dynrng6 )
        {
            seg.setDyn6( (String) ac3_dynrng6.getSelectedItem() );
        }
        else if ( e.getSource() == ac3_dynrng7 )
        {
            seg.setDyn7( (String) ac3_dynrng7.getSelectedItem() );
        }
        else if ( e.getSource() == ac3_dynrng8 )
        {
            seg.setDyn8( (String) ac3_dynrng8.getSelectedItem() );
        }
        else if ( e.getSource() == ac3_xbsi1_enable )
        {
            // Stores the flag only; the grouped combo boxes keep their own values whatever this
            // box shows.
            seg.setXBsi1On( ac3_xbsi1_enable.isSelected() );
        }
        else if ( e.getSource() == ac3_lo_ro_cmix_level )
        {
            seg.setLoRoCMixLevel( LoRoCMixLevel.fromString( (String) ac3_lo_ro_cmix_level.getSelectedItem() ));
        }
        else if ( e.getSource() == ac3_lo_ro_surmix_level )
        {
            seg.setLoRoSMixLevel( LoRoSMixLevel.fromString( (String) ac3_lo_ro_surmix_level.getSelectedItem() ));
        }
        else if ( e.getSource() == ac3_lt_rt_cmix_level )
        {
            seg.setLtRtCMixLevel( LtRtCMixLevel.fromString( (String) ac3_lt_rt_cmix_level.getSelectedItem() ));
        }
        else if ( e.getSource() == ac3_lt_rt_surmix_level )
        {
            seg.setLtRtSMixLevel( LtRtSMixLevel.fromString( (String) ac3_lt_rt_surmix_level.getSelectedItem() ));
        }
        else if ( e.getSource() == ac3_dmix_mod )
        {
            seg.setDownMixMode( DownMixMode.fromString( (String) ac3_dmix_mod.getSelectedItem() ));
        }
        else if ( e.getSource() == ac3_xbsi2_enable )
        {
            seg.setXBsi2On( ac3_xbsi2_enable.isSelected() );
        }
        else if ( e.getSource() == ac3_dsurex_mod )
        {
            seg.setSurroundExMode( SurroundExMode.fromString((String) ac3_dsurex_mod.getSelectedItem() ));
        }
        else if ( e.getSource() == ac3_dheadphone_mod )
        {
            seg.setHeadphoneMode( HeadphoneMode.fromString( (String) ac3_dheadphone_mod.getSelectedItem() ));
        }
        else if ( e.getSource() == ac3_adconv_type )
        {
            seg.setAdConvMode( AdConvMode.fromString((String) ac3_adconv_type.getSelectedItem() ));
        }

        // Runs after every event, including one where no branch acted, such as re-picking the same
        // mode, so listeners can be notified without the segment changing. The nested events fired
        // from compreChanged and dynRngeChanged reach it too, so one mode change can notify
        // listeners several times.
        fireStateChanged();
    }

    /**
     * Duplicates are ignored by the HashSet.
     */
    public void addChangeListener( ChangeListener l )
    {
        changeListeners.add(l);
    }

    /**
     * Removing a listener that was never added leaves the set unchanged.
     */
    public void removeChangeListener( ChangeListener l )
    {
        changeListeners.remove(l);
    }

    /**
     * All listeners receive the same ChangeEvent whose source is this panel. A listener that adds
     * or removes listeners while being called changes the HashSet during iteration, which makes
     * its iterator throw ConcurrentModificationException.
     */
    public void fireStateChanged()
    {
        ChangeEvent e = new ChangeEvent(this);
        for( ChangeListener l : changeListeners)
        {
            l.stateChanged(e);
        }
    }
}
