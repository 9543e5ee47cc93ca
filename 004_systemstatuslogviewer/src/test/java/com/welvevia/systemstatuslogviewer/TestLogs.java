package com.welvevia.systemstatuslogviewer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.rules.TemporaryFolder;

/** Log lines in the format the reader takes, written to files for the tests. */
class TestLogs
{
	static final String DESCRIPTION = "Volume data is 90 percent full and the nightly backup may fail soon";

	/** A normal entry; closed is the Date Closed token, e.g. "Date Closed" for an open entry. */
	static String line(String id, String level, String closed)
	{
		return "18/12/2024 09:20:11,Disk space low ID:" + id + ",MessageID:" + level + ",operator,Error Type:Storage,"
				+ "Watch ID:5002,Date Raised:18/12/2024 09:20:00," + closed + ",Source:Server2,Summary:Disk 90 percent full,"
				+ "Description:" + DESCRIPTION + ",Open:true,ReadBy:none";
	}

	/** A closure entry: two tokens, with the ID and the date at the offsets the reader expects. */
	static String closure(String id, String date)
	{
		return date + ",Closed ID:  " + id + " Date Closed:  " + date;
	}

	static File write(TemporaryFolder folder, String name, String... lines) throws IOException
	{
		File log = new File(folder.getRoot(), name);
		Files.write(log.toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
		return log;
	}

	static Date date(String ddMMyyyy) throws ParseException
	{
		return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(ddMMyyyy);
	}
}
