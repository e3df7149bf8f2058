package com.velrator.cdt.managedbuild.llvm.core.utils;

import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.managedbuild.llvm.core.internal.LlvmPluginUtils;
import com.velrator.cdt.managedbuild.llvm.toolchain.management.AbstractVelratorLlvmToolchainType;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.IToolchainVersion;
import com.velrator.common.utils.DeviceNameUtils;
import com.velrator.logging.VelratorLoggingPlugin;
import com.velrator.logging.reporter.IVelratorDataReporter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.macros.BuildMacroException;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacroProvider;
import org.eclipse.core.resources.IProject;

/**
 * A utility class that contains useful functions
 */
public class PluginUtils {
	private static final String MAINKEY_PROJ  = "Proj";     // NON-NLS-1
	private static final String SUBKEY_DEV    = "Dev";      // NON-NLS-1
	private static final String SUBKEY_CMP    = "Cmp";      // NON-NLS-1
	private static final String CHILDKEY_NAME = "Name";     // NON-NLS-1
	private static final String CHILDKEY_ID   = "ID";       // NON-NLS-1
	private static final String CHILDKEY_VER  = "Ver";      // NON-NLS-1
	private static final String SUBKEY_COMPILER = "COpt2";  // NON-NLS-1
	private static final String CHILDKEY_STRING = "Usage";  // NON-NLS-1
	private static final String PHASE         = "Phase";    // NON-NLS-1
	private static final String BUILD         = "Build";    // NON-NLS-1

	private static final String DISABLE_OPTIMIZATION = "-fwrapv";

	private PluginUtils() {
	}

	/**
	 * Collects device, toolchain and option data for usage logging. A null config falls back to
	 * the project's default configuration; returns null when neither is available, which makes
	 * logProjectInfo report nothing.
	 */
	private static LlvmVelratorProjectLog getProjectLogData(IProject project, IConfiguration config) {

		LlvmVelratorProjectLog logData = new LlvmVelratorProjectLog();

		IConfiguration configuration;
		if (config == null) {
			IManagedBuildInfo info = ManagedBuildManager.getBuildInfo(project);
			configuration = (info != null ? info.getDefaultConfiguration() : null);
		} else {
			configuration = config;
		}

		if (configuration == null) {
			return null;
		}

		IToolChain toolchain = configuration.getToolChain();

		// get cpu options
		String deviceName = "";
		IOption  cpuOpt = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.deviceShortName");
		if (cpuOpt != null) {
			deviceName = (String) cpuOpt.getValue();
		}

		// also get the device group
		String devGroup = DeviceNameUtils.getDeviceGroup(deviceName);

		logData.setCpuType(deviceName);
		logData.setToolchainName(toolchain.getName());
		logData.setToolchainVersion(ToolchainInfoStore.getToolchainVersion(configuration));
		logData.setCompilerOptions(getOptions(configuration));
		logData.setDeviceGroup(devGroup);

		return logData;
	}

	/**
	 * Gets the current option string for logging
	 * @param configuration
	 * @return Option string (Compiler options)
	 */
	private static String getOptions(IConfiguration configuration) {
		StringBuilder sReturn = new StringBuilder();

		String sValue = Options.getOptimizationFlags(configuration);
		if (sValue != null && sValue.length() > 0) {
			sReturn.append(" ").append(sValue);
		}
		sValue = Options.getWarningFlags(configuration);
		if (sValue != null && sValue.length() > 0) {
			sReturn.append(" ").append(sValue);
		}
		sValue = Options.getDebuggingFlags(configuration);
		if (sValue != null && sValue.length() > 0) {
			sReturn.append(" ").append(sValue);
		}
		sValue = getCPUFlags(configuration);
		if (sValue != null && sValue.length() > 0) {
			sReturn.append(" ").append(sValue);
		}

		// Each non-empty group is prefixed with a space, so trim only drops the leading one.
		// Example: optimization "-O2" and CPU flags " -mcpu" give "-O2  -mcpu", keeping the inner
		// double space because getCPUFlags returns its own leading space.
		return sReturn.toString().trim();
	}

