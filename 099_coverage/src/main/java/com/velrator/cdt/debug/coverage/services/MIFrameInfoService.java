/*
 * Provides a DSF service that fetches the current stack frames through GDB/MI. initialize runs the
 * base service setup and then doInitialize, which looks up the command control and command factory
 * and registers the service under its own class name and IFrameInfo. getMIFrames finds the
 * execution context above the data model context held by DSFCoverageServicesManager, queues a
 * stack-list-frames command and hands the frame array to the caller. It needs initialization to
 * have finished first.
 */
package com.velrator.cdt.debug.coverage.services;

import com.velrator.cdt.debug.coverage.commands.IFrameInfo;

import java.util.Hashtable;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControl;
import org.eclipse.cdt.dsf.gdb.internal.GdbPlugin;
import org.eclipse.cdt.dsf.mi.service.IMICommandControl;
import org.eclipse.cdt.dsf.mi.service.IMIExecutionDMContext;
import org.eclipse.cdt.dsf.mi.service.command.CommandFactory;
import org.eclipse.cdt.dsf.mi.service.command.commands.MIStackListFrames;
import org.eclipse.cdt.dsf.mi.service.command.output.MIFrame;
import org.eclipse.cdt.dsf.mi.service.command.output.MIStackListFramesInfo;
import org.eclipse.cdt.dsf.service.AbstractDsfService;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

@SuppressWarnings({ "restriction", "nls" })
public class MIFrameInfoService extends AbstractDsfService implements IFrameInfo {
	// Set in doInitialize and null until then.
	ICommandControl fConnection;

	private CommandFactory fCommandFactory;

	public MIFrameInfoService(DsfSession session) {
		super(session);
	}

	@Override
	public void initialize(final RequestMonitor requestMonitor) {
		// The wrapper runs doInitialize only after the base setup succeeds; a failure goes
		// straight to requestMonitor.
		super.initialize(new RequestMonitor(getExecutor(), requestMonitor) {
			@Override
			protected void handleSuccess() {

				doInitialize(requestMonitor);
			}
		});
	}

	private void doInitialize(RequestMonitor rm) {
		// Get service for sending commands to the backend.
		fConnection = getServicesTracker().getService(ICommandControl.class);

		fCommandFactory = getServicesTracker().getService(IMICommandControl.class)
				.getCommandFactory();

		// Register this service.
		register(new String[] { MIFrameInfoService.class.getName(),
				IFrameInfo.class.getName() }, new Hashtable<String, String>());
		rm.done();
	}

	@Override
	public void shutdown(RequestMonitor rm) {
		// The service is unregistered even when rm is null, but in that case the base shutdown is
		// skipped.
		unregister();

		if (rm != null) {
			super.shutdown(rm);
		}
	}

	@Override
	protected BundleContext getBundleContext() {

		return GdbPlugin.getBundleContext();
	}

	@Override
	public void getMIFrames(final DataRequestMonitor<MIFrame[]> drm) {
		IDMContext dataModelContext = DSFCoverageServicesManager.getInstance()
				.getDataModelContext();

		IMIExecutionDMContext context = DMContexts
				.getAncestorOfType(dataModelContext, IMIExecutionDMContext.class);
		// Without an execution context no command can be sent, so drm completes with an error
		// status and no data.
		if (context == null) {
			drm.setStatus(new Status(IStatus.ERROR, "org.eclipse.cdt.dsf.gdb", //$NON-NLS-1$
					10005, "Unknown context type", null)); //$NON-NLS-1$
			drm.done();
			return;
		}

		// The reply arrives on the service executor, and failures pass to drm through the parent
		// monitor.
		fConnection.queueCommand(new MIStackListFrames(context),
				new DataRequestMonitor<MIStackListFramesInfo>(getExecutor(), drm) {
					@Override
					protected void handleSuccess() {
						MIStackListFramesInfo result = getData();
						drm.setData(result.getMIFrames());
						drm.done();
					}
				});
	}

}
