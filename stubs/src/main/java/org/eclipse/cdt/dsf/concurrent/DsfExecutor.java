/* Stand-in for Eclipse CDT DSF's org.eclipse.cdt.dsf.concurrent.DsfExecutor: the single-threaded
 * executor of a debug session. Only the members that are called. */
package org.eclipse.cdt.dsf.concurrent;

import java.util.concurrent.ScheduledExecutorService;

public interface DsfExecutor extends ScheduledExecutorService {
	/** Whether the calling thread is the executor's own thread. */
	boolean isInExecutorThread();
}
