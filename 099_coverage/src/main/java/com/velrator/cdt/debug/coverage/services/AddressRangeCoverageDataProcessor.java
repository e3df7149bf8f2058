/*
 * Computes coverage for one address range by asking the session's analysis service for chunks of
 * at most MAX_RANGE addresses and adding up the fetch counts it returns. processAddressRange
 * parses the hex bounds and calls getCoverageDataSimple chunk by chunk until it reaches the end,
 * is canceled or a chunk fails. It stores the address count and fetch total on the range only if
 * every chunk succeeded. Each chunk query runs on the calling thread and blocks until the service
 * answers.
 */
package com.velrator.cdt.debug.coverage.services;

import com.velrator.cdt.debug.adm.IAnalysisData.CoverageByteSize;
import com.velrator.cdt.debug.adm.IAnalysisData.CoverageDataType;
import com.velrator.cdt.debug.adm.IAnalysisData.ICoverageData;
import com.velrator.cdt.debug.adm.services.IAdmAnalysisService;
import com.velrator.cdt.debug.coverage.CoveragePlugin;
import com.velrator.cdt.debug.coverage.model.CoverageAddressRange;
import com.velrator.cdt.debug.coverage.model.CoverageSessionModel;

import java.util.concurrent.ExecutionException;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.ImmediateExecutor;
import org.eclipse.cdt.dsf.concurrent.Query;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.statushandlers.StatusManager;

public class AddressRangeCoverageDataProcessor {

	/**
	 * With 2048 addresses per chunk, a range from 0x1000 to 0x2800 takes three requests:
	 * 0x1000–0x1800, 0x1800–0x2000 and 0x2000–0x2800.
	 */
	private static final int MAX_RANGE = 1024 * 2;

	private CoverageSessionModel sessionModel;

	private CoverageAddressRange coverageRange;

	public AddressRangeCoverageDataProcessor(CoverageSessionModel sessionModel,
			CoverageAddressRange coverageRange) {
		this.coverageRange = coverageRange;
		this.sessionModel = sessionModel;
	}

	public void processAddressRange(IProgressMonitor monitor) {

		IProgressMonitor progressMonitor = monitor;

		if (progressMonitor == null) {
			progressMonitor = new NullProgressMonitor();
		}

		// Only a lowercase "0x" is stripped. The rest must be hex digits, or parseLong throws
		// NumberFormatException, which is not caught here.
		long rangeStartAddress = Long
				.parseLong(coverageRange.getStartAddress().replace("0x", ""), 16); //$NON-NLS-1$
		long rangeEndAddress = Long
				.parseLong(coverageRange.getEndAddress().replace("0x", ""), 16); //$NON-NLS-1$

		ICoverageData data = null;
		int fetches = 0;
		long currentStartAddress = rangeStartAddress;
		boolean errorOccured = false;
		try {
			// The end address is exclusive. If start is not below end, the loop never runs and the
			// range is given 0 lines and 0 hits.
			while (!progressMonitor.isCanceled() && currentStartAddress < rangeEndAddress) {
				data = null;
				// The comparison is strict, so a chunk that would end exactly on the range end
				// goes to the else branch.
				if ((currentStartAddress + MAX_RANGE) < rangeEndAddress) {
					long nextEnd = currentStartAddress + MAX_RANGE;
					data = getCoverageDataSimple(currentStartAddress, nextEnd);
					currentStartAddress = nextEnd;
				} else {
					data = getCoverageDataSimple(currentStartAddress, rangeEndAddress);
					currentStartAddress = rangeEndAddress;
				}

				// Null data means there was no session model or service, or the service finished
				// without data.
				if (data != null) {
					fetches += data.getFetches();
				} else {
					// error fetching coverage results
					String errorMessage = null;
					if (progressMonitor.isCanceled()) {
						errorMessage = "The coverage results job: Range coverage " + //$NON-NLS-1$
								coverageRange.getStartAddress() + " - " + //$NON-NLS-1$
								coverageRange.getEndAddress() + " is canceled."; //$NON-NLS-1$

						StatusManager.getManager()
								.handle(new Status(IStatus.INFO, "com.velrator.cdt.debug.coverage", errorMessage), //$NON-NLS-1$
										StatusManager.LOG);

					} else {
						// log error message
						errorMessage = "Error obtaining coverage results: Range coverage " + //$NON-NLS-1$
								coverageRange.getStartAddress() + " - " + //$NON-NLS-1$
								coverageRange.getEndAddress();

						StatusManager.getManager().handle(
								new Status(IStatus.ERROR, "com.velrator.cdt.debug.coverage", errorMessage), //$NON-NLS-1$
								StatusManager.LOG | StatusManager.SHOW);
					}
					// Stopping here and flagging the error keeps partial totals from being written
					// to the range.
					errorOccured = true;
					break;
				}
			}
		} catch (InterruptedException | ExecutionException e) {
			// query.get throws these when the wait is interrupted or the service reports a
			// failure.
			errorOccured = true;
			CoveragePlugin.logError("Error fetching address range coverage", e); //$NON-NLS-1$

		}

		// Update coverage range data
		if (!progressMonitor.isCanceled() && !errorOccured) {

			// Each address counts as a line and the summed fetches count as hit lines; the span is
			// cast to int.
			coverageRange.setNumberOfLines((int) (rangeEndAddress - rangeStartAddress));
			coverageRange.setNumberOfHitLines(fetches);
		}

	}

	/**
	 * Runs the service call synchronously on the calling thread; if there is no session model or
	 * service, drm is completed without data and null is returned.
	 */
	private ICoverageData getCoverageDataSimple(long startAddress, long endAddress)
			throws InterruptedException, ExecutionException {

		// query for coverage data
		Query<ICoverageData> query = new Query<ICoverageData>() {

			@Override
			protected void execute(DataRequestMonitor<ICoverageData> drm) {

				if (sessionModel != null && sessionModel.getCoverageService() != null) {

					IAdmAnalysisService coverageService = sessionModel.getCoverageService();

					coverageService.getCoverageDataSimple(sessionModel.getCoverageContext(), startAddress,
							endAddress, CoverageDataType.COV_AVG, CoverageByteSize.COV_MODE_1, drm);
				} else {
					drm.done();
				}
			}
		};

		ImmediateExecutor.getInstance().execute(query);
		// get blocks until drm is done, even if the service completes it on another thread.
		return query.get();
	}

}
