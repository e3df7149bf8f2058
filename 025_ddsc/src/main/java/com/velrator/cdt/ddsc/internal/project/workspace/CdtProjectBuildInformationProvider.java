/*
 * Builds a build-information record for a project. CMake projects convert themselves, while
 * managed-build projects have their active CDT configuration read for macros, include, library and
 * source paths, exclusions, linker script and entry symbol. The project's configuration settings
 * then supply the device name and decide the TrustZone and content-generation flags. Tool options
 * are found by scanning the configuration's filtered tools for the first option of a given value
 * type, and workspace placeholders are stripped from paths by prefix and suffix removal. A
 * CoreException yields null; BuildException and toolchain errors are logged and fall back to empty
 * lists or a default entry symbol.
 */
package com.velrator.cdt.ddsc.internal.project.workspace;

import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettingsProviderAdapter;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.ddsccommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.ddsc.ddsccore.internal.deviceinfosupport.DDSCDeviceCapabilityDescriptor;
import com.velrator.cdt.ddsc.internal.project.ProjectBuildInformationRecord;
import com.velrator.cdt.ddsc.project.Adapters;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.project.IDDSCProjectBuildInformation;
import com.velrator.cdt.ddsc.project.IDDSCProjectBuildInformationProvider;
import com.velrator.cdt.ddsc.project.workspace.config.DDSCBuildConfiguration;
import com.velrator.cdt.ddsc.project.workspace.utils.CommonOptionUtils;
import com.velrator.cdt.ddsc.toolchain.core.IDdscToolchainSettings;
import com.velrator.cdt.ddsc.toolchain.settings.DdscToolchainSettingsException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.cdt.core.settings.model.ICSettingEntry;
import org.eclipse.cdt.core.settings.model.ICSourceEntry;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IBuildConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.ServiceScope;

/**
 * An {@link IDDSCProjectBuildInformationProvider} implementation using CDT's
 * ManagedBuildSystem
 */
@Component(service = IDDSCProjectBuildInformationProvider.class, scope = ServiceScope.SINGLETON, property = {"isStandalone=false"})
public class CdtProjectBuildInformationProvider implements IDDSCProjectBuildInformationProvider {
	// Bare workspace placeholder; combined below into quoted include forms and a linker form, e.g.
	// the quoted include prefix is a double quote, this start and a slash, with a closing brace
	// and quote as suffix.
	private static final String INCLUDE_PATH_PLACEHOLDER_START = "${workspace_loc:/${ProjName}"; //$NON-NLS-1$
	private static final String INCLUDE_PATH_PLACEHOLDER_END = "}"; //$NON-NLS-1$
	private static final String INCLUDE_PATH_PREFIX = "\"" + INCLUDE_PATH_PLACEHOLDER_START + "/"; //$NON-NLS-1$ //$NON-NLS-2$
	// Linker form has the placeholder already closed before the slash, so
	// "${workspace_loc:/${ProjName}}/script/a.ld" becomes "script/a.ld"; the empty suffix means
	// nothing is trimmed from the end.
	private static final String LINKER_PATH_PREFIX = INCLUDE_PATH_PLACEHOLDER_START + "}/"; //$NON-NLS-1$
	private static final String LINKER_PATH_SUFFIX = ""; //$NON-NLS-1$
	private static final String INCLUDE_PATH_SUFFIX = INCLUDE_PATH_PLACEHOLDER_END + "\""; //$NON-NLS-1$
	// Compile-time switch; debugLog runs only when this is true.
	private static final boolean DEBUG = false;

