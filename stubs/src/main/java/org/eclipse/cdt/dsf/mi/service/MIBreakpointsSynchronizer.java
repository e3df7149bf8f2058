/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.mi.service): MIBreakpointsSynchronizer. Only the members that are called. */
package org.eclipse.cdt.dsf.mi.service;

import org.eclipse.cdt.dsf.service.AbstractDsfService;
import org.eclipse.cdt.dsf.service.DsfSession;

/** Keeps the platform breakpoints in step with those made in the back end's console. */
public abstract class MIBreakpointsSynchronizer extends AbstractDsfService {
	public MIBreakpointsSynchronizer(DsfSession session) {
		super(session);
	}
}

