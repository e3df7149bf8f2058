package com.velrator.cdt.debug.memoryusage.mapfile.utils;

import com.velrator.cdt.core.RCCorePlugin;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;

import org.eclipse.core.runtime.ILog;

public final class FileUtils {
	private FileUtils() {
	}
	
	public static void close(Closeable object) {
		if (object != null) {
			try {
				object.close();
			} catch (IOException e) {
				ILog.of(FileUtils.class).error("Error closing object", e);
		        }
		}
	}
	
		
	/**
	 * 
	 * This method is used to skip the number of lines when reading a file.
	 * @param input, the number of lines that will be skip
	 * @param reader
	 * @return skipped line.
	 * 
	 */
	public static String skipLine(BufferedReader reader,int input) {
		// Returns the last line read, or the empty string when input is zero; null once end of
		// file is reached.
		String line = "";
		try {
			for (int i = 0; i < input; i++) {
				line = reader.readLine();
			}
		} catch (IOException e) {
			ILog.of(FileUtils.class).error("Error skipping line while reading", e);
		}
		return line;
	}
	
	/**
	 * 
	 * This method is used to skip lines when reading a file until a line
	 * containing the given string is read.
	 * @param reader
	 * @param input, the string for stopping the skip process
	 * @return the line containing the string, or null at end of file.
	 * 
	 */
	public static String skipLine(BufferedReader reader,String input) {
		String line = "";
		try {
			// Stops at the first line containing input, or at null on end of file; the starting
			// empty string never matches a non-empty input, so at least one line is read.
			while (line!= null && !line.contains(input)) {
				line = reader.readLine();
			}
		} catch (IOException e) {
			RCCorePlugin.logException(e);
		}
		return line;
	}
}