	@Override
	public IDDSCProjectBuildInformation getIDDSCProjectBuildInformation(IDDSCProject ddscProject) {
		try {
			// CMake projects build their own record, so none of the managed-build lookups below
			// apply to them.
			if (ddscProject instanceof CMakeDdscProject cmakeDdscProject) {
				return cmakeDdscProject.toDDSCProjectBuildInformation();
			}

			// build managed project
			IConfiguration config = getActiveConfiguration(ddscProject);
			// No adaptable project, no managed build info or no configuration at all gives null,
			// the same result as a CoreException.
			if (config == null) {
				return null;
			}
			ProjectBuildInformationRecord projectBuildInformation = new ProjectBuildInformationRecord(
					Collections.emptyList());
			projectBuildInformation.setDefinedMacros(getDefinedMacros(config));
			projectBuildInformation.setIncludePaths(getIncludePaths(config));
			projectBuildInformation.setLibraryPaths(getLibraryPaths(config));
			projectBuildInformation.setSourcePaths(getSourcePaths(config));
			projectBuildInformation.setExcludedFilePaths(getExcludedFilePaths(config));
			projectBuildInformation.setLinkerScript(getLinkerScript(ddscProject));
			projectBuildInformation.setEntrySymbol(getEntrySymbol(ddscProject, config));
			IConfigurationSettingsProvider settingsProvider = getSettingsProvider(ddscProject);
			// The device name is read from the loaded settings and is used both as the target name
			// and for the capability lookup.
			String deviceName = settingsProvider.getSettingString("#DeviceCommand#"); //$NON-NLS-1$
			boolean isNonSecureProject = ddscProject.isNonSecureProject();
			// Non-secure projects link against secure.o and get pre-build content generation
			// instead of post-build.
			if (isNonSecureProject) {
				projectBuildInformation.setObjectFiles(List.of("secure.o")); //$NON-NLS-1$
			}
			boolean hasTrustZoneCapability = hasTrustZoneCapability(ddscProject, settingsProvider, deviceName);
			// Worked cases: a secure project on a TrustZone device gives post-build true and
			// pre-build false; a non-secure project gives pre-build true and post-build false
			// whatever the device supports.
			boolean isPostBuildContentGenEnabled = !isNonSecureProject && hasTrustZoneCapability;
			projectBuildInformation.setTargetDeviceName(deviceName);
			projectBuildInformation.setPreBuildContentGenEnabled(isNonSecureProject);
			projectBuildInformation.setPostBuildContentGenEnabled(isPostBuildContentGenEnabled);
			projectBuildInformation.setTargetDeviceSupportsTrustZone(hasTrustZoneCapability);
			projectBuildInformation.setBuildConfigurationName(config.getName());

			if (DEBUG) {
				debugLog(ddscProject, projectBuildInformation);
			}

			return projectBuildInformation;
		} catch (CoreException e) {
			Activator.logException(e);
			return null;
		}
	}

	/**
	 * Returns the linker script path with the workspace placeholders removed if
	 * present.
	 * 
	 * @param ddscProject
	 * @return linker script location
	 */
	private String getLinkerScript(IDDSCProject ddscProject) {
		IPath linkerScript = ddscProject.getLinkerScript();
		if (linkerScript != null) {
			String path = linkerScript.toString();
			// The three forms are tried in turn; each call changes the path only when both its
			// prefix and suffix match, so at most the matching forms are stripped.
			path = getExternalRelativePath(path, LINKER_PATH_PREFIX, LINKER_PATH_SUFFIX);
			path = getExternalRelativePath(path, INCLUDE_PATH_PREFIX, INCLUDE_PATH_SUFFIX);
			// Bare form, e.g. "${workspace_loc:/${ProjName}/ld/a.ld}" becomes "/ld/a.ld", keeping
			// the leading slash.
			path = getExternalRelativePath(path, INCLUDE_PATH_PLACEHOLDER_START, INCLUDE_PATH_PLACEHOLDER_END);
			return path;
		}
		// Empty string rather than null when the project has no linker script.
		return ""; //$NON-NLS-1$
	}

	// Falls back to "Reset_Handler" both when the configuration has no DDSC toolchain settings and
	// when reading the symbol fails.
	private String getEntrySymbol(IDDSCProject ddscProject, IConfiguration config) {
		IDdscToolchainSettings toolchainSettings = CommonOptionUtils.getDdscToolchainSettings(config);
		if (toolchainSettings == null) {
			return "Reset_Handler"; //$NON-NLS-1$
		}
		IBuildConfiguration buildConfig = getBuildConfig(ddscProject, config);
		try {
			return toolchainSettings.getEntrySymbol(buildConfig);
		} catch (DdscToolchainSettingsException e) {
			Activator.log(e);
			return "Reset_Handler"; //$NON-NLS-1$
		}
	}

	// Settings are loaded afresh from the project on every call; a load failure propagates as
	// CoreException.
	private IConfigurationSettingsProvider getSettingsProvider(IDDSCProject ddscProject) throws CoreException {
		ConfigurationSettings settings = new ConfigurationSettings();
		settings.load(ddscProject);
		return new ConfigurationSettingsProviderAdapter(settings);
	}

