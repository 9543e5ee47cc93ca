/*
 * Wraps a dom4j XML document of metadata segments and turns it into bit-packed binary. An instance
 * comes from newInstance, which builds a default document, or from fromFile or fromURL. It listens
 * for change events from its segments to track unsaved edits, and save or saveAs writes the XML
 * back. getSubframe1 and getSubframe2 pack the Dolby E segment and one Dolby Digital segment per
 * program into two frames of checksummed segments, which exportAs writes to files and
 * getBinaryRepresentation joins into one array. The binary path needs a Dolby E segment and a
 * Dolby Digital segment for every program id from 0 up to the program count.
 */
package com.welvevia.jsmpte;

import com.welvevia.jsmpte.s2020.BinarySegment;
import com.welvevia.jsmpte.s2020.DolbyDigitalMetadataSegment;
import com.welvevia.jsmpte.s2020.DolbyEMetadataSegment;
import com.welvevia.jsmpte.s2020.MetadataSegment;
import com.welvevia.jsmpte.s2020.ProgramConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

/**
 * A java representation of the SMPTE 2020 Metadata XML
 */
public class Smpte2020Metadata implements ChangeListener {
    
    static Logger logger = Logger.getLogger(Smpte2020Metadata.class);
    
    /**
     * Found on the classpath by resource name and left null when the resource is absent.
     */
    static URL schema = Smpte2020Metadata.class.getResource("/Dolby_MetaDataSchema_draft_v1_1.xsd");
    
    /**
     * The single source of truth, since each getSegments call builds its segment objects from this
     * tree.
     */
    private Document document;
    /**
     * The target path for save; fromFile and saveAs set it to an absolute path, fromURL to the URL
     * text, and newInstance to null.
     */
    private String source = null;
    boolean readOnly = false;
    /**
     * Set to true by any change event from a registered segment and cleared by save, saveAs,
     * fromFile and fromURL.
     */
    private boolean tainted = false;
    
    /**
     * Registers this object as listener on the segments from one getSegments call; segments that
     * failed to build are null and are skipped.
     */
    Smpte2020Metadata(Document doc) {
        this.document = doc;
        for(MetadataSegment s : getSegments()) {
            if (s != null)
                s.addChangeListener(this);
        }
    }

    /**
     * Builds a fresh document with one Dolby E segment (id 1) and one Dolby Digital segment (id 3)
     * for each program id from 0 to getProgramCount()-1. It is marked tainted because it has never
     * been written to disk.
     */
    public static Smpte2020Metadata newInstance(ProgramConfiguration pc, boolean isBsiExtended) {
        
        // Every element is created in this prefixed namespace, and the root must be named
        // metadataChunk for getSegments to read it.
        Namespace n = new Namespace("p", "http://www.dolby.com/Metadata");
        
        Element e = null;
        Element f = null;
        Element g = null;
        
        Document doc = DocumentHelper.createDocument();
        Element root = doc.addElement(new QName("metadataChunk",n));
        
        ////////////////////
        //Global metadata
        ////////////////////
        Element s1 = root.addElement(new QName("MetadataSegment", n));
        
        e = s1.addElement(new QName("metadata_segment_id", n));
        e.setText("1");
        
        e = s1.addElement(new QName("DolbyEMetadataSegment", n));
        
        f = e.addElement(new QName("e_program_config", n));
        // The program sequence from the configuration is stored as text, while the frame rate and
        // timecode are fixed defaults.
        f.setText(pc.getProgramSequence());

        f = e.addElement(new QName("e_frame_rate", n));
        f.setText("23.98 Hz");
        
        f = e.addElement(new QName("e_smpte_time_code", n));
        f.setText("12:00:00:00");
        
        // Program ids start at 0 here, which matches the lookups in getCompleteDataSegments and
        // getEssentialDataSegments.
        for(int c=0; c<pc.getProgramCount(); c++) {
            createDolbyDigitalSegment(n,root,c,isBsiExtended);
        }
        
        Smpte2020Metadata nd = new Smpte2020Metadata(doc);
        nd.setTainted(true);
        nd.source = null;
        return nd;
    }

