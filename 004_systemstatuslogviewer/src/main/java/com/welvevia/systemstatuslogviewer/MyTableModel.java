package com.welvevia.systemstatuslogviewer;

import java.util.Date;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * This object defines the structure of the internal storage component of the table.
 *
 */
class MyTableModel extends AbstractTableModel 
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Must follow the column order of LogFileRow.getValueAt. classNames is parallel to this array,
	 * index for index.
	 */
	private String[] columnNames = {"Date Raised",
            "Date Closed",
            "ID",
            "Source",
            "Summary",
            "Description",
            "Message Level",
            "PC Date & Time",
            "Error Type",
            "WatchID"};

    private Class[] classNames = {Date.class,
    		                      Date.class,
            Long.class,
            String.class,
            String.class,
            String.class,
            String.class, 
            Date.class,
            String.class,
            	Long.class};


    private Vector<LogFileRow> data;
    
public MyTableModel()
{
	data = new Vector<LogFileRow>();
}

/**
 * Resets the table's data to a copy of that passed in the vector param.
 * @param v
 */
public void UpdateData(Vector<LogFileRow> v)
{
	// Copies the vector but shares the LogFileRow objects. No table model event is fired here.
	this.data = new Vector<LogFileRow>(v) ;
}

/**
 * This method returns the data vector for the table.
 * @return vector<LogFileRow>
 */
public Vector<LogFileRow> getDataVector()
{
	// Returns the internal vector, so changes to it show up in the table.
	return this.data;
}


public int getColumnCount()
{
	return this.columnNames.length;
}


public int getRowCount() 
{
	return this.data.size();
}

public String getColumnName(int iColumnIndex)
{

	return this.columnNames[iColumnIndex];
}

/**
 * Returns the value for the cell specified by the row and 
 * column indexes supplied as args.
 */
public Object getValueAt(int iRowIndex, int iColumnIndex)
{
	Object value = "";
	// Row or column indexes at or past the end yield an empty string.
	if ( iRowIndex < this.data.size() && iColumnIndex < this.columnNames.length)
		value = this.data.elementAt(iRowIndex).getValueAt(iColumnIndex);
	
	return value;
}

/**
* Return a Class instance to represent the data type for the cell.
*/
public Class<?> getColumnClass(int iColumn)
{
   Class<?> returnValue;

   // Columns outside the known range report Object.class.
   if ((iColumn >= 0) && (iColumn < getColumnCount()))
      returnValue = classNames[iColumn];
   else
      returnValue = Object.class;  // need a default
   
   return returnValue;
}






}
