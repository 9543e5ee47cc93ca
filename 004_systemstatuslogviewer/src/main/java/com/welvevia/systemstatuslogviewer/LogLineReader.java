package com.welvevia.systemstatuslogviewer;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * This class reads in a log file, parses it and puts each row of data it into
 * a vector called currentLogFile.  
 * It also reads in log file entries where the only information is due to 
 * a log entry closure.  It puts these lines in a different table.
 */
public class LogLineReader 
{
	/**
	 * Holds normal entries only. Closure lines go to currentLogFileOfClosures.
	 */
	private Vector<LogFileRow> currentLogFile;  // each element of this vector will represent a row in the table
	/**
	 * Matches cases 0 to 12 of LogFileRow.AssignRowValue. Tokens past the thirteenth are dropped.
	 */
	private final int NUM_COLS = 13; 
	String[] dataMarkers;

	private Vector<LogFileRow> currentLogFileOfClosures;

	
	/**
	 * Upon construction of this object, the specified log file is read
	 * in line by line.  Each line (row of data in the file) is parsed
	 * into separate tokens (columns).  Each token is paired with a
	 * column number and given to the LogFileRow class for storage.
	 * @param strPathAndFileName
	 * @throws FileNotFoundException & IOException
	 */
	public LogLineReader(String strPathAndFileName) throws FileNotFoundException, IOException
	{

		// Slots left null have no marker, so their tokens are stored as read.
		this.dataMarkers = new String[NUM_COLS];

		this.dataMarkers[2] = "MessageID:";
		this.dataMarkers[4] = "Error Type:";
		this.dataMarkers[5] = "Watch ID:"; 
		this.dataMarkers[6] = "Date Raised:";
		this.dataMarkers[7] = "Date Closed";
		this.dataMarkers[8] = "Source:"; 
		this.dataMarkers[9] = "Summary:";
		this.dataMarkers[10] = "Description:";


		this.currentLogFile = new Vector<LogFileRow>();
		this.currentLogFileOfClosures = new Vector<LogFileRow>();

		FileReader fr = new FileReader(strPathAndFileName);
		BufferedReader br = new BufferedReader(fr);

		try
		{
		String currentLine;

		// A fresh row is created after each line, so no two lines share a row object.
		LogFileRow logFileRow = new LogFileRow();

		while( (currentLine = br.readLine()) != null)
		{
			// May consume more lines from br to join one multi-line entry.
			currentLine = DetectAndHandleSpecialCases(currentLine, br);
			// StringTokenizer returns no empty tokens, so ",," collapses and later values shift
			// one column left.
			StringTokenizer tokens = new StringTokenizer(currentLine,",");
			String currentValue="";
			int iColumnCount = 0;
			
			while( tokens.hasMoreTokens() && iColumnCount < NUM_COLS )
			{
				currentValue = tokens.nextToken();
				
				// we need to parse out some of the fields because they
				// have the format "Error Type:InfrastructureError" for example
				// and we only want what follows the colon!
				if ( this.dataMarkers[iColumnCount] != null )
				    currentValue = modifyCurrentValue(currentValue, iColumnCount);
				
				// pass row to new object of type LogFileRow.
				logFileRow.AssignRowValue(currentValue, iColumnCount);
				iColumnCount++;
			}
			// Lines with 0 to 2 tokens, blank lines included, are treated as closures.
			if ( iColumnCount > 2 ) // there must be more than 2 tokens to indicate a normal log entry rather
									// than a message closure log entry
				this.currentLogFile.add(logFileRow);
			else // put the closure message in its own vector
				this.currentLogFileOfClosures.add(logFileRow);
				
			logFileRow = new LogFileRow();
		}
		}
		finally
		{
		fr.close();
		br.close();
		}

		// at this point we have all the data from the log file.
		// We need to associate the "closures" of error messages
		// with their respective open entry and mark that error message as closed.
		BindCloseIDToOpenEntries();
		
	}

	/**
	 * A method to return the current log file data.
	 * @return Vector<LogFileRow> this.currentLogFile
	 */
	public Vector<LogFileRow> GetCurrentLogFileData()
	{
		// Returns the internal vector, not a copy.
		return this.currentLogFile;
	}
    
