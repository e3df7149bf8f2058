/*
 * A CMake build configuration that binds one launch target, stores it as a "typeId/id" property
 * and looks it up again when an existing configuration is restored. Before each build it writes
 * the extra arguments into the CMake properties store. It checks for compile_commands.json before
 * delegating to the parent build, and after a first build it refreshes scanner info. It also
 * rebuilds the PATH of the build environment from toolchain paths, support-file tool folders and
 * the inherited PATH.
 */
package com.velrator.cdt.build.cmake.core;

import com.velrator.common.supportfiles.service.ISupportFilesService;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.eclipse.cdt.cmake.core.internal.CMakeBuildConfiguration;
import org.eclipse.cdt.cmake.core.properties.ICMakeProperties;
import org.eclipse.cdt.cmake.core.properties.ICMakePropertiesController;
import org.eclipse.cdt.core.build.IToolChain;
import org.eclipse.cdt.core.envvar.IEnvironmentVariable;
import org.eclipse.cdt.core.resources.IConsole;
import org.eclipse.core.resources.IBuildConfiguration;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.ServiceCaller;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.launchbar.core.target.ILaunchTarget;
import org.eclipse.launchbar.core.target.ILaunchTargetManager;

public class RVeneerCMakeBuildConfiguration extends CMakeBuildConfiguration {
	private static final String PATH_VARIABLE_NAME_WINDOWS = "Path"; //$NON-NLS-1$
	private static final String PATH_VARIABLE_NAME_LINUX = "PATH"; //$NON-NLS-1$

	/**
	 * Property key whose stored value has the form "typeId/id", written by saveLaunchTarget and
	 * parsed by getLaunchTargetInfo.
	 */
	private static final String LAUNCH_TARGET_ID = "com.velrator.cdt.build.cmake.launchTarget.id"; //$NON-NLS-1$

	/**
	 * Kept for the object's lifetime so getToolPaths can reach the support-files service on every
	 * call.
	 */
	private final ServiceCaller<ISupportFilesService> supportFilesService = new ServiceCaller<>(RVeneerCMakeBuildConfiguration.class, ISupportFilesService.class);

	/**
	 * Set by either constructor, and neither one returns without it; getLaunchTarget just returns
	 * it.
	 */
	private ILaunchTarget launchTarget;

	// Restores the launch target from the stored build configuration properties
	public RVeneerCMakeBuildConfiguration(IBuildConfiguration buildConfig, String cBuildConfigName) throws CoreException {
		super(buildConfig, cBuildConfigName);

		// Throws CoreException when the stored property is absent or malformed or no matching
		// target is registered, so restoring fails instead of leaving the target null.
		launchTarget = getLaunchTargetFromProperties();
	}

	// Constructor involved with creation of build configuration
	public RVeneerCMakeBuildConfiguration(IBuildConfiguration buildConfig, String cBuildConfigName, IToolChain toolChain, ILaunchTarget launchTarget, String launchMode) throws CoreException {
		// The parent receives null for the launch target; this class stores the target itself and
		// throws if the caller passed null.
		super(buildConfig, cBuildConfigName, toolChain, null, launchMode);

		// Save the launch target to the build configuration properties
		saveLaunchTarget(launchTarget);
	}


	public ILaunchTarget getLaunchTarget() {
		return launchTarget;
	}

	/**
	 * For a stored value "t/a" it asks the launch target manager for type "t", id "a". If the
	 * service is unavailable the callback never runs, the reference stays empty and the exception
	 * below is thrown.
	 */
	private ILaunchTarget getLaunchTargetFromProperties() throws CoreException {
		String launchTargetId = getProperty(LAUNCH_TARGET_ID);

		LaunchTargetInfo lti = getLaunchTargetInfo(launchTargetId);

		if (lti != null) {
			// The lambda cannot assign a local variable, so the found target comes back through
			// this holder.
			AtomicReference<ILaunchTarget> retVal = new AtomicReference<>();

			ServiceCaller.callOnce(RVeneerCMakeBuildConfiguration.class, ILaunchTargetManager.class, launchTargetManager -> {
				ILaunchTarget target = launchTargetManager.getLaunchTarget(lti.getTypeId(),lti.getId());
				retVal.set(target);
			});

			ILaunchTarget target = retVal.get();
			if (target != null) {
				return target;
			}
		}

		// Reached for a missing property, a malformed value or an unknown target; the message
		// shows the raw id, which may be "null".
		throw new CoreException(Status.error(String.format("Error, Launch Target '%s' not found", launchTargetId)));
	}

