/*
 * Holds the content of the new-file dialog: a list of program configurations and a check box for
 * extended BSI. initFields fills the list and selects its first entry; Smpte2020EditorFrame.onNew
 * reads both getters after the dialog returns true.
 */
package com.welvevia.jsmpte.ui.s2020;

import com.welvevia.jsmpte.s2020.ProgramConfiguration;
import com.welvevia.util.swing.DialogPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

public class NewFilePanel extends JPanel implements DialogPanel
{
	JList list = new JList();
	JCheckBox cb = new JCheckBox("Include extendsd BSI in Dolby Digital segments");

	public NewFilePanel() {
		setPreferredSize(new Dimension(400, 300));
		setLayout(new BorderLayout());

		JScrollPane scr = new JScrollPane();
		scr.setPreferredSize(new Dimension(150, 0));
		add(scr, BorderLayout.CENTER);
		scr.getViewport().add(list);
		scr.setBorder(new TitledBorder("Program configuration"));

		JPanel p = new JPanel();
		add(p, BorderLayout.SOUTH);
		p.add(cb);
	}

	@Override
	public String getTitle()
	{
		return "New Metadata file";
	}

	@Override
	public Component getVisualComponent()
	{
		return this;
	}

	@Override
	public void initFields()
	{
		DefaultListModel m = new DefaultListModel();
		// Empty and null sequences are skipped; each remaining string is turned into a
		// ProgramConfiguration, so the list holds those objects.
		for (String s : ProgramConfiguration.programSequences) {
			if (s == null || s.length() == 0)
				continue;
			m.addElement(ProgramConfiguration.fromString(s));
		}
		list.setModel(m);
		// With the first entry selected, getProgramConfiguration has a value unless the user
		// clears the selection; before initFields it returns null.
		list.setSelectedIndex(0);
	}


	public boolean isBsiExtended()
	{
		return cb.isSelected();
	}


	public ProgramConfiguration getProgramConfiguration()
	{
		return (ProgramConfiguration)list.getSelectedValue();
	}


}
