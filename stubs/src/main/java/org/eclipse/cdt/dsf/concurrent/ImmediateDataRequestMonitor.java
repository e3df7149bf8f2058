/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.concurrent): ImmediateDataRequestMonitor. Only the members that are called. */
package org.eclipse.cdt.dsf.concurrent;

public class ImmediateDataRequestMonitor<V> extends DataRequestMonitor<V> {
	public ImmediateDataRequestMonitor() {
		super(ImmediateExecutor.getInstance(), null);
	}

	public ImmediateDataRequestMonitor(RequestMonitor parentRequestMonitor) {
		super(ImmediateExecutor.getInstance(), parentRequestMonitor);
	}
}

