/*
 * Runs an external build after two preparation steps: extracting build support files through a
 * service, and checking that the configuration's toolchain is known. Both steps only report
 * problems to the build console and plugin log. Neither stops the build, which is always handed to
 * the parent runner afterwards.
 */
package com.velrator.cdt.managedbuild.core;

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

@Deprecated(since = "1.13", forRemoval = true)
public class RExternalBuildRunner extends ExternalBuildRunnerFix {

	@Override
	public boolean invokeBuild(int kind, IProject project, IConfiguration configuration, IBuilder builder,
			IConsole console, IMarkerGenerator markerGenerator, IncrementalProjectBuilder projectBuilder,
			IProgressMonitor monitor) throws CoreException {

		// Extraction comes first so the support files exist before the build command runs; its
		// failures are logged, not thrown.
		extractSupportFiles(console);
		validateToolchain(configuration, console);

		return super.invokeBuild(kind, project, configuration, builder, console, markerGenerator, projectBuilder,
				monitor);
	}

	protected void validateToolchain(IConfiguration configuration, IConsole console) {
		if (configuration == null) {
			return;
		}
		
		// Report an unknown toolchain only if toolchain is enabled or managed build is on
		if (ToolchainInfoStore.getToolchainInfo(configuration) == null && (configuration.getBuilder().isManagedBuildOn() || ToolchainInfoStore.isToolchainEnabled(configuration))) {
		    // Reached when no toolchain info is found and either managed build is on or the
		    // toolchain is enabled; with both off, a missing toolchain goes unreported. The
		    // message is only written, so the build still proceeds.
		    String message = "Toolchain configured for project is not currently available." //$NON-NLS-1$
		            + " Please add/enable toolchain through Velrator Toolchain Management"
		            + " or select a different toolchain for this project."; //$NON-NLS-1$

		    safeWriteError(console, message);
		}
	}
	
	protected void extractSupportFiles(IConsole console) {
		try {
			console.getInfoStream().write("Extracting support files...\n"); //$NON-NLS-1$	

			// callOnce returns false when no ISupportFilesService is available; that case becomes
			// a CoreException below so both failures share one log and console path.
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
	 * Throws any Throwable without declaring it. E is inferred as an unchecked type at the call,
	 * so a CoreException can leave the lambda, whose signature allows no checked exceptions.
	 */
	@SuppressWarnings({ "unchecked", "all" })
	private static <E extends Throwable> void sneakyThrow(Throwable e) throws E {
		throw (E) e;
	}

	/**
	 * Errors while writing to the error stream are only logged, so reporting a problem never
	 * aborts the build.
	 */
	private void safeWriteError(IConsole console, String message) {
		try {
			console.getErrorStream().write("[ERROR] " + message + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (IOException | CoreException e) {
			RMBuildPluginUtils.logException("Error writing error to build console", e); //$NON-NLS-1$
		}
	}
}
