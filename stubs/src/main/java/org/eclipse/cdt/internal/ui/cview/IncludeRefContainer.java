/* Stand-in for Eclipse CDT's C/C++ UI (org.eclipse.cdt.internal.ui.cview.IncludeRefContainer): the Includes node of a C project in the project explorer. Only the members that are called. */
package org.eclipse.cdt.internal.ui.cview;

import org.eclipse.cdt.core.model.ICProject;

public class IncludeRefContainer {
	private final ICProject cproject;

	public IncludeRefContainer(ICProject cproject) {
		this.cproject = cproject;
	}

	public ICProject getCProject() {
		return cproject;
	}
}
