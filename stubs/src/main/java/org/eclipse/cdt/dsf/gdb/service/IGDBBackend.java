/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.gdb.service): IGDBBackend. Only the members that are called. */
package org.eclipse.cdt.dsf.gdb.service;

import org.eclipse.cdt.dsf.service.IDsfService;

public interface IGDBBackend extends IDsfService {
	SessionType getSessionType();

	/** Whether the session attaches to a running target. */
	boolean getIsAttachSession();

	/** Whether GDB runs the target asynchronously. */
	boolean useTargetAsync();
}

