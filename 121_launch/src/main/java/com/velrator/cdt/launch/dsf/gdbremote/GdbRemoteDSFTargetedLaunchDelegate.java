/*
 * Launches a remote GDB debug session for a project on a launch-bar target, using the executable
 * from a targeted build configuration. Each entry point that takes no target first reads the
 * target's type id and id from the configuration through the launch target manager service. It
 * then passes them to an overload that takes the target. The launch resolves the project,
 * toolchain, build configuration and program path in that order. In debug mode it stores the path
 * on the GdbLaunch and in the configuration, then hands over to the multi-stage parent delegate.
 * buildForLaunch makes the matching build configuration active before the parent's build runs.
 */
package com.velrator.cdt.launch.dsf.gdbremote;

import com.velrator.cdt.build.cmake.core.ITargetedCBuildConfigurationProvider;
import com.velrator.cdt.build.cmake.core.RToolchainHelper;
import com.velrator.cdt.launch.dsf.GdbRemoteDSFLaunchDelegate_MultiStage;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.cdt.core.build.CBuildConfiguration;
import org.eclipse.cdt.core.build.ICBuildConfiguration;
import org.eclipse.cdt.core.build.ICBuildConfigurationManager;
import org.eclipse.cdt.core.build.ICBuildConfigurationProvider;
import org.eclipse.cdt.core.build.IToolChain;
import org.eclipse.cdt.core.model.IBinary;
import org.eclipse.cdt.debug.core.CDebugUtils;
import org.eclipse.cdt.debug.core.ICDTLaunchConfigurationConstants;
import org.eclipse.cdt.dsf.gdb.launching.GdbLaunch;
import org.eclipse.cdt.launch.LaunchUtils;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.ServiceCaller;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.launchbar.core.target.ILaunchTarget;
import org.eclipse.launchbar.core.target.ILaunchTargetManager;
import org.eclipse.launchbar.core.target.launch.ILaunchConfigurationTargetedDelegate;
import org.eclipse.launchbar.core.target.launch.ITargetedLaunch;
import org.eclipse.launchbar.core.target.launch.TargetedLaunch;

