/*
 * Background job that replays saved register selections into a model. It calls selectNodeByPath
 * for each stored path in order, advancing the progress monitor by one per path, and returns OK
 * status once the loop ends. The manager schedules it at short priority after creating a model
 * whose saved IO file path matches.
 */
package com.velrator.cdt.debug.ioview.dsf.model;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class ModelStateLoadJob extends Job {
	private IoRegisterModel dModel;
	private IoRegisterModelSelectionState state;

	public ModelStateLoadJob(IoRegisterModelSelectionState savedState, IoRegisterModel model) {
		super("IoRegisterSelectionLoad");
		this.dModel = model;
		this.state = savedState;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		IStatus returnStatus = Status.OK_STATUS;
		String[] selections = this.state.getSelections();
		monitor.beginTask("Loading Io Register Selections", selections.length);
		for (String selection : selections) {
			this.dModel.selectNodeByPath(selection);
			monitor.worked(1);
		}
		monitor.done();
		return returnStatus;
	}
}
