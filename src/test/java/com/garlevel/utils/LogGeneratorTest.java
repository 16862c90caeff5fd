/*
 * Checks LogGenerator.writeLog's file handling in a temporary folder. It must create a missing
 * two-level folder and write a bracketed file-name-and-time prefix before the message. Files are
 * numbered from CallClient_1.log upward.
 */
package com.garlevel.utils;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LogGeneratorTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void writesLineIntoNewFolderTwoLevelsDeep() throws Exception {
		File logDir = new File(dir.getRoot(), "FBNLogs/CallClientLogs");
		LogGenerator.writeLog("CallHandler.java", logDir.getPath(), "CallClient", "request sent");
		String log = Files.readString(new File(logDir, "CallClient_1.log").toPath());
		assertTrue(log, log.matches("\\[CallHandler.java : [^\\]]+\\] >> request sent\n"));
	}

	@Test
	public void fullFileIsPassedOver() throws Exception {
		try (RandomAccessFile first = new RandomAccessFile(new File(dir.getRoot(), "CallClient_1.log"), "rw")) {
			// Pre-sizing the first file to 3 MiB makes writeLog pass it over and write the line
			// into CallClient_2.log.
			first.setLength(3 * 1024 * 1024);
		}
		LogGenerator.writeLog("CallHandler.java", dir.getRoot().getPath(), "CallClient", "next");
		assertTrue(Files.readString(new File(dir.getRoot(), "CallClient_2.log").toPath()).endsWith(">> next\n"));
	}
}
