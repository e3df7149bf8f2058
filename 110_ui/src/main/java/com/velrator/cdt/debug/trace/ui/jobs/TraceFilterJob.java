/*
 * Sends a list of filter conditions to the trace service on the service's own executor, using a
 * DSF Query, and blocks the job thread until the service answers. An empty list clears the target
 * filter; otherwise all conditions are set together. The filter model and the session's listeners
 * are updated only when the service reports success. When the session has no service or no
 * context, nothing is sent.
 */
package com.velrator.cdt.debug.trace.ui.jobs;

import com.velrator.cdt.debug.adm.ITraceData;
import com.velrator.cdt.debug.adm.services.IAdmTraceService;
import com.velrator.cdt.debug.trace.ui.TracePlugin;
import com.velrator.cdt.debug.trace.ui.model.TraceSessionModel;

import java.util.List;
import java.util.concurrent.ExecutionException;

import org.eclipse.cdt.dsf.concurrent.ImmediateExecutor;
import org.eclipse.cdt.dsf.concurrent.Query;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Sends the filter conditions to the target. When the target took them, the filter model is
 * marked active (while any condition is set) and the session tells its listeners that the filter
 * changed, so the views read the filtered records again.
 */
public class TraceFilterJob extends Job {

	private final List<ITraceData.ITraceCondition> filterConditions;
	private final TraceSessionModel sessionModel;

	public TraceFilterJob(List<ITraceData.ITraceCondition> filterConditions, TraceSessionModel sessionModel) {
		super("Applying trace filter"); //$NON-NLS-1$
		this.filterConditions = filterConditions;
		this.sessionModel = sessionModel;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		final IAdmTraceService traceService = sessionModel.getTraceService();
		final IAdmTraceService.IAdmTraceContext traceContext = sessionModel.getTraceContext();
		// Without a service or a context there is nowhere to send the conditions, so the job ends
		// with OK and leaves the filter model unchanged.
		if (traceService == null || traceContext == null) {
			return Status.OK_STATUS;
		}
		// The Query's execute runs on the service executor, and query.get below waits for the
		// Boolean it produces.
		Query<Boolean> query = new Query<Boolean>() {
			@Override
			protected void execute(final org.eclipse.cdt.dsf.concurrent.DataRequestMonitor<Boolean> drm) {
				// The request monitor has no parent and turns the service's outcome into true or
				// false, so a failed call gives false rather than an exception from get.
				RequestMonitor rm = new RequestMonitor(ImmediateExecutor.getInstance(), null) {
					@Override
					protected void handleCompleted() {
						drm.setData(isSuccess());
						drm.done();
					}
				};
				// An empty list clears the filter instead of setting zero conditions; otherwise
				// the count is passed along with the list.
				if (filterConditions.isEmpty()) {
					traceService.clearFilterCondition(traceContext, rm);
				} else {
					traceService.setFilterCondition(traceContext, filterConditions.size(), filterConditions, rm);
				}
			}
		};
		try {
			traceService.getExecutor().execute(query);
			// get blocks this job thread. A false answer leaves the filter model as it was and
			// sends no notification.
			if (Boolean.TRUE.equals(query.get())) {
				// The filter counts as active only while at least one condition is set, so a
				// successful clear marks it inactive.
				sessionModel.getFilterModel().setFilterActive(!filterConditions.isEmpty());
				sessionModel.notifyFilterChanged();
			}
		} catch (InterruptedException | ExecutionException e) {
			TracePlugin.logError(e.getMessage(), e);
		}
		return Status.OK_STATUS;
	}
}
