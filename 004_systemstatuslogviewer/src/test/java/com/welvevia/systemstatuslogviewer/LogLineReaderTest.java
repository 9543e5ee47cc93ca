package com.welvevia.systemstatuslogviewer;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Test;

public class LogLineReaderTest
{
	@Test
	public void readsOneRowPerNormalLine() throws Exception
	{
		File log = File.createTempFile("systemstatus", ".log");
		log.deleteOnExit();
		Files.write(log.toPath(), ("18/12/2024 09:20:11,Disk space low ID:102,MessageID:WARNING,operator,Error Type:Storage,"
				+ "Watch ID:5002,Date Raised:18/12/2024 09:20:00,Date Closed,Source:Server2,Summary:Disk 90 percent full,"
				+ "Description:Volume data is 90 percent full,Open:true,ReadBy:none\n").getBytes(StandardCharsets.UTF_8));

		Vector<LogFileRow> rows = new LogLineReader(log.getPath()).GetCurrentLogFileData();

		assertEquals(1, rows.size());
		assertEquals(Long.valueOf(102), rows.get(0).getLogMessageID());
	}
}
