/*
 * Performs one-time setup of a session from target information, skipped when the model reports
 * that support information was already checked. It also marks the range or file and the
 * acquisition mode as changed, so both count as new.
 */
package com.velrator.cdt.debug.coverage.job;

import com.velrator.cdt.debug.coverage.model.CoverageSessionModel;
import com.velrator.cdt.debug.coverage.view.Messages;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * A Job class to retrieve the details required for the first time initialization
 * 
 */
public class CoverageInitializeJob extends Job {

	private CoverageSessionModel sessionModel;
	
	public CoverageInitializeJob(CoverageSessionModel sessionModel) {
		super(Messages.Coverageview_Connected_JobName);
		this.sessionModel = sessionModel;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {

		if (!sessionModel.isCheckedSupportInformation()) {
			sessionModel.initialiseWithTargetInfo();
			sessionModel.setRangeOrFileChanged(true);
			sessionModel.setAcquisitionModeChanged(true);
		}
		return Status.OK_STATUS;
	}
}
