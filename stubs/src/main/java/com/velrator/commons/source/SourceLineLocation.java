/* Stand-in for the maker's common source model (com.velrator.commons.source.SourceLineLocation): a line of a workspace source file. Only the members that are called. */
package com.velrator.commons.source;

import org.eclipse.core.runtime.IPath;

public class SourceLineLocation implements ISourceLineLocation {
	private final IPath path;
	private final int lineNumber;

	public SourceLineLocation(IPath path, int lineNumber) {
		this.path = path;
		this.lineNumber = lineNumber;
	}

	public IPath getPath() {
		return path;
	}

	@Override
	public int getLineNumber() {
		return lineNumber;
	}

	/** The path, where the source file is. */
	@Override
	public IPath getFileLocation() {
		return path;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof SourceLineLocation other && lineNumber == other.lineNumber
				&& java.util.Objects.equals(path, other.path);
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(path, Integer.valueOf(lineNumber));
	}

	@Override
	public String toString() {
		return path + ":" + lineNumber; //$NON-NLS-1$
	}
}