    /**
     * Appends one MetadataSegment filled with fixed default values; isBsiExtended only fills the
     * two extended bitstream info enable flags.
     */
    private static void createDolbyDigitalSegment(Namespace n, Element root, int programId, boolean isBsiExtended) {

        Element e = null;
        Element f = null;
        Element g = null;
        
        ////////////////////////////////////////////
        //Create a dolby digital metadata segment
        ///////////////////////////////////////////
        
        Element dd =root.addElement(new QName("MetadataSegment", n));
        
        e = dd.addElement(new QName("metadata_segment_id", n));
        // The segment id is kept as text and parsed back to an int by createSegment.
        e.setText("3");
        
        // The element name doubles as a class name, because createSegment turns it into the
        // segment class by reflection.
        e = dd.addElement(new QName("DolbyDigitalMetadataSegment", n));
        
        f = e.addElement(new QName("ac3_program_id",n));
        f.setText(String.valueOf(programId));
                
        f = e.addElement(new QName("ac3_program_description_text",n));
        f.setText("");
        
        f = e.addElement(new QName("ac3_program_info",n));        
        g = f.addElement(new QName("ac3_lfe_on",n));
        g.setText(String.valueOf(true));
        g = f.addElement(new QName("ac3_bsmod",n));
        g.setText("main audio service: complete main (CM)");
        g = f.addElement(new QName("ac3_acmod",n));
        g.setText("1+1");
        
        f = e.addElement(new QName("ac3_datarate",n));
        f.setText("32 kbps");
        
        f = e.addElement(new QName("ac3_surround_config",n));
        g = f.addElement(new QName("ac3_cmixlevel",n));
        g.setText("0.707 (-3.0 dB)");
        g = f.addElement(new QName("ac3_surmixlevel",n));
        g.setText("0.707 (-3.0 dB)");
        g = f.addElement(new QName("ac3_dsurmod",n));
        g.setText("Not Indicated");
        
        f = e.addElement(new QName("ac3_dialnorm_info",n));
        g = f.addElement(new QName("ac3_lang_code_exists",n));
        g.setText(String.valueOf(true));
        g = f.addElement(new QName("ac3_copyright_protected",n));
        g.setText(String.valueOf(true));
        g = f.addElement(new QName("ac3_original_bitstream",n));
        g.setText(String.valueOf(true));        
        g = f.addElement(new QName("ac3_dialnorm",n));
        g.setText(String.valueOf("-14dB"));

        f = e.addElement(new QName("ac3_lang_code",n));
        f.setText("0x09");
        
        f = e.addElement(new QName("ac3_audio_prod_info",n));
        g = f.addElement(new QName("ac3_prod_info_enable",n));
        g.setText(String.valueOf(true));
        g = f.addElement(new QName("ac3_mix_level",n));
        g.setText("85dB");
        g = f.addElement(new QName("ac3_room_type",n));
        g.setText(String.valueOf("Not Indicated"));

        f = e.addElement(new QName("ac3_extended_bitstream_info_1",n));
        g = f.addElement(new QName("ac3_xbsi1_enable",n));
        g.setText(String.valueOf(isBsiExtended));        
        g = f.addElement(new QName("ac3_lo_ro_cmix_level",n));
        g.setText(String.valueOf("0.841 (–1.5 dB)"));        
        g = f.addElement(new QName("ac3_lo_ro_surmix_level",n));
        g.setText(String.valueOf("0.841 (–1.5 dB)"));
        g = f.addElement(new QName("ac3_dmix_mod",n));
        g.setText("Not Indicated");
        g = f.addElement(new QName("ac3_lt_rt_cmix_level",n));
        g.setText("1.414 (+3.0 dB)");
        g = f.addElement(new QName("ac3_lt_rt_surmix_level",n));
        g.setText("0.841 (–1.5 dB)");

        f = e.addElement(new QName("ac3_extended_bitstream_info_2",n));
        g = f.addElement(new QName("ac3_xbsi2_enable",n));
        g.setText(String.valueOf(isBsiExtended));
        g = f.addElement(new QName("ac3_dsurex_mod",n));
        g.setText(String.valueOf("Not Indicated"));        
        g = f.addElement(new QName("ac3_dheadphone_mod",n));
        g.setText(String.valueOf("Not Indicated"));
        g = f.addElement(new QName("ac3_adconv_type",n));
        g.setText(String.valueOf("Standard"));

        
        f = e.addElement(new QName("ac3_encoder_options",n));
        g = f.addElement(new QName("ac3_hpf_on",n));
        g.setText(String.valueOf(true));
        g = f.addElement(new QName("ac3_bwlpfon",n));
        g.setText(String.valueOf(true));
        g = f.addElement(new QName("ac3_lfelpfon",n));
        g.setText(String.valueOf(true));
        g = f.addElement(new QName("ac3_sur90on",n));
        g.setText(String.valueOf(true));
        g = f.addElement(new QName("ac3_suratton",n));
        g.setText(String.valueOf(true));
        g = f.addElement(new QName("ac3_rfpremphon",n));
        g.setText(String.valueOf(true));

        
        f = e.addElement(new QName("ac3_compre",n));
        f.setText(String.valueOf("Profile"));        
        f = e.addElement(new QName("ac3_compr1",n));
        f.setText(String.valueOf("0"));    
        f = e.addElement(new QName("ac3_compr2",n));
        f.setText(String.valueOf("0"));    
        f = e.addElement(new QName("ac3_dynrnge",n));
        f.setText(String.valueOf("Profile"));
        f = e.addElement(new QName("ac3_dynrng1",n));
        f.setText(String.valueOf("0"));    
        f = e.addElement(new QName("ac3_dynrng2",n));
        f.setText(String.valueOf("0"));    
        f = e.addElement(new QName("ac3_dynrng3",n));
        f.setText(String.valueOf("0"));    
        f = e.addElement(new QName("ac3_dynrng4",n));
        f.setText(String.valueOf("0"));    
        f = e.addElement(new QName("ac3_dynrng5",n));
        f.setText(String.valueOf("0"));    
        f = e.addElement(new QName("ac3_dynrng6",n));
        f.setText(String.valueOf("0"));    
        f = e.addElement(new QName("ac3_dynrng7",n));
        f.setText(String.valueOf("0"));    
        f = e.addElement(new QName("ac3_dynrng8",n));
        f.setText(String.valueOf("0"));    
        
    }