	private void saveLaunchTarget(ILaunchTarget target) throws CoreException {
		if (target != null) {
			launchTarget = target;

			// Persists the same "typeId/id" form that getLaunchTargetFromProperties reads back.
			setProperty(LAUNCH_TARGET_ID, getLaunchTargetId(target));
		} else {
			throw new CoreException(Status.error("Launch Target not set"));
		}
	}

	protected String getLaunchTargetId(ILaunchTarget launchTarget) {
		String id = launchTarget.getId();
		String typeId = launchTarget.getTypeId();

		// For type "t" and id "a" the result is "t/a".
		return typeId+"/"+id;
	}

	// Acts as a struct to encapsulate related information
	public class LaunchTargetInfo {

		private String typeId;
		private String id;

		public LaunchTargetInfo(String typeId, String id) {
			setTypeId(typeId);
			setId(id);
		}

		public String getTypeId() {
			return typeId;
		}
		public void setTypeId(String typeId) {
			this.typeId = typeId;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}

	}

	/**
	 * Only a value that splits into exactly two parts is accepted. "t/a/b" gives three parts and
	 * "t/" gives one, since split drops trailing empty strings, so both return null.
	 */
	protected LaunchTargetInfo getLaunchTargetInfo(String launchTargetId) {
		if (launchTargetId != null) {
			String[] split = launchTargetId.split("/");
			if (split.length == 2) {
				String typeId = split[0];
				String id = split[1];

				return new LaunchTargetInfo(typeId, id);
			}
		}

		return null;
	}

	/**
	 * These static methods return fixed property key names and their default values.
	 */
	public static String getPropertyCmakeUseUIOverrides() {
		return "cmake.use.ui.overrides"; //$NON-NLS-1$
	}

	public static boolean getPropertyCmakeUseUIOverridesDefault() {
		return false;
	}


	public static String getPropertyCmakeGenerator() {
		return "cmake.generator"; //$NON-NLS-1$
	}

	public static String getPropertyCmakeArguments() {
		return "cmake.arguments"; //$NON-NLS-1$
	}

	public static String getPropertyCmakeEnv() {
		return "cmake.environment"; //$NON-NLS-1$
	}

	public static String getPropertyBuildCommand() {
		return "cmake.command.build"; //$NON-NLS-1$
	}

	public static String getPropertyBuildCommandDefault() {
		return "cmake"; //$NON-NLS-1$
	}

	public static String getPropertyCleanCommand() {
		return "cmake.command.clean"; //$NON-NLS-1$
	}

	public static String getPropertyCleanCommandDefault() {
		return "clean"; //$NON-NLS-1$
	}





	/**
	 * Returns a new empty list each time; overriding it changes what build writes into the CMake
	 * properties before every build.
	 */
	public List<String> getExtraArguments() {
		return new ArrayList<>();
	}




	@Override
	public IProject[] build(int kind, Map<String, String> args, IConsole console, IProgressMonitor monitor) throws CoreException {
		List<String> extraArguments = this.getExtraArguments();
		ICMakePropertiesController propertiesController = getAdapter(ICMakePropertiesController.class);
		try {
			// Load, change, save: the arguments are stored before the parent build runs. An
			// IOException is rethrown as a CoreException, so no build starts.
			ICMakeProperties cmakeProps = propertiesController.load();
			cmakeProps.setExtraArguments(extraArguments);
			propertiesController.save(cmakeProps);
		} catch (IOException e) {
			throw new CoreException(Status.error("Error collecting build arguments; can't access properties store", e));
		}
		// Must be read before super.build, because that build creates compile_commands.json and a
		// later check would always find it.
		final boolean hasBuildRunBefore = this.hasBuildRunBefore();

		IProject[] buildProjects = super.build(kind, args, console, monitor);

		if (!hasBuildRunBefore) {
			// First build: compile_commands.json is new, so the scanner info must be refreshed
			this.refreshScannerInfo();
		}

		return buildProjects;
	}

	/**
	 * refreshLocal syncs the workspace view of the file, then existence is checked on disk through
	 * its location. On CoreException it logs and returns false, so the build treats the run as a
	 * first build and refreshes scanner info.
	 */
	protected boolean hasBuildRunBefore() {
		try {
			IFile file = getBuildContainer().getFile(new Path("compile_commands.json")); //$NON-NLS-1$

			file.refreshLocal(IFile.DEPTH_ZERO, new NullProgressMonitor());

			java.nio.file.Path jsonDiskFile = java.nio.file.Path.of(file.getLocationURI());

			return Files.exists(jsonDiskFile);
		} catch (CoreException e) {
			ILog.of(RVeneerCMakeBuildConfiguration.class).error("Failed when checking existence of compile_commands.json file to detect whether index should be rebuilt", e); //$NON-NLS-1$
			return false;
		}
	}

