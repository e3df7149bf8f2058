/*
 * Starts a monitor-point measurement by first rebuilding the project with the monitor positions
 * compiled in, then sending the monitor points once a TargetGroupDownloadDoneEvent arrives. The
 * constructor turns the session monitor points into labeled locations, installs an
 * ImageReloadOverride, creates reloadFuture, registers AwaitReloadListener and only then schedules
 * the build job. A build that ends with a non-OK status cancels the whole operation. cancel tears
 * down the reload future, the listener, the build job and the base operation, in that order.
 */
package com.velrator.cdt.debug.adm.monitorpoint;

import com.velrator.cdt.core.IMonitorInsertionBuilder;
import com.velrator.cdt.core.RCCorePlugin;
import com.velrator.cdt.core.ReCorePlugin;
import com.velrator.cdt.debug.adm.AdmPlugin;
import com.velrator.cdt.dsf.gdb.service.TargetGroupDownloadDoneEvent;
import com.velrator.cdt.dsf.service.ImageReloadOverride;
import com.velrator.cdt.dsf.util.AbstractDsfEventListener;
import com.velrator.commons.eclipse.CoreSettableFuture;
import com.velrator.commons.eclipse.ICoreListenableFuture;
import com.velrator.commons.eclipse.JobFuture;
import com.velrator.commons.source.ILabeledSourceLineLocation;
import com.velrator.commons.source.LabeledSourceLineLocation;
import com.velrator.commons.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.dsf.concurrent.ImmediateRequestMonitor;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.service.DsfServiceEventHandler;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

public class BuildAndStartMeasurementOperation extends StartMeasurementOperation {

	/**
	 * Scheduled at the end of the constructor; callers can follow it through getBuildJobFuture.
	 */
	protected final JobFuture<Void> buildJob;
	/**
	 * Completed with null by the download handler. Cancelling it also calls submitRemove on the
	 * image reload override.
	 */
	protected final CoreSettableFuture<Void> reloadFuture;
	protected final AwaitReloadListener awaitReloadListener;
	public static class BuildProjectForMonitorPoints extends JobFuture<Void> {

		protected final BuildAndStartMeasurementOperation startMeasurementOperation;
		protected final IMonitorInsertionBuilder monitorBuilder;
		protected final List<ILabeledSourceLineLocation> monitorPositionsWithLabel;
		protected final ICProject cproject;
		protected final ICConfigurationDescription buildConfig;

		public BuildProjectForMonitorPoints(BuildAndStartMeasurementOperation startMeasurementOperation,
				IMonitorInsertionBuilder monitorBuilder,
				List<ILabeledSourceLineLocation> monitorPositionsWithLabel,
				ICProject cproject,
				ICConfigurationDescription buildConfig)
		{
			super("Build project with Monitor Points");
			this.startMeasurementOperation = CommonUtil.assertNotNull(startMeasurementOperation);
			this.monitorBuilder = CommonUtil.assertNotNull(monitorBuilder);
			this.monitorPositionsWithLabel = CommonUtil.assertNotNull(monitorPositionsWithLabel);
			this.cproject = CommonUtil.assertNotNull(cproject);
			// A null buildConfig is allowed. doRun then falls back to the project's active
			// configuration.
			this.buildConfig = buildConfig;
		}

		@Override
		protected IStatus run(IProgressMonitor pm) {
			// A non-OK status cancels the owning operation, so its reload future, listener and
			// base operation are torn down too.
			IStatus statusResult = super.run(pm);
			if (!statusResult.isOK()) {
				startMeasurementOperation.cancel();
			}
			return statusResult;
		}

		@Override
		protected Void doRun(IProgressMonitor monitor) throws CoreException {
			ICConfigurationDescription effectiveBuildConfig;
			if (this.buildConfig == null) {
				IProject project = cproject.getProject();
				ICProjectDescription projDesc = CCorePlugin.getDefault().getProjectDescription(project);
				// Without a project description there is no active configuration to build, so the
				// job fails with a CoreException.
				if (projDesc == null) {
					throw RCCorePlugin.createErrorException("No ICProjectDescription available");
				}
				effectiveBuildConfig = projDesc.getActiveConfiguration();
			} else {
				effectiveBuildConfig = this.buildConfig;
			}

			final StringBuilder mpBuildMessage = new StringBuilder();
			mpBuildMessage.append("Requested build for Monitor Points measurement, with:\n");
			// Each labeled location gets its own indented line in the INFO log entry.
			for (final ILabeledSourceLineLocation labeledSourceLineLocation : this.monitorPositionsWithLabel) {
				mpBuildMessage.append("  " + labeledSourceLineLocation + "\n");
			}
			AdmPlugin.getDefault().getLog().log(ReCorePlugin.createStatus(IStatus.INFO, mpBuildMessage.toString(), null));

			// The build uses the job's progress monitor, and any CoreException it throws fails the
			// job.
			monitorBuilder.buildWithMonitorPositions(effectiveBuildConfig, this.monitorPositionsWithLabel, monitor);

			return null;
		}
	}