    /**
     * Parses the file with the reader from getReader, records its absolute path so that save
     * writes back to the same file, and starts untainted.
     */
    public static Smpte2020Metadata fromFile(File aFile) throws DocumentException {
        
        SAXReader xmlReader = getReader();
        
        Document d = xmlReader.read( aFile );
        Smpte2020Metadata x = new Smpte2020Metadata(d);
        x.source = aFile.getAbsolutePath();
        x.setTainted(false);
        return x;
    }

    /**
     * Parses from a URL and keeps the URL text as source. The readOnly flag is only reported
     * through isReadOnly and does not block save.
     */
    public static Smpte2020Metadata fromURL(URL aUrl) throws DocumentException {

        SAXReader xmlReader = getReader();      
        
        Document d = xmlReader.read( aUrl );
        Smpte2020Metadata x = new Smpte2020Metadata(d);
        x.source = aUrl.toString();
        // Only this instance is marked read-only.
        x.readOnly = true;
        x.setTainted(false);
        return x;
    }
    
    /**
     * Writes to this instance's source path, which fromFile, fromURL, saveAs or newInstance
     * sets.
     */
    public void save() throws UnsupportedEncodingException, IOException {
        
        // A source that is null or not a writable file path makes this constructor throw before
        // anything is written.
        FileOutputStream s = new FileOutputStream(source);
        OutputFormat format = OutputFormat.createPrettyPrint();  
        XMLWriter writer = new XMLWriter( s, format );
        writer.write(document);
        // The stream is closed only on the success path; if write throws, it stays open and the
        // tainted flag keeps its value.
        s.close();
        setTainted(false);

    }
    
