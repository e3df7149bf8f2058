package com.velrator.cdt.debug.eventpoints.actions;

import com.velrator.cdt.debug.ui.eventpoints.ITraceEventpointTarget;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeSelection;

/**
 * An action delegate to add a new trace record eventpoint on selected register/variable
 *
 */
public class AddTraceEventForSelectedRegisterActionDelegate extends AddTraceEventForSelectedRegisterAction
{
	/**
	 * An action to add a new trace record eventpoint is only enable when the selection
	 * is variable/register
	 */
	@Override
	public void selectionChanged(final IAction action, ISelection selection)
	{
		super.selectionChanged(action, selection);

		if (selection == null || selection.isEmpty())
		{
			action.setEnabled(false);
			return;
		}

		// The action stays disabled until the background job confirms trace capture support, so
		// enabling happens some time after the selection changes.
		action.setEnabled(false);

		if (selection instanceof TreeSelection)
		{
			TreeSelection treeSelection = (TreeSelection) selection;
			Object segment = treeSelection.getFirstElement();
			if (segment instanceof ITraceEventpointTarget)
			{

				// The support query blocks, so it runs in a job instead of on the UI thread that
				// delivers selection events.
				Job getTraceCaptureSupportedJob = new Job("Getting trace capture supported")
				{
					@Override
					protected IStatus run(IProgressMonitor monitor)
					{
						if (isTraceCaptureSupported())
						{
							// setEnabled is called from the job thread, not the UI thread. A later
							// selection cannot cancel an earlier job, so a slow result can enable
							// the action after the selection has already changed.
							action.setEnabled(true);
						}
						return Status.OK_STATUS;
					}
				};
				getTraceCaptureSupportedJob.schedule();
			}
		}
	}
}
