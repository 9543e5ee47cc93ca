/*
 * Shows the program sequence of one Dolby E segment in a label and offers its frame rate in a
 * combo filled from FrameRate.frameRates. Choosing a rate writes it into the bound segment and
 * notifies the registered change listeners. A segment is bound, replaced or cleared only through
 * setSegment.
 */
package com.welvevia.jsmpte.ui.s2020;

import com.welvevia.jsmpte.s2020.DolbyEMetadataSegment;
import com.welvevia.jsmpte.s2020.FrameRate;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Shows the program sequence and edits the frame rate of one Dolby E segment. The combo listener
 * is only attached in setSegment with a segment, so actionPerformed never runs without one.
 */
public class DolbyEPanel extends JPanel implements ActionListener
{

	/**
	 * The segment being edited; null until setSegment binds one.
	 */
	DolbyEMetadataSegment seg;

    JLabel pcTypeLabel = new JLabel(" ");
    JComboBox rateCombo = new JComboBox();

    HashSet<ChangeListener> changeListeners = new HashSet<ChangeListener>();

	public DolbyEPanel() {
		setLayout(new BorderLayout());

        JPanel p1 = new JPanel();
        p1.add(pcTypeLabel);
        p1.setBorder(new TitledBorder("Program type"));
        FlowLayout fl = new FlowLayout();
        fl.setVgap(0);
        fl.setAlignment(FlowLayout.LEFT);
        p1.setLayout(fl);
		add(p1, BorderLayout.CENTER);

		DefaultComboBoxModel m = new DefaultComboBoxModel();
		// Null and empty entries are skipped, so combo positions need not match array positions;
		// items are the rate strings themselves.
		for (String s : FrameRate.frameRates) {
			if (s == null || s.length() == 0)
				continue;
			m.addElement(s);
		}
		rateCombo.setModel(m);

		JPanel p2 = new JPanel();
        FlowLayout fl2 = new FlowLayout();
        fl2.setVgap(0);
        fl2.setAlignment(FlowLayout.LEFT);
		p2.setLayout(fl2);
		p2.add(rateCombo);
		p2.setBorder(new TitledBorder("Frame rate"));
		add(p2, BorderLayout.EAST);
	}


	public DolbyEMetadataSegment getSegment() {
		return seg;
	}

	public void setSegment(DolbyEMetadataSegment seg) {
		// Detaching first keeps the setSelectedItem call below from writing back to the segment or
		// firing a change, and keeps one registration across repeated calls.
		rateCombo.removeActionListener(this);
		this.seg = seg;
        // A null segment (a file without Dolby E) clears the label and leaves the combo detached.
        if (seg == null) {
            pcTypeLabel.setText(" ");
            return;
        }
        pcTypeLabel.setText(seg.getProgramConfiguration().getProgramSequence());
        // The combo holds strings, so the segment's rate is selected by its string form.
        rateCombo.setSelectedItem(seg.getFrameRate().getFrameRate());
		rateCombo.addActionListener(this);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// The chosen string is turned back into a FrameRate before being stored in the segment.
		seg.setFrameRate(FrameRate.fromString((String)rateCombo.getSelectedItem()));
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

}
