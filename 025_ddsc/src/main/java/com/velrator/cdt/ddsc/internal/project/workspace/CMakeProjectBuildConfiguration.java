package com.velrator.cdt.ddsc.internal.project.workspace;

import com.velrator.cdt.ddsc.internal.commonutils.build.IProjectBuildConfiguration;
import com.velrator.cdt.ddsc.project.Adapters;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.common.utils.DeviceNameUtils;

import java.io.File;
import java.net.URI;
import java.util.Objects;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.core.build.ICBuildConfiguration;
import org.eclipse.cdt.core.build.ICBuildConfiguration2;
import org.eclipse.cdt.core.model.IBinary;
import org.eclipse.core.resources.IBuildConfiguration;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.QualifiedName;

/**
 * Resolves build paths and artifacts for a CMake project from the active CDT build configuration,
 * with fallbacks to device-based default folders.
 */
public class CMakeProjectBuildConfiguration implements IProjectBuildConfiguration {

	private static final Pattern DEBUG_CONFIG_LOCATION_PATTERN = Pattern
			.compile("(^.*build/)(cmake[.]arm[.]debug[.])(.+)"); //$NON-NLS-1$
	private static final Pattern RELEASE_CONFIG_LOCATION_PATTERN = Pattern
			.compile("(^.*build/)(cmake[.]arm[.]run[.])(.+)"); //$NON-NLS-1$
	private static final String BUILD_CONFIG_NAME = "buildConfigName"; //$NON-NLS-1$
	
	private static final Boolean TRACE = Boolean.TRUE.toString().equals(System.getProperty("com.velrator.cdt.ddsc.enableCMakeTrace", Boolean.FALSE.toString())); //$NON-NLS-1$
	private static final String BUILD_CONFIG_PATH = "buildConfigPath"; //$NON-NLS-1$
	private static final String BUILD_ARTIFACT_FILE = "buildArtifactFile"; //$NON-NLS-1$
	protected static final String CMAKE_DEBUG_CONFIG_NAME = "Debug"; //$NON-NLS-1$
	protected static final String CMAKE_RELEASE_CONFIG_NAME = "Release"; //$NON-NLS-1$
	protected static final String CMAKE_RUN_LAUNCH_MODE = "run"; //$NON-NLS-1$
	protected static final String CMAKE_DEFAULT_CONFIG_NAME = CMAKE_RELEASE_CONFIG_NAME;
	protected static final String QUALIFIER = "com.velrator.cdt.ddsc.internal.project.workspace.IProjectBuildConfiguration"; //$NON-NLS-1$
	private static final String BUILD = "build"; //$NON-NLS-1$
	private static final String BUILD_CONFIG_OUTPUT = "${VAR_CMAKE_BUILD_CONFIG_OUTPUT}"; //$NON-NLS-1$
	private IProject fProject;
	/**
	 * Matches "${workspace_loc:Proj}/x.sbd": group 2 is the project name, group 4 the path after
	 * the closing brace, ending in ".sbd".
	 */
	private static final Pattern workspaceSmartBundlePathPattern = Pattern.compile("(^\\$\\{workspace_loc\\\\*:)(.*)(\\})(.*\\.sbd)"); //$NON-NLS-1$

	public CMakeProjectBuildConfiguration(IProject project) {
		this.fProject = project;
	}
	
	@Override
	public IProject getProject() {
		return this.fProject;
	}

	@Override
	public String getBuildConfigName(String buildConfigId) {
		// The argument is ignored; the name always follows the active configuration's launch mode.
		return getDefaultBuildConfigurationName();
	}

