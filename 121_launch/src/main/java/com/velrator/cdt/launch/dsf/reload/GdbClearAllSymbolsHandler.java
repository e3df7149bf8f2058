/*
 * Handles a command that takes the command-control context of the selected debug element and
 * schedules a user job, which runs the shared symbol download query for that context with null as
 * the second argument. The selection comes from the debug context service of the active window,
 * not from the event's own selection. Nothing happens unless the selection is structured, the
 * handler is enabled and its first element is a DSF view-model context.
 */
package com.velrator.cdt.launch.dsf.reload;

import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.IDMVMContext;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.commands.IResumeHandler;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.actions.DebugCommandHandler;
import org.eclipse.debug.ui.contexts.IDebugContextService;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Clears all symbols for the currently selected debug context.
 */
public class GdbClearAllSymbolsHandler extends DebugCommandHandler {

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {

		// First, get the currently selected context, if any
		final IWorkbenchWindow window = HandlerUtil
				.getActiveWorkbenchWindow(event);
		if (window == null) {
			// Thrown only when the event carries no active workbench window.
			throw new ExecutionException("No active workbench window."); //$NON-NLS-1$
		}

		// Get the debug context service that is currently selected; which will
		// give you the selected stack frame
		final IDebugContextService contextService = DebugUITools.getDebugContextManager().getContextService(window);
		final ISelection selection = contextService.getActiveContext();
		// Only the first selected element is used; any others are ignored.
		if (selection instanceof IStructuredSelection && this.isEnabled()) {
			// Accept this selection		
			Object selectedElement = ((IStructuredSelection) selection).getFirstElement();
			if (selectedElement instanceof IDMVMContext) {
				IDMContext dmContext = ((IDMVMContext)selectedElement).getDMContext();					
			
				ICommandControlService.ICommandControlDMContext cmdCtx = DMContexts.getAncestorOfType(dmContext, ICommandControlService.ICommandControlDMContext.class);
			
				// The job runs the query off the thread that called execute; cmdCtx is effectively
				// final, so the anonymous job can capture it.
				Job clearSymbolsJob = new Job(Messages.GdbClearAllSymbolsHandler_TaskName_ClearAllSymbols) {
					@Override
					protected IStatus run(IProgressMonitor monitor) {
						monitor.setTaskName(Messages.GdbClearAllSymbolsHandler_TaskDetail_ClearingSymbols);
						GdbDSFTargetSymbolDownloadQuery.getDefault().doSymbolDownloadQuery(cmdCtx, null);
						return Status.OK_STATUS;
					}
				};

				clearSymbolsJob.setUser(true);
				clearSymbolsJob.setPriority(Job.INTERACTIVE);
				clearSymbolsJob.schedule();
				
				return null;
			}
		}
		
		return null;
	}

	/**
	 * Ties the enablement inherited from the superclass to whether resume is available for the
	 * active debug context.
	 */
	@Override
	protected Class getCommandType() {
		return IResumeHandler.class;
	}
}
