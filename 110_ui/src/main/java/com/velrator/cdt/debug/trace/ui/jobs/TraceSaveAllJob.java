/*
 * Saves up to a requested number of trace records to a file. Any existing file is deleted first,
 * then a TraceSaveJob runs on this thread over consecutive blocks of at most 5000 records, each
 * block given its own share of the progress monitor. The loop stops when the monitor is canceled
 * or at the first block that fails.
 */
package com.velrator.cdt.debug.trace.ui.jobs;

import com.velrator.cdt.debug.trace.ui.model.TraceSessionModel;

import java.io.File;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.Job;

public class TraceSaveAllJob extends Job {
	private static final int MAX_RECORDS_PER_BLOCK = 5000;
	private int saveCount;
	private boolean reverseOrder;
	private String fileName;
	protected TraceSessionModel sessionModel;
	private boolean saveBus, saveDis, saveSrc;
	
	public TraceSaveAllJob(String name, TraceSessionModel sessionModel, String fileName) {
		super(name);
		this.sessionModel = sessionModel;
		this.fileName = fileName;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		final int recordCount = sessionModel.getRecordCount(false);
		// setRecordRange must be called first; with the default count of 0 nothing is written and
		// OK is returned.
		int totalCount = Math.min(saveCount, recordCount);
		
		if (recordCount != 0 && totalCount > 0) {
			File file = new File(fileName);
			if(file.exists() && file.isFile()) {
				file.delete();
			}
			monitor.beginTask("Saving trace records", totalCount);
			SubMonitor subMonitor = SubMonitor.convert(monitor, totalCount);

			TraceSaveJob job = new TraceSaveJob(this.getName(), sessionModel, fileName);
			job.setRequiredDataType(saveBus, saveDis, saveSrc);
			// Example: 12000 records are saved as blocks 0 to 5000, 5000 to 10000 and 10000 to
			// 12000.
			for(int blockOffset = 0; blockOffset < totalCount; ) {
				if (monitor.isCanceled())
					break;

				int blockCount = Math.min(totalCount - blockOffset, MAX_RECORDS_PER_BLOCK);
				job.setRecordRange(blockOffset, (blockOffset + blockCount), reverseOrder);
				IStatus status = job.run(subMonitor.newChild(blockCount));
				// Read as (error status not caused by cancel) or (the block job reports failure);
				// either one ends the save with the block's status.
				if (!status.isOK() && !monitor.isCanceled() || !job.isSuccess()) {
					monitor.done();
					return status;
				}
				blockOffset += blockCount;
			}
			monitor.done();
			return (monitor.isCanceled() ? Status.CANCEL_STATUS : Status.OK_STATUS);
		}
		return Status.OK_STATUS;
	}
	
	public void setRecordRange(int count, boolean reverseOrder) {
		this.saveCount = count;
		this.reverseOrder = reverseOrder;
	}
	
	public void setRequiredDataType(boolean saveBus, boolean saveDis, boolean saveSrc) {
		this.saveBus = saveBus;
		this.saveDis = saveDis;
		this.saveSrc = saveSrc;
	}
}