	// Wraps the adapted project with the configuration's name so the toolchain settings can
	// resolve the entry symbol for that configuration.
	private IBuildConfiguration getBuildConfig(IDDSCProject ddscProject, IConfiguration config) {
		IProject project = Adapters.adapt(ddscProject, IProject.class);
		return new DDSCBuildConfiguration(project, config.getName());
	}

	private void debugLog(IDDSCProject ddscProject, ProjectBuildInformationRecord projectBuildInformation) {
		StringBuilder debugMsg = new StringBuilder();
		// Entries are concatenated without separators into a single log message.
		debugMsg.append("Defined Macros: " + projectBuildInformation.getDefinedMacros()) //$NON-NLS-1$
				.append("Include Paths: " + projectBuildInformation.getIncludePaths())//$NON-NLS-1$
				.append("Library Paths: " + projectBuildInformation.getLibraryPaths()) //$NON-NLS-1$
				.append("Source Paths: " + projectBuildInformation.getSourcePaths()) //$NON-NLS-1$
				.append("Excluded Paths: " + projectBuildInformation.getExcludedFilePaths()) //$NON-NLS-1$
				.append("LinkerScript: " + projectBuildInformation.getLinkerScript()) //$NON-NLS-1$
				.append("Entry Symbol: " + projectBuildInformation.getEntrySymbol()) //$NON-NLS-1$
				.append("is secure " + ddscProject.isSecureProject()) //$NON-NLS-1$
				.append("is non secure " + ddscProject.isNonSecureProject()) //$NON-NLS-1$
				.append("toolchain " + ddscProject.getToolchainName()) //$NON-NLS-1$
				.append("linker script " + ddscProject.getLinkerScript()); //$NON-NLS-1$

		Activator.log(debugMsg.toString());
	}

	/**
	 * @param ddscProject the project
	 * @return selected configuration if exists or default configuration if exists
	 *         or <code>null</code>
	 */
	private IConfiguration getActiveConfiguration(IDDSCProject ddscProject) {
		IProject project = Adapters.adapt(ddscProject, IProject.class);
		if (project == null) {
			return null;
		}
		IManagedBuildInfo build = ManagedBuildManager.getBuildInfo(project);
		if (build == null) {
			return null;
		}

		// The user-selected configuration wins; the default is used only when none is selected.
		IConfiguration config = build.getSelectedConfiguration();
		if (config == null) {
			config = build.getDefaultConfiguration();
		}

		return config;
	}

	/**
	 * @param tool
	 * @param type
	 * @return the first {@link IOption} of the given value type in the given
	 *         {@link ITool}, or <code>null</code>
	 */
	private IOption getOptionByValueType(ITool tool, int type) {
		// Returns the first matching option in tool order; an option whose type cannot be read is
		// logged and skipped, so scanning continues.
		IOption result = null;
		for (IOption option : tool.getOptions()) {
			try {
				if (option.getValueType() == type) {
					result = option;
					break;
				}
			} catch (BuildException e) {
				Activator.logException(e);
			}
		}

		return result;
	}

	/**
	 * @param config the configuration
	 * @return list of include paths
	 */
	private List<String> getIncludePaths(IConfiguration config) {
		List<String> includePathsInConfig = getIncludePathsInConfig(config);

		// An empty list is returned as is, without the placeholder pass.
		if (includePathsInConfig.isEmpty()) {
			return includePathsInConfig;
		}

		// strip workspace placeholders
		ArrayList<String> includePaths = new ArrayList<>();
		for (String includePath : includePathsInConfig) {
			// The quoted form is tried before the bare one, since the bare start is also contained
			// in the quoted prefix.
			includePath = getExternalRelativePath(includePath, INCLUDE_PATH_PREFIX, INCLUDE_PATH_SUFFIX);
			includePath = getExternalRelativePath(includePath, INCLUDE_PATH_PLACEHOLDER_START,
					INCLUDE_PATH_PLACEHOLDER_END);
			includePaths.add(includePath);
		}

		return includePaths;
	}

	/**
	 * @param includePath the path to convert
	 * @param prefix      the prefix to remove
	 * @param suffix      the suffix to remove
	 * @return the path without prefix and suffix if it has both, otherwise the
	 *         original path
	 */
	private String getExternalRelativePath(String includePath, String prefix, String suffix) {
		// Both ends must match. replace removes every occurrence of the prefix, not only the
		// leading one, then the suffix length is cut from the end; an empty suffix leaves the
		// length unchanged.
		if (includePath.startsWith(prefix) && includePath.endsWith(suffix)) {
			includePath = includePath.replace(prefix, ""); //$NON-NLS-1$
			includePath = includePath.substring(0, includePath.length() - suffix.length());
		}
		return includePath;
	}

