/*
 * Provides GDB 7.0 non-stop run control that answers "no" to resume and step queries until a
 * data-model-initialized event arrives. For a move to an address or line that does not resume, it
 * first queues the CLI command "monitor skip_continue", then runs the inherited move. The command
 * service field is set only after the superclass initializes, so the move methods depend on
 * initialize having succeeded. Line moves always pass on only the last segment of the source path.
 */
package com.velrator.cdt.dsf.gdb.service;

import com.velrator.cdt.dsf.Activator;

import org.eclipse.cdt.core.IAddress;
import org.eclipse.cdt.dsf.concurrent.ConfinedToDsfExecutor;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.ImmediateRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.DataModelInitializedEvent;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.gdb.service.GDBRunControl_7_0_NS;
import org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.service.DsfServiceEventHandler;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;

public class ReGDBRunControl_7_0_NS extends GDBRunControl_7_0_NS {

	/**
	 * Starts false and is set only by the DataModelInitializedEvent handler; nothing shown resets
	 * it.
	 */
	private boolean fRunControlOperationsEnabled = false;
	
	private ICommandControlService fCommandService;

	public ReGDBRunControl_7_0_NS(DsfSession session) {
		super(session);
	}

	@Override
	public void initialize(RequestMonitor rm) {
		// The wrapper runs doInitialize_7_0 only if superclass initialization succeeds; otherwise
		// the failure is passed to rm as its parent.
		super.initialize(new ImmediateRequestMonitor(rm) {
			@Override
			protected void handleSuccess() {
				doInitialize_7_0(rm);
			}
		});
	}

	private void doInitialize_7_0(RequestMonitor rm) {
		// Read by both move methods, so rm is completed only after this lookup.
		fCommandService = getServicesTracker().getService(ICommandControlService.class);
		rm.done();
	}

	/**
	 * To avoid execute any miverb before
	 * gdb/mi2 init done
	 */
	@DsfServiceEventHandler 
	public void eventDispatched(DataModelInitializedEvent e) {
		fRunControlOperationsEnabled = true;
	}

	@Override
	public void canResume(IExecutionDMContext context, DataRequestMonitor<Boolean> rm) {
		// Before initialization the answer is false at once, without consulting the superclass.
		if (!fRunControlOperationsEnabled) {
			rm.setData(false);
			rm.done();
			return;
		}
		super.canResume(context, rm);
	}

	@Override
	public void canStep(IExecutionDMContext context, StepType stepType, DataRequestMonitor<Boolean> rm) {
		if (!fRunControlOperationsEnabled) {
			rm.setData(false);
			rm.done();
			return;
		}
		super.canStep(context, stepType, rm);
	}
	
	@Override
	public void moveToAddress(IExecutionDMContext context, IAddress address, boolean resume, RequestMonitor rm) {
		// Only non-resuming moves send skip_continue first; resuming moves go straight to the
		// superclass.
		if (!resume) {
			fCommandService.queueCommand(new CLICommand<MIInfo>(context, "monitor skip_continue"),
					new DataRequestMonitor<MIInfo>(fCommandService.getExecutor(), rm) {
						@Override
						@ConfinedToDsfExecutor("fExecutor")
						protected void handleCompleted() {
							// A failed skip_continue is only logged, and the move still runs with
							// the same rm, so rm's outcome is the inherited move's outcome.
							if (!isSuccess()) {
								Activator.logException("Error during move to address", new CoreException(getStatus()));
							}
							ReGDBRunControl_7_0_NS.super.moveToAddress(context, address, resume, rm);	
						}
			});
		} else {
			super.moveToAddress(context, address, resume, rm);
		}
	}
	
	@Override
	public void moveToLine(final IExecutionDMContext context, String sourceFile, int lineNumber, boolean resume, final RequestMonitor rm) {
		Path path = new Path(sourceFile);
		// For example, "src/app/main.c" becomes "main.c", and this name is used on both branches.
		final String fileName = path.lastSegment();
		if (!resume) {
			fCommandService.queueCommand(new CLICommand<MIInfo>(context, "monitor skip_continue"),
					new DataRequestMonitor<MIInfo>(fCommandService.getExecutor(), rm) {
						@Override
						@ConfinedToDsfExecutor("fExecutor")
						protected void handleCompleted() {
							if (!isSuccess()) {
								Activator.logException("Error during move to line", new CoreException(getStatus()));
							}
							ReGDBRunControl_7_0_NS.super.moveToLine(context, fileName, lineNumber, resume, rm);
						}
			});
		} else {
			super.moveToLine(context, fileName, lineNumber, resume, rm);
		}
	}
}
