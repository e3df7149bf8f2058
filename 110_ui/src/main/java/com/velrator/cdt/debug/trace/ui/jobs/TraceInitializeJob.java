/*
 * Runs the trace start-up sequence for one session model as an Eclipse background job. It first
 * has the support model decide whether trace works on the current trace service and context. When
 * trace is supported, it requests the column info, queues a monitor command for the target's
 * highest address, builds an acquisition model and loads its project settings. When trace is not
 * supported, it asks the target service for a reason. Each path ends by calling
 * setSessionInitialized, either directly or from a completion callback.
 */
package com.velrator.cdt.debug.trace.ui.jobs;

import com.velrator.cdt.debug.adm.ITargetData;
import com.velrator.cdt.debug.adm.ITraceData;
import com.velrator.cdt.debug.adm.NotSupportedException;
import com.velrator.cdt.debug.adm.services.IAdmTargetService;
import com.velrator.cdt.debug.adm.services.IAdmTraceService;
import com.velrator.cdt.debug.trace.ui.TraceMessages;
import com.velrator.cdt.debug.trace.ui.TracePlugin;
import com.velrator.cdt.debug.trace.ui.model.TraceAcquisitionModel;
import com.velrator.cdt.debug.trace.ui.model.TraceSessionModel;
import com.velrator.cdt.debug.trace.ui.model.TraceSupportModel;
import com.velrator.cdt.dsf.gdb.service.command.CLIMonitorGetTargetMaxAddress;
import com.velrator.cdt.dsf.gdb.service.command.CLIMonitorGetTargetMaxAddressInfo;

import java.math.BigInteger;
import java.util.List;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.ImmediateExecutor;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;

/**
 * Make sure trace is supported with the current trace service.
 * Retrieves/reads column info from ADM.
 *
 */
public class TraceInitializeJob extends Job 
{
	private TraceSessionModel sessionModel;
	
	/**
	 * Copied into the session model only after the project settings have loaded, not when the job
	 * is built.
	 */
	private boolean traceEnabled;
	
	public TraceInitializeJob(TraceSessionModel sessionModel, boolean traceEnabled)
	{			
		super( TraceMessages.TraceView_Query_FeatureSupported_JobName );
		
		this.sessionModel = sessionModel;
		this.traceEnabled = traceEnabled;
	}
	
	@Override
	protected IStatus run( IProgressMonitor monitor ) 
	{
		IAdmTraceService traceService = sessionModel.getTraceService();				
		IAdmTraceService.IAdmTraceContext traceContext = sessionModel.getTraceContext();
		TraceSupportModel supportModel = sessionModel.getSupportModel();		
		IAdmTargetService admTargetService = sessionModel.getAdmTargetService();
		
		// Initialization and check if the trace feature is supported.
		supportModel.initialize( traceService, traceContext );
		
		// If trace is supported, read the column information and set up the acquisition model.
		if( supportModel.isTraceSupported() )
		{
			// The reply is handled on the ImmediateExecutor, so setColumnInfo runs in whatever
			// thread completes the request. Nothing below waits for it.
			traceService.getColumnInfo(traceContext, 						
					// Setup return method
					new DataRequestMonitor<List<ITraceData.ITraceColumnInfo>>( ImmediateExecutor.getInstance(), null )
					{
						@Override
						protected void handleSuccess()
						{
							sessionModel.setColumnInfo( getData() );
						}
					});
			
			DsfSession session = sessionModel.getSession();
			if (session != null) {
				ICommandControlService commandControlService = sessionModel.getDSFTraceServicesManager().getService(ICommandControlService.class);
				if (commandControlService != null) {
					// Unlike the column request, this monitor runs on the session executor. The
					// reply is applied only on success and only when its data is non-null, so the
					// max address can remain unset.
					commandControlService.queueCommand(new CLIMonitorGetTargetMaxAddress(commandControlService.getContext()), 
							new DataRequestMonitor<CLIMonitorGetTargetMaxAddressInfo>( session.getExecutor(), null )
									{
										@Override
										protected void handleSuccess()
										{
											CLIMonitorGetTargetMaxAddressInfo maxAddressInfo = getData();
											if (maxAddressInfo != null) {
												sessionModel.setTargetDeviceMaxAddress(BigInteger.valueOf(maxAddressInfo.getAddress()));
											}
										}
									});
				}
				
				// The acquisition model is registered on the session model before loading starts.
				final TraceAcquisitionModel acquisitionModel = new TraceAcquisitionModel( sessionModel );		
				sessionModel.setAcquisitionModel( acquisitionModel );				
				
				// Load the acquisition settings from the project
				acquisitionModel.loadFromProject( new JobChangeAdapter()
				{
					@Override
					public void done( IJobChangeEvent event )
					{
						// The support info is applied only after the project settings have loaded.
						// Initialization is flagged from this listener without waiting for the
						// column-info or max-address replies.
						acquisitionModel.applySupportInfo();
						
						// Flag the model as initialized.
						sessionModel.setTraceEnabled(traceEnabled);
						sessionModel.setSessionInitialized();
					}
				});
			}
			else {
				// With no DSF session, the session is still marked initialized, but no acquisition
				// model is created and traceEnabled is never applied.
				sessionModel.setSessionInitialized();
			}
		}
		else
		{
			try {
				admTargetService.getUnsupportedReason(ITargetData.DebugFeature.FT_TRACE, sessionModel.getCoreName(), new DataRequestMonitor<String>(ImmediateExecutor.getInstance(), null) {
					// handleCompleted runs on failure as well as success, so getData may be null.
					// A null or blank reason leaves the unsupported message untouched, but
					// initialization is still flagged.
					@Override
					protected void handleCompleted() {
						String unSupportedMessage = getData();
						if (unSupportedMessage != null && !unSupportedMessage.isBlank()) {
							sessionModel.setUnSupportMessage(unSupportedMessage);
						}
						
						sessionModel.setSessionInitialized();
					}
				});
			} catch (NotSupportedException e) {
				
				// If the target service throws here, the session is still flagged initialized.
				TracePlugin.logError("TargetService not supported exception", e);
				sessionModel.setSessionInitialized();
			}
			
		}
		
		// OK is returned on every path, including unsupported trace. Outcomes reach callers
		// through the session model, not through the job status.
		return Status.OK_STATUS;
	}
}
