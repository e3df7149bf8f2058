/*
 * Starts and cancels the background jobs of one trace session: record retrieval, saving to a file
 * and stepping. It keeps one field per kind, so starting a job replaces the stored reference
 * without cancelling the earlier job, and only the most recent job of each kind can be cancelled
 * here.
 */
package com.velrator.cdt.debug.trace.ui.jobs;

import com.velrator.cdt.debug.trace.ui.TraceMessages;
import com.velrator.cdt.debug.trace.ui.model.ITraceNode;
import com.velrator.cdt.debug.trace.ui.model.TraceSessionModel;

import java.util.Map;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;

public class TraceJobsManager  
{
	private TraceRetrievalJob retrievalJob;
	
	private TraceSaveAllJob saveJob;

	private TraceRetrievalJob stepJob;
	private TraceSessionModel sessionModel;

	public TraceJobsManager(TraceSessionModel sessionModel) {
		this.sessionModel = sessionModel;
	}

	/**
	 * The range and order go to the job, and delayTime is the scheduling delay in milliseconds.
	 * The first data-type flag is always true, while the second and third both follow
	 * getMixedData.
	 */
	public void startRetrievalJob( int startIndex, int endIndex, boolean reverseOrder,
			boolean getMixedData, int delayTime, DataRequestMonitor< Map<Integer, ITraceNode> > drm )
	{			
		retrievalJob = new TraceRetrievalJob( TraceMessages.TraceView_Getting_Trace_Records_Job_Name, sessionModel, drm );		
		retrievalJob.setRecordRange( startIndex, endIndex, reverseOrder );
		retrievalJob.setRequiredDataType( true, getMixedData, getMixedData ); 

		retrievalJob.schedule(delayTime);
	}
	
	public void cancelRetrievalJob()
	{	
		if( retrievalJob != null )
		{
			retrievalJob.cancel();
			// Notify the listeners of the CANCEL_STATUS manually.
			retrievalJob.done( Status.CANCEL_STATUS );
			
			// Clearing the field makes a repeated cancel a no-op until a new retrieval job starts.
			retrievalJob = null;
		}
	}

	
	/**
	 * The caller's listener is attached before scheduling, so it sees the job's completion,
	 * including the manual cancel notice.
	 */
	public void startSaveJob( String fileName, int saveCount, boolean reverseOrder, boolean saveBus, boolean saveDis, boolean saveSrc, JobChangeAdapter jobChangeAdapter )
	{
		saveJob = new TraceSaveAllJob( TraceMessages.TraceView_SaveTraceDialog_SaveTrace, sessionModel, fileName );
		saveJob.setRecordRange( saveCount, reverseOrder );
		saveJob.setRequiredDataType( saveBus, saveDis, saveSrc );
		saveJob.addJobChangeListener( jobChangeAdapter );
		saveJob.schedule();
	}
	
	public void cancelSaveJob()
	{
		if( saveJob != null )
		{
			saveJob.cancel();
			// Notify the listeners of the CANCEL_STATUS manually.
			saveJob.done( Status.CANCEL_STATUS );
			
			saveJob = null;
		}
	}

	
	/**
	 * Steps run forward only with the flags true, false, true. As a system job it is hidden from
	 * the progress UI and is scheduled without delay.
	 */
	public void startStepJob( int startIndex, int endIndex, DataRequestMonitor< Map<Integer, ITraceNode> > drm )
	{			
		stepJob = new TraceRetrievalJob( "Stepping through trace", sessionModel, drm );		
		stepJob.setRecordRange( startIndex, endIndex, false );
		stepJob.setRequiredDataType( true, false, true);
		stepJob.setSystem(true);

		stepJob.schedule();
	}
	
	public void cancelStepJob()
	{
		if( stepJob != null )
		{
			stepJob.cancel();
			// Notify the listeners of the CANCEL_STATUS manually.
			stepJob.done( Status.CANCEL_STATUS );
			
			stepJob = null;
		}
	}
}