	@Override
	public IPath getBuildConfigPath(String buildConfigName) {
		IBuildConfiguration activeBuildConfig = null;
		try {
			activeBuildConfig = fProject.getActiveBuildConfig();
		} catch (CoreException e) {
			trace(() -> "Cannot get IBuildConfiguration" , e); //$NON-NLS-1$
		}
		
		if (activeBuildConfig == null){
			trace(() -> "Cannot get IBuildConfiguration using default"); //$NON-NLS-1$
			return getDefaultBuildPathByDevice(buildConfigName);
		}
		
		ICBuildConfiguration buildConfiguration = activeBuildConfig
				.getAdapter(ICBuildConfiguration.class);

		// Only ICBuildConfiguration2 can report a build directory; when it does, that directory
		// wins over the name-derived path.
		if (buildConfiguration instanceof ICBuildConfiguration2 buildConfiguration2) {
			try {
				URI buildDirectoryUri = buildConfiguration2.getBuildDirectoryURI();
				if (buildDirectoryUri != null) {
					return new Path(new File(buildDirectoryUri).getAbsolutePath());	
				}
			} catch (CoreException e) {
				trace(() -> "Cannot get ICBuildConfiguration2 for project " + fProject.getName(), e); //$NON-NLS-1$
			}			
		}
		
		// We expect the name of the build configuration to finish with 
		// .../cmake.arm.debug.XXX
		String activeBuildConfigName = activeBuildConfig.getName();
		// Names starting with "buildError/!" mark a configuration CDT could not set up, so the
		// persisted path or device default is used.
		if (activeBuildConfigName == null || activeBuildConfigName.isEmpty()
				|| activeBuildConfigName.startsWith("buildError/!")) { //$NON-NLS-1$
			// CDT build configuration is not usable at this stage
			trace(() -> "Active build configuration is invalid at this stage for p:" + fProject.getName()); //$NON-NLS-1$
			// fallback for build configuration path
			return getFallbackBuildPath(buildConfigName); 
		}

		// Assume buildConfigurationName is derived from build folder name. 
		// Folder name starts to be cmake.arm.debug.XXX
		String[] parts = activeBuildConfigName.split("/"); //$NON-NLS-1$
		// Only the last path segment counts, e.g. "x/build/cmake.arm.debug.DEV" gives
		// "cmake.arm.debug.DEV" under <project>/build.
		String targetBuildPath = parts[parts.length - 1];
		if (targetBuildPath.startsWith("cmake")) { //$NON-NLS-1$
			return fProject.getLocation().append(BUILD)
					.append(targetBuildPath);
		}
		return getDefaultBuildPathByDevice(buildConfigName);
	}

	/**
	 * A null or "Debug" name gives the debug folder; only "Release" gives the run folder, e.g.
	 * <project>/build/cmake.arm.run.DEV.
	 */
	private IPath getDefaultBuildPathByDevice(String buildConfigName) {
		String targetBuildPath;

		if (CMAKE_RELEASE_CONFIG_NAME.equals(buildConfigName)) {
			targetBuildPath = "cmake.arm.run." + getDeviceName(); //$NON-NLS-1$
		} else {
			targetBuildPath = "cmake.arm.debug." + getDeviceName(); //$NON-NLS-1$
		}
		return fProject.getLocation().append(BUILD).append(targetBuildPath);
	}

	private String getDeviceName() {
		IDDSCProject project;
		// A CMakeDdscProject supplies its own device; other projects fall back to DeviceNameUtils.
		if ((project = Adapters.adapt(fProject, IDDSCProject.class)) instanceof CMakeDdscProject) {
			CMakeDdscProject ddscProject = (CMakeDdscProject) project;
			return ddscProject.getDeviceCommand();
		}

		return DeviceNameUtils.getProjectDevice(fProject);
	}

