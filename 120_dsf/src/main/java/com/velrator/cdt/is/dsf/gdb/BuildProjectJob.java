/*
 * Runs a managed build of one or more CDT configurations as a background job. It can run a clean
 * pass, then a build pass, and then reports failure if the project carries CDT problem markers of
 * error severity. The constructor copies the description array and names the job from its first
 * element, so the array must not be empty. run() converts each description to a managed-build
 * configuration, runs the passes in order, checks for cancellation, and finally inspects the
 * markers of the project that owns the first configuration.
 */
package com.velrator.cdt.is.dsf.gdb;

import java.text.MessageFormat;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class BuildProjectJob extends Job {

  private ICConfigurationDescription[] cfgDescriptions;
  /**
   * Only IncrementalProjectBuilder.CLEAN_BUILD triggers the clean pass; any other value skips it.
   */
  private int cleanKind;
  /**
   * Zero skips the build pass; any other value is passed to the builder as the build kind.
   */
  private int buildKind;

  public BuildProjectJob(final ICConfigurationDescription[] cfgDescriptions, int cleanKind,
      int buildKind) {
    // A build kind of 0 means no build step, so the job only cleans
    super(composeJobName(cfgDescriptions, buildKind == 0));
    // The array is cloned so that later changes to the caller's array do not change which
    // configurations the job builds.
    this.cfgDescriptions = cfgDescriptions.clone();
    this.cleanKind = cleanKind;
    this.buildKind = buildKind;
  }

  private static String composeJobName(final ICConfigurationDescription[] cfgDescriptions, boolean isCleanJob) {
    // Only the first description names the job, even when several are built; an empty array fails
    // here with an index exception.
    String projectName = cfgDescriptions[0].getProjectDescription().getName();
    String configName = cfgDescriptions[0].getName();
    if (isCleanJob) {
      return MessageFormat.format("Cleaning project {0} [{1}]", projectName, configName);
    } else {
      return MessageFormat.format("Building project {0} [{1}]", projectName, configName);
    }
  }

  protected IStatus run(IProgressMonitor monitor) {
    IConfiguration[] cfgs = new IConfiguration[cfgDescriptions.length];
    for (int i = 0; i < cfgDescriptions.length; i++) {
      cfgs[i] = ManagedBuildManager.getConfigurationForDescription(cfgDescriptions[i]);
    }
    try {
      // The clean pass runs before the build pass, and both use the same configurations and
      // monitor.
      if (cleanKind == IncrementalProjectBuilder.CLEAN_BUILD) {
        ManagedBuildManager.buildConfigurations(cfgs, null, monitor, true, this.cleanKind);
      }
      if (buildKind != 0) {
        ManagedBuildManager.buildConfigurations(cfgs, null, monitor, true, buildKind);
      }
    } catch (CoreException e) {
      // A CoreException from either pass ends the job at once, and the marker check is skipped.
      return Status.error("Error occurred during building project", e);
    }
    // Cancellation is only checked after both passes have returned.
    if (monitor.isCanceled()) {
      return Status.CANCEL_STATUS;
    }
    monitor.done();
    // Only the project owning the first configuration is checked for errors.
    return existsCompileErrors(cfgs[0].getOwner().getProject()) ?
        Status.error("Build failed with some compile errors") : Status.OK_STATUS;
  }

  /**
   * Joining the manual-build family lets callers find, wait for or cancel this job through that
   * family in the job manager.
   */
  @Override
  public boolean belongsTo(Object family) {
    if (ResourcesPlugin.FAMILY_MANUAL_BUILD == family) {
      return true;
    }
    return false;
  }

  private boolean existsCompileErrors(IProject project) {
    try {
      // Looks for CDT problem markers and their subtypes on the project and every resource below
      // it.
      int maxProblemSeverity = project.findMaxProblemSeverity("org.eclipse.cdt.core.problem", true, IResource.DEPTH_INFINITE);
      if (maxProblemSeverity < IMarker.SEVERITY_ERROR) {
        return false;
      }
    } catch (CoreException e) {
      // If the marker lookup fails, the error is logged and no compile errors are reported, so the
      // job can still end OK.
      ILog.of(BuildProjectJob.class).error("Error occurred during finding compile errors in the specified project", e);
      return false;
    }

    return true;
  }
}
