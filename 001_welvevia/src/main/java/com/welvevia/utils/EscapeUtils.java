package com.welvevia.utils;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Escapes text placed into hand-built XML.
 */
public final class EscapeUtils {

    private EscapeUtils() {}

    /**
     * Escapes &lt; &gt; &amp; &quot; and &apos;; null gives null.
     */
    public static String forXML(String text) {
        return StringEscapeUtils.escapeXml(text);
    }
}
