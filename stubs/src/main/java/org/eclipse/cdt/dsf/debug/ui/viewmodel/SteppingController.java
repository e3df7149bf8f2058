/* Stand-in for Eclipse CDT's DSF UI (org.eclipse.cdt.dsf.debug.ui.viewmodel.SteppingController): the session's
 * stepping controller, which the session adapters make and hand to the view model adapter. Stepping goes to the run
 * control service directly here, so it holds only its session. Only the members that are called. */
package org.eclipse.cdt.dsf.debug.ui.viewmodel;

import org.eclipse.cdt.dsf.service.DsfSession;

public class SteppingController {

	public SteppingController(DsfSession session) {
	}
}
