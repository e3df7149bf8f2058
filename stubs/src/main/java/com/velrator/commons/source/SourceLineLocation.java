/* Stand-in for the maker's common source model (com.velrator.commons.source.SourceLineLocation): a line of a workspace source file. Only the members that are called. */
package com.velrator.commons.source;

import org.eclipse.core.runtime.IPath;

public class SourceLineLocation {
	private final IPath path;
	private final int lineNumber;

	public SourceLineLocation(IPath path, int lineNumber) {
		this.path = path;
		this.lineNumber = lineNumber;
	}

	public IPath getPath() {
		return path;
	}

	public int getLineNumber() {
		return lineNumber;
	}
}
