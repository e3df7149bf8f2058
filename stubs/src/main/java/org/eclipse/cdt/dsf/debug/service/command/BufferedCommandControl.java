/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.debug.service.command): BufferedCommandControl. Only the members that are called. */
package org.eclipse.cdt.dsf.debug.service.command;

import java.util.concurrent.Executor;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;

/** Passes commands on to a control, queued through the given executor. */
public class BufferedCommandControl implements ICommandControl {
	private final ICommandControl fControlDelegate;
	private final Executor fExecutor;

	/**
	 * The depth is ignored here and commands are never coalesced; CDT's BufferedCommandControl
	 * holds commands for that many executor cycles and merges them through coalesceWith before
	 * sending.
	 */
	public BufferedCommandControl(ICommandControl controlDelegate, Executor executor, int depth) {
		fControlDelegate = controlDelegate;
		fExecutor = executor;
	}

	@Override
	public <V extends ICommandResult> ICommandToken queueCommand(ICommand<V> command, DataRequestMonitor<V> rm) {
		ICommandToken token = () -> command;
		fExecutor.execute(() -> fControlDelegate.queueCommand(command, rm));
		return token;
	}

	@Override
	public void removeCommand(ICommandToken token) {
		fControlDelegate.removeCommand(token);
	}

	@Override
	public void addCommandListener(ICommandListener listener) {
		fControlDelegate.addCommandListener(listener);
	}

	@Override
	public void removeCommandListener(ICommandListener listener) {
		fControlDelegate.removeCommandListener(listener);
	}

	@Override
	public void addEventListener(IEventListener listener) {
		fControlDelegate.addEventListener(listener);
	}

	@Override
	public void removeEventListener(IEventListener listener) {
		fControlDelegate.removeEventListener(listener);
	}
}