	protected class AwaitReloadListener extends AbstractDsfEventListener {
		protected final Set<IRunControl.IExecutionDMContext> exeContexts;

		public AwaitReloadListener(DsfSession session, Set<IRunControl.IExecutionDMContext> exeContexts) {
			super(session);
			this.exeContexts = CommonUtil.assertNotNull(exeContexts);
			// Registering in the constructor means events are received from construction onward.
			registerListener();
		}

		@DsfServiceEventHandler
		public void awaitReload(TargetGroupDownloadDoneEvent event) {
			// Unregistering first means only the first download event is handled.
			unregisterListener();

			// After a cancel, no monitor points are sent.
			if (reloadFuture.isCancelled()) {
				return;
			}
			// The future is completed before sending, so getReloadFuture listeners learn of the
			// reload first.
			reloadFuture.set(null);
			sendMonitorPoints();
		}
	};

	public BuildAndStartMeasurementOperation(
			DsfSession session,
			MonitorPointManager mpManager,
			List<MonitorPointDsfService.SessionMonitorPoint> sessionMonitorPoints,
			IMonitorPointsMessageHandler messageHandler,
			Set<IRunControl.IExecutionDMContext> exeContexts,
			IMonitorInsertionBuilder monitorBuilder,
			ICProject project,
			ICConfigurationDescription buildConfig)
	{
		super(session, mpManager, sessionMonitorPoints, messageHandler);

		// This must follow super because it reads sessionMonitorPoints set up by the base
		// operation.
		List<ILabeledSourceLineLocation> monitorPositionsWithLabel = createMonitorPointsWithLabel();

		final ImageReloadOverride imageReloadOverride = new ImageReloadOverride(session);
		imageReloadOverride.initialize(new ImmediateRequestMonitor());

		// cancel is overridden so that cancelling the wait also removes the image reload override.
		reloadFuture = new CoreSettableFuture<Void>() {
			@Override
			public boolean cancel(boolean mayInterruptIfRunning) {
				imageReloadOverride.submitRemove();
				return super.cancel(mayInterruptIfRunning);
			}
		};

		// The listener registers itself in its constructor; the reference is kept for cancel. It
		// must exist before the build starts so that the download event is not missed.
		awaitReloadListener = new AwaitReloadListener(session, exeContexts);

		// createBuildJob is a factory that subclasses can override to supply a different job.
		buildJob = createBuildJob(monitorBuilder, monitorPositionsWithLabel, project, buildConfig);
		buildJob.schedule();
	}

	@Override
	protected void init_beginOperation() {
		// do nothing
		// since BuildProjectForMonitorPoints with later sendMonitorPoints() will
		// send monitor points again automatically. No need to do this here.
	}

	public ICoreListenableFuture<Void> getBuildJobFuture() {
		return buildJob.getFuture();
	}

	public ICoreListenableFuture<Void> getReloadFuture() {
		return reloadFuture;
	}

	/**
	 * Every session monitor point must carry a compile label, or assertNotNull fails. The list
	 * follows the iteration order of the values.
	 */
	protected List<ILabeledSourceLineLocation> createMonitorPointsWithLabel() {
		final List<ILabeledSourceLineLocation> monitorPointsWithLabel = new ArrayList<ILabeledSourceLineLocation>();
		for (final MonitorPointDsfService.SessionMonitorPoint smp : this.sessionMonitorPoints.values()) {
			final String compileLabel = CommonUtil.assertNotNull(smp.getCompileLabel());
			monitorPointsWithLabel.add(new LabeledSourceLineLocation(smp.getSourceLineLocation(), compileLabel));
		}
		return monitorPointsWithLabel;
	}

	protected BuildProjectForMonitorPoints createBuildJob(
			IMonitorInsertionBuilder monitorBuilder,
			List<ILabeledSourceLineLocation> monitorPositionsWithLabel,
			ICProject cproject,
			ICConfigurationDescription buildConfig)
	{
		CommonUtil.assertNotNull(cproject);
		return new BuildProjectForMonitorPoints(this, monitorBuilder, monitorPositionsWithLabel, cproject, buildConfig);
	}

	@Override
	public void cancel() {
		// The listener is unregistered only when the cancel succeeds. If the future was already
		// set, the handler has already unregistered itself.
		if (reloadFuture.cancel(true)) {
			awaitReloadListener.unregisterListener();
		}
		// The build job is cancelled whether or not the reload already happened, and the base
		// cancel runs last.
		buildJob.cancel();
		super.cancel();
	}
}