	/**
	 * Builds the command-line text of toolchain options whose category base ID contains "cpu".
	 * Only boolean and enumerated options contribute; any other type is skipped.
	 */
	private static String getCPUFlags(IConfiguration configuration) {
		IToolChain toolchain = configuration.getToolChain();
		StringBuilder sReturn = new StringBuilder();

		IOption options[] = toolchain.getOptions();
		for (IOption cpuOption : options) {
			// Need to use base ID rather than the full ID
			if (cpuOption.getCategory().getBaseId().contains("cpu")) {
				try {
					switch (cpuOption.getBasicValueType()) {
					case IOption.BOOLEAN:
						// A true boolean with an empty command is left out so no lone space is
						// added.
						if (!cpuOption.getCommand().isEmpty() && cpuOption.getBooleanValue()) {
							sReturn.append(" " + cpuOption.getCommand());
						}
						break;
					case IOption.ENUMERATED:
						sReturn.append(" " + cpuOption.getEnumCommand(cpuOption.getStringValue()).trim());
						break;
					default:
						break;
					}
				} catch (BuildException e) {
					// A failing option is logged and skipped; the remaining options are still
					// collected.
					LlvmPluginUtils.logException("Unable to find option", e);
				}
			}
		}
		return sReturn.toString();
	}

	/**
	 * Reports project data only when the logging plugin, its reporter and the project log data all
	 * exist; otherwise nothing is sent. The plugin ID used as the key depends on whether this runs
	 * during a build.
	 */
	public static void logProjectInfo(IProject project, boolean isBuild) {
		IVelratorDataReporter logger = null;
		LlvmVelratorProjectLog logData = getProjectLogData(project, null);

		if (VelratorLoggingPlugin.getDefault() != null) {
			logger = VelratorLoggingPlugin.getDefault().getVelratorDataReporter();
		}

		if (logger != null && logData != null) {
			String plugin = isBuild ? "com.velrator.cdt.managedbuild.llvm.core" :
				"com.velrator.cdt.managedbuild.core";
			logger.setUserSettings(plugin, IVelratorDataReporter.AgreementType.Information, project,
					MAINKEY_PROJ, SUBKEY_DEV, CHILDKEY_ID, logData.getCpuType());

			logger.setUserSettings(plugin, IVelratorDataReporter.AgreementType.Information, project,
					MAINKEY_PROJ, SUBKEY_CMP, CHILDKEY_NAME,
					logData.getToolchainName());

			logger.setUserSettings(plugin, IVelratorDataReporter.AgreementType.Information, project,
					MAINKEY_PROJ, SUBKEY_CMP, CHILDKEY_VER,
					logData.getToolchainVersion());

			logger.setUserSettings(plugin, IVelratorDataReporter.AgreementType.Information, project,
					MAINKEY_PROJ, SUBKEY_COMPILER, CHILDKEY_STRING,
					logData.getCompilerOptions());

			logger.setUserSettings(plugin, IVelratorDataReporter.AgreementType.Information, project,
					MAINKEY_PROJ, SUBKEY_DEV,CHILDKEY_NAME,
					logData.getDeviceGroup());

			// The build phase entry is written only for build-time calls.
			if (isBuild) {
				logger.setUserSettings(plugin, IVelratorDataReporter.AgreementType.Information, project,
						MAINKEY_PROJ, PHASE, PHASE, BUILD);
			}
		}
	}

	/**
	 * Appends "CPPAPP" to the macro list of the second compiler tool (the C++ one) when
	 * 'cppProject' is set; at least two compiler tools must exist.
	 */
	public static void addMacro(IConfiguration config, boolean cppProject) {

		IToolChain toolchain = config.getToolChain();
		ITool compiler[] = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.tool.compiler");

		if (cppProject) {
			try {
				IOption macroDefines = compiler[1].getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.compiler.common.macroDefines");
				ArrayList<String> defines = new ArrayList<>(Arrays.asList(macroDefines.getBasicStringListValue()));
				defines.add("CPPAPP");
				ManagedBuildManager.setOption(config, compiler[1], macroDefines, defines.toArray(new String[defines.size()]));
			} catch (BuildException e) {
				LlvmPluginUtils.logException("Unable to find option", e);
			}
		}

	}

	/**
	 * Add the "CPPAPP" defined macro if the User uses C++ language.
	 * In Assembler's properties, there are more macros set by default. The purpose of this method is to append the value "CPPAPP" to the current macro string
	 * @param config
	 * @param cppProject
	 */
	public static void addMacroForAssembler(IConfiguration config, boolean cppProject) {
		// Like addMacro, this keeps the assembler's existing defines and appends "CPPAPP".
		// Nothing is written for non-C++ projects. Calling it twice adds the entry twice.
		IToolChain toolchain = config.getToolChain();
		ITool[] assembler = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.tool.Assembler");

		IOption userDefines = assembler[0].getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.assembler.includes.symbolDefines");
		try {
			String cppMacroDefines[] = userDefines.getBasicStringListValue();
			ArrayList<String> defines = new ArrayList<>(Arrays.asList(cppMacroDefines));
			if (cppProject) {
				defines.add("CPPAPP");
				ManagedBuildManager.setOption(config, assembler[0], userDefines, defines.toArray(new String[defines.size()]));
			}
		} catch (BuildException e) {
			LlvmPluginUtils.logException("Unable to find option", e);
		}
	}
	
