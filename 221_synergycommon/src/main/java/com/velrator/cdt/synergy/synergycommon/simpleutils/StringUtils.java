package com.velrator.cdt.synergy.synergycommon.simpleutils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;

public class StringUtils
{

	/**
	 * Converts a list of IPath to a list of strings, using OS path format or
	 * internal eclipse path format.
	 * @param listPaths The list of paths to be converted to strings
	 * @param useOSPaths TRUE to use OS path formats. FALSE to use eclipse path format.
	 * @return A a list string representing the paths in the input list.
	 */
	public static List<String> convertIPathsToStrings(List<IPath> listPaths, boolean useOSPaths)
	{
		List<String> listStrings = new ArrayList<>();
		String str;

		// A null or empty input gives an empty, modifiable list rather than null.
		if (listPaths == null || listPaths.size() <= 0)
		{
			return listStrings;
		}

		for (IPath path : listPaths)
		{
			// Null elements in the list would throw here.
			str = (useOSPaths) ? path.toOSString() : path.toString();
			listStrings.add(str);
		}

		return listStrings;
	}

	/**
	 * Extracts exception details as string
	 * @param e
	 * @param maxLevel
	 * @return the concatenated stack trace elements up to maxLevel
	 */
	public static String getStackTrace(Exception e, int maxLevel)
	{
		StringBuilder sbDetails = new StringBuilder();
		StackTraceElement[] stackElements = e.getStackTrace();
		int countElements = 0;

		// Includes the frame at index maxLevel, so maxLevel 2 gives up to three frames; frames are
		// joined with no separator.
		while (countElements < stackElements.length && countElements <= maxLevel)
		{
			sbDetails.append(stackElements[countElements].toString());
			countElements++;
		}
		return sbDetails.toString();
	}
}
