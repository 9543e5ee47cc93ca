/*
 * Covers Smpte2020Metadata from file to bits. It checks loading and saving XML, the text that main
 * prints, which segment ids each program gets from its extended BSI flags, and where a Dolby
 * Digital segment puts its language code. XML tests work on copies of /four-channel.xml in a
 * TemporaryFolder, because save writes back to the file a document was read from. ids() reads each
 * segment's id bit string as a binary number. In the id lists the first entry belongs to the Dolby
 * E segment, and each later entry belongs to one program in order.
 */
package com.welvevia.jsmpte;

import static org.junit.Assert.assertEquals;

import com.welvevia.jsmpte.s2020.BinarySegment;
import com.welvevia.jsmpte.s2020.DolbyDigitalMetadataSegment;
import com.welvevia.jsmpte.s2020.LanguageCode;
import com.welvevia.jsmpte.s2020.ProgramConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class Smpte2020MetadataTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void eachLoadedDocumentSavesToItsOwnFile() throws Exception {
        File a = tmp.newFile("a.xml"), b = tmp.newFile("b.xml");
        // Two separate copies, so each document has a file of its own to save to.
        Files.copy(Paths.get(getClass().getResource("/four-channel.xml").toURI()), a.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Files.copy(Paths.get(getClass().getResource("/four-channel.xml").toURI()), b.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Smpte2020Metadata first = Smpte2020Metadata.fromFile(a);
        Smpte2020Metadata second = Smpte2020Metadata.fromFile(b);
        // The source recorded for each document is the absolute path it was read from, and loading
        // the second does not change the first.
        assertEquals(a.getAbsolutePath(), first.getSource());
        assertEquals(b.getAbsolutePath(), second.getSource());
    }

    @Test
    public void aSegmentOfAnotherTypeIsKeptAndTheFileOpens() throws Exception {
        File f = tmp.newFile("extra.xml");
        // Inserts a segment with id 9 and an element of unknown type just before the chunk's
        // closing tag. Loading must skip it and keep it.
        String xml = new String(Files.readAllBytes(Paths.get(getClass().getResource("/four-channel.xml").toURI())), "UTF-8")
                .replace("</p:metadataChunk>", "<p:MetadataSegment><p:metadata_segment_id>9</p:metadata_segment_id>"
                        + "<p:FooSegment/></p:MetadataSegment></p:metadataChunk>");
        Files.write(f.toPath(), xml.getBytes("UTF-8"));
        Smpte2020Metadata d = Smpte2020Metadata.fromFile(f);
        // The fixture's program text still reads back, so the known segments parsed around the
        // extra one.
        assertEquals("Quad", d.findDolbyDigitalSegment(0).getProgramText().toString());
        // Writes back to f, its source, and the extra segment must appear in that output.
        d.save();
        assertEquals(true, new String(Files.readAllBytes(f.toPath()), "UTF-8").contains("FooSegment"));
    }

    @Test
    public void mainPrintsTheBitSelfCheck() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // System.out is captured as UTF-8 and restored in finally, so a failure in main cannot
        // leave the later tests' output captured.
        System.setOut(new PrintStream(buf, true, "UTF-8"));
        try {
            Smpte2020Metadata.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // Compared after trim, which drops the line ending println adds.
        assertEquals("111100000011110000001111000000", buf.toString("UTF-8").trim());
    }

    @Test
    public void dolbyDigitalSegmentIdsFollowTheExtendedBsiFlags() {
        ProgramConfiguration pc = ProgramConfiguration.fromString("5.1 + 2");
        Smpte2020Metadata plain = Smpte2020Metadata.newInstance(pc, false);
        // "5.1 + 2" gives one Dolby E segment and two programs: complete ids 1, 5, 5 and essential
        // ids 2, 6, 6 when no program uses extended BSI.
        assertEquals("[1, 5, 5]", ids(plain.getCompleteDataSegments()));
        assertEquals("[2, 6, 6]", ids(plain.getEssentialDataSegments()));

        // Program index 1 is the third list entry, after the Dolby E segment. Turning on its xbsi2
        // moves only that entry to 3 and 4.
        plain.findDolbyDigitalSegment(1).setXBsi2On(true);
        assertEquals("[1, 5, 3]", ids(plain.getCompleteDataSegments()));
        assertEquals("[2, 6, 4]", ids(plain.getEssentialDataSegments()));

        Smpte2020Metadata extended = Smpte2020Metadata.newInstance(pc, true);
        // Asking for extended BSI at creation gives every program ids 3 and 4.
        assertEquals("[1, 3, 3]", ids(extended.getCompleteDataSegments()));
        assertEquals("[2, 4, 4]", ids(extended.getEssentialDataSegments()));
    }

    @Test
    public void languageCodeFollowsItsExistsBitInTheCompleteSegment() {
        DolbyDigitalMetadataSegment seg = Smpte2020Metadata.newInstance(
                ProgramConfiguration.fromString("5.1"), false).findDolbyDigitalSegment(0);
        // id 5, reserved 5, bsmod 3, acmod 3 (1+1), cmix 2, surmix 2 (padding), dsurmod 2, lfe 1,
        // dialnorm 5: the exists bit is bit 28, the code bits 29 to 36.
        String bits = seg.getCompleteBitRep().toString();
        assertEquals(126, bits.length());
        // Nine bits starting at 28: the exists bit, then the eight code bits. A new program
        // defaults to English, 0x09, which is 00001001.
        assertEquals("1" + "00001001", bits.substring(28, 37));

        seg.setLanguageCode(LanguageCode.fromLanguage("French"));
        seg.setHasLanguageCode(false);
        // French is 0x0F, so 00001111. The code bits are still written while the exists bit is 0.
        assertEquals("0" + "00001111", seg.getCompleteBitRep().toString().substring(28, 37));
    }

    private static String ids(List<BinarySegment> segments) {
        List<Integer> ids = new ArrayList<Integer>();
        // For example, an id bit string of "101" gives 5.
        for (BinarySegment s : segments)
            ids.add(Integer.parseInt(s.getSegmentId().toString(), 2));
        return ids.toString();
    }
}