    /**
     * Writes the pretty-printed XML to f and, only after that succeeds, makes f the new source, so
     * later save calls go to it.
     */
    public void saveAs(File f) throws UnsupportedEncodingException, IOException {
        
        FileOutputStream s = new FileOutputStream(f);
        OutputFormat format = OutputFormat.createPrettyPrint();  
        XMLWriter writer = new XMLWriter( s, format );
        writer.write(document);
        s.close();
        source = f.getAbsolutePath();
        setTainted(false);

    }   

    /**
     * Prefixes three bytes: a fixed marker, 0x04 and the payload length. The assert runs only with
     * assertions enabled; otherwise lengths over 255 keep just their low byte, so 300 is stored as
     * 44.
     */
    public byte[] addHeader(byte arr[]) {
        assert(arr.length < 256);
        byte n[] = new byte[arr.length + 3];
        n[0] = (byte)0x45; //'E'
        n[1] = (byte)0x4;
        n[2] = (byte)(arr.length & 0xff);
        
        System.arraycopy(arr, 0, n, 3, arr.length);
        return n;
    }
    /**
     * Joins the two arrays and frames them under one shared three-byte header, so the length byte
     * covers both.
     */
    public byte[] addHeader(byte subframe1[], byte subframe2[]) {
        assert((subframe1.length + subframe2.length) < 256);
        
        byte combined[] = new byte[subframe1.length + subframe2.length];
        System.arraycopy(subframe1, 0, combined, 0, subframe1.length);
        System.arraycopy(subframe2, 0, combined, subframe1.length, subframe2.length);
        return addHeader(combined);
    }
    /**
     * Forces a name ending in cbm, then strips the last four characters to get a base name, so
     * "out" becomes "out.cbm" and then base "out". Subframe 1 is written to out.1.bin and subframe
     * 2 to out.2.bin, each with its own header. No .cbm file is written.
     */
    public void exportAs(File f) throws UnsupportedEncodingException, IOException {
        if (!f.getAbsolutePath().endsWith("cbm")) {
            f = new File(f.getAbsolutePath() + ".cbm");
        }
        String str = f.getAbsolutePath();
        str = str.substring(0,str.length() - ".cbm".length());
        
        // Each subframe is rebuilt from the current document, padded to whole bytes, and framed
        // separately by addHeader.
        byte arr[] = getSubframe1().toByteArray();
        arr = addHeader(arr);
        FileOutputStream s = new FileOutputStream(new File(str + ".1.bin"));
        s.write(arr);
        System.out.println("Subframe 1");
        System.out.println(toHexString(arr));
        s.close();
        
        arr = getSubframe2().toByteArray();
        arr = addHeader(arr);
        s = new FileOutputStream(new File(str + ".2.bin"));
        s.write(arr);
        System.out.println("Subframe 2");
        System.out.println(toHexString(arr));
        s.close();  
    }
    /**
     * Formats bytes as uppercase two-digit hex, each followed by a space, with a newline after
     * every eighth byte; the bytes 10 and 255 become "0A FF ".
     */
    private String toHexString(byte[] res) {
        StringBuffer buf = new StringBuffer(res.length << 1);
        int count=0;
        
        for (int ii = 0; ii < res.length; ii++) {
          // Masking with 0xFF turns negative bytes into 0 to 255 before formatting, so -1 prints
          // as ff rather than a sign-extended value.
          String digit = Integer.toHexString(0xFF & res[ii]);
          if (digit.length() == 1) {
            digit = '0' + digit;
          }
          buf.append(digit);
          buf.append(" ");
          count++;
          if (count%8 == 0) buf.append("\n");
        }
        return buf.toString().toUpperCase();
    }
    
