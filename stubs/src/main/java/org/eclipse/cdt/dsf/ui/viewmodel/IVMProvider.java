/* Stand-in for Eclipse CDT's DSF UI (org.eclipse.cdt.dsf.ui.viewmodel.IVMProvider): the view model of one view
 * (presentation context). Only the members that are called. */
package org.eclipse.cdt.dsf.ui.viewmodel;

import org.eclipse.debug.internal.ui.viewers.model.provisional.IPresentationContext;

public interface IVMProvider {
	IPresentationContext getPresentationContext();

	void dispose();
}
