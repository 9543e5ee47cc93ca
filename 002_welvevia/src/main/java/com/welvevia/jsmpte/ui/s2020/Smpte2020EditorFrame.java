/*
 * Main editor window for one Smpte2020Metadata file at a time. File menu actions create, open,
 * save, save as and export it, and setData hands its segments to a Dolby E panel and a Dolby
 * Digital panel. Any change event from either panel marks the file tainted and refreshes the
 * title, which shows the source, a star when tainted and a read-only note. Saving stores the path
 * under the preference key lastFile, and onInit reopens that path at startup or falls back to the
 * new-file dialog.
 */
package com.welvevia.jsmpte.ui.s2020;

import com.welvevia.jsmpte.Smpte2020Metadata;
import com.welvevia.jsmpte.s2020.DolbyDigitalMetadataSegment;
import com.welvevia.jsmpte.s2020.DolbyEMetadataSegment;
import com.welvevia.jsmpte.s2020.MetadataSegment;
import com.welvevia.jsmpte.ui.Smpte2020EditorApp;
import com.welvevia.util.swing.ModalDialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Smpte2020EditorFrame extends JFrame implements WindowListener, ChangeListener
{

	 /**
	  * Null until onNew or a load succeeds; stateChanged and showTitle check for that.
	  */
	 Smpte2020Metadata currentFile;
	 /**
	  * Shown in the window title only.
	  */
	 String version = "0.3";

     JMenuBar menuBar = new JMenuBar();
     JMenu fileMenu = new JMenu("File");
     JMenuItem newItem = new JMenuItem("New..");
     JMenuItem openItem = new JMenuItem("Open..");
     JMenuItem saveItem = new JMenuItem("Save");
     JMenuItem saveAsItem = new JMenuItem("Save as..");
     JMenuItem exportItem = new JMenuItem("Export..");
     JMenuItem quitItem = new JMenuItem("Quit");

     DolbyEPanel dbePanel = new DolbyEPanel();
     DolbyDPanel dbdPanel = new DolbyDPanel();

	public Smpte2020EditorFrame() {
	       newItem.addActionListener(new ActionListener(){
	            public void actionPerformed(ActionEvent e) {
	                onNew();
	           }
	         });

	       openItem.addActionListener(new ActionListener(){
	            public void actionPerformed(ActionEvent e) {
	                onOpen();
	           }
	         });

	       saveItem.addActionListener(new ActionListener(){
	            public void actionPerformed(ActionEvent e) {
	               onSave();
	           }
	         });

	       saveAsItem.addActionListener(new ActionListener(){
	            public void actionPerformed(ActionEvent e) {
	               onSaveAs();
	           }
	         });

	       exportItem.addActionListener(new ActionListener(){
	            public void actionPerformed(ActionEvent e) {
	               onExport();
	           }
	         });

	       quitItem.addActionListener(new ActionListener(){
	            public void actionPerformed(ActionEvent e) {
	              onShutdown();
	           }
	         });
	         fileMenu.add(newItem);
	         fileMenu.add(openItem);
	         fileMenu.addSeparator();
	         fileMenu.add(saveItem);
	         fileMenu.add(saveAsItem);
	         fileMenu.addSeparator();
	         fileMenu.add(exportItem);
	         fileMenu.addSeparator();
	         fileMenu.add(quitItem);
		 	menuBar.add(fileMenu);
		 	
		 	setJMenuBar(menuBar);
		 	JPanel centerPanel = new JPanel();
		 	centerPanel.setLayout(new BorderLayout());
		 	centerPanel.add(dbePanel, BorderLayout.NORTH);
		 	centerPanel.add(dbdPanel, BorderLayout.CENTER);
		 			 	
			getContentPane().add(centerPanel, BorderLayout.CENTER);
			// Both panels fire on selection changes and edits, and each such event taints
			// currentFile.
			dbePanel.addChangeListener(this);
			dbdPanel.addChangeListener(this);
		 	// windowClosing routes the close button to onShutdown, which exits the process.
		 	addWindowListener(this);
		 	showTitle();
	}
	
	public void showTitle() {
		StringBuffer title = new StringBuffer();
		title.append("EDIT2020 ");
		title.append("v").append(version).append(": ");
		if (currentFile!=null) {
			String s = currentFile.getSource();
			if (s==null) s = "-untitled-";
			title.append(s);
			if (currentFile.isTainted()) {
				title.append("*");
			}
			if (currentFile.isReadOnly()) 
				title.append(" (readOnly)");
		
		} else {
			title.append("No file selected");
		}
		setTitle(title.toString());
		
		// Save is enabled only for a tainted file that has a source; a file without a source has
		// to go through Save as.
		if (currentFile!=null && currentFile.getSource()!=null) {
			saveItem.setEnabled(currentFile.isTainted());
		} else {
			saveItem.setEnabled(false);
		}
	}
	
	/**
	 * Appends the extension unless the absolute path already ends with it, e.g. /tmp/a becomes
	 * /tmp/a.xml while /tmp/a.xml is kept. The check is case-sensitive, so A.XML becomes
	 * A.XML.xml.
	 */
	File checkExtension(File f, String ext) {
		String s = f.getAbsolutePath();
		if (s.endsWith(ext)) return f;
		return new File(s+ext);
	}

	/**
	 * currentFile is assigned before the segments are added, so selection events raised while
	 * loading taint this file. The Dolby E panel shows the last Dolby E segment seen, or none.
	 */
	private void setData(Smpte2020Metadata d) {
		// Both panels are emptied first so that no segment of the previous file stays visible.
		dbdPanel.removeAllSegments();
		dbePanel.setSegment(null);
		currentFile = d;
		for (MetadataSegment s : currentFile.getSegments()) {
			if (s instanceof DolbyEMetadataSegment)
				dbePanel.setSegment((DolbyEMetadataSegment)s);
			else if (s instanceof DolbyDigitalMetadataSegment)
				dbdPanel.addSegment((DolbyDigitalMetadataSegment)s);
		}
	}
	
	// called from main
	public void onInit() {
		// Preferences node for the app class's package; onSave and onSaveAs write lastFile to it.
		Preferences p = Preferences.userNodeForPackage(Smpte2020EditorApp.class);
		String lastFile = p.get("lastFile", null);
		if (lastFile == null) {
			onNew();
		} else {
			try {
				setData(Smpte2020Metadata.fromFile(new File(lastFile)));
				// Clears the taint left by the selection events during setData, so a freshly
				// loaded file shows no star.
				currentFile.setTainted(false);
				showTitle();
			} catch (Exception ex) {
				// After the message the new-file dialog opens; if it is cancelled, currentFile
				// stays null and the title still reads No file selected.
				JOptionPane.showMessageDialog(this, ex.getMessage());
				onNew();
			}
		}
	}

	public void onNew() {
	    NewFilePanel p = new NewFilePanel();
	    // The new file is installed only when the dialog is confirmed; cancelling keeps the
	    // current one.
	    if (ModalDialog.doModal(p)) {
	    	setData(Smpte2020Metadata.newInstance(p.getProgramConfiguration(), p.isBsiExtended()));
	    	showTitle();
	    }
	}


	public void onOpen() {
		 
		JFileChooser f = new JFileChooser() {
			public boolean accept(File f) {
				// Shows only directories, for navigation, and names ending in .xml, compared
				// case-sensitively.
				return f.isDirectory() || f.getAbsolutePath().endsWith(".xml");
			}
		};
		if (f.showOpenDialog(this)==JFileChooser.APPROVE_OPTION) {

			try {
				setData(Smpte2020Metadata.fromFile(f.getSelectedFile()));
				currentFile.setTainted(false);
				showTitle();
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(this, ex.getMessage());
			}
		}
		// Also runs after a cancel or a failed load, so the title matches currentFile in every
		// case.
		showTitle();
	}

	public void onSave() {
		// A file with no source is routed to Save as.
		if (currentFile.getSource() == null) {
			onSaveAs();
		} else {
			try {
				currentFile.save();
				Preferences p = Preferences.userNodeForPackage(Smpte2020EditorApp.class);
				// Remembered so that the next start reopens this file in onInit.
				p.put("lastFile", currentFile.getSource());
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(this, ex.getMessage());
			}
		}
		showTitle();
	}


	public void onSaveAs() {
		JFileChooser f = new JFileChooser();
		if (f.showSaveDialog(this)==JFileChooser.APPROVE_OPTION) {
			try {
				File fName = f.getSelectedFile();
				// The chosen name gets .xml appended unless it already ends with it.
				fName = checkExtension(fName, ".xml");
				currentFile.saveAs(fName);
				Preferences p = Preferences.userNodeForPackage(Smpte2020EditorApp.class);
				p.put("lastFile", fName.getAbsolutePath());
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(this, ex.getMessage());
			}
		}
		showTitle();
	}


	public void onExport() {
		JFileChooser f = new JFileChooser() {
			public boolean accept(File f) {
				return f.isDirectory() || f.getAbsolutePath().endsWith(".cbm");
			}
		};
		// Proposes a default name; checkExtension below adds .cbm to any name that lacks it.
		f.setSelectedFile(new File("untitled.cbm"));
		if (f.showSaveDialog(this)==JFileChooser.APPROVE_OPTION) {
			try {
				File fName = f.getSelectedFile();
				fName = checkExtension(fName, ".cbm");
				// Export leaves the taint state, the title and lastFile unchanged.
				currentFile.exportAs(fName);
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(this, ex.getMessage());
			}
		}
	}

	public void onShutdown() {
		// Ends the process with status 0, both for the Quit item and for the window close button.
		System.exit(0);
	}


	@Override
	public void windowActivated(WindowEvent e)
	{
	}

	@Override
	public void windowClosed(WindowEvent e)
	{
	}

	@Override
	public void windowClosing(WindowEvent e)
	{
		onShutdown();
	}

	@Override
	public void windowDeactivated(WindowEvent e)
	{
	}

	@Override
	public void windowDeiconified(WindowEvent e)
	{
	}

	@Override
	public void windowIconified(WindowEvent e)
	{
	}

	@Override
	public void windowOpened(WindowEvent e)
	{
	}


	@Override
	public void stateChanged(ChangeEvent e)
	{
		// Events that arrive before any file is set are ignored.
		if (currentFile!=null) {
			currentFile.setTainted(true);
			showTitle();
		}
	}
}
