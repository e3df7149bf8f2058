/*
 * Prepares and runs an external build and also records the toolchain check as a problem marker on
 * the project. Support files are extracted first, then the toolchain is validated, then the parent
 * runner builds. The build proceeds even with an invalid toolchain. The check is split into an
 * overridable method that returns a status and a final method that reports an error status to the
 * console.
 */
package com.velrator.cdt.managedbuild.core;

import com.velrator.cdt.managedbuild.core.internal.toolchainversionmigration.ToolchainVersionMigrationMessages;
import com.velrator.cdt.managedbuild.core.internal.toolchainversionmigration.ToolchainVersionProblemMarkerHandler;
import com.velrator.cdt.managedbuild.core.internal.utils.RMBuildPluginUtils;
import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.common.supportfiles.service.ISupportFilesService;

import java.io.IOException;

import org.eclipse.cdt.core.IMarkerGenerator;
import org.eclipse.cdt.core.resources.IConsole;
import org.eclipse.cdt.managedbuilder.core.IBuilder;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.ServiceCaller;
import org.eclipse.core.runtime.Status;

public class RExternalBuildRunner2 extends ExternalBuildRunnerFix {

	@Override
	public boolean invokeBuild(int kind, IProject project, IConfiguration configuration, IBuilder builder,
			IConsole console, IMarkerGenerator markerGenerator, IncrementalProjectBuilder projectBuilder,
			IProgressMonitor monitor) throws CoreException {
		// Starts true, so if anything throws before validation finishes, the finally block removes
		// the marker rather than creating one.
		boolean isToolchainValid = true;

		try {
			extractSupportFiles(console);
			isToolchainValid = validateToolchain(configuration, console);
			return super.invokeBuild(kind, project, configuration, builder, console, markerGenerator, projectBuilder,
					monitor);
		} finally {
			if (!isToolchainValid) {
				ToolchainVersionProblemMarkerHandler
						.createToolchainVersionProblemMarker(configuration.getOwner().getProject());
			} else {
				ToolchainVersionProblemMarkerHandler
						.removeToolchainVersionProblemMarker(configuration.getOwner().getProject());
			}
		}

	}
	
	protected void extractSupportFiles(IConsole console) {
		try {
			console.getInfoStream().write("Extracting support files...\n"); //$NON-NLS-1$

			// Returns false when no ISupportFilesService is available; that case then becomes a
			// CoreException so it is logged and shown like an extraction failure.
			boolean result = ServiceCaller.callOnce(getClass(), ISupportFilesService.class, s -> {
				try {
					s.extractTarget("com.velrator.ide.supportfiles.common.build.utilsSupportFileTarget", false, //$NON-NLS-1$
							new NullProgressMonitor());
					s.extractGroup("com.velrator.ide.supportfiles.common.build.buildUtilsSupportFileGroup", false, //$NON-NLS-1$
							new NullProgressMonitor());
				} catch (CoreException e1) {
					// Rethrow unchecked so the handler below logs it
					sneakyThrow(e1);
				}
			});

			if (!result) {
				throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.core", //$NON-NLS-1$
						"Support file service missing")); //$NON-NLS-1$
			}
		} catch (IOException | CoreException e) {
			RMBuildPluginUtils.logException("Error extracting build support files.", e); //$NON-NLS-1$
			safeWriteError(console, "Error extacting support files. Build may fail."); //$NON-NLS-1$
		}
	}

	/**
	 * Lets the lambda rethrow a checked CoreException: E is inferred as unchecked at the call, and
	 * the cast does no runtime check.
	 */
	@SuppressWarnings({ "unchecked", "all" })
	private static <E extends Throwable> void sneakyThrow(Throwable e) throws E {
		throw (E) e;
	}

	/**
	 * Final so every subclass reports the same way. Only a status of ERROR severity is written and
	 * counts as invalid, so warnings pass as valid without console output.
	 */
	protected final boolean validateToolchain(IConfiguration configuration, IConsole console) {
		IStatus status = validateToolchain(configuration);
		if (status.getSeverity() == IStatus.ERROR) {
			safeWriteError(console, status.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * Override point for the toolchain rule. A null configuration counts as valid. Otherwise an
	 * error is returned only when no toolchain info exists while managed build is on or the
	 * toolchain is enabled.
	 */
	protected IStatus validateToolchain(IConfiguration configuration) {
		if (configuration == null) {
			return Status.OK_STATUS;
		}

		// Report an unknown toolchain only if toolchain is enabled or managed build is on
		if (ToolchainInfoStore.getToolchainInfo(configuration) == null && (configuration.getBuilder().isManagedBuildOn()
				|| ToolchainInfoStore.isToolchainEnabled(configuration))) {
			String message = ToolchainVersionMigrationMessages.RExternalBuildRunner2_Message_MissingToolchain;

			return new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.core", message); //$NON-NLS-1$
		}

		return Status.OK_STATUS;
	}

	/**
	 * Console write failures go only to the plugin log, so an error report cannot itself abort the
	 * build.
	 */
	private void safeWriteError(IConsole console, String message) {
		try {
			console.getErrorStream().write("[ERROR] " + message + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (IOException | CoreException e) {
			RMBuildPluginUtils.logException("Error writing error to build console", e); //$NON-NLS-1$
		}
	}
}
