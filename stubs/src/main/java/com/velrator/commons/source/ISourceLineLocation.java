/* Stand-in for the maker's common source model (com.velrator.commons.source.ISourceLineLocation): a line of a source file. Only the members that are called. */
package com.velrator.commons.source;

import org.eclipse.core.runtime.IPath;

public interface ISourceLineLocation {
	/** Where the source file is (workspace path or file system location). */
	IPath getFileLocation();

	int getLineNumber();
}
