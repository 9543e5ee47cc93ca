/*
 * Checks that LanguageCode converts between the XML code text, the language names and the
 * eight-bit form. fromString ignores case. Every named code round-trips to its name and has its
 * own code below 0x80. Null, text without the "0x" form, a reserved slot and codes beyond the
 * table all give null.
 */
package com.welvevia.jsmpte.s2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class LanguageCodeTest {

    @Test
    public void everyLanguageRoundTripsThroughItsXmlCode() {
        assertEquals("English", LanguageCode.fromString("0x09").getLanguage());
        // The bit form is eight bits wide: code 9 is 00001001.
        assertEquals("00001001", LanguageCode.fromString("0x09").getBitRep().toString());
        assertEquals("0x0F", LanguageCode.fromLanguage("French").getCode());
        // The hex digits match in either case, so lowercase "0x0f" finds French.
        assertEquals("French", LanguageCode.fromString("0x0f").getLanguage());

        Set<String> codes = new HashSet<String>();
        for (String name : LanguageCode.getLanguages()) {
            String code = LanguageCode.fromLanguage(name).getCode();
            // The first hex digit 0 to 7 keeps every code within the 128-entry table.
            assertTrue(code, code.matches("0x[0-7][0-9A-F]"));
            assertEquals(name, LanguageCode.fromString(code).getLanguage());
            codes.add(code);
        }
        // Equal counts mean no two names share a code. A repeated name would also fail here,
        // because fromLanguage returns its first slot both times.
        assertEquals(LanguageCode.getLanguages().length, codes.size());
    }

    @Test
    public void textThatIsNoKnownCodeOrNameGivesNull() {
        assertNull(LanguageCode.fromString(null));
        // getCode always has the "0x" prefix and two digits, so "9" matches nothing.
        assertNull(LanguageCode.fromString("9"));
        assertNull(LanguageCode.fromString("English"));
        assertNull(LanguageCode.fromString("0x2C")); // reserved
        // Beyond the last index, 127, so no slot produces this text.
        assertNull(LanguageCode.fromString("0x80"));
        // fromLanguage matches names only, never code text.
        assertNull(LanguageCode.fromLanguage("0x09"));
        assertNull(LanguageCode.fromLanguage(null));
    }
}
