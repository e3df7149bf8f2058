package com.velrator.cdt.ddsc.coreutils.simple;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;

public class StringUtils {
	
	
	/**
	 * Convert a list of IPath parameters to string format.
	 * 
	 * @param listPaths List of IPath objects
	 * @param useOSPaths true if we want OS path (i.e. windows paths for Windows)
	 * @return List of string representations of the input paths
	 */
	public static List<String> convertIPathsToStrings(List<IPath> listPaths, boolean useOSPaths) {
		// The result is always a new, modifiable list, even when the input is null or empty.
		List<String> listStrings = new ArrayList<String>();
		if (null != listPaths && listPaths.size() > 0) {
			// Paths to convert.  For each path ...
			for (IPath path : listPaths) {
				String s;
				// toOSString uses the platform separator (e.g. backslashes on Windows); toString
				// always uses forward slashes.
				if (useOSPaths) {
					s = path.toOSString();
				}
				else {
					s = path.toString();
				}
				listStrings.add(s);
			}
			
			return listStrings;
		}
		else {
			// No paths
			return listStrings;
		}
	}
	
	
	/**
	 * Convert an Exception's stack trace to string format, to show a 
	 * limited number of stack trace entries.
	 * 
	 * @param e Exception whose stack trace is collected.
	 * @param maxLevel Maximum number of stack frames to collect
	 * (i.e. 0 only shows the first stack frame, 1 shows 2, and so on).
	 * @return The collected stack frames joined into one string
	 */
	public static String getStackTrace(Exception e, int maxLevel) {
		// Get details of error for logging.
		StringBuilder sbDetails = new StringBuilder();
		// e must not be null. A negative maxLevel yields an empty string.
		StackTraceElement[] stackElements = e.getStackTrace();
		// At most maxLevel + 1 frames are taken; e.g. maxLevel 2 keeps frames 0, 1 and 2. Frames
		// are joined with no separator.
		for (int countElements = 0; countElements < stackElements.length && countElements <= maxLevel; countElements++) {
			sbDetails.append(stackElements[countElements].toString());
		}
		return sbDetails.toString();
	}
}
