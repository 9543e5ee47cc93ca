package com.welvevia.jsmpte.s2020;

import java.util.ArrayList;

/**
 * The language of a Dolby Digital program. The XML holds the eight-bit code as two hex digits,
 * such as "0x09" for English; the editor shows the language name.
 */
public class LanguageCode extends IndexedAttribute {
    /**
     * Array position is the code. Null slots are reserved codes: they have no name and are not
     * offered as choices.
     */
    static public String[] languages = {
        "Unknown / not applicable", "Albanian", "Breton", "Catalan",
        "Croatian", "Welsh", "Czech", "Danish",
        "German", "English", "Spanish", "Esperanto",
        "Estonian", "Basque", "Faroese", "French",
        "Frisian", "Irish", "Gaelic", "Galician",
        "Icelandic", "Italian", "Lappish", "Latin",
        "Latvian", "Luxembourgian", "Lithuanian", "Hungarian",
        "Maltese", "Dutch", "Norwegian", "Occitan",
        "Polish", "Portuguese", "Romanian", "Romansh",
        "Serbian", "Slovak", "Slovene", "Finnish",
        "Swedish", "Turkish", "Flemish", "Walloon",
        null, null, null, null,
        null, null, null, null,
        null, null, null, null,
        null, null, null, null,
        null, null, null, null,
        "Background sound / clean feed", null, null, null,
        null, "Zulu", "Vietnamese", "Uzbek",
        "Urdu", "Ukrainian", "Thai", "Telugu",
        "Tatar", "Tamil", "Tadzhik", "Swahili",
        "Sranan Tongo", "Somali", "Sinhalese", "Shona",
        "Serbo-Croat", "Ruthenian", "Russian", "Quechua",
        "Pushtu", "Punjabi", "Persian", "Papiamento",
        "Oriya", "Nepali", "Ndebele", "Marathi",
        "Moldavian", "Malaysian", "Malagasy", "Macedonian",
        "Laotian", "Korean", "Khmer", "Kazakh",
        "Kannada", "Japanese", "Indonesian", "Hindi",
        "Hebrew", "Hausa", "Guarani", "Gujarati",
        "Greek", "Georgian", "Fulani", "Dari",
        "Chuvash", "Chinese", "Burmese", "Bulgarian",
        "Bengali", "Belorussian", "Bambara", "Azerbaijani",
        "Assamese", "Armenian", "Arabic", "Amharic" };

    public LanguageCode(int idx) {
        // Eight bits, written after the "language code exists" bit.
        super(8);
        assert (idx >= 0 && idx < languages.length && languages[idx] != null);
        this.idx = idx;
    }

    /**
     * Reads the XML text, "0x" and two hex digits in either case. Anything else, a reserved code
     * or null returns null.
     */
    public static LanguageCode fromString(String str) {
        for (int c = 0; c < languages.length; ++c) {
            if (languages[c] != null && new LanguageCode(c).getCode().equalsIgnoreCase(str)) {
                return new LanguageCode(c);
            }
        }
        return null;
    }

    /**
     * Matching on the name is exact and case-sensitive; unknown names and null return null.
     */
    public static LanguageCode fromLanguage(String name) {
        for (int c = 0; c < languages.length; ++c) {
            if (languages[c] != null && languages[c].equals(name)) {
                return new LanguageCode(c);
            }
        }
        return null;
    }

    /**
     * The names of all codes that have one, in code order.
     */
    public static String[] getLanguages() {
        ArrayList<String> lst = new ArrayList<String>();
        for (String s : languages) {
            if (s != null)
                lst.add(s);
        }
        return lst.toArray(new String[lst.size()]);
    }

    public String getCode() {
        return String.format("0x%02X", idx);
    }

    public String getLanguage() {
        return languages[idx];
    }
}
