/*
 * Creates standalone projects from parsed command-line options and resolves chains of bundles back
 * to their project or solution configuration files. Every project factory registers the new
 * project with the DdscProjectProvider singleton and sets a system service provider supplier. Most
 * factories also set the active device family context. Bundle resolution looks for a config file a
 * few directory levels above the bundle, parses it as a one-argument command line, and builds a
 * project from the resulting edit options. Chains are followed through each project's secure
 * bundle path, and any project location seen twice raises a loop error.
 */
package com.velrator.cdt.ddsc.standalone.internal;

import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonProjectUtils;
import com.velrator.cdt.ddsc.project.standalone.IProjectResourceInfo;
import com.velrator.cdt.ddsc.project.standalone.IStandaloneOptions;
import com.velrator.cdt.ddsc.project.standalone.NullBuildInfoBuilder;
import com.velrator.cdt.ddsc.project.standalone.StandaloneDDSCProject;
import com.velrator.cdt.ddsc.standalone.internal.options.ICommandLineOptions;
import com.velrator.cdt.ddsc.standalone.internal.options.IEditOptions;
import com.velrator.cdt.ddsc.standalone.internal.options.IExtractSupportFilesOptions;
import com.velrator.cdt.ddsc.standalone.internal.options.IGenerateOptions;
import com.velrator.cdt.ddsc.standalone.internal.options.IPackCreateOptions;
import com.velrator.cdt.ddsc.standalone.internal.options.IProjectImportOptions;
import com.velrator.cdt.ddsc.standalone.internal.options.IStandaloneWithExeOptions;
import com.velrator.cdt.ddsc.standalone.internal.options.StandaloneCommandLineOptions;
import com.velrator.cdt.ddsc.standalone.internal.options.StandaloneOptionException;
import com.velrator.cdt.ddsc.standalone.internal.project.ProjectResourceInfo;
import com.velrator.cdt.ddsc.standalone.nonui.BuildInfoBuilder;
import com.velrator.cdt.ddsc.standalone.nonui.StandaloneDeviceFamilyHolder;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Status;

public class StandaloneUtil {

	private StandaloneUtil() {
	}

	/**
	 * Parsing an empty argument array yields the default edit options; a parse failure here
	 * becomes an IllegalStateException because no user input was involved.
	 */
	public static StandaloneDDSCProject createStandaloneDDSCProject() {
		ICommandLineOptions cmdOptions = null;
		try {
			cmdOptions = StandaloneCommandLineOptions.parseCommandLine(new String[0]);
		} catch (StandaloneOptionException e) {
			throw new IllegalStateException(e);
		}

		IEditOptions options = cmdOptions.getEditOptions();
		IPath buildInfoFile = options.getBuildInfoFile();
		return createStandaloneDDSCProject(buildInfoFile, options.getStandaloneOptions(), null);
	}

	public static StandaloneDDSCProject createStandaloneDDSCProject(IEditOptions options) {
		IPath buildInfoFile = options.getBuildInfoFile();
		return createStandaloneDDSCProject(buildInfoFile, options.getStandaloneOptions(), null);
	}

	public static StandaloneDDSCProject createStandaloneDDSCProject(IGenerateOptions options) {
		IPath buildInfoFile = options.getBuildInfoFile();
		return createStandaloneDDSCProject(buildInfoFile, options.getStandaloneOptions(), null);
	}

	/**
	 * Uses a NullBuildInfoBuilder and sets no device context supplier, unlike the build-info
	 * variants; only the extraction target directory is added.
	 */
	public static StandaloneDDSCProject createStandaloneDDSCProject(IExtractSupportFilesOptions options) {
		StandaloneDDSCProject project = new StandaloneDDSCProject(options.getStandaloneOptions(), new NullBuildInfoBuilder());
		DdscProjectProvider.getInstance().set(project);
		project.setSystemServiceProviderSupplier(p -> new StandaloneSystemServiceProvider(p));
		project.setExtractSupportFilesTargetDirectory(options.getExtractSupportFilesDir());
		return project;
	}

	/**
	 * Also uses a NullBuildInfoBuilder but adds the executable file and the active device family
	 * context.
	 */
	public static StandaloneDDSCProject createStandaloneDDSCProject(IStandaloneWithExeOptions options) {
		StandaloneDDSCProject project = new StandaloneDDSCProject(options.getStandaloneOptions(), new NullBuildInfoBuilder(), options.getProjectExeFile());
		DdscProjectProvider.getInstance().set(project);
		project.setDeviceContextSupplier(StandaloneDeviceFamilyHolder.getInstance()::getActiveDeviceFamilyContext);
		project.setSystemServiceProviderSupplier(p -> new StandaloneSystemServiceProvider(p));
		return project;
	}

