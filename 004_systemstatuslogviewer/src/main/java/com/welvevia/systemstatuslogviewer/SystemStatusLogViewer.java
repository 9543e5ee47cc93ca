/*
 * Loads a chosen log file into a sortable table, colours each row by its severity and hides rows
 * whose severity the check-box panel filters out. Pressing L anywhere opens a stripped-down file
 * chooser, and picking a file there fires a property-change listener that clears the model and
 * reads the file through LogLineReader. The check-box panel calls update on each change, which
 * installs a fresh row filter built from the panel's filter text and then resizes the columns.
 * Model column 6 holds the severity; it is removed from the view but still read by the filter and
 * the renderer.
 */
package com.welvevia.systemstatuslogviewer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyEventPostProcessor;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.StringTokenizer;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.RowFilter;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.FontUIResource;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

public class SystemStatusLogViewer extends JFrame implements KeyEventPostProcessor, FilterPanelObserver {

	private static final long serialVersionUID = 1L;
	// change the max file size here (change the int value to a reasonable size as the file is read into memory at this size).
	private final int MAX_FILE_SIZE = 15; // in mb
	private static final String APP_TITLE = "SystemStatus Log Viewer - v1.1.0";
	private Color customGreen, customRed;
	private Font appFont;
	private JTable logOutputTable;
	private JFileChooser logFileChooser;
	private JScrollPane tableScroller;
	private TableRowSorter<MyTableModel> sorter;
	private CheckBoxFilterPanel checkPanel;
	/**
	 * True while the chooser dialog is open, so the same L key can either open it or close it.
	 */
	private boolean bIsFilePopupDisplayed = false;
	
	public SystemStatusLogViewer() {
		super(APP_TITLE);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		UIManager.put("ToolTip.font", new FontUIResource("SansSerif", Font.BOLD, 16));
		appFont = new Font("TimesRoman", Font.BOLD, 16);
		setupColors();
		setupMenuItems();
		setupLogDirChooser();
		setupLogOutputTable();
		// setupLogOutputTable must run before this call, because it creates tableScroller, which
		// would otherwise still be null when added here.
		setupAndAddToPanels();
		setBounds(100, 100, 1600, 600);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// The focus manager is global, so key events from any focused component reach
		// postProcessKeyEvent, including those inside the chooser dialog.
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventPostProcessor(this);
		setVisible(true);
	}
	
	@Override
	public void update(CheckBoxFilterPanel panel) {
		// Setting a new filter makes the sorter re-filter every row against the panel's current
		// text, and the visible rows then change, so the column widths are recomputed.
		sorter.setRowFilter(makeRowFilter());
		packColumns(logOutputTable);
	}
	
	@Override
	public boolean postProcessKeyEvent(KeyEvent ke) {
	    // The second branch runs from inside the modal dialog's nested event loop, while the first
	    // branch is still blocked in showOpenDialog. Returning true tells the focus manager that
	    // no further action is needed.
	    if(ke.getID() == KeyEvent.KEY_PRESSED && ke.getKeyCode() == KeyEvent.VK_L && !bIsFilePopupDisplayed ) {
	    	// bring up the file chooser
	    	bIsFilePopupDisplayed = true;
	    	// showOpenDialog blocks until the dialog closes. The chooser has no Open or Cancel
	    	// buttons, so files are loaded by the selected-file listener while the dialog stays
	    	// open. It closes on the second 'L' press, on Esc or on a double-click on a file.
	    	logFileChooser.showOpenDialog(this);
	    	// Reached however the dialog closed, whether by L, Esc or a double-click, so the flag
	    	// is always reset.
	    	bIsFilePopupDisplayed = false;
	    	return true;
	    }
	    else if(ke.getID() == KeyEvent.KEY_PRESSED && ke.getKeyCode() == KeyEvent.VK_L && bIsFilePopupDisplayed) {
	    	// close the file chooser
	    	bIsFilePopupDisplayed = false;
	    	// This makes the blocked showOpenDialog call return, after which the first branch also
	    	// clears the flag.
	    	logFileChooser.cancelSelection();
	    	return true;
	    }
	    return false;
	}
	
	private void setupMenuItems() {
		JMenuBar bar = new JMenuBar();
		setJMenuBar(bar);
		JMenu fileMenu = new JMenu("File");      
		fileMenu.setMnemonic('F');
		JMenuItem exitItem = new JMenuItem("Exit");       
        exitItem.setMnemonic('x');
        exitItem.addActionListener(
                new ActionListener() {
                    @Override
					public void actionPerformed(ActionEvent e) {
                        System.exit(0);
                    }
        });
        fileMenu.add(exitItem);
        bar.add(fileMenu);	
	}
	
