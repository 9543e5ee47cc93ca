package com.welvevia.systemstatuslogviewer;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
* This class is an object specification for a single log file row.
*
* Variable fields are set to default values in the constructor.
*/
public class LogFileRow 
{
private String PCDateCreated;
private String Message;
private Long ID;
private String MessageLvl;
private String User;
private String ErrorType;
private Long WatchID;
private Date DateRaised;
private Date DateClosed;
private String Source;
private String Summary;
private String Description;
private String Open;
private String ReadBy;

/**
 * ID and WatchID default to 0 and the dates to null. A null DateClosed marks an entry as still
 * open.
 */
public LogFileRow()
{
	PCDateCreated = "";
	Message = "";
	ID = 0L;
	MessageLvl = "";
	User = "";
	ErrorType = "";
	WatchID = 0L;
	DateRaised = null;
	DateClosed = null;
	Source = "";
	Summary = "";
	Description = "";
	Open = "";
	ReadBy = "";
}

/**
 * A copy constructor for the LogFileRow class
 * @param rhs
 */
public LogFileRow(LogFileRow rhs)
{
	// The Date objects are shared with rhs, not cloned.
	PCDateCreated = rhs.PCDateCreated;
	Message = rhs.Message;
	ID = rhs.ID;
	MessageLvl = rhs.MessageLvl;
	User = rhs.User;
	ErrorType = rhs.ErrorType;
	WatchID = rhs.WatchID;
	DateRaised = rhs.DateRaised;
	DateClosed = rhs.DateClosed;
	Source = rhs.Source;
	Summary = rhs.Summary;
	Description = rhs.Description;
	Open = rhs.Open;
	ReadBy = rhs.ReadBy;
}

/**
 * Given a value from the log file and a column number, this method will assign that value
 * to the appropriate instance variable of the row.
 * @param value
 * @param columnIndex
 */
public void AssignRowValue(String value, int columnIndex)
{
	// columnIndex is the token position in the comma-split log line. Indexes outside 0 to 12 are
	// ignored.
	switch(columnIndex)
	{
	case(0):     
		{
		    this.PCDateCreated = value;
		    break;
		}
	
	case(1):      
		{
			this.Message = value;
			// the "Message" field contains several pieces of data for
			// some rows.  We want to pick out the information we need,
			// like the ID and DateClosed...
			int idIndex = value.indexOf("ID");
			// A message holding "Date Closed" is a closure entry; any other message is read as a
			// plain entry.
			int DateClosedIndex = value.indexOf("Date Closed");
			if ( DateClosedIndex == -1)
			{
				// there's no DateClosed text in this row so we can treat this row normally.
				if ( idIndex != -1 )
				{
					// Skips "ID" plus one separator and stops at the next space, so "ID:42" and
					// "ID:42 on rack 3" give "42". The literal "null" maps to 0, and any other
					// non-numeric text makes Long.valueOf throw.
					String strTemp = this.Message.substring(idIndex + 3).split(" ")[0];
					if ( !strTemp.equals("null") )
						this.ID = Long.valueOf(strTemp);
					else
						this.ID = 0L;
				}
				else
					this.ID = 0L;

			}
			else  // there is "Date Closed" text so get int values that ID to the row
			{
				// The fixed offsets expect the ID to start five characters after "ID" and end one
				// character before "Date Closed". The date is taken from 14 characters after the
				// start of "Date Closed".
				String strTemp = this.Message.substring(idIndex + 5, DateClosedIndex-1);
				this.ID = Long.valueOf(strTemp);
				strTemp = this.Message.substring(DateClosedIndex+14);
				this.DateClosed = getDateFromString(strTemp);
			}
			break;
		}
	case(2):      
		{
			this.MessageLvl = value;
		break;
		}
	case(3):      
		{
			this.User = value;
		break;
		}
	case(4):      
		{
			this.ErrorType = value;
		break;
		}
	case(5):      
		{
			// The literal text "null" becomes 0 and not a parse error.
			if ( !value.equals("null") )
				this.WatchID = Long.valueOf(value);
			else
				this.WatchID = 0L;
		break;
		}
	case(6):      
		{
			this.DateRaised = getDateFromString(value);
		break;
		}
	case(7):      
		{
			this.DateClosed = getDateFromString(value);
		break;
		}
	case(8):      
		{
			this.Source = value;
		break;
		}
	case(9):      
		{
			this.Summary = value;
		break;
		}
	case(10):      
		{
			this.Description = value;
		break;
		}
	case(11):      
		{
			this.Open = value;
		break;
		}
	case(12):      
		{
			this.ReadBy = value;
		break;
		}
	}
}

/**
 * Given an index into the columns array, this method returns the corresponding
 * entry for this row.
 * @param iColumnIndex
 * @return Object
 */
public Object getValueAt(int iColumnIndex)
{
	// This column order differs from AssignRowValue. It follows the MyTableModel column names, and
	// indexes outside 0 to 9 give an empty string.
	Object value = "";
	
	switch(iColumnIndex)
	{
	case(0):      
		{
			value = this.DateRaised;
		break;
		}
	case(1):      
		{
			value = this.DateClosed;
		break;
		}
	case(2):      
		{
			value = this.ID;
		break;
		}
	case(3):      
		{
			value = this.Source;
		break;
		}
	case(4):      
		{
			value = this.Summary;
		break;
		}
	case(5):      
		{
			value = this.Description;
		break;
		}
	case(6):      
		{
		value = this.MessageLvl;
		break;
		}
	case(7):      
		{
			value = this.PCDateCreated;
		break;
		}
	case(8):      
		{
			value = this.ErrorType;
		break;
		}
	case(9):      
		{
			value = this.WatchID;
		break;
		}
	}
	return value;
}


/**
 * Returns the message ID of this row.
 * @return Long
 */  
public Long getLogMessageID()
{
    return this.ID;
}

public Date getDateClosed()
{
	return this.DateClosed;
}
public void setDateClosed(Date closed)
{
	this.DateClosed= closed;
}

/**
 * This method iterates through every field of two LogFileRow
 * objects and compares the fields to see if they're the same.
 * @param rhsLog
 * @return boolean
 */
public boolean equals(LogFileRow rhsLog) 
{   
	//If all the values are the same then true. Else false.
   if(  rhsLog.PCDateCreated.equals(this.PCDateCreated) 
     && rhsLog.Message.equals(this.Message)  
     && rhsLog.ID.equals(this.ID)  
     && rhsLog.MessageLvl.equals(this.MessageLvl)  
     && rhsLog.User.equals(this.User)  
     && rhsLog.ErrorType.equals(this.ErrorType)  
     && rhsLog.WatchID.equals(this.WatchID)  
     && (rhsLog.DateRaised == null ? this.DateRaised == null : rhsLog.DateRaised.equals(this.DateRaised))  
     && (rhsLog.DateClosed == null ? this.DateClosed == null : rhsLog.DateClosed.equals(this.DateClosed))  
     && rhsLog.Source.equals(this.Source)  
     && rhsLog.Summary.equals(this.Summary)  
     && rhsLog.Description.equals(this.Description)  
     && rhsLog.Open.equals(this.Open)  
     && rhsLog.ReadBy.equals(this.ReadBy)  
 	)
   {
	 return true;
   }
   else
   {
	  return false;
   }
}


/**
* Returns a date object, given a string date.
*
* @param dateValue String date field
* @return Date date formatted date object
*/
private Date getDateFromString(String dateValue)
    { 
    	// Expected format is dd/MM/yyyy HH:mm:ss. An empty string gives null without trying to
    	// parse.
    	Date date=null;
    	if ( dateValue.equals("") || dateValue==null || dateValue == "")
    	    return null;

          //Format expected dd/MM/yyyy HH:mm:ss
    	     DateFormat dateFormat= new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
             try
             {
                 date=dateFormat.parse(dateValue);
             }
             catch (ParseException e)
             {
                 // An unparseable date prints the stack trace and returns null, so the row is
                 // treated as open.
                 e.printStackTrace();
             }
        return date;

    }



}