	/**
	 * If the resource info file cannot be parsed, the project is still created, with a null
	 * resource info.
	 */
	public static StandaloneDDSCProject createStandaloneDDSCProject(IPackCreateOptions options, PrintStream ps) {
		IPath buildInfoFile = options.getBuildInfoFile();
		IProjectResourceInfo projectResouceInfo = getProjectResourceInfo(options, ps);
		return createStandaloneDDSCProject(buildInfoFile, options.getStandaloneOptions(), projectResouceInfo);
	}

	/**
	 * The core factory that the other overloads delegate to: a null build info file is passed on
	 * to the builder as a null File, and the compiler type comes from the options.
	 */
	public static StandaloneDDSCProject createStandaloneDDSCProject(IPath buildInfoFile, IStandaloneOptions options, IProjectResourceInfo projectResourceInfo) {
		StandaloneDDSCProject project = new StandaloneDDSCProject(options, new BuildInfoBuilder(buildInfoFile != null ? buildInfoFile.toFile() : null, options.getCompilerType()), projectResourceInfo);
		DdscProjectProvider.getInstance().set(project);
		project.setSystemServiceProviderSupplier(p -> new StandaloneSystemServiceProvider(p));
		project.setDeviceContextSupplier(StandaloneDeviceFamilyHolder.getInstance()::getActiveDeviceFamilyContext);
		return project;
	}

	public static StandaloneDDSCProject createStandaloneDDSCProject(IProjectImportOptions options) {
		IPath buildInfoFile = options.getBuildInfoFile();
		return createStandaloneDDSCProject(buildInfoFile, options.getStandaloneOptions(), null);
	}

	/**
	 * Parse errors are written to the given stream rather than thrown, and the method then returns
	 * null; a missing resource file path still constructs ProjectResourceInfo with a null File.
	 */
	private static IProjectResourceInfo getProjectResourceInfo(IPackCreateOptions options, PrintStream ps) {
		IProjectResourceInfo resourceInfo = null;
		try {
			File projectResourceInfoFile = null;
			if (options.getProjectResourceFile() != null) {
				projectResourceInfoFile = options.getProjectResourceFile().toFile();
			}
			resourceInfo = new ProjectResourceInfo(projectResourceInfoFile);
		} catch (CoreException e) {
			ps.println("Error parsing project resource info file: " + e.getLocalizedMessage());
		}
		return resourceInfo;
	}
	
	/**
	 * Fails fast with an invalid-path error when the path is null or does not exist on disk.
	 */
	public static List<StandaloneDDSCProject> resolveBundleChainList(IPath finalBundlePath) throws CoreException {
		if ((finalBundlePath == null) || (!finalBundlePath.toFile().exists())) {
			throw new CoreException(Status.error(Messages.StandaloneUtil_Error_InvalidBundlePath));
		}

		ArrayList<StandaloneDDSCProject> ddscProjects = new ArrayList<>();

		// The recursive helper appends from the final bundle backwards, with a null config name at
		// every level.
		resolveBundleChainList(finalBundlePath, null, ddscProjects);

		// For a chain where final bundle A refers to B and B refers to C, the list is collected as
		// [A, B, C] and returned as [C, B, A], so the start of the chain comes first.
		Collections.reverse(ddscProjects);

		return ddscProjects;
	}

	/**
	 * Defaults to rejecting a solution configuration found next to the bundle.
	 */
	public static StandaloneDDSCProject getDdscProjectFromBundlePath(IPath bundlePath) throws CoreException {
		return getDdscProjectFromBundlePath(bundlePath, true);
	}

	/**
	 * A null path returns null; a path with no matching config file throws from
	 * findConfigurationFilePath.
	 */
	public static StandaloneDDSCProject getDdscProjectFromBundlePath(IPath bundlePath, boolean solutionShouldNotExist) throws CoreException {
		if (bundlePath == null) {
			return null;
		}

		IPath path = findConfigurationFilePath(bundlePath, solutionShouldNotExist);

		ICommandLineOptions cmdOptions;
		try {
			cmdOptions = StandaloneCommandLineOptions.parseCommandLine(new String[] { path.toString() });
		} catch (StandaloneOptionException e) {
			throw new CoreException(Status.error(Messages.StandaloneUtil_Error_UnableToResolveBundle, e));
		}

		return createStandaloneDDSCProject(cmdOptions.getEditOptions());
	}
	
	/*
	 * Version of getDdscProjectFromBundlePath() using configFile
	 */
	public static StandaloneDDSCProject getDdscProjectFromConfigFile(IPath configPath) throws CoreException {
		if (configPath == null) {
			return null;
		}

		ICommandLineOptions cmdOptions;
		try {
			cmdOptions = StandaloneCommandLineOptions.parseCommandLine(new String[] { configPath.toString() });
		} catch (StandaloneOptionException e) {
			throw new CoreException(Status.error(Messages.StandaloneUtil_Error_InvalidBundlePath, e));
		}

		return createStandaloneDDSCProject(cmdOptions.getEditOptions());
	}

