/*
 * Lists Dolby Digital segments on the left and edits the selected one in an edit panel on the
 * right. A selection change loads that segment into the edit panel, and both selection changes and
 * edits from the edit panel are passed on as this panel's own change events. Segments are loaded
 * with removeAllSegments followed by addSegment calls.
 */
package com.welvevia.jsmpte.ui.s2020;

import com.welvevia.jsmpte.s2020.DolbyDigitalMetadataSegment;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.HashSet;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DolbyDPanel extends JPanel implements ListSelectionListener, ChangeListener
{

    /**
     * Raw model holding the segment objects; the list shows each one through its toString.
     */
    DefaultListModel segments = new DefaultListModel();
    JList programList = new JList();
    DolbyDEditPanel editPanel = new DolbyDEditPanel();

    /**
     * A set, so adding the same listener twice registers it once, and the order of notification is
     * not fixed.
     */
    HashSet<ChangeListener> changeListeners = new HashSet<ChangeListener>();

    public DolbyDPanel() {
        setLayout(new BorderLayout());
        programList.addListSelectionListener(this);
        JScrollPane scr = new JScrollPane();
        scr.setPreferredSize(new Dimension(120, 0));
        add(scr, BorderLayout.WEST);
        scr.getViewport().add(programList);
        scr.setBorder(new TitledBorder("Programs"));
        programList.setModel(segments);

		editPanel.addChangeListener(this);
        add(editPanel, BorderLayout.CENTER);
    }


	public void removeAllSegments() {
		// With the listener detached, clearing raises no selection event and no state change; the
		// edit panel is not reset here.
		programList.removeListSelectionListener(this);
		segments.clear();
		programList.addListSelectionListener(this);
	}

	public void addSegment(DolbyDigitalMetadataSegment seg) {
		programList.removeListSelectionListener(this);
		segments.addElement(seg);
		programList.addListSelectionListener(this);
		// Only a segment added while nothing is selected gets selected, normally the first one.
		// The listener is attached again by then, so this selection runs valueChanged and fires a
		// state change.
		if (programList.getSelectedIndex() == -1) {
			programList.setSelectedValue(seg, true);
		}
	}

	@Override
	public void valueChanged(ListSelectionEvent e)
	{
		// getSelectedValue returns null when nothing is selected, so the edit panel may receive
		// null.
		editPanel.setSegment((DolbyDigitalMetadataSegment)programList.getSelectedValue());
		fireStateChanged();
	}

    public void addChangeListener(ChangeListener l) {
        changeListeners.add(l);
    }

    public void removeChangeListener(ChangeListener l) {
        changeListeners.remove(l);
    }

    public void fireStateChanged() {
        ChangeEvent e = new ChangeEvent(this);
        for (ChangeListener l : changeListeners) {
            l.stateChanged(e);
        }
    }

	/**
	 * Re-sources edit panel changes so listeners see this panel as the event source.
	 */
	@Override
	public void stateChanged(ChangeEvent e)
	{
		fireStateChanged();
	}

}
