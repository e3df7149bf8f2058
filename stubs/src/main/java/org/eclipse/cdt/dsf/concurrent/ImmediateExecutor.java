/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.concurrent): ImmediateExecutor. Only the members that are called. */
package org.eclipse.cdt.dsf.concurrent;

import java.util.concurrent.Executor;

/** Runs each command at once in the calling thread. */
public class ImmediateExecutor implements Executor {
	private static final ImmediateExecutor INSTANCE = new ImmediateExecutor();

	public static Executor getInstance() {
		return INSTANCE;
	}

	@Override
	public void execute(Runnable command) {
		command.run();
	}
}

