/*
 * Builds a titled row of five check boxes, four for message levels and one for "Show all", and
 * turns their state into a filter string that observers read through getFilterText. One shared
 * listener handles every box change: it rebuilds the string from scratch, then calls update(this)
 * on each observer in the order they were added. Selecting "Show all" clears the level boxes and
 * gives an empty string, while selecting any level box unchecks "Show all".
 */
package com.welvevia.systemstatuslogviewer;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class CheckBoxFilterPanel extends JPanel 
{
	private static final long serialVersionUID = 1L;
	
	private JCheckBox errorCheck;
	private JCheckBox warningCheck;
	private JCheckBox infoCheck;
	private JCheckBox debugCheck;
	private JCheckBox allCheck;

	/**
	 * Empty means show every row; this matches "Show all" starting out selected.
	 */
	private String checkboxFilterText = "";
	
	private List<FilterPanelObserver> observers;
    
	public CheckBoxFilterPanel()
	{
		super();
		
		this.observers = new ArrayList<FilterPanelObserver>();
		
		// Must run before setupPanel, because setupPanel adds the check box fields, which are
		// still null until this call creates them.
		setupColorsAndCheckBoxes();
		setupPanel();
	}
	
	public void addObserver(FilterPanelObserver observer) {
        this.observers.add(observer);
    }
	
    public void notifyObservers() {
        for (FilterPanelObserver observer : observers) {
            observer.update(this);
        }
    }
	
	
	private void setupPanel()
	{
		setLayout(new GridLayout(1,5));
		
		
		add(this.errorCheck);
		add(this.warningCheck);
		add(this.infoCheck);
		add(this.debugCheck);
		add(this.allCheck);
		
	    
	    Border etchedBorder = BorderFactory.createEtchedBorder();
	    TitledBorder titleFilter = BorderFactory.createTitledBorder(etchedBorder, "Filter log entries", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION);
	    setBorder(titleFilter);
	}
	
	private void setupColorsAndCheckBoxes()
	{
		Color customGreen = new Color(34,139,34);
    	Color customRed = new Color(225,0,0);
    	this.errorCheck = new JCheckBox("Error",false);
    	this.warningCheck = new JCheckBox("Warning",false);
    	this.infoCheck = new JCheckBox("Info",false);
    	this.debugCheck = new JCheckBox("Debug",false);
    	
    	this.allCheck = new JCheckBox("Show all",true);
    	// A single handler instance is shared by all five boxes, so the handler can detach and
    	// reattach itself from each of them by reference.
    	CheckBoxItemHandler handler = new CheckBoxItemHandler();
    	this.errorCheck.addItemListener(handler);
    	errorCheck.setForeground(customRed);
    	this.errorCheck.setToolTipText("Show error log entries only");
    	this.warningCheck.addItemListener(handler);
    	this.warningCheck.setForeground(Color.blue);
    	this.warningCheck.setToolTipText("Show warning log entries only");
    	this.infoCheck.addItemListener(handler);
    	this.infoCheck.setForeground(Color.black);
    	this.infoCheck.setToolTipText("Show information log entries only");
    	this.debugCheck.addItemListener(handler);
    	this.debugCheck.setForeground(customGreen);
    	this.debugCheck.setToolTipText("Show debug log entries only");
    	this.allCheck.addItemListener(handler);
    	this.allCheck.setToolTipText("Show all log entries");
	}
	
	
	private class CheckBoxItemHandler implements ItemListener
	{
		public void itemStateChanged(ItemEvent e)
		{
			
			// This stays as the whole result when no box ends up selected, e.g. after unchecking
			// "Show all" or the last level box.
			checkboxFilterText = "HIDE_ALL_ROWS";
			
			// The setSelected calls below would otherwise re-enter this handler and send extra
			// notifications; the listeners are reattached before notifying.
			allCheck.removeItemListener(this);
			errorCheck.removeItemListener(this);
			warningCheck.removeItemListener(this);
			infoCheck.removeItemListener(this);
			debugCheck.removeItemListener(this);

			if (e.getSource() == allCheck && e.getStateChange() == ItemEvent.SELECTED )
			{
				checkboxFilterText = "";
				errorCheck.setSelected(false);
				warningCheck.setSelected(false);
				infoCheck.setSelected(false);
				debugCheck.setSelected(false);
			}
			else
			{
				// Selected levels are appended in a fixed order with no separator, e.g. Error plus
				// Debug gives "HIDE_ALL_ROWSERRORDEBUG".
				if(errorCheck.isSelected()  ) 
				{
					checkboxFilterText += "ERROR";
					allCheck.setSelected(false);
				}
				
				if(warningCheck.isSelected()  ) 
				{
					checkboxFilterText += "WARNING";
					allCheck.setSelected(false);
				}
				
				if(infoCheck.isSelected()  ) 
				{
					checkboxFilterText += "INFO";
					allCheck.setSelected(false);
				}
				
				if(debugCheck.isSelected()  ) 
				{
					checkboxFilterText += "DEBUG";
					allCheck.setSelected(false);
				}
			}

			allCheck.addItemListener(this);
			errorCheck.addItemListener(this);
			warningCheck.addItemListener(this);
			infoCheck.addItemListener(this);
			debugCheck.addItemListener(this);
			
	        // Observers are notified only after every box change is done, so they read the final
	        // string.
	        notifyObservers();
		}
	}
	
	public String getFilterText()
	{
		return checkboxFilterText;
	}
}