	/**
	 * @param config the configuration
	 * @return list of include paths
	 */
	private List<String> getIncludePathsInConfig(IConfiguration config) {
		// The first tool that has an include-path option wins even if its list is empty; only a
		// BuildException moves on to the next tool.
		for (ITool tool : config.getFilteredTools()) {
			IOption option = getOptionByValueType(tool, IOption.INCLUDE_PATH);
			if (option != null) {
				try {
					String[] paths = option.getIncludePaths();
					return Arrays.asList(paths);
				} catch (BuildException e) {
					Activator.logException(e);
				}
			}
		}

		return Collections.emptyList();
	}

	/**
	 * @param config the configuration
	 * @return list of library paths
	 */
	private List<String> getLibraryPaths(IConfiguration config) {
		for (ITool tool : config.getFilteredTools()) {

			IOption option = getOptionByValueType(tool, IOption.LIBRARY_PATHS);
			if (option != null) {
				try {
					String[] paths = option.getLibraryPaths();
					// Unlike include paths, a tool with an empty library path list is skipped so a
					// later tool can supply paths.
					if (paths.length == 0) {
						continue;
					}

					return Arrays.asList(paths);
				} catch (BuildException e) {
					Activator.logException(e);
				}
			}
		}

		return Collections.emptyList();
	}

	/**
	 * @param config the configuration
	 * @return list of defined macros
	 */
	private List<String> getDefinedMacros(IConfiguration config) {
		for (ITool tool : config.getFilteredTools()) {

			IOption option = getOptionByValueType(tool, IOption.PREPROCESSOR_SYMBOLS);
			// Macros are taken only from a tool that also has an include-path option, so
			// preprocessor options on other tools are ignored.
			if (option != null && getOptionByValueType(tool, IOption.INCLUDE_PATH) != null) {
				try {
					String[] symbols = option.getDefinedSymbols();
					return Arrays.asList(symbols);
				} catch (BuildException e) {
					Activator.logException(e);
				}
			}
		}

		return Collections.emptyList();
	}

	/**
	 * @param config the configuration
	 * @return list of source paths
	 */
	private List<String> getSourcePaths(IConfiguration config) {
		ICSourceEntry[] sourceEntries = config.getSourceEntries();
		ArrayList<String> sourcePaths = new ArrayList<>();
		for (ICSourceEntry sourceEntry : sourceEntries) {
			int kind = sourceEntry.getKind();
			// Only entries of source-path kind are kept; portable strings use forward slashes on
			// every platform.
			if (kind == ICSettingEntry.SOURCE_PATH) {
				IPath sourcePath = sourceEntry.getFullPath();
				sourcePaths.add(sourcePath.toPortableString());
			}
		}
		return sourcePaths;
	}

	/**
	 * @param config the configuration
	 * @return list of excluded file paths
	 */
	private List<String> getExcludedFilePaths(IConfiguration config) {
		ICSourceEntry[] sourceEntries = config.getSourceEntries();
		ArrayList<String> exclusionPatterns = new ArrayList<>();
		for (ICSourceEntry sourceEntry : sourceEntries) {
			if (sourceEntry.getKind() == ICSettingEntry.SOURCE_PATH) {
				// Patterns from all source entries are flattened into one list in entry order,
				// without removing duplicates.
				for (IPath pattern : sourceEntry.getExclusionPatterns()) {
					exclusionPatterns.add(pattern.toPortableString());
				}
			}
		}
		return exclusionPatterns;
	}

	private boolean hasTrustZoneCapability(IDDSCProject ddscProject, IConfigurationSettingsProvider settingsProvider,
			String deviceName) {
		// The FSP version comes from the settings and is validated into a SemVersion; together
		// with the device family context and device name it selects the capability descriptor that
		// answers TrustZone support.
		SemVersion fspVersion = SemVersion.getValidatedVersion(
				settingsProvider.getSettingString("#FSPVersion#")); //$NON-NLS-1$
		return DDSCDeviceCapabilityDescriptor
				.createCapabilityDescriptor(ddscProject.getDeviceFamilyContext(), fspVersion, deviceName)
				.getTrustZoneSupport();
	}

}