    /**
     * Layout: a 16-bit word of value 1, a 16-bit bit count of subframe 1, then the subframe 1 bits
     * and the subframe 2 bits, all packed into bytes. Both subframes are rebuilt from the document
     * by this call.
     */
    public byte[] getBinaryRepresentation() {
        BitRep frame1 = getSubframe1();
        BitRep frame2 = getSubframe2();
        // Only the low 16 bits of the bit count survive the cast and the 16-bit field; a 72-bit
        // subframe stores 0000000001001000.
        short frame1Size = (short)frame1.size();
        assert(frame1Size % 8 == 0);
        //The first part of the header is 0x01
        BitRep magic = new BitRep(16);
        magic.set(0, 1, 16);
        BitRep fs = new BitRep(16);
        fs.set(0, frame1Size, 16);
        magic.append(fs);
        
        magic.append(frame1);
        magic.append(frame2);
        return magic.toByteArray();        
    }
    

    /**
     * Returns the first Dolby E segment in document order, or null when there is none.
     */
    public DolbyEMetadataSegment findDolbyESegment() {
        for(MetadataSegment s : getSegments()) {
            if (s instanceof DolbyEMetadataSegment) {
                return (DolbyEMetadataSegment)s;
            }
        }
        return null;
    }
    
    /**
     * Matches on getProgramId and returns the first match, or null, so duplicate program ids hide
     * all but the first.
     */
    public DolbyDigitalMetadataSegment findDolbyDigitalSegment(int programId) {
        for(MetadataSegment s : getSegments()) {
            if (s instanceof DolbyDigitalMetadataSegment) {
                DolbyDigitalMetadataSegment dd = ((DolbyDigitalMetadataSegment)s);
                if (programId == dd.getProgramId())
                    return dd;
            }
        }
        return null;
    }

    /**
     * Both accessors return the same field.
     */
    public String getSourceString() {
        return source;
    }
    public String getSource() {
        return source;
    }
    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isTainted() {
        return tainted;
    }

    public void setTainted(boolean tainted) {
        this.tainted = tainted;
    }

    /**
     * Any change event from a segment registered by the constructor marks the document as having
     * unsaved edits.
     */
    public void stateChanged(ChangeEvent e) {
        tainted = true;
    }

    /**
     * The feature settings are tried in order and stop at the first SAXException; a failure is
     * only logged, and the reader is returned either way.
     */
    private static SAXReader getReader() throws DocumentException {
        SAXReader xmlReader = new SAXReader();
        // Do not resolve external entities or DTDs while parsing
        try {
            xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            xmlReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e) {
            logger.warn("Could not disable external entities: " + e);
        }
        return xmlReader;
    }