	/**
	 * Only delegates to the parent.
	 */
	@Override
	public <T> T getAdapter(Class<T> adapter) {
		return super.getAdapter(adapter);
	}

	@Override
	public void setBuildEnvironment(Map<String, String> env) {
		// Example on Linux: toolchain PATH "/tc/bin", tool folder "/sf", inherited "/usr/bin"
		// gives "/tc/bin:/sf:/usr/bin". Repeated entries are kept.
		String pathVariableName = getPathEnvVarKey(env);

		List<String> pathsToAdd = new ArrayList<>();
		try {
			// Toolchain paths first, then the support file tool paths, then the inherited path

			String tcPathValues = getToolchainPathVals(pathVariableName);
			if (tcPathValues != null) {
				Collections.addAll(pathsToAdd, tcPathValues.split(File.pathSeparator));
			}

			pathsToAdd.addAll(getToolPaths());

			//Attempt to get the PATH Variable leftover from the parent classes
			String inheritedPath = env.get(pathVariableName);
			if (inheritedPath != null) {
				Collections.addAll(pathsToAdd, inheritedPath.split(File.pathSeparator));
			}

			// Drops empty segments, such as those that doubled or leading separators produce.
			// Because put comes last, any earlier exception leaves the PATH entry unchanged while
			// the parent method still runs.
			String filteredPathsToAdd = pathsToAdd.stream().filter(s -> !s.isEmpty())
					.collect(Collectors.joining(File.pathSeparator));
			env.put(pathVariableName, filteredPathsToAdd);
		} catch (Exception e) {
			ILog.of(RVeneerCMakeBuildConfiguration.class).error("Error adding tools to build environment", e); //$NON-NLS-1$
		}

		super.setBuildEnvironment(env);
	}

	/**
	 * Returns null when the toolchain defines no variable under that name, and the caller then
	 * skips it.
	 */
	protected String getToolchainPathVals(String pathVariableName) throws CoreException {
		IEnvironmentVariable pathVar = getToolChain().getVariable(pathVariableName);

		if (pathVar != null) {
			return pathVar.getValue();
		}
		return null;
	}

	/**
	 * A HashSet removes duplicate folders but gives no stable order. If the service is unavailable
	 * the result is empty without a log entry; a null group is logged and also yields nothing.
	 */
	protected List<String> getToolPaths() {
		@NonNull
		Set<@NonNull IPath> paths = new HashSet<>();

		supportFilesService.call(sfs -> {
			@Nullable
			Set<@NonNull IPath> groupLocations = sfs.getGroupLocations("com.velrator.ide.supportfiles.common.build.cMakebuildUtilsSupportFileGroup"); //$NON-NLS-1$
			if (groupLocations != null) {
				paths.addAll(groupLocations);
			} else {
				ILog.of(RVeneerCMakeBuildConfiguration.class).error("Error getting CMake tool paths"); //$NON-NLS-1$
			}
		});

		return paths.stream().map(path -> path.toString()).toList();
	}

	/**
	 * Lookup is case-sensitive: an existing "PATH" wins, then "Path". If neither is in the map,
	 * the name for the running OS is used, so the entry is created there.
	 */
	protected String getPathEnvVarKey(Map<String, String> env) {
		String retVal = null;

		String inheritedPath = env.get(PATH_VARIABLE_NAME_LINUX);
		retVal = PATH_VARIABLE_NAME_LINUX;

		if (inheritedPath == null) {
			inheritedPath = env.get(PATH_VARIABLE_NAME_WINDOWS);
			retVal = PATH_VARIABLE_NAME_WINDOWS;
			if (inheritedPath == null) {
				retVal = getPathVariableNameForOs();
			}
		}

		return retVal;
	}

	/**
	 * Returns "Path" only on win32 and "PATH" on every other OS.
	 */
	protected String getPathVariableNameForOs() {
		return (Platform.OS_WIN32.equals(Platform.getOS())) ? PATH_VARIABLE_NAME_WINDOWS : PATH_VARIABLE_NAME_LINUX;
	}

}
