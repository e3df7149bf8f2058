/* Stand-in for Eclipse CDT's C/C++ UI (org.eclipse.cdt.internal.ui.cview.IncludeReferenceProxy): one include folder shown under a project's Includes node. Only the members that are called. */
package org.eclipse.cdt.internal.ui.cview;

public class IncludeReferenceProxy {
	private final IncludeRefContainer container;

	public IncludeReferenceProxy(IncludeRefContainer container) {
		this.container = container;
	}

	public IncludeRefContainer getIncludeRefContainer() {
		return container;
	}
}