    public void dump() {
        try {
            OutputFormat format = OutputFormat.createPrettyPrint();  
            XMLWriter writer = new XMLWriter( System.out, format );
            writer.write(document);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds new segment objects from the root's child elements on every call, so two calls never
     * share objects. A failed child adds null to the list, and a root not named metadataChunk (in
     * any letter case) gives an empty list.
     */
    public List<MetadataSegment> getSegments() {
        
        ArrayList<MetadataSegment> lst = new ArrayList<MetadataSegment>();
        
        Element root = document.getRootElement();
        
        if ("metadataChunk".equalsIgnoreCase(root.getName())) {
            for(Element e : root.elements()) {
                lst.add(createSegment(e));
            }    
        }
        else {
            logger.warn("Invalid metadata: Root element should be metadataChunk");
        }
        
        
        return lst;
    }
    
    
    /**
     * The last child that is not metadata_segment_id becomes the data, and its name picks the
     * class in com.welvevia.jsmpte.s2020, which needs a public no-argument constructor. A parse or
     * lookup failure returns null.
     */
    public MetadataSegment createSegment(Element e) {
        
        String idStr = null;
        Element data = null;
        
        // When a segment has several data children, each one overwrites the last, so the final
        // non-id child wins.
        for(Element x : e.elements()) {
            
            if ("metadata_segment_id".equalsIgnoreCase(x.getName())) {
                idStr = x.getText();
            }
            else {
                data = x;
            }
        }
        if (idStr != null && data != null) {
            try {
                // The element's local name, such as DolbyEMetadataSegment, is appended to the
                // package name to find the class. An id like "1x" fails in parseInt and is caught
                // below.
                MetadataSegment ms = (MetadataSegment)Class.forName("com.welvevia.jsmpte.s2020." + data.getName()).newInstance();
                ms.setId(Integer.parseInt(idStr));
                ms.setElement(data);
                return ms;
            } catch (NumberFormatException e1) {
                e1.printStackTrace();
            } catch (InstantiationException e1) {
                e1.printStackTrace();
            } catch (IllegalAccessException e1) {
                e1.printStackTrace();
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }
        }
        else logger.warn("Invalid metadata: Segment is missing id and/or chunk type");
            
        // Reached after any caught failure as well as after the missing-id warning.
        return null;
    }
    
    /**
     * Dolby E and all Dolby Digital tracks
     */
    List<BinarySegment> getCompleteDataSegments() {
        // A missing Dolby E segment makes the next calls throw NullPointerException, and a missing
        // Dolby Digital segment for any program id adds null, which fails at getProgramText.
        ArrayList<BinarySegment> res = new ArrayList<BinarySegment>();
        
        DolbyEMetadataSegment de = findDolbyESegment();
        
        ArrayList<DolbyDigitalMetadataSegment> lst = new ArrayList<DolbyDigitalMetadataSegment>();
        for(int c=0;c<de.getProgramConfiguration().getProgramCount();c++) {
            lst.add(findDolbyDigitalSegment(c));
        }
        
        // Wrapped in the first result entry before the appends below, so those appends change the
        // same object after it has been wrapped.
        BitRep deBr = de.getCompleteBitRep();
        //Dolby E complete metadata segment id is one
        res.add(new BinarySegment(deBr,BinarySegment.DOLBY_E_COMPLETE));
        
        for(DolbyDigitalMetadataSegment dd : lst) {
            // Program text
            deBr.append(dd.getProgramText().toBitRep());
            // Two zero bits follow each program's text bits.
            deBr.append(2);
            //Dolby digital complete metadata segment id is three
            // with extended bsi, otherwise five
            res.add(new BinarySegment(dd.getCompleteBitRep(), dd.hasExtendedBsi()?BinarySegment.DOLBY_DIGITAL_COMPLETE_EXTENDED:BinarySegment.DOLBY_DIGITAL_COMPLETE));
        }
        //Append the list of enabled Dolby Digital channels 
        int numChannels = de.getProgramConfiguration().getChannelCount();
        // Each channel adds five zero bits here, four and then one.
        for(int c=0;c<numChannels;c++) {
            deBr.append(4); 
            //Followed by a single bit for the channel
            deBr.append(1); 
        }
        
        // Two 10-bit values of 960 per channel
        for(int c=0;c<numChannels;c++) {
            // 960 in 10 bits is 1111000000, and each channel gets it twice, so each channel's
            // total is 5 + 20 = 25 bits; 8 channels add 200 bits.
            BitRep deBr1 = new BitRep(10);
            deBr1.set(0, 960, 10);
            deBr.append(deBr1);
            deBr.append(deBr1);
        }
        return res;
    }

    /**
     * Dolby E and essential Dolby Digital tracks
     */
    List<BinarySegment> getEssentialDataSegments() {
        // Mirrors the complete variant, but uses the essential bit representations and appends
        // nothing after the segments are listed, so the same program-id rule holds.
        ArrayList<BinarySegment> res = new ArrayList<BinarySegment>();
        
        DolbyEMetadataSegment de = findDolbyESegment();
        
        ArrayList<DolbyDigitalMetadataSegment> lst = new ArrayList<DolbyDigitalMetadataSegment>();
        for(int c=0;c<de.getProgramConfiguration().getProgramCount();c++) {
            lst.add(findDolbyDigitalSegment(c));
        }
        
        BitRep deBr = de.getEssentialBitRep();
        //Dolby E essential metadata segment id is two
        res.add(new BinarySegment(deBr,BinarySegment.DOLBY_E_ESSENTIAL));
        
        for(DolbyDigitalMetadataSegment dd : lst) {
            //Dolby digital essential metadata segment id is four
            // with extended bsi, otherwise six
            res.add(new BinarySegment(dd.getEssentialBitRep(), dd.hasExtendedBsi() ? BinarySegment.DOLBY_DIGITAL_ESSENTIAL_EXTENDED:BinarySegment.DOLBY_DIGITAL_ESSENTIAL));
        }
        return res;
    }
    /**
     * Subframe 1 carries the complete segments and starts with its own sync word.
     */
    public BitRep getSubframe1() {
        return packFrames(getCompleteDataSegments(), 1);
    }
    /**
     * Subframe 2 carries the essential segments and also gets the end marker in packFrames.
     */
    public BitRep getSubframe2() {
        return packFrames(getEssentialDataSegments(), 2);
    }
    
    /**
     * Output layout: a 72-bit header of sync word and zero fields, then for each segment its id,
     * rounded size, payload, padding and an 8-bit checksum, then 8 zero bits, plus the 16-bit end
     * marker in frame 2.
     */
    private BitRep packFrames(List<BinarySegment> frames, int frameNum) {
        BitRep b = new BitRep(0);
        // The 16 bits are appended as zeros first so that set has room to overwrite them.
        b.append(16); //0    15    Sync_word
        if (frameNum == 1)
            b.set(0, 53244, 16); //0xCFFC
        else
            b.set(0, 16371, 16); //0x3FF3
        b.append(4);  //16    19    domain_selector
        b.append(8);  //20    27    simulcast_chunk_type
        b.append(16); //28    43    simulcast_chunk_id
        b.append(16); //44    59    simulcast_chunk_length   
        b.append(12); //60    71    Reserved_C    
        
        // The checksum covers the size, payload and padding, but not the segment id.
        for(BinarySegment s : frames) {
            //Calculate the checksum so we know it before adding it in.
            BitRep x = new BitRep(0);
            x.append(s.getRoundedSizeAsBitRep());
            x.append(s.getPayload());
            x.append(s.getPaddingBits());

            // The bits are packed into bytes before summing, so a trailing partial byte counts as
            // if it were padded with zeros.
            byte arr[] = x.toByteArray();
            int checksum = 0;
            for(int c=0;c<arr.length;c++) {
                // Signed bytes are added, but masking after each step keeps the sum modulo 256,
                // the same as summing unsigned values.
                checksum += arr[c];
                checksum &= 0xff;
            }
            // Two's-complement negation modulo 256 makes the covered bytes plus the checksum add
            // up to 0 modulo 256; a sum of 0x37 gives 0xC9.
            checksum = ~checksum + 1;
            checksum &= 0xff;
            
            b.append(s.getSegmentId());
            b.append(s.getRoundedSizeAsBitRep());
            b.append(s.getPayload());
            b.append(s.getPaddingBits());
            // A zero byte is reserved, and the checksum is then written into the last 8 bits.
            b.append(8);
            b.set(b.size()-8, checksum,8);
        }
        
        //Should be 8 bits
        b.append(8);
        
        
        //If this is the essential data frame then append the end marker
        if (frameNum == 2) {
            b.append(16);
            b.set(b.size()-16, 2570, 16); //0x0A0A
        }
        return b;
    }
    /**
     * Prints three copies of the 10-bit value 960 to show how append lays bits out:
     * 111100000011110000001111000000.
     */
    public static void main(String args[]) {
        BitRep deBr = new BitRep(10);
        deBr.set(0, 960,10);
        BitRep deBr1 = new BitRep(10);
        deBr1.set(0, 960,10);
        deBr.append(deBr1);
        deBr.append(deBr1);
        System.out.println(deBr.toString());
    }

}
