package com.velrator.cdt.debug.eventpoints.model;

import java.io.File;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.ui.texteditor.MarkerUtilities;

public class SourceLineLocation
{
	private String file;

	private IPath fullFilePath;

	private int line;

	public SourceLineLocation(String sourceFile, int lineNumber) {
		file = sourceFile;
		fullFilePath = new Path(sourceFile);
		line = lineNumber;
	}

	public String getSourceFile() {
		return file;
	}

	public int getLineNumber() {
		return line;
	}

	/**
	 * Converts a breakpoint marker to a source line location.
	 */
	public static SourceLineLocation fromMarker(IMarker marker) {
		int lineNum = MarkerUtilities.getLineNumber(marker);
		String fileName = marker.getResource().getName();
		/* if the file name does not exists, the following handles may prove useful */
		if (fileName.isEmpty() || (marker.getResource().getType() == IResource.ROOT
				&& marker.getAttribute("com.velrator.cdt.debug.eventpoints.eventpointProject", null) == null)) { //$NON-NLS-1$
			//Retrieve source handle from marker and recreate file name
			File file = new File(marker.getAttribute("org.eclipse.cdt.debug.core.sourceHandle", "")); //$NON-NLS-1$ //$NON-NLS-2$
			fileName = file.getName();
		}
		// A marker without a line number yields null rather than a location, even when a file name
		// was recovered.
		if (lineNum == -1) {
			return null;
		}
		return new SourceLineLocation(fileName, lineNum);
	}

	@Override
	public int hashCode()
	{
		return file.hashCode() ^ line;
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof SourceLineLocation)) {
			return false;
		}
		SourceLineLocation other = (SourceLineLocation) o;
		// Equality and hashing use only the file string and line number; the parsed path is
		// ignored, so two locations naming the same file differently are distinct.
		return file.equals(other.file) && line == other.line;
	}

	public static SourceLineLocation parse(String str)
	{
		// Splits only at the last colon, so a file name may itself contain colons (such as a
		// drive letter). A string with no colon throws
		// ArrayIndexOutOfBoundsException.
		String[] locationParts = str.split(":(?=[^:]*$)", 2);
		String fileName = locationParts[0];
		int lineNum = Integer.parseInt(locationParts[1]);
		return new SourceLineLocation(fileName, lineNum);
	}

	public String toString()
	{
		// Produces "file:line", the form parse reads back.
		return file + ":" + line;
	}
}
