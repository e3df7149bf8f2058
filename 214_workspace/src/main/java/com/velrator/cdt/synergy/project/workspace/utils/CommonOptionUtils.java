package com.velrator.cdt.synergy.project.workspace.utils;

import com.velrator.cdt.synergy.project.enums.BuildArtefactType;
import com.velrator.cdt.synergy.project.workspace.internal.Activator;
import com.velrator.cdt.synergy.toolchain.core.ISynergyToolchainSettings;
import com.velrator.cdt.synergy.toolchain.core.ISynergyToolchainSettings.FloatingPointOption;
import com.velrator.cdt.synergy.toolchain.core.ISynergyToolchainSettings.ProcessorOption;
import com.velrator.cdt.synergy.toolchain.core.SynergyBuildConfiguration;
import com.velrator.cdt.synergy.toolchain.core.SynergyToolchainSettingsManager;
import com.velrator.common.utilities.CoreUtilities;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.envvar.IContributedEnvironment;
import org.eclipse.cdt.core.envvar.IEnvironmentVariable;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IFolderInfo;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IBuildConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Implements generic (tool independent) option methods to simplify PDE interactions with CDT project settings
 */
public class CommonOptionUtils
{
	/**
	 * add an include path to all configurations
	 * @param includePath
	 */
	@SuppressWarnings("restriction")
	public static Boolean addIncludePathAllConfigs(IProject project, String includePath)
	{
		if (project == null)
		{
			return null;
		}

		// Unlike the other all-config helpers, this one returns null rather than false when there
		// is no project or no managed build info. Callers must be able to tell null apart from
		// false.
		IManagedBuildInfo build = ManagedBuildManager.getBuildInfo(project);
		if (build == null)
		{
			return null;
		}

		final IConfiguration[] configs = build.getManagedProject().getConfigurations();
		boolean modified = false;
		for (IConfiguration config : configs)
		{
			modified |= addIncludePath(project, config, includePath);
		}

		// Only save when at least one configuration actually changed. Otherwise the result is
		// false, so false means either "nothing new was added" or "the save failed".
		return (modified ? ManagedBuildManager.saveBuildInfo(project, true) : false);
	}

	/**
	 * Errors from the settings are logged and swallowed. A configuration without registered
	 * toolchain settings is silently left unchanged.
	 */
	private static void setCpuType(IConfiguration config, String cpuType, FloatingPointOption floatingPointOption)
	{
		ISynergyToolchainSettings settings = CommonOptionUtils.getToolchainSettings(config);

		if (settings != null)
		{
			try
			{
				IBuildConfiguration buildConfig = new SynergyBuildConfiguration(
						config.getManagedProject().getOwner().getProject(), config.getName());
				boolean modified = false;

				FloatingPointOption floatingPoint;
				ProcessorOption processor = CommonDeviceUtils.getProcessorOption(cpuType);

				// An explicit floating point option wins. When it is null, the processor's default
				// is used, so the FPU setting always follows the processor that was just resolved.
				floatingPoint = Optional.ofNullable(floatingPointOption)
						.orElse(CommonDeviceUtils.getDefaultFloatingPointOption(processor));

				// Both setters run even if the first one reports no change. This is because |=
				// does not short-circuit, so the floating point value is still applied.
				modified |= settings.setProcessor(buildConfig, processor);
				modified |= settings.setFloatingPoint(buildConfig, floatingPoint);

				if (modified)
				{
					settings.save(buildConfig);
				}
			}
			catch (CoreException e)
			{
				Activator.log(e);
			}
		}
	}

	/**
	 * Set the cpuType in all configurations.
	 * @param cpuType
	 */
	@Deprecated
	public static void setCpuTypeAllConfigs(IProject project, String cpuType)
	{
		// A null floating point option makes each configuration fall back to the processor's
		// default FPU.
		setCpuTypeAllConfigs(project, cpuType, null);
	}

	/**
	 * Set the cpuType in all configurations. If no floating point option is given, the default one for the
	 * processor is used.
	 * @param cpuType
	 */
	@SuppressWarnings("restriction")
	public static void setCpuTypeAllConfigs(IProject project, String cpuType, FloatingPointOption fpOption)
	{
		IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);

