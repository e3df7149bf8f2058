/*
 * Static helpers for GCC managed-build projects: they read and rewrite CDT tool options in a
 * configuration, format paths and names, compare toolchain versions and report project settings to
 * the logging plug-in. Option edits find a tool or option by superclass id on the configuration's
 * toolchain, change the value and store it with ManagedBuildManager.setOption; a BuildException is
 * logged rather than thrown, except in setOptionsForToolchain. For reporting, logProjectInfo calls
 * getProjectLogData, which gathers device, toolchain and flag data through getOptions and
 * getCPUFlags. The class keeps no mutable state, so its methods can be called in any order.
 */
package com.velrator.cdt.managedbuild.gcc.core.utils;

import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.managedbuild.gcc.core.internal.RGccMBPluginUtils;
import com.velrator.cdt.managedbuild.gcc.core.projectgenerator.IManagedBuildLibraryProjectGenerationModel;
import com.velrator.cdt.managedbuild.gcc.core.toolchain.management.AbstractKpitGnuToolchainType.AbstractKpitGnuToolchainInstance;
import com.velrator.cdt.managedbuild.gcc.core.toolchain.management.AbstractKpitGnuToolchainType.KpitGnuToolchainVersion;
import com.velrator.cdt.managedbuild.gcc.core.toolchain.management.AbstractVelratorGccToolchainType.VelratorGccToolchainVersion;
import com.velrator.cdt.managedbuild.gcc.core.upgrader.helper.GCCUpgraderOptionUtils;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.IToolchainVersion;
import com.velrator.common.utils.DeviceNameUtils;
import com.velrator.logging.VelratorLoggingPlugin;
import com.velrator.logging.reporter.IVelratorDataReporter;
import com.velrator.logging.reporter.IVelratorDataReporter.AgreementType;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IFolderInfo;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.macros.BuildMacroException;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacroProvider;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.annotation.NonNull;

import projgen.CpuType;

/**
 * The class for miscellaneous functions for plugin.
 */
public class PluginUtils {
    /**
     * Key parts passed to setUserSettings in logProjectInfo, as a main key, a sub key and a child
     * key; PHASE is used as both the sub key and the child key.
     */
    private static final String MAINKEY_PROJ = "Proj";
    private static final String SUBKEY_DEV = "Dev";
    private static final String SUBKEY_CMP = "Cmp";
    private static final String CHILDKEY_NAME = "Name";
    private static final String CHILDKEY_ID = "ID";
    private static final String CHILDKEY_VER = "Ver";
    private static final String PHASE = "Phase";
    private static final String BUILD = "Build";
    private static final String SUBKEY_COMPILER = "COpt2";
    private static final String CHILDKEY_STRING = "Usage";

    /**
     * Private so that the class, which has only static members, is never instantiated.
     */
    private PluginUtils() {
    }

