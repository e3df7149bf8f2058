/*
 * Provides GDB 7.2 non-stop run control that looks up the command control service once superclass
 * initialization succeeds. Before any non-resuming move to an address or line, it queues "monitor
 * skip_continue" and then runs the inherited move. Unlike the 7.0 variant, it does not gate resume
 * or step and passes the source file unchanged.
 */
package com.velrator.cdt.dsf.gdb.service;

import com.velrator.cdt.dsf.Activator;

import org.eclipse.cdt.core.IAddress;
import org.eclipse.cdt.dsf.concurrent.ConfinedToDsfExecutor;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.ImmediateRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.gdb.service.GDBRunControl_7_2_NS;
import org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.CoreException;

public class ReGDBRunControl_7_2_NS extends GDBRunControl_7_2_NS {

	private ICommandControlService fCommandService;

	public ReGDBRunControl_7_2_NS(DsfSession session) {
		super(session);
	}

	@Override
	public void initialize(RequestMonitor rm) {
		// doInitialize_7_2 runs only on success; a failure reaches rm through the parent link.
		super.initialize(new ImmediateRequestMonitor(rm) {
			@Override
			protected void handleSuccess() {
				doInitialize_7_2(rm);
			}
		});
	}

	private void doInitialize_7_2(RequestMonitor rm) {
		// The move methods dereference this, so they need initialize to have completed first.
		fCommandService = getServicesTracker().getService(ICommandControlService.class);
		rm.done();
	}

	@Override
	public void moveToAddress(final IExecutionDMContext context, final IAddress address, boolean resume,
			final RequestMonitor rm) {
		// Resuming moves skip the monitor command entirely.
		if (!resume) {
			fCommandService.queueCommand(new CLICommand<MIInfo>(context, "monitor skip_continue"),
					new DataRequestMonitor<MIInfo>(fCommandService.getExecutor(), rm) {
						@Override
						@ConfinedToDsfExecutor("fExecutor")
						protected void handleCompleted() {
							// An error from skip_continue is logged but does not stop the move;
							// the superclass then completes rm with its own result.
							if (!isSuccess()) {
								Activator.logException("Error during move to address", new CoreException(getStatus()));
							}
                            ReGDBRunControl_7_2_NS.super.moveToAddress(context, address, resume, rm);
						}
			});
		} else {
			super.moveToAddress(context, address, resume, rm);
		}
	}
	
	@Override
	public void moveToLine(final IExecutionDMContext context, final String sourceFile, final int lineNumber, boolean resume, final RequestMonitor rm) {
		if (!resume) {
			fCommandService.queueCommand(new CLICommand<MIInfo>(context, "monitor skip_continue"),
					new DataRequestMonitor<MIInfo>(fCommandService.getExecutor(), rm) {
						@Override
						@ConfinedToDsfExecutor("fExecutor")
						protected void handleCompleted() {
							if (!isSuccess()) {
								Activator.logException("Error during move to line", new CoreException(getStatus()));
							}
                            ReGDBRunControl_7_2_NS.super.moveToLine(context, sourceFile, lineNumber, resume, rm);
						}
			});
		} else {
			super.moveToLine(context, sourceFile, lineNumber, resume, rm);
		}
	}
}
