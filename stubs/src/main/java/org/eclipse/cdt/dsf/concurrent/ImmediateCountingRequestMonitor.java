/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.concurrent): ImmediateCountingRequestMonitor, a counting request monitor that completes on the calling thread. Only the members that are called. */
package org.eclipse.cdt.dsf.concurrent;

public class ImmediateCountingRequestMonitor extends CountingRequestMonitor {
	public ImmediateCountingRequestMonitor(RequestMonitor parentRequestMonitor) {
		super(ImmediateExecutor.getInstance(), parentRequestMonitor);
	}
}
