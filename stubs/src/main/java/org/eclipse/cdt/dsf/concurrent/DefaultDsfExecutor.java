/* Stand-in for Eclipse CDT DSF's org.eclipse.cdt.dsf.concurrent.DefaultDsfExecutor: a DsfExecutor
 * running its tasks on one daemon thread. Only the members that are called. */
package org.eclipse.cdt.dsf.concurrent;

import java.util.concurrent.ScheduledThreadPoolExecutor;

public class DefaultDsfExecutor extends ScheduledThreadPoolExecutor implements DsfExecutor {
	private volatile Thread executorThread;

	public DefaultDsfExecutor(String name) {
		super(1, r -> {
			Thread t = new Thread(r, name);
			t.setDaemon(true);
			return t;
		});
	}

	@Override
	protected void beforeExecute(Thread t, Runnable r) {
		executorThread = t;
		super.beforeExecute(t, r);
	}

	@Override
	public boolean isInExecutorThread() {
		return Thread.currentThread() == executorThread;
	}
}
