/* Stand-in for Eclipse CDT's DSF debug UI (org.eclipse.cdt.dsf.debug.ui.viewmodel.register.SyncRegisterDataAccess):
 * waits on the session's register service for the data of registers, for the view's actions. Only the members that
 * are called. */
package org.eclipse.cdt.dsf.debug.ui.viewmodel.register;

import org.eclipse.cdt.dsf.service.DsfSession;

public class SyncRegisterDataAccess {

	public SyncRegisterDataAccess(DsfSession session) {
	}
}
