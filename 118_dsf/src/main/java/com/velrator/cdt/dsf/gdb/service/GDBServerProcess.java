package com.velrator.cdt.dsf.gdb.service;

import java.util.HashMap;

import org.eclipse.cdt.utils.spawner.Spawner;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.IStreamsProxy;
import org.eclipse.debug.core.model.RuntimeProcess;
import org.eclipse.debug.internal.core.LaunchManager;

/**
 * Process wrapper for the GDB server, whose termination can be disabled and whose streams proxy
 * may be supplied by the caller.
 */
public class GDBServerProcess extends RuntimeProcess {

	private boolean allowTerminate;
	private volatile IStreamsProxy streamsProxy;

	/**
	 * @param launch
	 *                   the launch associated with this process
	 * @param process
	 *                   the underlying system process
	 * @param name
	 *                   the label used to present this process to the user
	 * @param allowTermination
	 *                   true to allow termination through this API false
	 *                   otherwise
	 */
	public GDBServerProcess(ILaunch launch, Process process, String name, boolean allowTermination) {
		super(launch, process, name, new HashMap<String, String>());
		allowTerminate = allowTermination;
	}

	@Override
	protected IStreamsProxy createStreamsProxy() {
		// When the superclass constructor calls this, the field is not yet assigned, so null is
		// returned there. getStreamsProxy returns the field directly afterwards.
		return streamsProxy;
	}

	/**
	 * @param launch
	 *            the launch associated with this process
	 * @param process
	 *            the underlying system process
	 * @param name
	 *            the label used to present this process to the user
	 */
	public GDBServerProcess(ILaunch launch, Process process, String name) {
		// Termination is disabled by default.
		this(launch, process, name, false);
	}

	/**
	 * Creates an RuntimeProcess on the specified Process using the specified stream
	 * proxy.
	 *
	 * @param launch
	 *            the containing launch
	 * @param process
	 *            the underlying system process
	 * @param streamsProxy
	 *            the streams proxy
	 * @param name
	 *            the label used to present this process to the user
	 */
	public GDBServerProcess(ILaunch launch, Process process, IStreamsProxy streamsProxy, String name) {
		super(launch, process, name, new HashMap<String, String>());
		this.streamsProxy = streamsProxy;
		// Launch listeners are notified again once the supplied proxy is stored, since it was
		// still null during super construction.
		fireLaunchChanged();
	}

	@Override
	public boolean canTerminate() {
		return allowTerminate;
	}

	@Override
	public void terminate() throws DebugException {
		// A Spawner gets only a CTRL-C interrupt, and super.terminate() is not called for it.
		if (getSystemProcess() instanceof Spawner) {
			((Spawner)getSystemProcess()).interruptCTRLC();
		} else {
			super.terminate();
		}
	}

	@Override
	public IStreamsProxy getStreamsProxy() {
		return streamsProxy;
	}

	private ILaunchManager getLaunchManager() {
		return DebugPlugin.getDefault().getLaunchManager();
	}

	// 2 is the launch manager's "changed" update kind
	private void fireLaunchChanged() {
		((LaunchManager)getLaunchManager()).fireUpdate(getLaunch(), 2);
		((LaunchManager)getLaunchManager()).fireUpdate(new ILaunch[] { getLaunch() }, 2);
	}
}
