/*
 * Provides function-listing queries as a DSF service that forwards each request to the debugger
 * through the session's command control service. initialize lets the base service start, then
 * doInitialize fetches the command control and registers this object under its class and
 * IInfoFunction names before reporting done.
 */
package com.velrator.cdt.dsf.gdb.service;

import com.velrator.cdt.dsf.Activator;
import com.velrator.cdt.dsf.gdb.service.command.CLIInfoFunction;
import com.velrator.cdt.dsf.gdb.service.command.CLIInfoFunctionInfo;
import com.velrator.cdt.dsf.gdb.service.command.MISymbolInfoFunctions;
import com.velrator.cdt.dsf.gdb.service.command.MISymbolInfoFunctionsInfo;
import com.velrator.cdt.dsf.util.AbstractDsfService2;

import java.util.Hashtable;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.debug.service.IExpressions;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControl;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.mi.service.IMIExecutionDMContext;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.osgi.framework.BundleContext;

public class InfoFunctionService extends AbstractDsfService2
		implements IInfoFunction {

	private DsfSession session;
	/**
	 * Null until doInitialize runs, so both queries fail with a NullPointerException if called
	 * before initialization completes.
	 */
	private ICommandControlService command;
	@SuppressWarnings("unused")
	private IExpressions expression;

	public InfoFunctionService(DsfSession session) {
		super(session);
		this.session = session;
	}

	@Override
	public void getInfoFunction(
		DataRequestMonitor<CLIInfoFunctionInfo> drm) {

		// Enforced only when Java assertions are enabled; otherwise a call from another thread
		// goes on unchecked.
		assert session.getExecutor().isInExecutorThread() :
			"getInfoFunction MUST be called from session executor thread";

		ICommandControlService.ICommandControlDMContext ccCtx = command.getContext();

		 // The caller's monitor goes straight to the queue, so it receives the parsed
		 // CLIInfoFunctionInfo or the command's error unchanged.
		 command.queueCommand(
			 new CLIInfoFunction(ccCtx),
			 drm);
	}

	public void getInfoFunctionForThread(
		IMIExecutionDMContext context,
		DataRequestMonitor<MISymbolInfoFunctionsInfo> drm) {

		assert session.getExecutor().isInExecutorThread() :
			"getInfoFunction MUST be called from session executor thread";

		// Runs on the given execution context rather than on the command control context that
		// getInfoFunction uses.
		command.queueCommand(
			new MISymbolInfoFunctions(context), drm);
	}

	@Override
	public void initialize(final RequestMonitor requestMonitor) {
		// doInitialize runs only after the base start succeeds; a failure reaches requestMonitor
		// through the parent link and skips registration.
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
				InfoFunctionService.class.getName(),
				IInfoFunction.class.getName() },
			new Hashtable<String, String>());
		requestMonitor.done();
	}

	@Override
	protected BundleContext getBundleContext(){
		return Activator.getBundleContext();
	}

}
