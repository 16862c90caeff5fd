/*
 * Appends timestamped lines to rotating log files named name_1.log through name_10.log in a given
 * directory. writeLog creates the directory when needed, gets a target from getLogFile, and
 * appends one UTF-8 line tagged with the calling file and time. getLogFile returns the first file
 * that is missing or still small; when all ten are large, it deletes them and starts again at _1.
 */
package com.garlevel.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class LogGenerator {
	private static String sFileSep;

	static {
		sFileSep = System.getProperty("file.separator");
	}

	public static File getLogFile(String sFileName, String sFilePath) throws IOException {
		String sNewFileName = "";
		for (int iSeqNum = 1; iSeqNum <= 10; iSeqNum++) {
			sNewFileName = sFileName + "_" + iSeqNum;
			File logFile = new File(sFilePath + sFileSep + sNewFileName + ".log");
			if (!logFile.exists()) {
				logFile.createNewFile();
				return logFile;
			}
			// Integer division in MiB: 3,000,000 bytes gives 2 and the file is reused, while
			// 3,145,728 bytes gives 3 and the next number is tried.
			if (logFile.length() / 0x100000L <= 2L)
				return logFile;
		}

		for (int i = 1; i <= 10; i++) {
			sNewFileName = sFileName + "_" + i;
			File logFile = new File(sFilePath + sFileSep + sNewFileName + ".log");
			// A failed delete is ignored, and the _1 file below is still created or reused.
			logFile.delete();
		}

		sNewFileName = sFileName + "_1";
		File logFile = new File(sFilePath + sFileSep + sNewFileName + ".log");
		logFile.createNewFile();
		return logFile;
	}

	public static void writeLog(String callingFile, String logDir, String sFileName, String sData) {
		Calendar cal = Calendar.getInstance();
		if (sData == null)
			sData = "";
		FileOutputStream fos = null;
		Writer out = null;
		try {
			File logFolder = new File(logDir);
			if (!logFolder.exists()) {
				logFolder.mkdirs();
			}
			File logFile = getLogFile(sFileName, logDir);
			fos = new FileOutputStream(logFile, true);
			String outData = "[" + callingFile + " : "
					+ new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss").format(cal.getTime()) + "] >> " + sData + "\n";
			out = new OutputStreamWriter(fos, "UTF8");
			out.write(outData);
		} catch (Exception ex) {
			// On any failure the entry is lost and only this fixed message is printed.
			System.out.println("unable to write log");
		} finally {
			try {
				if (out != null)
					out.close();
				if (fos != null)
					fos.close();
			} catch (IOException ioex) {
			}
		}
	}
}