    /**
     * Collects the values reported by logProjectInfo, or returns null when no configuration can be
     * resolved.
     */
    private static GCCVelratorProjectLog getProjectLogData(IProject project, IConfiguration config) {

        GCCVelratorProjectLog logData = new GCCVelratorProjectLog();
        IConfiguration configuration;
        // A null config means the project's default configuration is used, and that needs build
        // info; a project without managed build info ends in null.
        if (config == null) {
            IManagedBuildInfo info = ManagedBuildManager.getBuildInfo(project);
            configuration = (info != null) ? info.getDefaultConfiguration() : null;
        } else {
            configuration = config;
        }
        if (configuration == null) {
            return null;
        }
        IToolChain toolchain = configuration.getToolChain();
        String cpuType = "";
        // The deviceShortName option is preferred, and the rz deviceName option is the fallback.
        // If neither exists, cpuType stays "" and is still passed to getDeviceGroup and stored.
        IOption cpuOpt = (toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.deviceShortName") == null)
                ? toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.rz.deviceName")
                : toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.deviceShortName");
        if (cpuOpt != null) {
            cpuType = (String) cpuOpt.getValue();
        }
        String devGroup = DeviceNameUtils.getDeviceGroup(cpuType);
        logData.setCpuType(cpuType);
        logData.setToolchainName(toolchain.getName());
        logData.setToolchainVersion(ToolchainInfoStore.getToolchainVersion(configuration));
        logData.setCompilerOptions(getOptions(configuration));
        logData.setDeviceGroup(devGroup);
        return logData;
    }

    /**
     * Get the optimization, warning, debugging and CPU flags.
     *
     * @return string of option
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
        return sReturn.toString().trim();
    }

    /**
     * Get command line flags for the CPU options of the toolchain.
     *
     * @param configuration of the tool for which the flags are requested.
     * @return List of the flags that get appended while printing the final command
     *         line .
     */
    private static String getCPUFlags(IConfiguration configuration) {

        IToolChain toolchain = configuration.getToolChain();
        StringBuilder sReturn = new StringBuilder();
        IOption[] cpuOptions = toolchain.getOptions();

        try {
            for (IOption cpuOption : cpuOptions) {

                // An option without a category throws here, and the outer catch handles it. That
                // ends the whole loop, and only the flags appended before the failure are
                // returned.
                if (cpuOption.getCategory().getBaseId().contains("cpu")) {

                    try {
                        switch (cpuOption.getBasicValueType()) {
                        case IOption.BOOLEAN:
                            // A boolean option with an empty command adds nothing, even when it is
                            // checked.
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
                        RGccMBPluginUtils.logException("Error getting CPU flags", e);
                    }
                }
            }
        } catch (Exception e) {
            RGccMBPluginUtils.logException("Error getting CPU flags", e);
        }

        return sReturn.toString();

    }

    /**
     * This function is call Velrator Logging Plug-in API
     * 
     * @param project       Project Interface (IProject)
     * @param isBuild       true:build, false:new project
     */
    public static void logProjectInfo(IProject project, boolean isBuild) {

        IVelratorDataReporter logger = null;
        GCCVelratorProjectLog logData = getProjectLogData(project, null);

        if (VelratorLoggingPlugin.getDefault() != null) {
            logger = VelratorLoggingPlugin.getDefault().getVelratorDataReporter();
        }

        if (logger != null && logData != null) {
            // The project is reported under the core plug-in id when it is created and under the
            // gcc.core id when it is built.
            String plugin = (isBuild == false) ? "com.velrator.cdt.managedbuild.core"
                    : "com.velrator.cdt.managedbuild.gcc.core";
            logger.setUserSettings(plugin, AgreementType.Information, project, MAINKEY_PROJ, SUBKEY_DEV, CHILDKEY_ID,
                    logData.getCpuType());
            logger.setUserSettings(plugin, AgreementType.Information, project, MAINKEY_PROJ, SUBKEY_CMP, CHILDKEY_NAME,
                    logData.getToolchainName());
            logger.setUserSettings(plugin, AgreementType.Information, project, MAINKEY_PROJ, SUBKEY_CMP, CHILDKEY_VER,
                    logData.getToolchainVersion());
            logger.setUserSettings(plugin, AgreementType.Information, project, MAINKEY_PROJ, SUBKEY_COMPILER,
                    CHILDKEY_STRING, logData.getCompilerOptions());
            logger.setUserSettings(plugin, AgreementType.Information, project, MAINKEY_PROJ, SUBKEY_DEV, CHILDKEY_NAME,
                    logData.getDeviceGroup());
            // The Phase=Build entry is written only for builds, so a new-project report has no
            // phase entry.
            if (isBuild) {
                logger.setUserSettings(plugin, AgreementType.Information, project, MAINKEY_PROJ, PHASE, PHASE, BUILD);
            }
        }

    }

    /**
     * Picks the linker tool at index 1 when GCCUpgraderOptionUtils.isCpp() is true and index 0
     * otherwise. It then rewrites the first entry of the linker script list. A non-empty file
     * option replaces that entry, and an empty list becomes a one-element array for it. Otherwise,
     * an entry that points into the generated folder is moved to a per-configuration script under
     * src.
     */
    public static void changePathForLinkerScript(IConfiguration config) {
        IToolChain toolchain = config.getToolChain();
        ITool[] linker = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.tool.Linker");

        final int linkerToolIndex = (GCCUpgraderOptionUtils.isCpp()) ? 1 : 0;
        IOption linkerScript = linker[linkerToolIndex]
                .getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.linker.common.linkerScript");
        IOption file = linker[linkerToolIndex]
                .getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.linker.common.file");

        try {
            String[] list = linkerScript.getBasicStringListValue();
            if (!file.getStringValue().isEmpty()) {
                if (list.length == 0) {
                    list = new String[1];
                }
                list[0] = file.getStringValue();
            } else if (list.length > 0 && list[0].contains("generate/linker_script.ld")) {
                list[0] = list[0].replace("generate", "src");
                list[0] = list[0].replace("linker_script", "linker_script" + config.getName());
            }

            // The list is written back even when neither branch changed it.
            ManagedBuildManager.setOption(config, linker[linkerToolIndex], linkerScript, list);
        } catch (BuildException e) {
            RGccMBPluginUtils.logException("Unable to find option", e);
        }
    }

    /*
     * Adds the CPPAPP macro to the C++ compiler when 'cppProject' is set.
     */
    public static void addMacro(IConfiguration config, boolean cppProject) {
        IToolChain toolchain = config.getToolChain();
        ITool[] compiler = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.tool.compiler");

        if (cppProject) {
            try {
                IOption macroDefines = compiler[1].getOptionBySuperClassId(
                        "com.velrator.cdt.managedbuild.gcc.core.option.compiler.includes.macroDefines");
                ArrayList<String> defines = new ArrayList<String>(Arrays.asList(macroDefines.getBasicStringListValue()));
                defines.add("CPPAPP");
                ManagedBuildManager.setOption(config, compiler[1], macroDefines,
                        defines.toArray(new String[defines.size()]));
            } catch (BuildException e) {
                RGccMBPluginUtils.logException("Unable to find option", e);
            }
        }
    }

    /*
     * Adds -DCPPAPP to the assembler user defined options when 'cppProject' is set.
     */
    public static void addMacroForAssembler(IConfiguration config, boolean cppProject) {
        IToolChain toolchain = config.getToolChain();
        ITool[] assembler = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.tool.Assembler");

        IOption userDefines = assembler[0].getOptionBySuperClassId(
                "com.velrator.cdt.managedbuild.gcc.core.option.assembler.source.userDefinedOptions");

        try {
            String[] cppMacroDefines = userDefines.getBasicStringListValue();
            ArrayList<String> defines = new ArrayList<String>(Arrays.asList(cppMacroDefines));
            if (cppProject) {
                defines.add("-DCPPAPP");

                ManagedBuildManager.setOption(config, assembler[0], userDefines,
                        defines.toArray(new String[defines.size()]));
            }
        } catch (BuildException e) {
            RGccMBPluginUtils.logException("Unable to find option", e);
        }
    }

    /**
     * Gets the unique string array.
     *
     * @param stringList list of string
     * @return the unique string array.
     */
    public static String[] getUniqueStringArrayFromCollection(Collection<String> stringList) {
        getUniqueStringList(stringList);
        return stringList.toArray(new String[stringList.size()]);
    }

    /**
     * Enables the objcopy creation and print size options.
     *
     * @param config configuration whose toolchain options are set.
     */
    public static void setOptionsForToolchain(IConfiguration config) throws BuildException {
        IToolChain toolchain = config.getToolChain();

        IOption option = toolchain
                .getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.cpu.createObjcopy");
        config.setOption(toolchain, option, true);
        option = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.addtools.printsize");
        config.setOption(toolchain, option, true);
    }

    /**
     * Keeps the first occurrence of each string in its original order, for example [b, a, b]
     * becomes [b, a]. The TreeSet serves only to detect repeats, so a null element throws. The
     * collection must support clear and addAll.
     */
    public static void getUniqueStringList(Collection<String> stringList) {
        Set<String> set = new TreeSet<String>();
        List<String> newList = new ArrayList<String>();
        for (String element : stringList) {
            if (set.add(element)) {
                newList.add(element);
            }
        }
        stringList.clear();
        stringList.addAll(newList);
    }

    /**
     * According to the CPU type is switched the prefix.
     *
     * @param name
     * @return prefix
     */
    public static String getExtensibleLinkingFormat(String name) {

        if (name.contains("RX")) {
            return "rx-elf";
        }
        if (name.contains("RL78")) {
            return "rl78-elf";
        }
        return "";
    }

    /**
     * Removes every double quote and then wraps the result in one pair, so a"b becomes "ab". A
     * null path throws.
     */
    public static String getDoubleQuotedString(String path) {

        String updatedPath = path.replace("\"", "");
        updatedPath = ("\"" + updatedPath + "\"");
        return updatedPath;

    }

    /**
     * Null or empty input gives "" and never null.
     */
    public static String removeDoubleQuotePath(String path) {

        if (null != path && !path.isEmpty())
            return path.replace("\"", "");
        else
            return "";
    }

    /**
     * Returns null only for null input. Quotes are removed first, and a path ending in "}" loses
     * its first and last characters, so "{out.bin}" is read as "out.bin".
     */
    public static String getFileExtension(String filePath) {

        if (filePath == null) {
            return null;
        }

        String updatePath = removeDoubleQuotePath(filePath);
        if (updatePath.endsWith("}")) {
            updatePath = updatePath.substring(1, updatePath.length() - 1);
        }

        String extension = "";

        int i = updatePath.lastIndexOf('.');
        int p = Math.max(updatePath.lastIndexOf('/'), updatePath.lastIndexOf('\\'));

        // A dot after the last separator gives the lowercased text after it, so "obj/out.ELF" (dot
        // at 7, separator at 3) gives "elf". A tail such as "bin)" is cut at the parenthesis and
        // gives "bin".
        if (i > p) {
            extension = updatePath.substring(i + 1).toLowerCase(Locale.ENGLISH);
            if (extension.startsWith("bin)")) {
                extension = extension.substring(0, extension.indexOf(')'));
            }
        } else {
            // Without such a dot, the text between the last dot and the last "(" is kept only if
            // it is exactly "bin". For "bin(file)" the dot index is -1 and the parenthesis is at
            // 3, which gives "bin". "a/bin(x)" gives "a/bin", which becomes "".
            int j = updatePath.lastIndexOf('(');
            if (i < j) {
                extension = updatePath.substring(i + 1, j).toLowerCase(Locale.ENGLISH);
                if (!"bin".equals(extension)) {
                    extension = "";
                }
            }
        }
        return extension;
    }

    /**
     * Returns the build artifact name from a given configuration.
     *
     * @param config the IConfiguration from where the build artifact name has to be
     *               extracted.
     * @return the build artifact name.
     */
    public static String getBuildArtifactName(IConfiguration config) {
        IProject project = config.getOwner().getProject();
        String artifactName = project.getName();
        try {
            artifactName = config.getArtifactName();

            artifactName = ManagedBuildManager.getBuildMacroProvider().resolveValueToMakefileFormat(artifactName, "",
                    " ", IBuildMacroProvider.CONTEXT_CONFIGURATION, config);

            if (artifactName == null || artifactName.trim().isEmpty()) {
                artifactName = project.getName();
            }
        } catch (BuildMacroException e) {
            artifactName = project.getName();
            RGccMBPluginUtils.logException("Error on getting Build Artifact Name", e);
        }
        return artifactName;

    }

    /**
     * Checks whether the configuration has a DSP Assembler tool.
     *
     * @return boolean
     **/
    public static Boolean isSupportDspAssembler(IConfiguration config) {
        for (ITool tool : config.getFilteredTools()) {
            if ("DSP Assembler".equalsIgnoreCase(tool.getName())) {
                return true;
            }
        }

        return false;

    }

    /**
     * Checks whether the MISA option applies. It does not apply to KPIT GNU
     * toolchains older than v15.02.
     * 
     * @param inst : Instance of the corresponding configuration
     * @return true if the option applies
     */
    public static boolean isMisaApplicable(IToolchainInstance inst) {
        return !(inst instanceof AbstractKpitGnuToolchainInstance)
                || inst.getVersion().compareTo(new KpitGnuToolchainVersion("v15.02")) >= 0;
    }

    /**
     * Same rule as isMisaApplicable with the minimum version given by the caller, which must be in
     * KPIT version format.
     */
    public static boolean isApplicable(IToolchainInstance inst, String version) {
        return !(inst instanceof AbstractKpitGnuToolchainInstance)
                || inst.getVersion().compareTo(new KpitGnuToolchainVersion(version)) >= 0;
    }

    /**
     * Filters the C compiler, the tool at index 0.
     */
    public static void removeIncludes(IConfiguration config) {
        removeIncludes(config, false);
    }

    /**
     * Removes any include paths that contain "generate".
     * 
     * @param config
     * @param isCPP
     */
    public static void removeIncludes(IConfiguration config, boolean isCPP) {
        IToolChain toolchain = config.getToolChain();
        ITool[] compiler = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.tool.compiler");

        final int compilerIndex = isCPP ? 1 : 0;
        IOption incPath = compiler[compilerIndex]
                .getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.compiler.common.includeFileDir");

        try {
            String[] includes = incPath.getIncludePaths();
            List<String> newIncludePaths = new ArrayList<String>(Arrays.asList(includes));
            List<String> dynamicPaths = new ArrayList<String>();
            for (String include : newIncludePaths) {
                if (include.contains("generate")) {
                    dynamicPaths.add(include);
                }
            }

            newIncludePaths.removeAll(dynamicPaths);
            ManagedBuildManager.setOption(config, compiler[compilerIndex], incPath,
                    newIncludePaths.toArray(new String[newIncludePaths.size()]));
            ManagedBuildManager.setOption(config, compiler[1], incPath,
                    newIncludePaths.toArray(new String[newIncludePaths.size()]));
        } catch (BuildException e) {
            RGccMBPluginUtils.logException("Unable to find option", e);
        }

    }

    /**
     * Checks whether the toolchain bin folder contains a libgen tool.
     * 
     * @param model library project generation model
     * @return true if libgen is found
     */
    public static boolean isLibgenIntegrated(@NonNull IManagedBuildLibraryProjectGenerationModel model) {

        IToolchainInstance toolchain = model.getToolchainInstance();
        IPath path = toolchain.getPath();
        File folder = new File(path.toOSString() + "/bin");
        if (folder.isDirectory()) {
            for (File file : folder.listFiles()) {
                if (file.getName().contains("libgen")) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Removes the CPU types whose short names are in the given set.
     * 
     * @param types CPU types to filter
     * @param excludedNames short names to remove
     * @return the filtered CPU types
     */
    public static Collection<CpuType> removeCpu(Collection<CpuType> types, Set<String> excludedNames) {

        Iterator<CpuType> it = types.iterator();
        while (it.hasNext()) {
            CpuType cpu = it.next();
            for (String cpuName : excludedNames) {
                if (cpu.getShortName().equals(cpuName)) {
                    it.remove();
                }
            }
        }
        return types;
    }

    /**
     * A resource configuration or folder info maps to its parent configuration. Any other object
     * is cast directly, so a non-configuration type throws ClassCastException and null passes
     * through as null.
     */
    public static IConfiguration getConfiguration(IBuildObject configuration) {

        IConfiguration currentConfig;
        if (configuration instanceof IResourceConfiguration) {
            currentConfig = ((IResourceConfiguration) configuration).getParent();
        } else if (configuration instanceof IFolderInfo) {
            IFolderInfo folderConfig = (IFolderInfo) configuration;
            currentConfig = folderConfig.getParent();
        } else {
            currentConfig = (IConfiguration) configuration;
        }
        return currentConfig;
    }

    /**
     * Copies the device command value into the device short name option.
     *
     * @param config
     */
    public static void setDeviceShortName(@NonNull IConfiguration config) {
        IToolChain toolchain = config.getToolChain();
        IOption deviceShortName = toolchain
                .getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.deviceShortName");

        IOption deviceCommand = toolchain
                .getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.deviceCommand");
        try {
            ManagedBuildManager.setOption(config, toolchain, deviceShortName, deviceCommand.getStringValue());
        } catch (BuildException e) {
            RGccMBPluginUtils.logException("Unable to find option", e); 
        }
    }

    /**
     * To check if selected toolchain version is greater than or equal to the
     * compatible toolchain version
     * 
     * @param configuration selected configuration
     * @return true if selected toolchain version is greater or equal, otherwise false
     */
    public static boolean isToolchainGreaterThan(IConfiguration configuration, String versionCompatible) {

        IToolchainInstance instance = null;
        if (configuration != null) {
            instance = ToolchainInfoStore.getToolchainInfo(configuration);
            if (instance != null) {
                IToolchainVersion version = instance.getVersion();
                if (version.compareTo(new VelratorGccToolchainVersion(versionCompatible)) >= 0) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }
}
