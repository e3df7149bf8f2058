/* Stand-in for Eclipse CDT's DSF debug UI (org.eclipse.cdt.dsf.debug.internal.ui.viewmodel.DsfCastToTypeSupport): the
 * "Cast To Type" support a variable node offers the view's menu. Only the members that are called. */
package org.eclipse.cdt.dsf.debug.internal.ui.viewmodel;

import org.eclipse.cdt.dsf.debug.ui.viewmodel.variable.SyncVariableDataAccess;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.AbstractVMProvider;

public class DsfCastToTypeSupport {

	public DsfCastToTypeSupport(DsfSession session, AbstractVMProvider provider, SyncVariableDataAccess dataAccess) {
	}
}
