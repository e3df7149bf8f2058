/* Stand-in for the maker's common source model (com.velrator.commons.source): a source line with a label. Only the members that are called. */
package com.velrator.commons.source;

import org.eclipse.core.runtime.IPath;

public interface ILabeledSourceLineLocation extends ISourceLineLocation {
	IPath getPath();

	int getLineNumber();

	String getLabel();

	/** Where the source file is (workspace path or file system location). */
	@Override
	default IPath getFileLocation() {
		return getPath();
	}
}
