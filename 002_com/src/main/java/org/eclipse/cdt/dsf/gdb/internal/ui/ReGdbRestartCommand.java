/*
 * Handles the debug Restart command for one DSF session. canExecute and execute both find the
 * container of the first selected element, which must belong to this active session. Both then
 * look up the session's IGDBProcesses service. The canRestart or restart call is dispatched onto
 * the session executor, and the request is completed in the monitor's handleCompleted. If no
 * container or service is found, the request is completed at once: disabled for canExecute, with
 * no status for execute.
 */
package org.eclipse.cdt.dsf.gdb.internal.ui;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IRunControl.IContainerDMContext;
import org.eclipse.cdt.dsf.gdb.internal.GdbPlugin;
import org.eclipse.cdt.dsf.gdb.service.IGDBProcesses;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.commands.IDebugCommandRequest;
import org.eclipse.debug.core.commands.IEnabledStateRequest;
import org.eclipse.debug.core.commands.IRestartHandler;

/**
 * Restarts the process of the selected debug context in the session, with the launch configuration's
 * attributes, through the session's processes service; enabled while that service can restart it.
 */
public class ReGdbRestartCommand implements IRestartHandler {
	private final DsfSession fSession;
	private final ILaunch fLaunch;

	public ReGdbRestartCommand(DsfSession session, ILaunch launch) {
		fSession = session;
		fLaunch = launch;
	}

	@Override
	public void canExecute(IEnabledStateRequest request) {
		IContainerDMContext container = getContainer(request);
		// The service is looked up only when a container was found.
		IGDBProcesses processes = container == null ? null : getProcesses();
		if (processes == null) {
			request.setEnabled(false);
			request.done();
			return;
		}
		// DSF services are called on the session's executor thread, so the query is posted there
		// rather than made on the caller's thread.
		fSession.getExecutor().execute(() -> processes.canRestart(container,
				new DataRequestMonitor<Boolean>(fSession.getExecutor(), null) {
					@Override
					protected void handleCompleted() {
						// A failed query counts the same as a false answer and leaves the command
						// disabled.
						request.setEnabled(isSuccess() && Boolean.TRUE.equals(getData()));
						request.done();
					}
				}));
	}

	@Override
	public boolean execute(IDebugCommandRequest request) {
		IContainerDMContext container = getContainer(request);
		IGDBProcesses processes = container == null ? null : getProcesses();
		if (processes == null) {
			request.done();
			return false;
		}
		try {
			// The launch attributes are read on the calling thread before dispatch; getAttributes
			// may throw CoreException, which is reported through the request's status.
			java.util.Map<String, Object> attributes = fLaunch.getLaunchConfiguration().getAttributes();
			fSession.getExecutor().execute(() -> processes.restart(container, attributes,
					new DataRequestMonitor<IContainerDMContext>(fSession.getExecutor(), null) {
						@Override
						protected void handleCompleted() {
							request.setStatus(getStatus());
							request.done();
						}
					}));
		} catch (CoreException e) {
			request.setStatus(e.getStatus());
			request.done();
		}
		// Both paths return false; the outcome reaches the caller only through the request's
		// status and done.
		return false;
	}

	/** The process (container) of the first element, when it is a context of this session. */
	private IContainerDMContext getContainer(IDebugCommandRequest request) {
		Object[] elements = request.getElements();
		// An empty selection, or a first element that is not adaptable or has no IDMContext
		// adapter, gives no container.
		IDMContext dmc = elements.length > 0 && elements[0] instanceof IAdaptable adaptable ? adaptable.getAdapter(IDMContext.class) : null;
		// A context from another session, or a session that is no longer active, also gives null.
		return dmc != null && fSession.getId().equals(dmc.getSessionId()) && fSession.isActive()
				? DMContexts.getAncestorOfType(dmc, IContainerDMContext.class) : null;
	}

	private IGDBProcesses getProcesses() {
		// A tracker bound to this session's id finds the service and is disposed before returning.
		DsfServicesTracker tracker = new DsfServicesTracker(GdbPlugin.getBundleContext(), fSession.getId());
		IGDBProcesses processes = tracker.getService(IGDBProcesses.class);
		tracker.dispose();
		return processes;
	}
}