	/**
	 * Returns null only for null input; relative results are anchored at the project location.
	 */
	public IPath resolveBuildPathVariable(String buildConfigName, String pathStr) {

		if (pathStr == null) {
			return null;
		}

		if (pathStr.contains(BUILD_CONFIG_OUTPUT)) {
			// special handling of any properties defined in the CDT project file
			// with ${VAR_CMAKE_BUILD_CONFIG_OUTPUT} prefix
			// to still follow configured build configuration e.g.
			// build/cmake.arm.debug.RH850R7F701622
			IPath fullBuildPath = getBuildConfigPath(buildConfigName);
			// A build path equal to the project root means there is no separate build folder, so
			// the variable is left unresolved.
			if (Objects.equals(fullBuildPath, fProject.getLocation())) {
				// special case 1, we expect this case when we are inside post build event
				return Path.fromPortableString(pathStr);
			}

			// Expecting format is build/cmake.arm.debug.RH850R7F701622
			String relativeBuildOutput = fullBuildPath.makeRelativeTo(fProject.getLocation()).toPortableString();

			// makeRelativeTo yields an empty path when both locations are equal, so the debug
			// folder is assumed.
			if (relativeBuildOutput.isEmpty()) {
				// Fallback, we expect this not to happen as in normal cmake state
				// build configuration path is always available outside of the post build event.

				
				// build/cmake.arm.debug.XXX
				relativeBuildOutput = "build/cmake.arm.debug." + getDeviceName(); //$NON-NLS-1$
			}

			pathStr = pathStr.replace(BUILD_CONFIG_OUTPUT, relativeBuildOutput);
		}

		// handle smart bundle references
		Matcher matcher = workspaceSmartBundlePathPattern.matcher(pathStr);
		if (matcher.matches()) {
			// replaceAll on a full match rewrites the whole string to the chosen group, so these
			// extract groups 4 and 2.
			String relativePath = matcher.replaceAll("$4"); //$NON-NLS-1$
			String precedingProjectName = matcher.replaceAll("$2"); //$NON-NLS-1$
			IProject precedingProject = ResourcesPlugin.getWorkspace().getRoot().getProject(precedingProjectName);

			// getLocation is null when the named project does not exist in the workspace; it is
			// then taken to sit next to this project.
			IPath precedingLocation = precedingProject.getLocation();
			if (precedingLocation == null) {
				precedingLocation = fProject.getLocation().removeLastSegments(1).append(precedingProjectName);
			}
			return precedingLocation.append(relativePath);
		}

		IPath path = Path.fromPortableString(pathStr);
		
		// Must run before anchoring, since the patterns match the path as given.
		path = adaptPath(path, buildConfigName); // handle deprecated paths
		// handle other paths as usual
		if (path != null && !path.isAbsolute()) {
			path = fProject.getLocation().append(path);
		}
		return path;
	}

	/**
	 * The name selects the device default folder when no path was persisted.
	 */
	private IPath getFallbackBuildPath(String buildConfigName) {
		String pathStr = getPersistentProperty(BUILD_CONFIG_PATH);
		if (pathStr != null) {
			return Path.fromPortableString(pathStr);
		}

		return getDefaultBuildPathByDevice(buildConfigName);
	}

	/*
	 * Get build configuration name in CDT format
	 */
	public String getDefaultBuildConfigurationName() {
		try {
			IBuildConfiguration activeBuildConfig = fProject.getActiveBuildConfig();
			if (activeBuildConfig == null || activeBuildConfig.getName().isEmpty()) {
				return CMAKE_DEFAULT_CONFIG_NAME;
			}
			ICBuildConfiguration buildConfiguration = activeBuildConfig
					.getAdapter(ICBuildConfiguration.class);
			if (buildConfiguration == null) {
				// cmake project adaptation is not done properly
				// or there is a problem with build configuration at this stage
				trace(() -> "Cannot get active configuration for the project" + fProject.getName()); //$NON-NLS-1$
				return CMAKE_DEFAULT_CONFIG_NAME;
			}
			if (!CMAKE_RUN_LAUNCH_MODE.equals(buildConfiguration.getLaunchMode())) {
				return CMAKE_DEBUG_CONFIG_NAME;
			}
			return CMAKE_RELEASE_CONFIG_NAME;
		} catch (CoreException e) {
			return CMAKE_DEFAULT_CONFIG_NAME;
		}
	}
	
	@Override
	public String[] getEnvironment(String buildConfigId) {
		return new String[0];
	}

	@Override
	public Type getType() {
		return Type.CMAKE_PROJECT;
	}

	@Override
	public IFile getDefaultBuildArtifactFile() throws CoreException {
		return getCMakeDefaultBuildArticaftFile();
	}

	@Override
	public IFile getBuildArtifactFile(String buildConfigName) throws CoreException {
		return getDefaultBuildArtifactFile();
	}