	/**
	 * This method allows us to transform the values, where necessary, for a line of data
	 * so that we only get the part of the value that we want.  For example, drop the 
	 * text "Error Type:" and just keep the value field.
	 * @param currentValue
	 * @param iColumnCount
	 * @return
	 */
	private String modifyCurrentValue(String currentValue, int iColumnCount)
	{
		// The marker may appear anywhere in the token, and the text before it is discarded. For
		// example, " Source:null" gives "null", and a token without its marker gives "".
		int startIndex = currentValue.indexOf(this.dataMarkers[iColumnCount]);
		// check that the currentValue string contains the data marker string
		if ( startIndex != -1 )
		{
			// return the part of the currentValue after the data marker string 
		    String value = currentValue.substring(startIndex + dataMarkers[iColumnCount].length());
		    // "Date Closed:<date>" as well as "Date Closed <date>"
		    if ( iColumnCount == 7 && value.startsWith(":") )
		        value = value.substring(1);
		    return value;
		}
		else
			return "";
	}

	/**
	 * During this method the ID, DateClosed values are retrieved and the corresponding 
	 * open message row (in the currentLogFile vector of messages) has the DateClosed 
	 * value updated from null to whatever is in the currentLogFileOfClosures.
	 * 
	 * For example, 
	 * Row 5 contains the following info:
	 * 
	 * 10/04/07 11:19:24,Open: this: error has been opened  , MessageID:3012 , MessgLevel:4,
	 * 	User:null , InfrastructureError: , Watch ID:259162 , Date Raised:31/01/07 12:44  ,
	 * 	Date Closed:,Source:null,Summary:null,Description:null,
	 * 
	 * Row 32 contains the following info:
	 * 
	 * 10/04/07 11:19:49,Info: this MessageID:3012 message has been closed  , MessageID:3012 , 
	 * 	Date Closed: 31/01/07 16:31, MessageID:3012 , MessgLevel:5, User:null , InfrastructureError: , 
	 * 	Watch ID:259162 , Date Raised:null  , Date Closed:16/01/08 12:42 ,
	 * 	Source:null,Summary:null,Description:null,
	 * 
	 * By looking at row 32 (which only contains the closing info) we can find the corresponding
	 * open entry (row 5) and set the DateClosed there 
	 */
	private void BindCloseIDToOpenEntries()
	{
		Long ID;
		Date date;
		LogFileRow currentLogRowOfClosures;
		LogFileRow currentLogRow;
		int index =0;

		while (index < this.currentLogFileOfClosures.size())
		{
			// A closure whose message held no ID carries ID 0 and matches open rows with ID 0.
			currentLogRowOfClosures = new LogFileRow(this.currentLogFileOfClosures.elementAt(index));
			ID = currentLogRowOfClosures.getLogMessageID();
			date = currentLogRowOfClosures.getDateClosed();

			// Closures are applied in file order. Once a row is closed it no longer counts as
			// open, so a later closure with the same ID can only match a different row.
			currentLogRow = getOpenLogFileRow(ID);
			if ( currentLogRow != null)
				currentLogRow.setDateClosed(date);

			index++;
		}
	}

