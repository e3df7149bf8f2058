/*
 * Shared base for command handlers that copy a target memory buffer to a file for an external
 * trace tool. getCurrentMemoryContext finds the memory context behind the debug selection. doLoad
 * then switches to that debug session's executor to look up the memory and expression services,
 * and schedules a background download job. The job gets the tool path stored in the plug-in
 * preferences under the subclass's tool key. Handler listeners are ignored, and the handler always
 * reports itself as handled.
 */
package com.velrator.cdt.debug.rtos.external.threadx;

import com.velrator.cdt.debug.rtos.external.RtosDebugPlugin;
import com.velrator.cdt.debug.rtos.external.threadx.ThreadXBufferDownloaderJob.BufferReadContext;
import com.velrator.common.selectionmanager.SelectedResourceManager;

import java.io.File;

import org.eclipse.cdt.dsf.concurrent.DsfRunnable;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IExpressions;
import org.eclipse.cdt.dsf.debug.service.IMemory;
import org.eclipse.cdt.dsf.debug.service.IMemory.IMemoryDMContext;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jdt.annotation.Nullable;

public abstract class AbstractThreadXCommandHandler implements IHandler {
	
	@Override
	public void addHandlerListener(IHandlerListener handlerListener) {
		// no listeners are kept
	}

	@Override
	public void dispose() {
		// nothing
	}

	@Override
	public boolean isHandled() {
		return true;
	}

	@Override
	public void removeHandlerListener(IHandlerListener handlerListener) {
		// no listeners are kept
	}

	/**
	 * Walks up from the selected debug context to its nearest memory context, and returns null
	 * when nothing is selected.
	 */
	@SuppressWarnings("null")
	protected @Nullable IMemoryDMContext getCurrentMemoryContext() {
		IDMContext ctx = SelectedResourceManager.getInstance().getSelectedDebugContext();
		if (ctx != null) {
			return DMContexts.getAncestorOfType(ctx, IMemoryDMContext.class); 
		} else {
			return null;
		}
	}
	
	/**
	 * @return the information about the external tool
	 */
	protected abstract IToolInfo getToolInfo();
	
	protected void doLoad(File saveTo, IMemoryDMContext dmContext, String startAddress, String size) {
		DsfSession session = DsfSession.getSession(dmContext.getSessionId());
		// The service lookup is posted to the session executor, since DSF services are meant to be
		// used on that thread.
		session.getExecutor().execute(new DsfRunnable() {
			@Override
			public void run() {
				DsfServicesTracker tracker = 
						new DsfServicesTracker(RtosDebugPlugin.getDefault().getBundle().getBundleContext(), session.getId());
				@Nullable IMemory memService = tracker.getService(IMemory.class);
				@Nullable IExpressions expService = tracker.getService(IExpressions.class);
				// The tracker is disposed as soon as both services are fetched; the job keeps the
				// service references and the executor it needs for later reads.
				tracker.dispose();
				// Perform buffer download in background
				ThreadXBufferDownloaderJob job = new ThreadXBufferDownloaderJob(saveTo, startAddress, size, 
						new BufferReadContext(memService, expService, dmContext, session.getExecutor()),
						RtosDebugPlugin.getDefault().getPreferenceStore()
							.getString(getToolInfo().getToolPathKey()));
				// Short priority lets the download run ahead of long-running background jobs.
				job.setPriority(Job.SHORT);
				job.schedule();
			}
		});
	}
}
