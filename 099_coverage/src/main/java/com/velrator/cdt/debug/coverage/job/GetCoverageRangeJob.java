/*
 * Job that refreshes coverage for one address range alone, doing the same steps as the
 * address-range pass of the full coverage job. It returns OK without work when the session has no
 * DSF session or coverage service.
 */
package com.velrator.cdt.debug.coverage.job;

import com.velrator.cdt.debug.coverage.model.CoverageAddressRange;
import com.velrator.cdt.debug.coverage.model.CoverageSessionModel;
import com.velrator.cdt.debug.coverage.model.Model;
import com.velrator.cdt.debug.coverage.services.AddressRangeCoverageDataProcessor;
import com.velrator.cdt.debug.coverage.view.Messages;

import java.util.Arrays;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class GetCoverageRangeJob extends Job {

	private CoverageSessionModel sessionModel;

	private CoverageAddressRange addressRange;

	public GetCoverageRangeJob(String name, CoverageSessionModel sessionModel, CoverageAddressRange addressRange) {
		super(name);
		this.sessionModel = sessionModel;
		this.addressRange = addressRange;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		// Checked before beginTask, so in this case the monitor is never started or finished.
		if (sessionModel.getDSFSession() == null) {
			return Status.OK_STATUS;
		}

		monitor.beginTask(Messages.Coverageview_125, IProgressMonitor.UNKNOWN);
		try {
			if (sessionModel != null && sessionModel.getCoverageService() != null) {
				// Processing happens inside try so monitor.done() runs even if the processor
				// throws.
				processAddressInstructions(sessionModel, addressRange, monitor);
			}
		} finally {
			monitor.done();
		}

		return Status.OK_STATUS;
	}

	private void processAddressInstructions(CoverageSessionModel sessionModel, CoverageAddressRange itemCoverageAddress,
			IProgressMonitor monitor) {

		AddressRangeCoverageDataProcessor processor = new AddressRangeCoverageDataProcessor(sessionModel,
				itemCoverageAddress);
		processor.processAddressRange(monitor);
		// The range is wrapped in a one-element list because updateSourceCoverageData takes a list
		// of models.
		sessionModel.updateSourceCoverageData(Arrays.asList((Model) itemCoverageAddress));

	}

}
