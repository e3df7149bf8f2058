/* Stand-in for the maker's common source model (com.velrator.commons.source): a source line with a label. Only the members that are called. */
package com.velrator.commons.source;

import org.eclipse.core.runtime.IPath;

public interface ILabeledSourceLineLocation {
	IPath getPath();

	int getLineNumber();

	String getLabel();
}
