/* Stand-in for Eclipse CDT's DSF debug UI (org.eclipse.cdt.dsf.debug.ui.viewmodel.variable.SyncVariableDataAccess):
 * waits on the session's expression service for the data of variables, for the view's actions. Only the members
 * that are called. */
package org.eclipse.cdt.dsf.debug.ui.viewmodel.variable;

import org.eclipse.cdt.dsf.service.DsfSession;

public class SyncVariableDataAccess {

	public SyncVariableDataAccess(DsfSession session) {
	}
}
