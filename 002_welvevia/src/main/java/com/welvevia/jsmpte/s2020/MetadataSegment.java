/*
 * Contract for a metadata segment: an integer id, a dom4j Element that is set and read through
 * accessors, Swing ChangeListener registration, and two BitRep encodings, complete and essential.
 */
package com.welvevia.jsmpte.s2020;

import com.welvevia.jsmpte.BitRep;

import javax.swing.event.ChangeListener;

import org.dom4j.Element;

public interface MetadataSegment {
    public int getId();
    public void setId(int id);
    public void setElement(Element el);
    public Element getElement();
    public void addChangeListener(ChangeListener listener);
    public void removeChangeListener(ChangeListener listener);
    
    public BitRep getCompleteBitRep();
    public BitRep getEssentialBitRep();
}