	/**
	 * Starting from the bundle's own project, follows each project's secure bundle path for its
	 * own build configuration until a solution project is reached. Projects are compared by
	 * location to stop on a loop. Any CoreException, including a loop or an unresolvable link, is
	 * logged and turned into null, as is reaching the end of the chain.
	 */
	public static StandaloneDDSCProject getSolutionProjectFromBundlePath(IPath bundlePath) {
		try {
			StandaloneDDSCProject project = getDdscProjectFromBundlePath(bundlePath, false);
			List<StandaloneDDSCProject> visited = new ArrayList<>();
			while (project != null) {
				if (project.isSolutionProject()) {
					break;
				}
				StandaloneDDSCProject current = project;
				if (visited.stream().anyMatch(e -> e.getLocation().equals(current.getLocation()))) {
					throw new CoreException(Status.error(Messages.StandaloneUtil_Error_BundleChainContainsLoop));
				}
				visited.add(current);
				// Passing false allows the next link to resolve to a solution configuration, which
				// ends the walk.
				project = getDdscProjectFromBundlePath(project.getSecureBundlePath(project.getBuildConfigName()),false);
			}

			return project;
		} catch (CoreException e) {
			ILog.get().error(Messages.StandaloneUtil_Error_InvalidBundlePath, e);
			return null;
		}
	}

	/**
	 * A null bundle path ends the recursion, so a project without a secure bundle path is the last
	 * link.
	 */
	private static void resolveBundleChainList(IPath bundlePath, String configName, List<StandaloneDDSCProject> ddscProjects) throws CoreException {
		if (bundlePath == null) {
			return;
		}

		try {

			// Passing true means a solution configuration anywhere in the chain aborts resolution
			// with an error.
			IPath path = findConfigurationFilePath(bundlePath, true);

			ICommandLineOptions cmdOptions;
			cmdOptions = StandaloneCommandLineOptions.parseCommandLine(new String[] { path.toString() });

			StandaloneDDSCProject ddscProject = createStandaloneDDSCProject(cmdOptions.getEditOptions());
			// The duplicate check runs before the add, so a chain that points back to any earlier
			// project fails instead of recursing forever.
			if (ddscProjects.stream().anyMatch(e -> e.getLocation().equals(ddscProject.getLocation()))) {
				throw new CoreException(Status.error(Messages.StandaloneUtil_Error_BundleChainContainsLoop));
			}

			ddscProjects.add(ddscProject);

			IPath secureBundlePath = ddscProject.getSecureBundlePath(configName);
			resolveBundleChainList(secureBundlePath, configName, ddscProjects);

		} catch (StandaloneOptionException e) {
			throw new CoreException(Status.error(Messages.StandaloneUtil_Error_UnableToResolveBundle, e));
		}
	}

	/**
	 * Tries the directory three segments above the bundle path, then two. The loop stops before
	 * one, so only those two levels are checked. At each level, a standalone project configuration
	 * wins over a solution configuration. For example, for x/y/z/w/b, x/y is checked first and
	 * then x/y/z.
	 */
	private static IPath findConfigurationFilePath(IPath bundlePath, boolean solutionShouldNotExist) throws CoreException {
		int maxDistanceToConfigFile = 3;
		for (int distanceToConfigFile = maxDistanceToConfigFile; distanceToConfigFile > 1; --distanceToConfigFile) {

			IPath configPath = bundlePath.removeLastSegments(distanceToConfigFile).append(CommonProjectUtils.getProjectConfigurationFileName());
			if (isStandaloneProject(configPath)) {
				return configPath;
			}

			IPath solutionConfigPath = bundlePath.removeLastSegments(distanceToConfigFile).append(CommonProjectUtils.getSolutionConfigurationFileName());
			if (solutionConfigPath.toFile().exists()) {
				if (solutionShouldNotExist) {
					throw new CoreException(Status.error(Messages.StandaloneUtil_Error_BundleChainAlreadyContainsSoution));
				}
				return solutionConfigPath;
			}
		}

		// Reached only when neither configuration file exists at either level.
		throw new CoreException(Status.error(Messages.StandaloneUtil_Error_UnableToResolveBundle));
	}

	/**
	 * A config file counts as a standalone project only if it exists and a
	 * .settings/standalone.prefs file sits in the same directory.
	 */
	private static boolean isStandaloneProject(IPath configLocation) {
		if (configLocation.toFile().exists() && configLocation.removeLastSegments(1).append(".settings").append("standalone.prefs").toFile().exists()) {
			return true;
		} else {
			return false;
		}
	}
}