		if (buildInfo != null)
		{
			// Apply to all configs
			for (IConfiguration config : buildInfo.getManagedProject().getConfigurations())
			{
				setCpuType(config, cpuType, fpOption);
			}
		}
	}

	/**
	 * The project argument is not used; the project is taken from the configuration's owner
	 * instead.
	 */
	private static void setTargetDeviceName(IProject project, IConfiguration config, String deviceName)
	{
		ISynergyToolchainSettings settings = CommonOptionUtils.getToolchainSettings(config);
		if (settings != null)
		{
			try
			{
				IBuildConfiguration buildConfig = new SynergyBuildConfiguration(config.getManagedProject().getOwner()
						.getProject(), config.getName());

				boolean modified = settings.setDevice(buildConfig, deviceName);

				if (modified)
				{
					settings.save(buildConfig);
				}
			}
			catch (CoreException e)
			{
				Activator.log(e);
			}
		}
	}

	/**
	 * Sets the full device name in all valid build configurations<br>
	 * Overriding the devices in the toolchain settings.
	 * @param deviceName
	 */
	@SuppressWarnings("restriction")
	public static void setTargetDeviceNameAllConfigs(IProject project, String deviceName)
	{
		IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);

		if (buildInfo != null)
		{
			// Apply devices to all configs
			for (IConfiguration config : buildInfo.getManagedProject().getConfigurations())
			{
				setTargetDeviceName(project, config, deviceName);
			}
		}
	}

	/**
	 * Add the include path unless it is already there
	 */
	public static Boolean addIncludePath(IProject project, IConfiguration config, String includePath)
	{
		ISynergyToolchainSettings settings = CommonOptionUtils.getToolchainSettings(config);
		if (settings != null)
		{
			try
			{
				IBuildConfiguration buildConfig = new SynergyBuildConfiguration(config.getManagedProject().getOwner()
						.getProject(), config.getName());
				// Whether the path is a duplicate is decided by appendIncludePath. True means the
				// path was actually appended. Nothing is saved here; callers must save the build
				// info themselves.
				return settings.appendIncludePath(buildConfig, new Path(includePath));
			}
			catch (CoreException e)
			{
				Activator.log(e);
			}
		}
		return false;
	}

	/**
	 * add a library search path to all configurations
	 */
	@SuppressWarnings("restriction")
	public static Boolean addLibraryPathAllConfigs(IProject project, String libraryIncludePath)
	{
		if (project == null)
		{
			return null;
		}

		// Check the project
		IManagedBuildInfo build = ManagedBuildManager.getBuildInfo(project);
		if (build == null)
		{
			return null;
		}

		final IConfiguration[] configs = build.getManagedProject().getConfigurations();

		for (IConfiguration config : configs)
		{
			addLibSearchPathToToolOption(config, libraryIncludePath);
		}

		// The build info is always saved here, whether or not a path was added. The result
		// reflects only whether the save worked.
		return (ManagedBuildManager.saveBuildInfo(project, true) ? true : false);
	}

	/**
	 * add a library search path to an configuration
	 */
	@SuppressWarnings("restriction")
	public static Boolean addLibraryPath(IProject project, IConfiguration config, String libraryPath)
	{
		boolean modified = CommonOptionUtils.addLibSearchPathToToolOption(config, libraryPath);

		if (modified)
		{
			ManagedBuildManager.saveBuildInfo(project, true);
		}

		return modified;
	}

	/**
	 * add a library name to all configurations
	 */
	@SuppressWarnings("restriction")
	public static Boolean addLibraryFileAllConfigs(IProject project, String libraryFileNameLeaf)
	{
		if (project == null)
		{
			return null;
		}

		IManagedBuildInfo build = ManagedBuildManager.getBuildInfo(project);
		if (build == null)
		{
			return null;
		}

		final IConfiguration[] configs = build.getManagedProject().getConfigurations();

		for (IConfiguration config : configs)
		{
			addLibraryFile(project, config, libraryFileNameLeaf);
		}

		// The build info is always saved, whatever the per-configuration results were. Failures
		// inside addLibraryFile are only logged.
		return (ManagedBuildManager.saveBuildInfo(project, true) ? true : false);
	}

	/**
	 * Add a library file to a configuration
	 */
	@SuppressWarnings("restriction")
	public static Boolean addLibraryFile(IProject project, IConfiguration config, String libraryPath)
	{
		ISynergyToolchainSettings settings = CommonOptionUtils.getToolchainSettings(config);
		if (settings != null)
		{
			try
			{
				IBuildConfiguration buildConfig = new SynergyBuildConfiguration(config.getManagedProject().getOwner()
						.getProject(), config.getName());
				// Nothing is saved here. The all-config variant saves once after the loop.
				return settings.addLibraryFile(buildConfig, libraryPath);
			}
			catch (CoreException e)
			{
				Activator.log(e);
			}
		}
		return false;
	}

	/**
	 * remove a library name from all configurations
	 */
	@SuppressWarnings("restriction")
	public static Boolean removeLibraryFileAllConfigs(IProject project, String libraryFileNameLeaf)
	{
		if (project == null)
		{
			return null;
		}

		IManagedBuildInfo build = ManagedBuildManager.getBuildInfo(project);
		if (build == null)
		{
			return null;
		}

		final IConfiguration[] configs = build.getManagedProject().getConfigurations();

		for (IConfiguration config : configs)
		{
			removeLibraryFile(project, config, libraryFileNameLeaf);
		}

		// The build info is always saved here too. The return value says nothing about whether the
		// library was found and removed.
		return (ManagedBuildManager.saveBuildInfo(project, true) ? true : false);
	}

	/**
	 * Remove a library include name
	 */
	@SuppressWarnings("restriction")
	public static Boolean removeLibraryFile(IProject project, IConfiguration config, String libraryPath)
	{
		ISynergyToolchainSettings settings = CommonOptionUtils.getToolchainSettings(config);

		if (settings != null)
		{
			try
			{
				IBuildConfiguration buildConfig = new SynergyBuildConfiguration(config.getManagedProject().getOwner()
						.getProject(), config.getName());

				return settings.removeLibrary(buildConfig, libraryPath);
			}
			catch (CoreException e)
			{
				Activator.log(e);
			}
		}

		return false;
	}

	/**
	 * Return the environment variable from the specified configuration, or from the active configuration if
	 * none is given
	 */
	public static String getEnvironmentVariableValue(IProject project, IConfiguration cfg, String envVariable)
	{
		ICConfigurationDescription config;

		// With no configuration given, the active one from a read-only project description is
		// used. A project with no C project description would make projectDescription null here.
		if (cfg == null)
		{
			// This will give us the active configuration (i.e. build) name
			ICProjectDescription projectDescription = CoreModel.getDefault().getProjectDescription(project, false);

			config = projectDescription.getActiveConfiguration();
		}
		else
		{
			config = ManagedBuildManager.getDescriptionForConfiguration(cfg);
		}

		// Read the variable from the specified configuration
		IContributedEnvironment environment = CCorePlugin.getDefault().getBuildEnvironmentManager().getContributedEnvironment();
		IEnvironmentVariable result = environment.getVariable(envVariable, config);

		// A variable that is not defined in that configuration yields null, not an empty string.
		return (result == null ? null : result.getValue());
	}

	/**
	 * Get the environment variable from the active configuration (i.e. if the build is performed right now, where
	 * would the variable come from )
	 */
	public static String getEnvironmentVariableValueActiveConfig(IProject project, String envVariable)
	{
		return getEnvironmentVariableValue(project, null, envVariable);
	}

	/**
	 * Add a new environment variable to the specified configuration
	 */
	public static boolean addEvironmentVariable(IProject project, IConfiguration cfg, String envVariable, String envValue)
	{
		@SuppressWarnings("restriction")
		IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);

		if (buildInfo == null)
		{
			return false;
		}
		try
		{
			// Add the variable to the specified configuration
			IContributedEnvironment environment = CCorePlugin.getDefault().getBuildEnvironmentManager()
					.getContributedEnvironment();

			// This will give us the active configuration (i.e. build) name
			ICProjectDescription projectDescription = CoreModel.getDefault().getProjectDescription(project, true);

			ICConfigurationDescription config = null;

			// When a specific configuration is given, its description is looked up by ID in the
			// writable description above, so both paths belong to the description being saved.
			if (cfg != null)
			{
				config = projectDescription.getConfigurationById(cfg.getId());
			}
			else
			{
				config = projectDescription.getActiveConfiguration();
			}

			// The list delimiter follows the host path separator convention: ";" on Windows and
			// ":" elsewhere.
			String delimeter = CoreUtilities.isWindows() ? ";" : ":";

			environment.addVariable(envVariable, envValue, 1,

			/* delimeter = */delimeter, config);

			// The order matters. The project description is stored first, then the build info is
			// saved, and only then is a rebuild flagged on the default configuration.
			CoreModel.getDefault().setProjectDescription(project, projectDescription);

			ManagedBuildManager.saveBuildInfo(project, true);

			ManagedBuildManager.getBuildInfo(project).getDefaultConfiguration().setRebuildState(true);
		}
		catch (Exception e)
		{
			// Any failure, including a runtime one, makes the method report false instead of
			// propagating.
			Activator.logException(e);
			return false;
		}
		return true;
	}

	/**
	 * Add a new environment variable to the all configuration
	 */
	@SuppressWarnings("restriction")
	public static boolean addEvironmentVariableAllConfigs(IProject project, String envVariable, String envValue)
	{
		IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
		if (buildInfo == null)
		{
			return false;
		}
		final IConfiguration[] configs = buildInfo.getManagedProject().getConfigurations();

		for (IConfiguration config : configs)
		{
			// The method stops at the first configuration that fails. Earlier configurations keep
			// the variable, so a false result can mean a partial update.
			if (!addEvironmentVariable(project, config, envVariable, envValue))
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * Add macro defines to the compiler for a particular config
	 * @param cfg The IConfiguration
	 * @param addMacroValues The macro defines to add
	 */
	@SuppressWarnings("restriction")
	public static boolean addCompilerMacroDefines(IProject project, IConfiguration cfg, List<String> addMacroValues)
	{
		ISynergyToolchainSettings settings = CommonOptionUtils.getToolchainSettings(cfg);

		boolean modified = false;

		if (settings != null)
		{
			try
			{
				IBuildConfiguration buildConfig = new SynergyBuildConfiguration(cfg.getManagedProject().getOwner()
						.getProject(), cfg.getName());

				for (String macro : addMacroValues)
				{
					// Every macro is attempted. The result is true if any single one was newly
					// added.
					modified |= settings.addDefinedSymbol(buildConfig, macro);
				}
			}
			catch (CoreException e)
			{
				Activator.log(e);
			}

			// The build info is saved and a rebuild is flagged only when at least one symbol was
			// actually added.
			if (modified)
			{
				// Save the build info to the project, not the IManagedProject
				ManagedBuildManager.saveBuildInfo(project, true);

				ManagedBuildManager.getBuildInfo(project).getDefaultConfiguration().setRebuildState(true);
			}

		}
		return modified;
	}

	/**
	 * Add macro defines to the compiler for all configs
	 * @param addMacroValues The macro defines to add
	 */
	@SuppressWarnings("restriction")
	public static boolean addCompilerMacroDefineAllConfigs(IProject project, List<String> addMacroValues)
	{
		IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
		if (buildInfo == null)
		{
			return false;
		}
		final IConfiguration[] configs = buildInfo.getManagedProject().getConfigurations();

		boolean result = true;
		for (IConfiguration config : configs)
		{
			// Every configuration is processed. The result is false if any configuration had
			// nothing added, which also happens when all macros were already present, so false
			// does not necessarily mean an error.
			result &= addCompilerMacroDefines(project, config, addMacroValues);
		}

		return result;
	}

	/**
	 * Gets the value of a toolchain option, without knowing the superclass id!<br>
	 * Assume only the default configuration
	 */
	@SuppressWarnings("restriction")
	public static String getToolchainOption(IProject project, String optionId)
	{
		// Only the default configuration is read. Any failure is printed and turned into null.
		String optionValue;
		IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);

		if (buildInfo == null)
		{
			return null;
		}

		optionValue = null;

		IConfiguration config = buildInfo.getDefaultConfiguration();

		if (config != null)
		{
			try
			{
				optionValue = CommonOptionUtils.getToolchainOption(config, optionId);
			}
			catch (Exception e)
			{
				System.out.println("Exception retrieving toolchain option " + optionId);
			}
		}

		return optionValue;
	}

	/**
	 * Gets the value of a toolchain option, without knowing the superclass id<br>
	 */
	@SuppressWarnings("restriction")
	public static String getToolchainOption(IConfiguration config, String optionId) throws BuildException
	{
		IToolChain toolchain = config.getToolChain();
		if (toolchain == null)
		{
			return null;
		}

		for (ITool tool : toolchain.getTools())
		{
			for (IOption option : tool.getOptions())
			{
				IOption optionSuperClass = option.getSuperClass();
				// Option IDs are matched by substring, not equality, so the first tool option
				// whose ID contains optionId wins. Tool options are searched before the
				// toolchain's own options. The option's own value is returned, so a value set in
				// the configuration takes priority over the inherited default.
				if (optionSuperClass != null && optionSuperClass.getId() != null
						&& optionSuperClass.getId().contains(optionId) && option.getValue() != null)
				{
					return option.getValue().toString();
				}
				else if (option != null && option.getId() != null && option.getId().contains(optionId)
						&& option.getValue() != null)
				{
					return option.getValue().toString();
				}

			}
		}

		// This fallback runs only when no tool option matched.
		for (IOption option : toolchain.getOptions())
		{
			IOption optionSuperClass = option.getSuperClass();
			if (optionSuperClass != null && optionSuperClass.getId() != null
					&& optionSuperClass.getId().contains(optionId) && option.getValue() != null)
			{
				return option.getValue().toString();
			}
			else if (option != null && option.getId() != null && option.getId().contains(optionId)
					&& option.getValue() != null)
			{
				return option.getValue().toString();
			}

		}

		return null;
	}

	/**
	 * Sets the value of a toolchain option, without knowing the superclass id<br>
	 */
	@SuppressWarnings("restriction")
	public static void setOptionForToolchain(IProject project, String optionId, String optionValue, boolean allConfigs)
	{
		IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);

		if (buildInfo == null)
		{
			return;
		}

		try
		{
			if (allConfigs)
			{
				for (IConfiguration config : buildInfo.getManagedProject().getConfigurations())
				{
					CommonOptionUtils.setOptionForToolchain(config, optionId, optionValue);
				}
			}
			else
			{
				IConfiguration config = buildInfo.getDefaultConfiguration();

				if (config != null)
				{
					CommonOptionUtils.setOptionForToolchain(config, optionId, optionValue);
				}
			}

			// Saving happens even when no option was found to set. The exception message says
			// "retrieving" even though this is a set operation.
			ManagedBuildManager.saveBuildInfo(project, false);
		}
		catch (Exception e)
		{
			System.out.println("Exception retrieving toolchain option " + optionId);
		}
	}

	/**
	 * Sets the value of a toolchain option, no knowing the superclass id<br>
	 */
	@SuppressWarnings("restriction")
	public static void setOptionForToolchain(IConfiguration config, String optionId, String optionValue)
			throws BuildException
	{
		IToolChain toolchain = config.getToolChain();
		if (toolchain == null)
		{
			return;
		}

		// Unlike the getter, the lookup here is by exact superclass ID. An option that cannot be
		// found is silently ignored.
		IOption option = toolchain.getOptionBySuperClassId(optionId);

		if (option != null)
		{
			config.setOption(toolchain, option, optionValue);
		}
	}

	/**
	 * Walks up the toolchain hierarchy until registered settings are found
	 * @param cf
	 * @return The toolchain settings or null
	 */
	public static ISynergyToolchainSettings getToolchainSettings(IConfiguration cf)
	{
		IToolChain toolchain = cf.getToolChain();

		// Settings are registered per toolchain ID, so a derived toolchain inherits the settings
		// of its nearest registered ancestor. The configuration must have a toolchain; a null
		// toolchain would fail on the first getId.
		do
		{
			ISynergyToolchainSettings settings = SynergyToolchainSettingsManager.getInstance().getToolchainSettings(
					toolchain.getId());
			if (settings != null)
			{
				return settings;
			}
			toolchain = toolchain.getSuperClass();
		}
		while (toolchain != null);

		return null;
	}

	/**
	 * Set the linker script path in a configuration
	 */
	private static boolean setLinkerScriptOption(IConfiguration cf, String script)
	{
		ISynergyToolchainSettings settings = CommonOptionUtils.getToolchainSettings(cf);
		if (settings != null)
		{
			try
			{
				IBuildConfiguration buildConfig = new SynergyBuildConfiguration(cf.getManagedProject().getOwner()
						.getProject(), cf.getName());

				return settings.setLinkerScriptPath(buildConfig, new Path(script), true);
			}
			catch (CoreException e)
			{
				Activator.log(e);
				return false;
			}
		}
		else
		{
			return false;
		}

	}

	/**
	 * Same as setLinkerScriptOption, but passes false as the last argument of setLinkerScriptPath
	 */
	private static boolean setOmittedLinkerScriptOption(IConfiguration cf, String script)
	{
		ISynergyToolchainSettings settings = CommonOptionUtils.getToolchainSettings(cf);

		if (settings != null)
		{
			try
			{
				IBuildConfiguration buildConfig = new SynergyBuildConfiguration(cf.getManagedProject().getOwner()
						.getProject(), cf.getName());

				return settings.setLinkerScriptPath(buildConfig, new Path(script), false);
			}
			catch (CoreException e)
			{
				Activator.log(e);
				return false;
			}
		}
		else
		{
			return false;
		}

	}

	/**
	 * Set The linker script file in the build files
	 */
	@SuppressWarnings("restriction")
	public static boolean setLinkerScriptAllConfigs(IProject project, String script)
	{
		IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
		if (buildInfo == null)
		{
			return false;
		}
		final IConfiguration[] configs = buildInfo.getManagedProject().getConfigurations();

		boolean result = true;
		for (IConfiguration config : configs)
		{
			// Every configuration is processed. The result is false if any configuration reports
			// false, which includes a configuration where the setter made no change.
			result &= setLinkerScriptOption(config, script);
		}
		ManagedBuildManager.saveBuildInfo(project, true);

		return result;
	}

	/**
	 * Set The linker script file in the build files
	 */
	@SuppressWarnings("restriction")
	public static boolean setLinkerScript(IProject project, IConfiguration config, String script)
	{
		boolean modified = setLinkerScriptOption(config, script);
		if (modified)
		{
			ManagedBuildManager.saveBuildInfo(project, true);
		}
		return modified;
	}

	/**
	 * Set The linker script file in the build files
	 */
	@SuppressWarnings("restriction")
	public static boolean setOmittedLinkerScriptAllConfigs(IProject project, String script)
	{
		IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
		if (buildInfo == null)
		{
			return false;
		}
		final IConfiguration[] configs = buildInfo.getManagedProject().getConfigurations();
		boolean result = true;
		for (IConfiguration config : configs)
		{
			// Every configuration is processed in the same way, and the changes are saved.
			result &= setOmittedLinkerScriptOption(config, script);
		}
		ManagedBuildManager.saveBuildInfo(project, true);
		return result;
	}

	/**
	 * Get the linker script file from the build files
	 */
	public static String getLinkerScriptOption(IConfiguration cf)
	{
		ISynergyToolchainSettings settings = CommonOptionUtils.getToolchainSettings(cf);

		if (settings != null)
		{
			try
			{
				IBuildConfiguration buildConfig = new SynergyBuildConfiguration(cf.getManagedProject().getOwner()
						.getProject(), cf.getName());

				IPath pathScript = settings.getLinkerScriptPath(buildConfig);
				if (pathScript == null)
				{
					return null;
				}

				return pathScript.toString();
			}
			catch (CoreException e)
			{
				Activator.log(e);
			}
		}

		return null;
	}

	/**
	 * Add a library search directory to a configuration
	 */
	private static boolean addLibSearchPathToToolOption(IConfiguration cf, String libDir)
	{
		ISynergyToolchainSettings settings = CommonOptionUtils.getToolchainSettings(cf);

		if (settings != null)
		{
			try
			{
				IBuildConfiguration buildConfig = new SynergyBuildConfiguration(cf.getManagedProject().getOwner()
						.getProject(), cf.getName());

				return settings.appendLibraryPath(buildConfig, new Path(libDir));
			}
			catch (CoreException e)
			{
				Activator.log(e);
			}
		}

		return false;
	}

	/**
	 * Renames include paths pointing to ssp_cfg / ssp_gen into synergy_cfg / synergy_gen in all configurations.
	 */
	@SuppressWarnings("restriction")
	public static void upgradeIncludeDirectories(IProject project)
	{
		boolean modified = false;

		IManagedBuildInfo build = ManagedBuildManager.getBuildInfo(project);

		if (build == null)
		{
			return;
		}

		final IConfiguration[] configs = build.getManagedProject().getConfigurations();

		for (IConfiguration config : configs)
		{
			IFolderInfo folder = config.getRootFolderInfo();

			for (ITool tool : folder.getFilteredTools())
			{
				for (IOption option : tool.getOptions())
				{
					try
					{
						// Only include-path options are rewritten. Each folder tool gets its own
						// copy of the option value.
						if (option.getValueType() == IOption.INCLUDE_PATH)
						{
							boolean found = false;

							String[] paths = option.getIncludePaths();

							for (int i = 0; i < paths.length; i++)
							{
								if (paths[i].contains("ssp_cfg"))
								{
									found = true;
									// Only the first occurrence in each path is renamed. For
									// example, "a/ssp_cfg/ssp_cfg" becomes
									// "a/synergy_cfg/ssp_cfg".
									paths[i] = paths[i].replaceFirst("ssp_cfg", "synergy_cfg");
								}

								if (paths[i].contains("ssp_gen"))
								{
									found = true;
									paths[i] = paths[i].replaceFirst("ssp_gen", "synergy_gen");
								}
							}
							if (found)
							{
								// The option is written back only when a path changed, and the
								// build info is saved once after all configurations are processed.
								ManagedBuildManager.setOption(folder, tool, option, paths);
								modified = true;
							}
						}
					}
					catch (BuildException e)
					{
						Activator.logException(e);
					}
				}
			}
		}
		if (modified)
		{
			ManagedBuildManager.saveBuildInfo(project, true);
		}
	}

	/**
	 * Retrieves the type of image produced
	 */
	public static BuildArtefactType getArtefactType(String artefactId)
	{
		String artefactIdLower;
		if (artefactId == null)
		{
			return BuildArtefactType.UNKNOWN;
		}

		// This check is case-sensitive and runs before lowercasing, so ".EXE" is not treated as an
		// executable here.
		if (artefactId.contains(".exe"))
		{
			return BuildArtefactType.EXECUTABLE;
		}

		artefactIdLower = artefactId.toLowerCase(Locale.ENGLISH);

		// Any ID containing "lib" counts as a library. It is a shared library if it also contains
		// "shared", for example "x.lib.shared"; otherwise it is static.
		if (artefactIdLower.contains("lib"))
		{
			if (artefactIdLower.contains("shared"))
			{
				return BuildArtefactType.SHARED_LIBRARY;
			}
			else
			{
				return BuildArtefactType.STATIC_LIBRARY;
			}
		}

		return BuildArtefactType.UNKNOWN;
	}
}
