package com.velrator.cdt.debug.trace.ui.jobs;

import com.velrator.cdt.debug.adm.ITraceData;
import com.velrator.cdt.debug.trace.ui.controller.TraceController;
import com.velrator.cdt.debug.trace.ui.model.FilterObject;
import com.velrator.cdt.debug.trace.ui.model.TraceViewModel;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Searches the trace records for the find settings of the Find dialog, starting at the record
 * selected in the view and going in the given direction, and tells the view model the index found
 * (-1 when nothing matches).
 */
public class TraceFindJob extends Job {

	private final List<FilterObject> findSettings;
	private final ITraceData.TargetTraceDirection direction;
	private final TraceViewModel viewModel;

	public TraceFindJob(List<FilterObject> findSettings, ITraceData.TargetTraceDirection direction,
			TraceViewModel viewModel) {
		super("Finding trace record"); //$NON-NLS-1$
		this.findSettings = findSettings;
		this.direction = direction;
		this.viewModel = viewModel;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		// With no selection the search starts at the first record.
		int startIndex = Math.max(viewModel.getSelectedRecordIndex(), 0);
		int foundIndex = TraceController.getInstance().find(viewModel, findSettings, startIndex, direction);
		viewModel.notifyFindCompleted(foundIndex);
		return Status.OK_STATUS;
	}
}