public class GdbRemoteDSFTargetedLaunchDelegate extends GdbRemoteDSFLaunchDelegate_MultiStage
		implements ILaunchConfigurationTargetedDelegate {

	/**
	 * Together with the next attribute, this identifies the launch target; getLaunchTarget looks
	 * the target up by this type id and id pair.
	 */
	private static final String ATTR_LAUNCH_TARGET_TYPE_ID = "com.velrator.cdt.build.cmake.launchTarget.type.id.attr"; //$NON-NLS-1$
	private static final String ATTR_LAUNCH_TARGET_ID = "com.velrator.cdt.build.cmake.launchTarget.id.attr"; //$NON-NLS-1$
	/**
	 * Records the program path this delegate resolved and saved itself, so getProgramPath can tell
	 * it apart from a path the user entered.
	 */
	private static final String ATTR_RESOLVED_PROGRAM_NAME = "com.velrator.cdt.launch.dsf.gdbremote.resolvedProgramName.attr"; //$NON-NLS-1$

	@Override
	public void launch(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor)
			throws CoreException {
		// A missing project, target or toolchain ends the launch quietly with no error;
		// preLaunchCheck reports these same cases as errors.
		IProject project = LaunchUtils.getProject(configuration);
		if (project == null) {
			return;
		}

		// The cast relies on the launch coming from getLaunch, which returns an ITargetedLaunch in
		// both branches; any other launch type fails with a ClassCastException.
		ILaunchTarget target = ((ITargetedLaunch) launch).getLaunchTarget();
		if (target == null) {
			return;
		}
		// getBuildConfigProviderId throws when the provider id attribute is absent, so that case
		// fails with an error rather than returning quietly.
		IToolChain toolchain = getToolchain(configuration, getBuildConfigProviderId(configuration));
		if (toolchain == null) {
			return;
		}
		@NonNull ICBuildConfiguration cBuildConfig = getBuildConfiguration(project, toolchain, mode, target,
				configuration, monitor);
		// The program path is resolved before the mode is checked, so a missing or ambiguous
		// executable is reported in every mode.
		@NonNull Path programPath = getProgramPath(configuration, cBuildConfig, getTargetArch(toolchain));

		if (ILaunchManager.DEBUG_MODE.equals(mode)) {
			if (!(launch instanceof GdbLaunch)) {
				throw new CoreException(Status.error("Wrong type of launch - expecting a GdbLaunch")); //$NON-NLS-1$
			}
			// The path must be in place before super.launch runs, because the parent's sequence
			// reads it from the launch and the configuration.
			setProgramPath(configuration, (GdbLaunch) launch, programPath);
			super.launch(configuration, mode, launch, monitor);
		} else {
			runApplication(configuration, launch, programPath, monitor);
		}
	}

	private void setProgramPath(@NonNull ILaunchConfiguration configuration, @NonNull GdbLaunch gdbLaunch,
			@NonNull Path programPath) throws CoreException {
		// The path is set on the launch and also saved into the configuration, where the launch
		// sequence reads it; it is marked as resolved, so a later launch searches the build output
		// again instead of taking it for a user-configured path.
		gdbLaunch.setProgramPath(programPath.toString());
		// Store the resolved program path in the launch configuration as well
		ILaunchConfigurationWorkingCopy workingCopy = configuration.getWorkingCopy();
		workingCopy.setAttribute(ICDTLaunchConfigurationConstants.ATTR_PROGRAM_NAME, programPath.toString());
		// Both attributes get the same value; on the next launch getProgramPath sees them equal
		// and searches the build output again.
		workingCopy.setAttribute(ATTR_RESOLVED_PROGRAM_NAME, programPath.toString());
		// Without doSave the two attributes would stay only in the working copy and the stored
		// configuration would not change.
		workingCopy.doSave();
	}

	/**
	 * A program path set in the configuration, other than the one an earlier launch resolved, wins
	 * over build output; a relative one is resolved against the project.
	 */
	private @NonNull Path getProgramPath(@NonNull ILaunchConfiguration configuration,
			@NonNull ICBuildConfiguration cBuildConfig, @NonNull String targetArch) throws CoreException {
		// If the user has configured the program path, just use that
		IPath programPath = CDebugUtils.getProgramPath(configuration);
		// Example: a first launch resolves build/app and saves it in both attributes, so the next
		// launch searches the build output again; if the user then changes the program to
		// bin/tool, the names differ and bin/tool is used.
		if (programPath != null && !configuration.getAttribute(ATTR_RESOLVED_PROGRAM_NAME, "").equals(CDebugUtils.getProgramName(configuration))) { //$NON-NLS-1$
			IProject project = LaunchUtils.getProject(configuration);
			// LaunchUtils resolves a relative path against the project, and the result is
			// converted to a java.nio Path through its OS string.
			return Paths.get(LaunchUtils.toAbsoluteProgramPath(project, programPath).toOSString());
		}

		// Otherwise use the single built executable for the target architecture
		@NonNull
		IBinary binary = getBinary(cBuildConfig, targetArch);
		// The binary's location URI is turned into a local file Path.
		return Paths.get(binary.getLocationURI());
	}

	/**
	 * Keeps only executables whose CPU matches arch and accepts exactly one of them. Example: for
	 * arch x86_64, an executable reported as amd64 is kept, and a non-executable x86_64 library is
	 * dropped. No candidates and two or more candidates each raise their own error.
	 */
	private @NonNull IBinary getBinary(@NonNull ICBuildConfiguration cBuildConfig, @NonNull String arch)
			throws CoreException {
		List<IBinary> candidateBins = new ArrayList<>();
		for (IBinary binary : cBuildConfig.getBuildOutput()) {
			String cpu = binary.getCPU();
			// Only the binary's side is normalized; apart from that, the match with arch is an
			// exact, case-sensitive string comparison.
			if ("amd64".equals(cpu)) { //$NON-NLS-1$
				// amd64 and x86_64 are the same thing
				cpu = "x86_64"; //$NON-NLS-1$
			}
			if (arch.equals(cpu) && binary.isExecutable()) {
				candidateBins.add(binary);
			}
		}
		if (candidateBins.size() == 1) {
			return candidateBins.get(0);
		}
		if (candidateBins.isEmpty()) {
			throw new CoreException(Status.error(
					String.format(
							"No executable binary found for build configuration '%s', with target architecture '%s'. Check the build is successful", //$NON-NLS-1$
							cBuildConfig.getBuildConfiguration().getName(), arch)));
		} else {
			throw new CoreException(Status.error(
					String.format(
							"Multiple executable binary files found for build configuration '%s', with target architecture '%s'. You must choose an executable in the Launch Configuration!", //$NON-NLS-1$
							cBuildConfig.getBuildConfiguration().getName(), arch)));
		}
	}

	/**
	 * The architecture comes from the toolchain's ATTR_ARCH property; a null or empty value throws
	 * an error that names the toolchain.
	 */
	private @NonNull String getTargetArch(@NonNull IToolChain toolchain) throws CoreException {
		@Nullable
		String arch =  toolchain.getProperty(IToolChain.ATTR_ARCH);
		if (arch == null || arch.isEmpty()) {
			throw new CoreException(Status.error(
					"Failed to get target architecture from toolchain: " + toolchain.getName())); //$NON-NLS-1$
		}
		return arch;
	}

	@Override
	public ILaunch getLaunch(ILaunchConfiguration configuration, String mode) throws CoreException {
		// The target may be null when the service or the stored target is missing; getLaunch
		// passes it on as it is.
		ILaunchTarget target = getLaunchTarget(configuration);
		return getLaunch(configuration, mode, target);
	}

	/**
	 * ServiceCaller.callOnce runs the lambda only when an ILaunchTargetManager service is
	 * available; otherwise retVal stays unset and null is returned.
	 */
	private @Nullable ILaunchTarget getLaunchTarget(ILaunchConfiguration configuration) {
		AtomicReference<ILaunchTarget> retVal = new AtomicReference<>();
		ServiceCaller.callOnce(GdbRemoteDSFTargetedLaunchDelegate.class, ILaunchTargetManager.class,
				launchTargetManager -> {
					try {
						retVal.set(launchTargetManager.getLaunchTarget(configuration.getAttribute(ATTR_LAUNCH_TARGET_TYPE_ID, ""), //$NON-NLS-1$
								configuration.getAttribute(ATTR_LAUNCH_TARGET_ID, ""))); //$NON-NLS-1$
					} catch (CoreException e) {
						Throwable cause = e;
						// The Consumer lambda cannot declare checked exceptions, so throwThis
						// raises the wrapped CoreException from inside it; the original exception
						// is kept as the cause.
						throwThis(new CoreException(
								Status.error(String.format("Error retrieving Launch Target from Launch Configuration %s", //$NON-NLS-1$
										configuration.getName()),
										cause)));
					}
				});
		return retVal.get();
	}

	/**
	 * Because E appears only in the throws clause, Java infers it as RuntimeException at the call
	 * site, so callers need no catch or throws.
	 */
	private static <E extends Throwable> void throwThis(Throwable t) throws E {
		// Rethrows a checked exception without the compiler requiring it to be declared
		throw (E) t;
	}

	/**
	 * Debug mode reuses the parent's launch, which must be a GdbLaunch, and sets the target on it;
	 * every other mode gets a plain TargetedLaunch with no source locator.
	 */
	public ITargetedLaunch getLaunch(ILaunchConfiguration configuration, String mode, ILaunchTarget target)
			throws CoreException {
		if (ILaunchManager.DEBUG_MODE.equals(mode)) {
			ILaunch launch = super.getLaunch(configuration, mode);
			if (launch instanceof GdbLaunch) {
				((GdbLaunch) launch).setLaunchTarget(target);
				return (GdbLaunch) launch;
			}
			throw new CoreException(Status.error("Wrong type of launch - expecting a GdbLaunch")); //$NON-NLS-1$
		}
		return new TargetedLaunch(configuration, mode, target, null);
	}

	@Override
	public boolean buildForLaunch(ILaunchConfiguration configuration, String mode, IProgressMonitor monitor)
			throws CoreException {
		ILaunchTarget target = getLaunchTarget(configuration);
		return buildForLaunch(configuration, mode, target, monitor);
	}

	public boolean buildForLaunch(ILaunchConfiguration configuration, String mode, ILaunchTarget target,
			IProgressMonitor monitor) throws CoreException {

		IProject project = LaunchUtils.getProject(configuration);
		// Returns false without building when the project, target or toolchain is missing.
		if (project == null || target == null) {
			return false;
		}
		IToolChain toolchain = getToolchain(configuration, getBuildConfigProviderId(configuration));
		if (toolchain == null) {
			return false;
		}
		ICBuildConfiguration cBuildConfig = getBuildConfiguration(project, toolchain, mode, target, configuration,
				monitor);
		// The build configuration is made active before the parent's build runs; a configuration
		// that is not a CBuildConfiguration stops the build with an error.
		if (cBuildConfig instanceof CBuildConfiguration) {
			((CBuildConfiguration) cBuildConfig).setActive(monitor);
		} else {
			throw new CoreException(Status.error(
					"Failed to build because Build Configuration not configured in Launch Configuration: " //$NON-NLS-1$
							+ configuration.getName()));
		}
		return super.buildForLaunch(configuration, mode, monitor);
	}

	private @NonNull ICBuildConfiguration getBuildConfiguration(@NonNull IProject project,
			@NonNull IToolChain toolchain, @NonNull String launchMode, @NonNull ILaunchTarget target,
			@NonNull ILaunchConfiguration configuration, IProgressMonitor monitor) throws CoreException {

		// The provider is picked by the id stored in the configuration and must support targeted
		// build configurations.
		ITargetedCBuildConfigurationProvider provider = getCBuildConfigurationProvider(configuration);
		return provider.getCBuildConfiguration(project, toolchain, target, launchMode, monitor);
	}

	private @NonNull ITargetedCBuildConfigurationProvider getCBuildConfigurationProvider(
			@NonNull ILaunchConfiguration configuration) throws CoreException {
		ICBuildConfigurationProvider provider = getICBuildConfigurationManager()
				.getProvider(getBuildConfigProviderId(configuration));
		// A provider that is not found arrives as null, fails this instanceof test and is reported
		// as the same error.
		if (provider instanceof ITargetedCBuildConfigurationProvider) {
			return (ITargetedCBuildConfigurationProvider) provider;
		}
		throw new CoreException(Status.error("Failed to get Build Configuration Provider from Launch Configuraiton: " //$NON-NLS-1$
				+ configuration.getName()));
	}

	private @NonNull String getBuildConfigProviderId(@NonNull ILaunchConfiguration configuration)
			throws CoreException {
		@Nullable
		String id = configuration.getAttribute("cdt.cBuildConfigurationProviderId.attr", (String) null); //$NON-NLS-1$
		// Null, empty and whitespace-only ids are all rejected, so callers always get a non-blank
		// id.
		if (id == null || id.isBlank()) {
			throw new CoreException(
					Status.error("Failed to get Build Configuration Provider ID from Launch Configuraiton: " //$NON-NLS-1$
							+ configuration.getName()));
		}
		return id;
	}

	private @Nullable IToolChain getToolchain(@NonNull ILaunchConfiguration configuration,
			@NonNull String buildConfigProviderId) throws CoreException {
		// A new helper is built for each call, keyed by the provider id; the toolchain it returns
		// may be null.
		RToolchainHelper rTcHelper = new RToolchainHelper(buildConfigProviderId);
		return rTcHelper.getCoreToolchain(configuration);
	}

	private @NonNull Collection<IToolChain> getSupportedToolchains(ILaunchConfiguration configuration,
			@NonNull String buildConfigProviderId, ILaunchTarget target) {
		RToolchainHelper rTcHelper = new RToolchainHelper(buildConfigProviderId);
		return rTcHelper.getSupportedCoreToolchains();
	}

	@Override
	public boolean finalLaunchCheck(ILaunchConfiguration configuration, String mode, IProgressMonitor monitor)
			throws CoreException {
		ILaunchTarget target = getLaunchTarget(configuration);
		return finalLaunchCheck(configuration, mode, target, monitor);
	}

	public boolean finalLaunchCheck(ILaunchConfiguration configuration, String mode, ILaunchTarget target,
			IProgressMonitor monitor) throws CoreException {
		return super.finalLaunchCheck(configuration, mode, monitor);
	}

	@Override
	public boolean preLaunchCheck(ILaunchConfiguration configuration, String mode, IProgressMonitor monitor)
			throws CoreException {
		ILaunchTarget target = getLaunchTarget(configuration);
		return preLaunchCheck(configuration, mode, target, monitor);
	}

	/**
	 * Unlike launch, which returns quietly, this check throws a descriptive error for each missing
	 * piece: project, target, supported toolchains, then the selected toolchain. The parent's
	 * check runs only after all of them pass.
	 */
	public boolean preLaunchCheck(ILaunchConfiguration configuration, String mode, ILaunchTarget target, IProgressMonitor monitor) throws CoreException {
		// Local pre-launch diagnosis of the launch config

		 IProject project = LaunchUtils.getProject(configuration);
		if (project == null) {
			throw new CoreException(Status.error("Failed because project is not configured"));
		}
		if (target == null) {
			throw new CoreException(Status.error("Failed because launch target is not configured"));
		}

		Collection<IToolChain> toolchains = getSupportedToolchains(configuration, getBuildConfigProviderId(configuration), target);
		// An empty list means no toolchain is registered for this provider at all; the next check
		// handles the case where toolchains exist but none is selected.
		if (toolchains.isEmpty()) {
			throw new CoreException(Status.error(String.format("Failed because no supported toolchains found.%n%nProject: %s%nLaunch Mode: %s%nLaunch Target: %s%n%nRegister required toolchain(s) using the Velrator Toolchain Manager and restart the workbench to proceed.", project.getName(), mode, target.getId()))); //$NON-NLS-1$
		}

		IToolChain toolchain = getToolchain(configuration, getBuildConfigProviderId(configuration));
		if (toolchain == null) {
			throw new CoreException(
					Status.error(String.format(
							"Failed because toolchain is not set.%n%nProject: %s%nLaunch Mode: %s%nLaunch Target: %s%n%nOpen Launch Configuration > CMake tab and make a selection in Toolchain settings.", //$NON-NLS-1$
							project.getName(), mode, target.getId())));
		}

		return super.preLaunchCheck(configuration, mode, monitor);
	}

	/**
	 * The service is looked up once per call; if no ICBuildConfigurationManager is available, an
	 * error is thrown instead of returning null.
	 */
	private @NonNull ICBuildConfigurationManager getICBuildConfigurationManager() throws CoreException {
		AtomicReference<ICBuildConfigurationManager> retVal = new AtomicReference<>();
		ServiceCaller.callOnce(GdbRemoteDSFTargetedLaunchDelegate.class, ICBuildConfigurationManager.class,
				retVal::set);
		ICBuildConfigurationManager manager = retVal.get();
		if (manager == null) {
			throw new CoreException(Status.error("Failed to get C Build Configuration Manager")); //$NON-NLS-1$
		}
		return manager;
	}

	@SuppressWarnings("unused")
	private void runApplication(@NonNull ILaunchConfiguration config, ILaunch launch, @NonNull Path programPath,
			IProgressMonitor monitor) throws CoreException {
		throw new CoreException(Status.error("Not supported yet."));
	}

}
