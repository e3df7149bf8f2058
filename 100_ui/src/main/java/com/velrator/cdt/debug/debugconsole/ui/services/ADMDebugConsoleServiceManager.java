/*
 * Wraps a simulated I/O service for one debug console session, tracking whether simulated I/O is
 * enabled and how large a buffer the target accepts. The enable and disable calls update that
 * state from asynchronous completion callbacks. Enabling also asks the service for the maximum
 * buffer size through a blocking query. Outgoing bytes are checked against that size and against
 * the session model's transfer flag. They are then queued as a UI-thread job that sends a private
 * copy of the buffer.
 */
package com.velrator.cdt.debug.debugconsole.ui.services;

import com.velrator.cdt.debug.adm.ISimulatedIOData;
import com.velrator.cdt.debug.adm.services.IAdmSimulatedIOService;
import com.velrator.cdt.debug.debugconsole.ui.DebugConsolePlugin;
import com.velrator.cdt.debug.debugconsole.ui.model.DebugConsoleSessionModel;

import java.util.concurrent.ExecutionException;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.ImmediateExecutor;
import org.eclipse.cdt.dsf.concurrent.Query;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.progress.WorkbenchJob;

public class ADMDebugConsoleServiceManager {

	private IAdmSimulatedIOService debugConsoleService;
	private IAdmSimulatedIOService.IAdmSimulatedIOContext debugConsoleContext;
	private DebugConsoleSessionModel sessionModel;
	
	private boolean isSimulatedIOEnabled;
	private long maxBufferSize;
	

	/**
	 * Sends one buffer from the UI thread, as a system job, so it is kept out of the user's
	 * progress views.
	 */
	private class SendBufferJob extends WorkbenchJob {
		private byte[] buffer;

		SendBufferJob(byte data[]) {
			super("SendBuffer Job");
			setSystem(true);
			// The array is cloned so that later changes by the caller to its array do not alter
			// the bytes that will be sent.
			buffer = data.clone();
		}

		@Override
		public IStatus runInUIThread(IProgressMonitor monitor) {
			if(debugConsoleService == null) {
				return Status.OK_STATUS;
			}
			
			// If the session cannot transfer data when the job runs, the buffer is dropped without
			// any error. The job reports OK either way.
			if (sessionModel.isAvailableToTransferData()) {
				try {
					debugConsoleService.sendBuffer(debugConsoleContext, buffer, new RequestMonitor(ImmediateExecutor.getInstance(), null));					
				} catch(Exception ex) {
					DebugConsolePlugin.logError(ex.getMessage(), ex);
				}
			}
			
			return Status.OK_STATUS;
		}
	}
	
	
	public ADMDebugConsoleServiceManager(IAdmSimulatedIOService debugConsoleService,
			IAdmSimulatedIOService.IAdmSimulatedIOContext debugConsoleContext, DebugConsoleSessionModel sessionModel) {
		this.debugConsoleContext = debugConsoleContext;
		this.debugConsoleService = debugConsoleService;
		this.sessionModel = sessionModel;
	}
	
	
	/**
	 * Only an error whose message contains "Target timed out" leaves the console disabled. Any
	 * other outcome, including other errors, marks it enabled and fetches the buffer limit.
	 */
	public void enableDebugVirtualConsole(ISimulatedIOData.IOutputDataCallback callback) {
		debugConsoleService.setEnable(debugConsoleContext, callback, new RequestMonitor(ImmediateExecutor.getInstance(), null) {
			@Override
			protected void handleCompleted() {
				IStatus status = getStatus();
				if(status != null && status.getSeverity() == IStatus.ERROR && status.getMessage().contains("Target timed out")) {
					isSimulatedIOEnabled = false;
					maxBufferSize = 0;
					DebugConsolePlugin.logError(status.getMessage());
					return;
				} else {
					isSimulatedIOEnabled = true;
					// This runs the blocking size query inside the completion callback. If that
					// query fails, the recorded limit is -1.
					maxBufferSize = getSimulatedIOMaximumBuffersize();
				}
			}
		});
	}
	
	/**
	 * Because the query runs on the immediate executor, execute runs on the calling thread, and
	 * get blocks until the inner monitor calls done. A failed service status surfaces from get as
	 * an ExecutionException and yields -1.
	 */
	public long getSimulatedIOMaximumBuffersize() {
		Query<Long> query = new Query<Long>() {
			@Override
			protected void execute(DataRequestMonitor<Long> drm) {
				debugConsoleService.getSimulatedIOMaximumBuffersize(debugConsoleContext, new DataRequestMonitor<Long>(ImmediateExecutor.getInstance(), null) {
					@Override
					protected void handleCompleted() {
						drm.setData(getData());
						drm.setStatus(getStatus());
						drm.done();
					}
				});
			}
		};
		
		try {
			ImmediateExecutor.getInstance().execute(query);
			return query.get();
		} catch (InterruptedException | ExecutionException e) {
			DebugConsolePlugin.logError(e.getMessage(), e);
			return -1;
		}
	}
	
	
	public void disableDebugVirtualConsole() {
		debugConsoleService.setDisable(debugConsoleContext, new RequestMonitor(ImmediateExecutor.getInstance(), null) {
			@Override
			protected void handleCompleted() {
				IStatus status = getStatus();
				// A timed-out disable keeps the previous enabled flag and buffer size, so the
				// console still counts as enabled.
				if(status!=null && status.getSeverity()==IStatus.ERROR && status.getMessage().contains("Target timed out")) {
					DebugConsolePlugin.logError(status.getMessage());
					return;
				} else {
					isSimulatedIOEnabled = false;
					maxBufferSize = 0;
				}
			}
		});
	}
	
	public void clearSimulatedIOBuffer() {
		debugConsoleService.clearBuffer(debugConsoleContext, new RequestMonitor(ImmediateExecutor.getInstance(), null));
	}

	public boolean isSimulatedIOEnabled() {
		return isSimulatedIOEnabled;
	}

	public long getMaxBufferSize() {
		return maxBufferSize;
	}
	
	
	public boolean isDebuggerAvailableToSendData(int size) {
		long currentBufferSize = 0;
		
		boolean returnCode = false;
		
		// Compares the requested size with the recorded limit. For example, with a limit of 256, a
		// size of 200 passes and a size of 300 fails. While the console is disabled the limit is
		// 0, so any positive size fails.
		if (sessionModel.isAvailableToTransferData() && debugConsoleService != null
				&& getMaxBufferSize() >= currentBufferSize + size) {
			returnCode = true;
		}
		
		return returnCode;
	}

	/**
	 * The send is deferred to the UI thread. The transfer check is repeated when the job runs, not
	 * here.
	 */
	public void setDataToTarget(byte[] buffer) {
		SendBufferJob sendBufferJob  = new SendBufferJob(buffer);
		sendBufferJob.schedule();
	}
}