	@Override
	public Insets getInsets(){
		Insets outerBorder = new Insets(35, 10, 15, 15);
		return outerBorder;
	}
	
	private void setupAndAddToPanels() {
		Container contentPane = getContentPane();
		contentPane.setLayout(new GridBagLayout());
		// check boxes for filtering by severity
		checkPanel = new CheckBoxFilterPanel();
		checkPanel.addObserver(this);
		// Row 0 holds the check panel and the hint; the table below spans both columns and, with
		// weights of 1, takes all the extra space.
		GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 20, 0), 0, 0);
		contentPane.add(checkPanel, gbc);
		JLabel hintText = new JLabel("Press the 'L' key to open / close the log file browser to pick a log file.");
		gbc = new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 12, 20, 0), 0, 0);
		contentPane.add(hintText, gbc);
		gbc = new GridBagConstraints(0, 1, 2, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
		contentPane.add(tableScroller, gbc);
	}
	
	private void setupColors() {
		customGreen = new Color(34, 139, 34);
		customRed = new Color(225, 0, 0);
	}
	
	private void setupLogDirChooser() {
		this.logFileChooser = new JFileChooser();
		this.logFileChooser.setCurrentDirectory(new File("."));
		this.logFileChooser.setDialogTitle("Select an SystemStatus log file");
		this.logFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		this.logFileChooser.setAcceptAllFileFilterUsed(false);	// disable the 'All Files (*.*)' option
		this.logFileChooser.setControlButtonsAreShown(false);	// hide the open and cancel buttons
		this.logFileChooser.setMultiSelectionEnabled(false);
		LogFileFilter filter = new LogFileFilter();
		this.logFileChooser.setFileFilter(filter);				// only show SystemStatus log files
		// Passing true removes the first toggle button found, and any later ones are clicked
		// instead.
		disableJFilePickerComponents(this.logFileChooser, true);
		this.logFileChooser.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
			      // If the changed property is the selected file property.
				  if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(evt.getPropertyName())) {
				    File newFile = (File) evt.getNewValue();
				    if (newFile != null) {
				    	// Integer division truncates, so for example 16,252,928 bytes / 1,048,576
				    	// gives 15.
				    	long iFileSizeMB = newFile.length() / (1024 * 1024);
				    	if(iFileSizeMB > MAX_FILE_SIZE) {
				    		JOptionPane.showMessageDialog(null, "This log file's size is " + iFileSizeMB + "mb and over the limit of " + MAX_FILE_SIZE + "mb.\nTry reducing the size of the log file before trying again.", "File size warning", JOptionPane.WARNING_MESSAGE);
				    	} else {
					    	MyTableModel tm = (MyTableModel) logOutputTable.getModel();
					    	// Clearing the data vector directly fires no model event, so one is
					    	// fired by hand. If the read fails, the table stays empty.
					    	tm.getDataVector().removeAllElements();
					    	tm.fireTableDataChanged();
							logOutputTable.repaint();
							// If the read fails, the table stays empty because it was cleared just
							// above.
							readLogFileToTable(newFile.getPath());
				    	}
				    }
				  }
				}
		});
	}
	
	// strips the file chooser down to its file list
	public void disableJFilePickerComponents(Container c, boolean bDisableFirstToggleButton) {
		  // getComponents returns an array, so removing children from the container does not
		  // disturb this loop.
		  Component[] cmps = c.getComponents();
		  for ( Component cmp : cmps) {
		    if (cmp instanceof JTextField) {
		      Container host = cmp.getParent();
		      host.remove(cmp);
		      host.validate();
		    }
		    if (cmp instanceof JLabel) {
		      Container host = cmp.getParent();
		      host.remove(cmp);
		      host.validate();
		    }
		    if (cmp instanceof JComboBox && ((JComboBox)cmp).getItemCount() == 1) {
		      Container host = cmp.getParent();
		      host.remove(cmp);
		      host.validate();
		    }
		    if (cmp instanceof JToggleButton) {
			      if(bDisableFirstToggleButton) {
				      Container host = cmp.getParent();
				      host.remove(cmp);
				      host.validate();
				      bDisableFirstToggleButton = false;
			      }
			      else {
			    	  // simulate a click on the list icon
			    	  ((JToggleButton)cmp).doClick();
			      }
		    }
		    // Every Swing component is a Container, so the recursion reaches all of them,
		    // including ones just removed.
		    if (cmp instanceof Container) disableJFilePickerComponents((Container) cmp, bDisableFirstToggleButton);
		  } 
	}
	
	private void setupLogOutputTable() {
		MyTableModel mtm = new MyTableModel();
		logOutputTable = new JTable(mtm);
		sorter = new TableRowSorter<MyTableModel>(mtm);
		logOutputTable.setRowSorter(sorter);
		// hide column 6 (severity); it stays in the model for filtering and colouring
		DefaultTableColumnModel colModel = (DefaultTableColumnModel) logOutputTable.getColumnModel();
		// This index is taken from the column model before any column is removed, so it matches
		// model column 6.
		TableColumn col = colModel.getColumn(6);
		colModel.removeColumn(col);
		logOutputTable.addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				// The tooltip is set on the whole table and replaced on every move, so it follows
				// the cell under the pointer.
				int numRows = logOutputTable.getRowCount();
				// don't print the tooltip if no rows are there
				if(numRows > 0) {
					Point p = e.getPoint();
					int rowIndex = logOutputTable.rowAtPoint(p);
					int columnIndex = logOutputTable.columnAtPoint(p);   	
					// get the column model and find out if we are hovering over the 'Description'
					DefaultTableColumnModel colModel = (DefaultTableColumnModel) logOutputTable.getColumnModel();
					TableColumn col = colModel.getColumn(columnIndex);
					// Matched by header text rather than index, so it still works after the user
					// drags columns around.
					if(col.getHeaderValue().equals("Description")) {
			            String cellValue = String.valueOf(logOutputTable.getValueAt(rowIndex, columnIndex));
			            // add a line break after every 10 words
			            StringTokenizer tokens = new StringTokenizer(cellValue, " ");
			            int numberOfSpaces = 0;
			            String line = "<html>";
			            while(tokens.hasMoreTokens()) {
			            	numberOfSpaces++;
			            	line += tokens.nextToken() + " ";
			            	if(numberOfSpaces == 10) {
			            		line += "<br>";
			            		numberOfSpaces = 0;
			            	}
			            }
			            line += "</html>";
			            logOutputTable.setToolTipText(line);
			        } else {
			        	logOutputTable.setToolTipText(null);
			        }
				}
			}
		});
		TableCellRenderer renderer = new CustomTableCellRenderer();
		TableCellRenderer dateRenderer = new CustomDateTimeTableCellRenderer();
		try {
			// Renderers are chosen by column class, so Date columns get the formatting subclass,
			// which still applies the severity colouring.
			logOutputTable.setDefaultRenderer(Class.forName("java.lang.Object"), renderer);
			logOutputTable.setDefaultRenderer(Class.forName("java.lang.Long"), renderer);
			logOutputTable.setDefaultRenderer(Class.forName("java.util.Date"), dateRenderer);
		} catch (ClassNotFoundException ex) {
			System.exit(0);
		}
		// With auto-resize off, the widths set by packColumn are kept and a horizontal scroll bar
		// appears when needed.
		logOutputTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		logOutputTable.setAutoCreateRowSorter(true);
		tableScroller = new JScrollPane(logOutputTable);
	}
	
	private RowFilter<MyTableModel, Integer> makeRowFilter() {
		RowFilter<MyTableModel, Integer> severityFilter = new RowFilter<MyTableModel, Integer>() {
			@Override
			public boolean include(javax.swing.RowFilter.Entry<? extends MyTableModel, ? extends Integer> entry) {
				// get the severity level
				int rowNumber = entry.getIdentifier().intValue();
				// The identifier is a model row index, so the value is read straight from the
				// model; the cast means this column has to hold Strings.
				String severityText = (String) entry.getModel().getValueAt(rowNumber, 6);
				// The panel's text is read again for every row, and a row is kept when that text
				// contains its severity (for example "INFO") or when the text is empty.
				if(checkPanel.getFilterText().contains(severityText) || checkPanel.getFilterText().equals("")) {
					return true;
				} else {
					return false;
				}
			}
		};
		return severityFilter;
	}
	
	/**
	 * Runs only after the caller has cleared the model. On a read error the title loses the file
	 * name and the table stays empty, but the columns are still packed and the filter is reset.
	 */
	private void readLogFileToTable(String strFileToRead) {
		MyTableModel tableModel = (MyTableModel) logOutputTable.getModel();
		try {
			LogLineReader log = new LogLineReader(strFileToRead);
			tableModel.UpdateData(log.GetCurrentLogFileData());
			tableModel.fireTableDataChanged();
			setTitle(APP_TITLE + ".\tCurrently viewing: " + new File(strFileToRead).getName());
		} catch (FileNotFoundException e) {
			setTitle(APP_TITLE);
			JOptionPane.showMessageDialog(null, "Selected log file not found", "Error", JOptionPane.ERROR_MESSAGE);
		} catch (IOException e) {
			setTitle(APP_TITLE);
			JOptionPane.showMessageDialog(null, "Error reading log file data", "Error", JOptionPane.ERROR_MESSAGE);
		}
		packColumns(logOutputTable);
		sorter.setRowFilter(makeRowFilter());
		// setAutoCreateRowSorter(true) installs its own sorter on the table, so the sorter field
		// takes effect only once it is set here.
		logOutputTable.setRowSorter(sorter);
	}
	
	private void packColumns(JTable table) {
		for(int index = 0; index < table.getColumnCount(); ++index) {
			packColumn(table, index);
		}
	}
	
	/**
	 * Width is the largest preferred width among the header and every visible row's rendered cell,
	 * plus one pixel. iColIndex is a view index, and rows hidden by the filter are not measured.
	 */
	private void packColumn(JTable table, int iColIndex) {
		DefaultTableColumnModel colModel = (DefaultTableColumnModel) table.getColumnModel();
		TableColumn col = colModel.getColumn(iColIndex);
		int iWidth = 0;
		// Description text can be long, so it gets a fixed width and its full text is shown in the
		// tooltip instead.
		if(col.getHeaderValue().equals("Description")) {
			col.setPreferredWidth(800);
			return;
		}
		TableCellRenderer renderer = col.getHeaderRenderer();
		if (renderer == null) {
			renderer = table.getTableHeader().getDefaultRenderer();
		}
		Component comp = renderer.getTableCellRendererComponent(table, col.getHeaderValue(), false, false, 0, 0);
		iWidth = comp.getPreferredSize().width;
		for (int iRowIndex = 0 ; iRowIndex < table.getRowCount(); ++iRowIndex) {
			renderer = table.getCellRenderer(iRowIndex, iColIndex);
			comp = renderer.getTableCellRendererComponent(table, table.getValueAt(iRowIndex, iColIndex), false, false, iRowIndex, iColIndex);
			iWidth = Math.max(iWidth, comp.getPreferredSize().width);
		}
		++iWidth; // space between columns
		col.setPreferredWidth(iWidth);
	}
	
	public static void main(String[] args) {
		new SystemStatusLogViewer();
	}

	/**
	 * Colours the whole row by its severity; a severity that matches none of the four names gets a
	 * null foreground, so the default colour is used.
	 */
	private class CustomTableCellRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			Component cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			JLabel cellSpacingLabel = ((JLabel) cell);
			// Wraps whatever border the superclass set with 5 pixels of padding on the left and
			// right.
			cellSpacingLabel.setBorder(new CompoundBorder(new EmptyBorder(new Insets(0, 5, 0, 5)), cellSpacingLabel.getBorder()));
			cell.setBackground(new Color(220, 220, 220));
			// Sorting and filtering reorder the view, so the row is converted before the model's
			// severity is read.
			row = table.convertRowIndexToModel(row);
			String s = table.getModel().getValueAt(row, 6).toString();
			if (s.equalsIgnoreCase("ERROR"))
				cell.setForeground(customRed);  
			else if(s.equalsIgnoreCase("WARNING"))
				cell.setForeground(Color.blue);
			else if(s.equalsIgnoreCase("INFO"))
				cell.setForeground(Color.black);  
			else if(s.equalsIgnoreCase("DEBUG"))
				cell.setForeground(customGreen);
			else
				cell.setForeground(null);
			cell.setFont(appFont);
			return cell;
		}
	}

	private class CustomDateTimeTableCellRenderer extends CustomTableCellRenderer {   
		/**
		 * format throws IllegalArgumentException for values it cannot format, and in that case the
		 * raw value is shown unchanged.
		 */
		@Override
		public void setValue(Object value) {	// show dates as dd/MM/yyyy HH:mm:ss
		    try {
		        if(value != null) {
		            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		            value = formatter.format(value);
		        }       
		    } catch (IllegalArgumentException e) {        
		    }
		    super.setValue(value);
		}
	}
	
	/**
	 * Directories are always accepted so the user can browse into them. A file is rejected only
	 * when its name neither ends in ".log" nor contains "systemstatus", so "a.txt" is hidden while
	 * "systemstatus.txt" is shown.
	 */
	public class LogFileFilter extends FileFilter {
		@Override
		public boolean accept(File f) {
			if(f.isDirectory()) {
				return true;
			} else if(!f.getName().endsWith(".log") && !f.getName().contains("systemstatus")) {
				return false;
			} else {
				return true;
			}
		}
		@Override
		public String getDescription() {
			return "SystemStatus Log files";
		}
	}
}