	/**
	 * Dedupes the collection in place, then casts it to List, so callers must pass a List or the
	 * cast throws ClassCastException.
	 */
	public static String[] getUniqueStringArrayFromCollection(Collection<String> stringList) {
		getUniqueStringList(stringList);
		return ((List<String>) stringList).toArray(new String[stringList.size()]);
	}

	public static void setOptionsForToolchain(IConfiguration config) throws BuildException {
		// Command to convert the file. Need to enable to have the converted file
		IToolChain toolchain = config.getToolChain();
		IOption option = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.cpu.createObjcopy");
		// Turns on the toolchain's createObjcopy option so the converted output file is produced.
		config.setOption(toolchain, option, true);
	}
	
	/**
	 * Remove duplicate entries in a string list
	 * @param stringList
	 */
	public static void getUniqueStringList(Collection<String> stringList) {
		Set<String> set = new TreeSet<>();
		List<String> newList = new ArrayList<>();
		for (String element : stringList) {
			if (set.add(element)) {
				newList.add(element);
			}
		}
		stringList.clear();
		stringList.addAll(newList);
	}
	
	/**
	 * Remove duplicate double quotes
	 * @param path
	 * @return
	 */
	public static String getDoubleQuotedString(String path) {
		// Strips every quote, including inner ones, then wraps the result once. Example: "\"a\"b"
		// becomes "\"ab\"". A null path throws.
		String updatedPath = path.replace("\"", "");
		updatedPath = "\"" + updatedPath + "\"";
		
		return updatedPath;
	}
	
	/**
	 * Remove double quotes
	 * @param path
	 * @return updated string
	 */
	public static String removeDoubleQuotePath(String path) {
		if (path != null && !path.isEmpty()) {
			return path.replace("\"", "");
		}
		// Null and empty input both yield "", never null.
		return "";
	}
	
	/**
	 * Utility function to return the file extension
	 * @param filePath
	 * @return String
	 */
	public static String getFileExtension(String filePath) {
		if (filePath == null) {
			return null;
		}

		// Remove enclosing quotes if present
		String updatePath = PluginUtils.removeDoubleQuotePath(filePath);
		// A path ending in "}" loses its first and last characters, on the assumption that it is
		// wrapped as "{...}".
		if (updatePath.endsWith("}")) {
			updatePath = updatePath.substring(1, updatePath.length()-1);
		}
		String extension= ""; //$NON-NLS-1$

		int point = updatePath.lastIndexOf('.');
		// A dot only counts as the extension start when it comes after the last '/' or '\', so
		// "dir.x/file" has no extension.
		int flash = Math.max(updatePath.lastIndexOf('/'), updatePath.lastIndexOf('\\'));
		if (point > flash) {
			extension = updatePath.substring(point + 1).toLowerCase(Locale.ENGLISH);
			// Some files have bin), remove ')' and everything after that
			if (extension.startsWith("bin)")) {
				// Example: "a.bin)x" gives "bin".
				extension = extension.substring(0, extension.indexOf(')'));
			}
		} else {
			// With no dot after the last separator, the text between that dot and the last '(' is
			// used only if it is exactly "bin". Example: "f.bin(1)" gives "bin".
			flash = updatePath.lastIndexOf('(');
			if (point < flash) {
				extension = updatePath.substring(point + 1, flash).toLowerCase(Locale.ENGLISH);
				if (!"bin".equals(extension)) {
					extension = "";
				}
			}
		}

		// Returns lowercase text without the dot, or "" when no extension is found.
		return extension;
	}
	
	/**
	 * Get build artifact name
	 * @param config
	 * @return artifactName
	 */
	public static String getBuildArtifactName(IConfiguration config) {
		// Falls back to the project name when macro resolution fails or the resolved artifact name
		// is blank.
		IProject project = config.getOwner().getProject();
		String artifactName = project.getName();
		try {
			artifactName = config.getArtifactName();

			artifactName = ManagedBuildManager.getBuildMacroProvider().resolveValueToMakefileFormat(
					artifactName, "", " ", IBuildMacroProvider.CONTEXT_CONFIGURATION, config); //$NON-NLS-1$ $NON-NLS-2$
			if (artifactName == null || artifactName.trim().isEmpty()) {
				artifactName = project.getName();
			}
		} catch (BuildMacroException e) {
			artifactName = project.getName();
			LlvmPluginUtils.logException("Error on getting Build Artifact Name", e);
		}
		
		return artifactName;
	}

