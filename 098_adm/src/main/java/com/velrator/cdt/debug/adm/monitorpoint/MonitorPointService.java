package com.velrator.cdt.debug.adm.monitorpoint;

import com.velrator.cdt.core.ReCorePlugin;
import com.velrator.cdt.debug.adm.AdmPlugin;
import com.velrator.commons.util.CommonUtil;

import java.util.Set;
import java.util.concurrent.ExecutionException;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Query;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Monitor Points for the views: the points of the workspace, and the preparation of a measurement
 * with them in the debug session of the given execution contexts, through that session's
 * {@link MonitorPointDsfService}.
 */
public class MonitorPointService
{
	public MonitorPointManager getMonitorPointManager()
	{
		return MonitorPointManager.getDefault();
	}

	/**
	 * Starts the measurement operation of the session (with a build first if requested) and waits
	 * for its outcome; cancelling the progress monitor cancels the operation.
	 *
	 * @param rebuild  If true, the project is built with the Monitor Points first.
	 * @param exeContexts  DSF execution contexts of the device(s), all of one session.
	 * @param pm  Progress monitor.
	 * @return The Monitor Points of the operation and those that could not be set.
	 * @throws CoreException - If there is no session or service, or the operation fails.
	 */
	public StartMeasurementOperation.PrepareMeasurementOpResult prepareMeasurementWithMonitorPoints(final boolean rebuild,
			final Set<IRunControl.IExecutionDMContext> exeContexts, IProgressMonitor pm) throws CoreException
	{
		CommonUtil.assertNotNull(exeContexts);
		if (exeContexts.isEmpty())
			throw ReCorePlugin.createErrorException("No active debug context"); //$NON-NLS-1$
		final String sessionId = exeContexts.iterator().next().getSessionId();
		final DsfSession session = DsfSession.getSession(sessionId);
		if (session == null || !session.isActive())
			throw ReCorePlugin.createErrorException("Debug session " + sessionId + " is not active"); //$NON-NLS-1$ //$NON-NLS-2$

		// The DSF service is used on the session's executor only.
		final Query<StartMeasurementOperation> startQuery = new Query<StartMeasurementOperation>() {
			@Override
			protected void execute(DataRequestMonitor<StartMeasurementOperation> rm)
			{
				final DsfServicesTracker tracker = new DsfServicesTracker(AdmPlugin.getBundleContext(), sessionId);
				try
				{
					final MonitorPointDsfService mpService = tracker.getService(MonitorPointDsfService.class);
					if (mpService == null)
					{
						rm.done(ReCorePlugin.createErrorException("No Monitor Point service in debug session " + sessionId).getStatus()); //$NON-NLS-1$
						return;
					}
					rm.done(mpService.startBuildWithMonitorPositions(rebuild, exeContexts));
				}
				catch (CoreException e)
				{
					rm.done(e.getStatus());
				}
				finally
				{
					tracker.dispose();
				}
			}
		};
		session.getExecutor().execute(startQuery);

		final StartMeasurementOperation measureOp;
		try
		{
			measureOp = startQuery.get();
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
			throw ReCorePlugin.createErrorException("Interrupted while starting the measurement"); //$NON-NLS-1$
		}
		catch (ExecutionException e)
		{
			if (e.getCause() instanceof CoreException)
				throw (CoreException)e.getCause();
			throw ReCorePlugin.createErrorException("Measurement could not be started: " + e.getCause()); //$NON-NLS-1$
		}
		try
		{
			return measureOp.getResultFuture().coreGet(pm);
		}
		finally
		{
			// A cancelled wait stops the operation too.
			if (pm != null && pm.isCanceled())
				measureOp.cancel();
		}
	}
}
