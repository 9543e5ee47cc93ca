/*
 * Base for metadata segments that keeps an id, a dom4j Element whose direct children hold field
 * text, and a set of ChangeListeners. setId, setElement and setChildText store the new value first
 * and then notify every listener through fireChange. The findChild helpers look children up by
 * name and throw RuntimeException when none matches, instead of returning null.
 */
package com.welvevia.jsmpte.s2020;

import com.welvevia.jsmpte.BitRep;

import java.util.HashSet;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.dom4j.Element;

public abstract class BasicSegmentAdapter implements MetadataSegment {
    private int id;
    protected Element element;
    private HashSet<ChangeListener> listeners = new HashSet<ChangeListener>();
    
	public abstract BitRep getCompleteBitRep();
	public abstract BitRep getEssentialBitRep();
	
    public Element getElement() {
		return element;
	}

	public int getId() {
		return id;
	}

	public void setElement(Element data) {
		element=data;
		fireChange();
	}

	public void setId(int id) {
		this.id=id;
		fireChange();
	}

	/**
	 * Searches only the direct children of the stored element and returns the first one with that
	 * name; with no element set yet, element.elements() throws NullPointerException.
	 */
	private Element findChild(String name)
    {
        for ( Element x: element.elements() )
        {
            if ( name.equals(x.getName()) )
                return x;
        }
        throw new RuntimeException("Cannot find element "+name);
    }
    protected Element findChild(Element elt, String name)
    {
        for ( Element x: elt.elements() )
        {
            if ( name.equals(x.getName()) )
                return x;
        }
        throw new RuntimeException("Cannot find element "+name);
    }
    /**
     * Finds the first child called name, then that child's first child called subName; either one
     * missing throws.
     */
    protected Element findChild(Element elt, String name, String subName)
    {
        Element s = findChild(elt, name);
        if ( s != null )
            return findChild(s, subName);
        throw new RuntimeException("Cannot find element "+name);
    }
	public String getChildText(String childName)
	{
		Element x = findChild(childName);
		if ( x != null )
			return x.getText();
		throw new RuntimeException("Cannot find element "+childName);
	}
	/**
	 * An unknown child name throws from findChild, so listeners hear about a change only after
	 * setText has run.
	 */
	public void setChildText(String childName, String text)
	{
		Element x = findChild(childName);
		if ( x != null )
        {
			x.setText(text);
            fireChange();
        }
	}

    public void addChangeListener(ChangeListener l)
    {
        listeners.add(l);
    }
    public void removeChangeListener(ChangeListener l)
    {
        listeners.remove(l);
    }
    /**
     * A new event with this segment as source goes to each registered listener once, because the
     * HashSet drops duplicates. Delivery order is unspecified. A listener that adds or removes
     * listeners during the loop can make the iteration throw ConcurrentModificationException.
     */
    protected void fireChange()
    {
        ChangeEvent evt = new ChangeEvent(this);
        for ( ChangeListener l : listeners )
            l.stateChanged(evt);
    }
}
