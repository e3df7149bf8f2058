/* Stand-in for Eclipse CDT's model (org.eclipse.cdt.core.model.IPathEntry): an entry of a C
 * project's path (source, output ...). Only the members that are called. */
package org.eclipse.cdt.core.model;

import org.eclipse.core.runtime.IPath;

public interface IPathEntry {
	int CDT_SOURCE = 3;

	int CDT_OUTPUT = 9;

	int getEntryKind();

	IPath getPath();
}