	/**
	 * Checks if the DSP Assembler tool is supported by the toolchain
	 * @param config
	 * @return isSupportDSPAssembler true/false
	 */
	public static Boolean isSupportDspAssembler(IConfiguration config) {
		for (ITool tool : config.getFilteredTools()) {
			if ("DSP Assembler".equalsIgnoreCase(tool.getName())) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Walks up parents from a tool, resource configuration or toolchain until it reaches a
	 * configuration. Any other object type, or a chain with no configuration, gives null.
	 */
	public static IConfiguration getCurrentConfig (IBuildObject buildObject) {
		IBuildObject parent = getParent(buildObject);

		if (parent instanceof IConfiguration) {
			return (IConfiguration) parent;
		}
		else if (parent != null){
			return getCurrentConfig(parent);
		}

		return null;
	}
	private static IBuildObject getParent(IBuildObject buildObject) {
		IBuildObject parent = null;
		if (buildObject instanceof ITool) {
			ITool tool = (ITool)buildObject;
			parent = tool.getParent();
		}
		else if (buildObject instanceof IResourceConfiguration) {
			IResourceConfiguration rc = (IResourceConfiguration)buildObject;
			parent = rc.getParent();
		}
		else if (buildObject instanceof IToolChain) {
			IToolChain tc = (IToolChain)buildObject;
			parent = tc.getParent();
		}

		return parent;
	}
	
	@Deprecated(forRemoval=true)
	public static void removeIncludes(IConfiguration config, boolean isCPP) {
		IToolChain toolchain = config.getToolChain();
		ITool compiler[] = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.tool.compiler");

		// using common includes option. only C and C++ should have it
		IOption incPath = compiler[isCPP ? 1 : 0].getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.compiler.common.includeFileDir");
		try {
			String[] includes = incPath.getIncludePaths();

			List<String> newIncludePaths = new ArrayList<>(Arrays.asList(includes));

			// check for auto generated directories and remove them
			List<String> dynamicPaths = new ArrayList<>();
			for (String include : newIncludePaths) {
				if (include.contains("generate")) {    // NON-NLS-1
					dynamicPaths.add(include);
				}
			}
			newIncludePaths.removeAll(dynamicPaths);

			// set the remaining paths into the config
			ManagedBuildManager.setOption(config, compiler[isCPP ? 1 : 0], incPath, newIncludePaths.toArray(new String[newIncludePaths.size()]));
			// The second compiler tool is always overwritten as well, so for C projects both tools
			// receive the list read from the first.
			ManagedBuildManager.setOption(config, compiler[1], incPath, newIncludePaths.toArray(new String[newIncludePaths.size()]));

		} catch (BuildException e) {
			LlvmPluginUtils.logException("Unable to find option", e);
		}
	}

	/**
	 * Add a new compiler option
	 * @param config
	 */
	public static void addNeededOption(IConfiguration config) {

		IToolChain toolchain = config.getToolChain();
		// Appends "-fwrapv" to the user-defined options of every compiler tool on each call, with
		// no duplicate check.
		ITool compilers[] = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.tool.compiler");

		for (ITool compiler : compilers) {
			IOption userDefined = compiler.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.compiler.source.userDefinedCompilerOptions");
			try {
				List<String> options = new ArrayList<>(Arrays.asList(userDefined.getStringListValue()));
				options.add(DISABLE_OPTIMIZATION);
				ManagedBuildManager.setOption(config, compiler, userDefined, options.toArray(new String[options.size()]));
			} catch (BuildException e) {
				LlvmPluginUtils.logException("Unable to find option", e);
			}
		}
	}

	/**
	 * Purpose : Check if the toolchain version is greater than or equal to the given version
	 * Return : True/false
	 * @param configuration
	 * @param versionCompatible
	 */
	public static boolean isToolchainGreaterThan(IConfiguration configuration, String versionCompatible) {
		IToolchainInstance instance = null;
		if (configuration != null) {
			instance = ToolchainInfoStore.getToolchainInfo(configuration);

			if (instance != null) {
				IToolchainVersion version = instance.getVersion();
				// Versions are compared as Velrator LLVM toolchain versions; an equal version
				// counts as true. A null configuration or unknown toolchain gives false.
				if (version.compareTo(new AbstractVelratorLlvmToolchainType.VelratorLlvmToolchainVersion(versionCompatible)) >= 0) {
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}

}
