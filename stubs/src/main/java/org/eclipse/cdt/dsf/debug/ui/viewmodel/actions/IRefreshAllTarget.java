/* Stand-in for Eclipse CDT's DSF UI (org.eclipse.cdt.dsf.debug.ui.viewmodel.actions.IRefreshAllTarget): the
 * session adapter that refreshes all debug views. Only the members that are called. */
package org.eclipse.cdt.dsf.debug.ui.viewmodel.actions;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ISelection;

public interface IRefreshAllTarget {
	void refresh(ISelection debugContext) throws CoreException;
}
