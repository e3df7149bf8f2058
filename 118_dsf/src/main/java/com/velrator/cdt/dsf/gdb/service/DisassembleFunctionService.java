/*
 * Registers a DSF service that disassembles a named function by queueing a CLI disassembly command
 * on the session's command control. initialize runs the base service setup first, then
 * doInitialize looks up the command control and expressions services and registers the service.
 * getFunctionDisassembly depends on that lookup having happened.
 */
package com.velrator.cdt.dsf.gdb.service;

import com.velrator.cdt.dsf.Activator;
import com.velrator.cdt.dsf.gdb.service.command.CLIFunctionDisassembly;
import com.velrator.cdt.dsf.gdb.service.command.CLIFunctionDisassemblyInfo;

import java.util.Hashtable;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.debug.service.IExpressions;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControl;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.service.AbstractDsfService;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.osgi.framework.BundleContext;

public class DisassembleFunctionService extends AbstractDsfService implements IFunctionDisassembly{

	private DsfSession session;
	private ICommandControlService command;
	private IExpressions expression;

	public DisassembleFunctionService(DsfSession session) {
		super(session);
		this.session = session;
	}

	@Override
	public void initialize(final RequestMonitor requestMonitor) {
		super.initialize(

				new RequestMonitor(getExecutor(), requestMonitor) {
					@Override
					protected void handleSuccess() {
						doInitialize(requestMonitor);
					}
				});
	}

	private void doInitialize(RequestMonitor requestMonitor) {
		// command must be set here before getFunctionDisassembly is called, since that method
		// dereferences it.
		command = (ICommandControlService) getServicesTracker().getService(ICommandControl.class);
		expression = getServicesTracker().getService(IExpressions.class);
		
		// The service registers under its own class name and its interface name.
		register(new String[] { DisassembleFunctionService.class.getName(), IFunctionDisassembly.class.getName() }, new Hashtable<String, String>());		
		// Initialization finishes only after registration, so lookups made after startup find the
		// service.
		requestMonitor.done();
	}

	@Override
	protected BundleContext getBundleContext() {
		return Activator.getBundleContext();
	}

	@Override
	public void getFunctionDisassembly(final DataRequestMonitor<CLIFunctionDisassemblyInfo> drm, final String functionName) {

		// Command control calls must come from the session executor thread.
		assert session.getExecutor().isInExecutorThread() : "getInfoFunction MUST be called from session executor thread";

		ICommandControlService.ICommandControlDMContext ccCtx = command.getContext();
		// drm goes to the command unchanged, so the parsed CLIFunctionDisassemblyInfo or the
		// command's failure status reaches the caller directly.
		command.queueCommand(
				new CLIFunctionDisassembly(ccCtx, functionName), drm);

	}



}
