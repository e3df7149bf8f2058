/* Stand-in for Eclipse CDT's core (org.eclipse.cdt.core.IMarkerGenerator): the receiver of the problem markers that error parsers report. Only the members that are called. */
package org.eclipse.cdt.core;

import org.eclipse.core.resources.IResource;

public interface IMarkerGenerator {
	int SEVERITY_INFO = 0;
	int SEVERITY_WARNING = 1;
	int SEVERITY_ERROR_RESOURCE = 2;
	int SEVERITY_ERROR_BUILD = 3;

	/** Records one problem; file null means the problem belongs to the project. */
	void addMarker(IResource file, int lineNumber, String errorDesc, int severity, String errorVar);
}
