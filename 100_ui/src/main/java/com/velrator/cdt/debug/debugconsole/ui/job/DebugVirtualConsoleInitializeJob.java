/*
 * A background job asks the simulated-IO service whether the session's context supports the
 * virtual debug console and records the answer in the session model. When it is supported, the
 * saved console settings are loaded, and in every case the model is then told that the session is
 * initialized.
 */
package com.velrator.cdt.debug.debugconsole.ui.job;

import com.velrator.cdt.debug.adm.services.IAdmSimulatedIOService;
import com.velrator.cdt.debug.debugconsole.ui.DebugConsolePlugin;
import com.velrator.cdt.debug.debugconsole.ui.model.DebugConsoleSessionModel;
import com.velrator.cdt.debug.debugconsole.ui.utils.DebugVirtualConsoleSettingUtils;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Query;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class DebugVirtualConsoleInitializeJob extends Job {

	private DebugConsoleSessionModel sessionModel;

	public DebugVirtualConsoleInitializeJob(DebugConsoleSessionModel sessionModel) {
		super("Debug virtual console - Init Job"); //$NON-NLS-1$
		this.sessionModel = sessionModel;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		// Service and context come from the session model and are held in final locals so the
		// anonymous Query can use them.
		final IAdmSimulatedIOService admSimulatedIOService = this.sessionModel.getDebugConsoleService();
		final IAdmSimulatedIOService.IAdmSimulatedIOContext admSimulatedIOContext = this.sessionModel.getDebugConsoleContext();
		Query<Boolean> query = new Query<Boolean>() {
			@Override
			protected void execute(DataRequestMonitor<Boolean> rm) {
				admSimulatedIOService.isSimulatedIOSupported(admSimulatedIOContext, rm);
			}
		};
		// The query runs on the service's executor and get() waits for its result; any failure is
		// logged and the supported flag is left unchanged.
		admSimulatedIOService.getExecutor().execute(query);
		try {
			this.sessionModel.setDebugVirtualConsoleSupported(query.get());
		} catch (Exception e) {
			DebugConsolePlugin.logError(e.getMessage(), e);
		}

		// Settings load only when the flag is true, and notifySessionInitialized runs on every
		// path, including after a failed query.
		if (this.sessionModel.isDebugVirtualConsoleSupported()) {
			DebugVirtualConsoleSettingUtils.loadDebugConsoleSetting(this.sessionModel);
		}
		this.sessionModel.notifySessionInitialized();
		// The job reports OK even when the query failed, since that failure is only logged.
		return Status.OK_STATUS;
	}
}