	/**
	 * Prefers CDT's first reported binary; otherwise <build folder>/<project name>.elf, e.g.
	 * build/cmake.arm.debug.DEV/Demo.elf.
	 */
	private IFile getCMakeDefaultBuildArticaftFile() throws CoreException {

		IBuildConfiguration activeBuildConfig = fProject.getActiveBuildConfig();
		if (activeBuildConfig != null) {
			ICBuildConfiguration buildConfiguration = activeBuildConfig
					.getAdapter(ICBuildConfiguration.class);
			if (buildConfiguration != null) {
				IBinary[] buildOutput = buildConfiguration.getBuildOutput();
				if (buildOutput != null && buildOutput.length > 0) {
					// The binary location is made project-relative because getFile expects a path
					// inside the project.
					return fProject.getFile(buildOutput[0].getLocation().makeRelativeTo(fProject.getLocation()));
				}
			}
		}
		return fProject.getFile(getBuildConfigPath(null).makeRelativeTo(fProject.getLocation()).append(fProject.getName() + ".elf")); //$NON-NLS-1$
	}

	@Override
	public String getDefaultProgramPath(boolean configRelativePath) throws CoreException {
		return getDefaultBuildArtifactFile().getProjectRelativePath().toPortableString();
	}

	@Override
	public void setRebuildStates(boolean rebuild) {
	}

	/**
	 * Stores artifact, configuration name and path so getFallbackBuildPath can recover the path
	 * when the active configuration is unusable.
	 */
	@Override
	public void persistBuildParameters() {
		try {
			// An exception from the artifact lookup stops the remaining properties from being
			// written.
			setPersistentProperty(BUILD_ARTIFACT_FILE,
					getBuildArtifactFile(null).getProjectRelativePath().toPortableString());
			setPersistentProperty(BUILD_CONFIG_NAME, getBuildConfigName(null));
			setPersistentProperty(BUILD_CONFIG_PATH, getBuildConfigPath(null).toPortableString());
		} catch (CoreException e) {
			trace(() -> "Could not persist build parameters " + fProject.getName(), e); //$NON-NLS-1$
		}
	}

	private String getPersistentProperty(String name) {
		try {
			return fProject.getPersistentProperty(new QualifiedName(QUALIFIER, name));
		} catch (CoreException e) {
			trace(() -> "Could not get persistent build parameters " + fProject.getName(), e); //$NON-NLS-1$
			return null;
		}
	}

	private void setPersistentProperty(String name, String value) throws CoreException {
		fProject.setPersistentProperty(new QualifiedName(QUALIFIER, name), value);
	}
	
	// handle deprecated paths
	protected static IPath adaptPath(IPath path, String buildConfigName) {

		if (path == null) {
			return null;
		}

		if (CMAKE_RELEASE_CONFIG_NAME.equals(buildConfigName)) {
			// search for debug path in case of release configuration is selected
			Matcher debugMatcher = DEBUG_CONFIG_LOCATION_PATTERN.matcher(path.toPortableString());
			if (debugMatcher.matches()) {
				IPath newpath = Path
						.fromPortableString(debugMatcher.replaceAll("$1cmake.arm.run.$3"));  //$NON-NLS-1$
				trace(() -> String.format("CMake path %s adapted to %s for %s", path, newpath, buildConfigName)); //$NON-NLS-1$
				return newpath;
			}
		} else if (buildConfigName == null || CMakeProjectBuildConfiguration.CMAKE_DEBUG_CONFIG_NAME.equals(buildConfigName)) {
		// search for release path in case of debug configuration is selected
			Matcher releaseMatcher = RELEASE_CONFIG_LOCATION_PATTERN.matcher(path.toPortableString());
			if (releaseMatcher.matches()) {
				IPath newpath = Path
						.fromPortableString(releaseMatcher.replaceAll("$1cmake.arm.debug.$3")); //$NON-NLS-1$
				trace(() -> String.format("CMake path %s adapted to %s for %s", path, newpath, buildConfigName)); //$NON-NLS-1$
				return newpath;
			}
		}

		return path;
	}
	
	protected static void trace(Supplier<String> messageSupplier) {
		trace(messageSupplier, null);
	}
	
	/**
	 * Enabled only when the system property com.velrator.cdt.ddsc.enableCMakeTrace is "true"; the
	 * supplier is not evaluated otherwise.
	 */
	protected static void trace(Supplier<String> messageSupplier, CoreException e) {
		if (Boolean.TRUE.equals(TRACE)) {
			ILog.get().info("CMake Trace: " + messageSupplier.get(), e); //$NON-NLS-1$
		}
	}	

}