	/**
	 * This method returns the open message row from the currentLogFile vector.
	 * The ID of the row supplied as a params gives us a hint as to which row
	 * to look for in the currentLogFile vector.
	 * @param ID
	 * @return
	 */
	private LogFileRow getOpenLogFileRow(Long ID)
	{
		LogFileRow saveRow = new LogFileRow();
		LogFileRow currentRow = new LogFileRow();
		
		int index =0;
		int iNumFoundOpenItems = 0;
		while ( index < this.currentLogFile.size())
		{
			currentRow = this.currentLogFile.elementAt(index);
			// A row is open while its DateClosed is null.
			if (currentRow.getLogMessageID().equals(ID) && currentRow.getDateClosed()==null)
			{
				iNumFoundOpenItems++;
				// A second open match makes the ID ambiguous, and null is returned.
				if ( iNumFoundOpenItems > 1 )
				{
					// more than one open entry matches, so the closure is ambiguous and ignored
					break;
				}
				saveRow = currentRow;
			}
			index++;
		}
		if ( iNumFoundOpenItems == 1 )
		    return saveRow;
		else return null;
	}
	
	
	/**
	 * A line with "Description:" but no "Open:", or with "Summary:" but no "Description:", is
	 * joined with following lines until one contains "Open:". Commas between "Description:" and
	 * "Open:" then become spaces, and one comma is added, so the description stays a single token.
	 * For example, "Description:a,b Open:x" becomes "Description:a b ,Open:x". On IOException a
	 * dialog is shown and the unjoined line is returned.
	 */
	private String DetectAndHandleSpecialCases(String currentLine, BufferedReader br)
	{
		String FinalLine = new String(currentLine);
		String nextLine = "";
		int startOfDescription = FinalLine.indexOf("Description:");
		int startOfOpen = FinalLine.indexOf("Open:");
		int startOfSummary = FinalLine.indexOf("Summary:");

		
		if ( startOfDescription != -1 && startOfOpen == -1 ) // i.e. we've found a Description field but no Open field (special case #1)
		{
			try
			{
			while(true)
			{
			nextLine = br.readLine();
			// If the file ends before "Open:" appears, the first line is returned alone. The lines
			// already read are consumed and never parsed.
			if ( nextLine == null )
				return currentLine;
			
			// The space keeps the last word of one line from running into the first word of the
			// next.
			FinalLine += " " + nextLine;

			if ( nextLine.indexOf("Open:") != -1 )
			{
				// we have the complete line now so get the substring from "Description:" to "Open:" and 
				// remove all commas!
				startOfDescription = FinalLine.indexOf("Description:");
				startOfOpen = FinalLine.indexOf("Open:");
				String brokenDescription = FinalLine.substring(startOfDescription, startOfOpen);
				String descriptionWithoutCommas = brokenDescription.replace(',',' ');
				descriptionWithoutCommas += "," ;
				currentLine = replace( FinalLine, brokenDescription, descriptionWithoutCommas);
				break;
			}
			}
			}
			catch(IOException e)
			{
				// issue an error message
				JOptionPane.showMessageDialog(null, "Error reading log file data", "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
		else if ( startOfDescription == -1 && startOfSummary != -1 ) // i.e. we've found a Summary field but no Description field (special case #2)
		{
			try
			{
			while(true)
			{
			nextLine = br.readLine();
			if ( nextLine == null )
				return currentLine;
			
			FinalLine += " " + nextLine;

			if ( nextLine.indexOf("Open:") != -1 )
			{
				// we have the complete line now so get the substring from "Description:" to "Open:" and 
				// remove all commas!
				startOfDescription = FinalLine.indexOf("Description:");
				startOfOpen = FinalLine.indexOf("Open:");
				if ( startOfDescription == -1 )
				{
					currentLine = FinalLine;
					break;
				}
				String brokenDescription = FinalLine.substring(startOfDescription, startOfOpen);
				String descriptionWithoutCommas = brokenDescription.replace(',',' ');
				descriptionWithoutCommas += "," ;
				currentLine = replace( FinalLine, brokenDescription, descriptionWithoutCommas);
				break;
			}
			}
			}
			catch(IOException e)
			{
				// issue an error message
				JOptionPane.showMessageDialog(null, "Error reading log file data", "Error", JOptionPane.ERROR_MESSAGE);
			}
		    
		}
		return currentLine;
	}
	
	/**
	 * This method will replace all occurrences of one string with another within a master string.
	 * @param strMaster String; the string in which we're looking to replace parts of itself
	 * @param patternToFind String: we're looking for these
	 * @param replace String: what to replace the find fields with 
	 * @return String: the edited string.
	 */
    private String replace( String strMaster, String patternToFind, String replace){
        // Replaces every non-overlapping occurrence from left to right, not just the first.
        int start = 0, end = 0;
        StringBuffer result = new StringBuffer();
        while((end = strMaster.indexOf(patternToFind, start)) >= 0){
            result.append(strMaster.substring(start, end));
            result.append(replace);
            start = end + patternToFind.length();
        }
        result.append(strMaster.substring(start));
        return result.toString();
    }

}
