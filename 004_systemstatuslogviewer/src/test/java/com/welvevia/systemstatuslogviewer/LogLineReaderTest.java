/*
 * Writes log lines to a temporary file with TestLogs, reads them back through LogLineReader and
 * checks the rows it returns. The tests cover column values, closure lines that set the closed
 * date of a matching open row, descriptions split over several lines, dates that cannot be parsed,
 * and the colon form of Date Closed. Each test goes through read(), and columns() flattens a row
 * so that a whole row can be compared in one assertion.
 */
package com.welvevia.systemstatuslogviewer;

import static com.welvevia.systemstatuslogviewer.TestLogs.closure;
import static com.welvevia.systemstatuslogviewer.TestLogs.date;
import static com.welvevia.systemstatuslogviewer.TestLogs.line;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LogLineReaderTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Each call writes the lines to systemstatus.log in the rule's folder, builds a reader on that
	 * path and returns GetCurrentLogFileData.
	 */
	private Vector<LogFileRow> read(String... lines) throws Exception
	{
		return new LogLineReader(TestLogs.write(folder, "systemstatus.log", lines).getPath()).GetCurrentLogFileData();
	}

	private static Object[] columns(LogFileRow row)
	{
		// Ten cells are read, indexes 0 to 9, through getValueAt.
		Object[] values = new Object[10];
		for (int i = 0; i < values.length; i++)
			values[i] = row.getValueAt(i);
		return values;
	}

	@Test
	public void normalLinesGiveOneRowEachWithTheMarkersStripped() throws Exception
	{
		// The inline second line has "ID:null" and "Watch ID:null", and both are expected back as
		// 0L. The third line's "ID:105 on rack 3" must still give 105.
		Vector<LogFileRow> rows = read(line("102", "WARNING", "Date Closed"),
				"18/12/2024 09:25:40,Service restarted ID:null,MessageID:INFO,admin,Error Type:Service,Watch ID:null,"
				+ "Date Raised:18/12/2024 09:25:30,Date Closed 18/12/2024 09:26:00,Source:Scheduler,Summary:Restart done,"
				+ "Description:Scheduler service was restarted,Open:false,ReadBy:admin",
				line("105", "ERROR", "Date Closed").replace("ID:105", "ID:105 on rack 3"));

		assertEquals(3, rows.size());
		// Expected cell order: date raised, date closed (null for a bare "Date Closed"), ID,
		// source, summary, description, level, the line's leading timestamp as text, error type,
		// watch ID.
		assertArrayEquals(new Object[] {date("18/12/2024 09:20:00"), null, 102L, "Server2", "Disk 90 percent full",
				TestLogs.DESCRIPTION, "WARNING", "18/12/2024 09:20:11", "Storage", 5002L}, columns(rows.get(0)));
		assertArrayEquals(new Object[] {date("18/12/2024 09:25:30"), date("18/12/2024 09:26:00"), 0L, "Scheduler",
				"Restart done", "Scheduler service was restarted", "INFO", "18/12/2024 09:25:40", "Service", 0L},
				columns(rows.get(1)));
		assertEquals(105L, rows.get(2).getValueAt(2));
	}

	@Test
	public void closureLineClosesTheOnlyOpenRowWithItsIdOnItsDayMonthDate() throws Exception
	{
		// The closure line adds no row, so three lines give two rows. Row 0 already has a closed
		// date and keeps it, while the open row 1 takes the closure's date. That date is read day
		// first, so 05/12 is 5 December.
		Vector<LogFileRow> rows = read(line("101", "ERROR", "Date Closed 18/12/2024 09:00:00"),
				line("101", "ERROR", "Date Closed"), closure("101", "05/12/2024 10:30:00"));

		assertEquals(2, rows.size());
		assertEquals(date("18/12/2024 09:00:00"), rows.get(0).getDateClosed());
		assertEquals(date("05/12/2024 10:30:00"), rows.get(1).getDateClosed());
	}

	@Test
	public void closureMatchingTwoOpenRowsClosesNeither() throws Exception
	{
		// With two open rows sharing ID 104, the closure is not applied to either of them.
		Vector<LogFileRow> rows = read(line("104", "ERROR", "Date Closed"), line("104", "ERROR", "Date Closed"),
				closure("104", "18/12/2024 10:30:00"));

		assertNull(rows.get(0).getDateClosed());
		assertNull(rows.get(1).getDateClosed());
	}

	@Test
	public void descriptionOverSeveralLinesIsJoinedIntoOneRowWithoutCommas() throws Exception
	{
		Vector<LogFileRow> rows = read("18/12/2024 09:30:00,Link down ID:107,MessageID:ERROR,operator,Error Type:Network,"
				+ "Watch ID:5007,Date Raised:18/12/2024 09:30:00,Date Closed,Source:Switch1,Summary:Uplink lost,"
				+ "Description:Port 3 lost its link, then port 4", "went down too,Open:true,ReadBy:none",
				line("102", "WARNING", "Date Closed"));

		assertEquals(2, rows.size());
		// Each comma inside the description becomes a space, so ", then" turns into "  then". The
		// continuation line is joined after a space, and the joined text ends with a space.
		assertEquals("Port 3 lost its link  then port 4 went down too ", rows.get(0).getValueAt(5));
		assertEquals(102L, rows.get(1).getLogMessageID().longValue());
	}

	@Test
	public void unparseableDateLeavesTheCellEmptyAndKeepsTheRow() throws Exception
	{
		// Only the Date Raised text is changed, to a year-first form, so cell 0 is expected to be
		// null while the row is still kept.
		Vector<LogFileRow> rows = read(line("108", "ERROR", "Date Closed").replace("Date Raised:18/12/2024 09:20:00",
				"Date Raised:2024-12-18 09:20"));

		assertEquals(1, rows.size());
		assertNull(rows.get(0).getValueAt(0));
		assertEquals(108L, rows.get(0).getLogMessageID().longValue());
	}

	@Test
	public void summaryWithoutDescriptionOverTwoLinesKeepsTheFile() throws Exception
	{
		// This entry has a Summary but no Description, and its Open and ReadBy fields are on the
		// next line. Both entries must still come back as rows.
		Vector<LogFileRow> rows = read("18/12/2024 09:30:00,Link down ID:107,MessageID:ERROR,operator,Error Type:Network,"
				+ "Watch ID:5007,Date Raised:18/12/2024 09:30:00,Date Closed,Source:Switch1,Summary:Uplink lost",
				"Open:true,ReadBy:none", line("102", "WARNING", "Date Closed"));

		assertEquals(2, rows.size());
		assertEquals(107L, rows.get(0).getLogMessageID().longValue());
		assertEquals(102L, rows.get(1).getLogMessageID().longValue());
	}

	@Test
	public void dateClosedWrittenWithAColonIsRead() throws Exception
	{
		// The closed date follows "Date Closed:" instead of a space.
		Vector<LogFileRow> rows = read(line("105", "ERROR", "Date Closed:18/12/2024 09:50:00"));

		assertEquals(date("18/12/2024 09:50:00"), rows.get(0).getDateClosed());
	}
}
