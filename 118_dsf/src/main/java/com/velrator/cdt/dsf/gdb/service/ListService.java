/*
 * Lists source lines on request by queuing a CLI list command through the session's command
 * control service and returning its result on the caller's monitor. initialize waits for the base
 * service to start, then doInitialize looks up the command control and expression services and
 * registers this service under its class and IListService names before reporting done.
 */
package com.velrator.cdt.dsf.gdb.service;

import com.velrator.cdt.dsf.Activator;
import com.velrator.cdt.dsf.gdb.service.command.CLIList;
import com.velrator.cdt.dsf.gdb.service.command.CLIListInfo;
import com.velrator.cdt.dsf.util.AbstractDsfService2;

import java.util.Hashtable;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.debug.service.IExpressions;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControl;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.osgi.framework.BundleContext;

/**
 * GDB CLI Information List Service
 */
public class ListService extends AbstractDsfService2
		implements IListService {

	private DsfSession session;
	/**
	 * Assigned in doInitialize; getListLine throws a NullPointerException if called before
	 * initialization completes.
	 */
	private ICommandControlService command;
	private IExpressions expression;

	/**
	 * Constructor of List service
	 * @param session
	 */
	public ListService(DsfSession session) {
		super(session);
		this.session = session;
	}

	/**
	 * Initializes the service. It should be called by
	 * DSF when this service is started.
	 */
	@Override
	public void initialize(final RequestMonitor requestMonitor) {
		// The wrapper calls doInitialize only when the base start succeeds; a failed start is
		// passed up to requestMonitor and the service stays unregistered.
		super.initialize(
			new RequestMonitor(
				getExecutor(),
				requestMonitor) {
			@Override
			protected void handleSuccess() {
				doInitialize(requestMonitor);
			}
		});
	}

	private void doInitialize(RequestMonitor requestMonitor) {
		command = (ICommandControlService) getServicesTracker().getService(ICommandControl.class);
		expression = getServicesTracker().getService(IExpressions.class);
		register(
			new String[] {
				ListService.class.getName(),
				IListService.class.getName() },
			new Hashtable<String, String>());
		requestMonitor.done();
	}

	@Override
	public void getListLine(
			String   fileName,
			int      lineNo,
			DataRequestMonitor<CLIListInfo> drm) {
		assert session.getExecutor().isInExecutorThread() :
			"getListLine MUST be called from session executor thread";

		ICommandControlService.ICommandControlDMContext ccCtx = command.getContext();

		 // File name and line number go to the command unchanged; the caller's monitor receives
		 // the parsed CLIListInfo or the command's error.
		 command.queueCommand(
			 new CLIList(ccCtx, fileName, lineNo),
			 drm);
	}

	@Override
	protected BundleContext getBundleContext(){
		return Activator.getBundleContext();
	}

}
