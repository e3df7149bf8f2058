/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.concurrent): CountingRequestMonitor. Only the members that are called. */
package org.eclipse.cdt.dsf.concurrent;

import java.util.concurrent.Executor;

/** Completes after setDoneCount(n) and n calls of done(). */
public class CountingRequestMonitor extends RequestMonitor {
	private int fDoneCount;
	private boolean fCountSet;

	public CountingRequestMonitor(Executor executor, RequestMonitor parentRequestMonitor) {
		super(executor, parentRequestMonitor);
	}

	public synchronized void setDoneCount(int count) {
		fDoneCount -= count;
		fCountSet = true;
		if (fDoneCount >= 0) {
			super.done();
		}
	}

	@Override
	public synchronized void done() {
		fDoneCount++;
		if (fCountSet && fDoneCount == 0) {
			super.done();
		}
	}
}

