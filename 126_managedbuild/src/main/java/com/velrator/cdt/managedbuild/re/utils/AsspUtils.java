/*
 * Static helpers that set up and inspect CDT managed-build configurations for a GNU Arm cross
 * toolchain. The setup methods take a ToolchainDefinition by index and write its name,
 * architecture, command names and extra-tool switches into options on the configuration's
 * toolchain. Other methods rewrite list options by plain string matching, such as the
 * linker-script path and include paths that contain "generate". The query helpers check a
 * toolchain's bin folder or version, read the libgen option, map resource or folder build objects
 * to their configuration, and walk an EMF device model upward to find CPU names. Macro helpers
 * resolve the utilities-path macro in a configuration context, and the class holds no mutable
 * state.
 */
package com.velrator.cdt.managedbuild.re.utils;

import com.velrator.cdt.build.core.projectgenerator.targetxmi.XmiPGDevice;
import com.velrator.cdt.managedbuild.core.internal.utils.RMBuildPluginUtils;
import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.managedbuild.gcc.core.internal.RGccMBPluginUtils;
import com.velrator.cdt.managedbuild.gnuarm.ToolchainDefinition;
import com.velrator.cdt.managedbuild.gnuarm.Utils;
import com.velrator.cdt.managedbuild.gcc.core.utils.RConfigEnvironmentVariableSupplier;
import com.velrator.cdt.managedbuild.gnuarm.internal.management.GnuArmEmbeddedToolchainVersion;
import com.velrator.cdt.managedbuild.gnuarm.management.GnuArmEmbeddedToolchainType;
import com.velrator.cdt.managedbuild.re.internal.AsspMBPluginUtils;
import com.velrator.cdt.managedbuild.re.projectgenerator.AsspProjectGenerationModel;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.IToolchainVersion;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.cdt.core.cdtvariables.CdtVariableException;
import org.eclipse.cdt.managedbuilder.buildproperties.IBuildPropertyValue;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IFolderInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.envvar.IBuildEnvironmentVariable;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacroProvider;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.ecore.EObject;

import projgen.CpuType;
import projgen.Identifier;
import projgen.impl.CpuImpl;

public class AsspUtils {
    /**
     * The private constructor keeps this static-only class from being instantiated.
     */
    private AsspUtils() {
    };

    public static void setOptionsForToolchain(IConfiguration config) throws BuildException {
        // Uses the toolchain definition at index 0.
        setOptionsForToolchain(config, 0);
    }

    /**
     * Each option is looked up by superclass id on the configuration's own toolchain and then set
     * through the configuration. The index picks which ToolchainDefinition supplies the values.
     */
    public static void setOptionsForToolchain(IConfiguration config, int toolchainIndex) throws BuildException {
        IToolChain toolchain = config.getToolChain();
        ToolchainDefinition td = ToolchainDefinition.getToolchain(toolchainIndex);
        IOption option = toolchain.getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.toolchain.name");
        config.setOption(toolchain, option, td.getName());
        option = toolchain.getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.architecture");
        String sArchitecture = td.getArchitecture();
        // The architecture option is enumerated, and its value id is the option id plus "." plus
        // the architecture. For example, architecture "arm" gives
        // "ilg.gnuarmeclipse.managedbuild.cross.option.architecture.arm".
        String val = "ilg.gnuarmeclipse.managedbuild.cross.option.architecture" + "." + sArchitecture;
        Utils.setOptionForced(config, toolchain, option, val);
        // For arm, target family and instruction set are only rewritten through
        // Utils.forceOptionRewrite, with no new value given. For aarch64, fixed values are forced:
        // generic mcpu, SIMD enabled and the small code model. Any other architecture leaves all
        // of these options untouched.
        if ("arm".equals(sArchitecture)) {
            option = toolchain.getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.family");
            Utils.forceOptionRewrite(config, toolchain, option);
            option = toolchain.getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.instructionset");
            Utils.forceOptionRewrite(config, toolchain, option);
        } else if ("aarch64".equals(sArchitecture)) {
            option = toolchain.getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.aarch64.target.family");
            Utils.setOptionForced(config, toolchain, option, "ilg.gnuarmeclipse.managedbuild.cross.option.aarch64.target.mcpu.generic");
            option = toolchain.getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.aarch64.target.feature.simd");
            Utils.setOptionForced(config, toolchain, option, "ilg.gnuarmeclipse.managedbuild.cross.option.aarch64.target.feature.simd.enabled");
            option = toolchain.getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.aarch64.target.cmodel");
            Utils.setOptionForced(config, toolchain, option, "ilg.gnuarmeclipse.managedbuild.cross.option.aarch64.target.cmodel.small");
        }
        // The prefix, suffix and per-tool command names come straight from the definition.
        // ConfigurationBuildMacroSupplier reads these same command options back to publish the
        // cross_prefix, cross_c and similar macros.
        option = toolchain.getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.command.prefix");
        config.setOption(toolchain, option, td.getPrefix());
        option = toolchain.getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.command.suffix");
        config.setOption(toolchain, option, td.getSuffix());
        option = toolchain.getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.command.c");
        config.setOption(toolchain, option, td.getCmdC());
        option = toolchain.getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.command.cpp");
        config.setOption(toolchain, option, td.getCmdCpp());
        option = toolchain.getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.command.ar");
        config.setOption(toolchain, option, td.getCmdAr());
        option = toolchain.getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.command.objcopy");
        config.setOption(toolchain, option, td.getCmdObjcopy());
        option = toolchain.getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.command.objdump");
        config.setOption(toolchain, option, td.getCmdObjdump());
        option = toolchain.getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.command.size");
        config.setOption(toolchain, option, td.getCmdSize());
        option = toolchain.getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.command.make");
        config.setOption(toolchain, option, td.getCmdMake());
        option = toolchain.getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.command.rm");
        config.setOption(toolchain, option, td.getCmdRm());
        // Flash image creation and size printing are switched on and listing creation is switched
        // off. The createlibgen option is also switched on, and isLibgenChecked later reads it
        // back.
        option = toolchain.getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.addtools.createflash");
        config.setOption(toolchain, option, true);
        option = toolchain.getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.addtools.createlisting");
        config.setOption(toolchain, option, false);
        option = toolchain.getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.addtools.printsize");
        config.setOption(toolchain, option, true);
        option = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.assp.createlibgen");
        config.setOption(toolchain, option, true);
    }

    /**
     * Picks the C or C++ linker tool by superclass id and edits only the first matching tool and
     * the first entry of its linker-script list.
     */
    public static void changePathForLinkerScript(IConfiguration config, boolean isCpp) {
        IToolChain toolchain = config.getToolChain();
        IOption linkerScript;
        ITool[] linker;
        if (!isCpp) {
            linker = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.assp.tool.linker.c");
            linkerScript = linker[0].getOptionBySuperClassId("com.velrator.cdt.managedbuild.assp.option.linkerscript");
        } else {
            linker = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.assp.tool.linker.cpp");
            linkerScript = linker[0].getOptionBySuperClassId("com.velrator.cdt.managedbuild.assp.option.cpp.linkerscript");
        }
        try {
            String[] list = linkerScript.getBasicStringListValue();
            // For example, "${ProjDirPath}/generate/linker_script.ld" in configuration "Debug"
            // becomes "${ProjDirPath}/src/linker_scriptDebug.ld". String.replace changes every
            // occurrence of "generate" and "linker_script" in that entry, not only the folder and
            // file names.
            if (list[0].contains("generate/linker_script.ld")) {
                list[0] = list[0].replace("generate", "src");
                list[0] = list[0].replace("linker_script", "linker_script" + config.getName());
            }
            // The list is written back even when no entry matched, so the stored value is the same
            // list as before.
            ManagedBuildManager.setOption(config, linker[0], linkerScript, list);
        } catch (BuildException e) {
            RGccMBPluginUtils.logException("Unable to find option", e);
        }
    }

    /**
     * Sets the signed-char and message-length optimization options to false at toolchain level,
     * through ManagedBuildManager rather than the configuration.
     */
    public static void voidSetDefaultOptions(IConfiguration config) {
        IToolChain toolchain = config.getToolChain();
        IOption signedCharOption = toolchain.getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.optimization.signedchar");
        IOption messageLengthOption = toolchain
                .getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.optimization.messagelength");
        ManagedBuildManager.setOption(config, toolchain, signedCharOption, false);
        ManagedBuildManager.setOption(config, toolchain, messageLengthOption, false);
    }

    /**
     * Drops every include path of the first C compiler tool that contains "generate" anywhere in
     * its text. The remaining paths are written back in their original order.
     */
    public static void removeIncludes(IConfiguration config) {
        IToolChain toolchain = config.getToolChain();
        ITool[] compiler = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.assp.tool.compiler.c");
        IOption incPath = compiler[0].getOptionBySuperClassId("com.velrator.cdt.managedbuild.assp.option.compiler.include");
        try {
            String[] includes = incPath.getIncludePaths();
            // The list is copied into an ArrayList because the list from Arrays.asList has a fixed
            // size and would reject removeAll. Matches are gathered in a second list first, so the
            // list is not changed while the loop iterates over it.
            List<String> newIncludePaths = new ArrayList<String>(Arrays.asList(includes));
            List<String> dynamicPaths = new ArrayList<String>();
            for (String include : newIncludePaths) {
                if (include.contains(GENERATE)) {
                    dynamicPaths.add(include);
                }
            }
            // removeAll drops every entry equal to a matched one. For example, {"src",
            // "generate/inc", "lib"} becomes {"src", "lib"}.
            newIncludePaths.removeAll(dynamicPaths);
            ManagedBuildManager.setOption(config, compiler[0], incPath, newIncludePaths.toArray(new String[newIncludePaths.size()]));

        } catch (BuildException e) {
            AsspMBPluginUtils.logException("Unable to find option", e);
        }
    }

    /**
     * The C++ compiler's include option is filtered only when isCPP is true. The C compiler's
     * include option is filtered in both cases.
     */
    public static void removeIncludes(IConfiguration config, boolean isCPP) {
        IToolChain toolchain = config.getToolChain();
        if (isCPP) {
            ITool[] compilerCPP = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.assp.tool.compiler.cpp");
            removeGenerateFromIncludes(compilerCPP, config, "com.velrator.cdt.managedbuild.assp.option.compiler.cpp.include");

        }
        ITool[] compilerC = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.assp.tool.compiler.c");
        removeGenerateFromIncludes(compilerC, config, "com.velrator.cdt.managedbuild.assp.option.compiler.include");
    }

    /**
     * Does the same "generate" filtering as removeIncludes(IConfiguration), but on the option
     * whose superclass id is given. A null tool array returns without changing anything.
     */
    private static void removeGenerateFromIncludes(ITool[] compiler, IConfiguration config, String includeID) {
        if (compiler == null) {
            return;
        }
        // Only the first tool in the array is edited.
        IOption incPath = compiler[0].getOptionBySuperClassId(includeID);
        try {
            String[] includes = incPath.getIncludePaths();
            List<String> newIncludePaths = new ArrayList<String>(Arrays.asList(includes));
            List<String> dynamicPaths = new ArrayList<String>();
            for (String include : newIncludePaths) {
                if (include.contains(GENERATE)) {
                    dynamicPaths.add(include);
                }
            }
            newIncludePaths.removeAll(dynamicPaths);
            ManagedBuildManager.setOption(config, compiler[0], incPath, newIncludePaths.toArray(new String[newIncludePaths.size()]));

        } catch (BuildException e) {
            AsspMBPluginUtils.logException("Unable to find option", e);
        }
    }

    /**
     * Reads TCINSTALL through the environment supplier and looks in its bin folder for a file
     * named exactly "arm-none-eabi-libgen.exe", with a case-sensitive comparison.
     */
    public static boolean isLibgenInstalled(IConfiguration config) {
        RConfigEnvironmentVariableSupplier sup = new RConfigEnvironmentVariableSupplier();
        IBuildEnvironmentVariable variable = sup.getVariable("TCINSTALL", config, null);
        boolean found = false;
        // no toolchain install variable: libgen is treated as available
        if (variable == null) {
            return true;
        }
        // The folder path is built by appending "/bin" to the variable's value. A path that is
        // missing or not a directory leaves found false.
        File folder = new File(variable.getValue() + "/bin");
        if (folder.isDirectory()) {
            // The loop keeps scanning after a match, and the result only depends on whether some
            // entry matched.
            for (File file : folder.listFiles()) {
                if ("arm-none-eabi-libgen.exe".equals(file.getName())) {
                    found = true;
                }
            }
        }
        return found;
    }

    /**
     * Does the same file check under the instance's install path, but returns at the first match.
     * Unlike the configuration overload, it has no case that returns true when no path is known.
     */
    public static boolean isLibgenInstalled(IToolchainInstance instance) {

        File folder = new File(instance.getPath() + "/bin");
        if (folder.isDirectory()) {
            for (File file : folder.listFiles()) {
                if ("arm-none-eabi-libgen.exe".equals(file.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns false when the createlibgen option is missing or cannot be read, and a read failure
     * is logged.
     */
    public static boolean isLibgenChecked(IConfiguration currentConfig) {
        IToolChain toolchain = currentConfig.getToolChain();
        boolean checked = false;
        final IOption libgen = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.assp.createlibgen");
        try {
            if (libgen != null) {
                checked = libgen.getBooleanValue();
            }
        } catch (BuildException e) {
            AsspMBPluginUtils.logException("Unable to find option", e);
        }
        return checked;
    }

    /**
     * True only for a GNU Arm Embedded instance whose version is at or above version "6.0.0" / "0".
     * A null configuration or no toolchain info gives false.
     */
    public static boolean isOptionCompatible(IConfiguration currentConfig) {
        IToolchainInstance instance = null;
        if (currentConfig != null) {
            instance = ToolchainInfoStore.getToolchainInfo(currentConfig);
            if (instance != null) {
                // The type check comes first, so only GNU Arm Embedded versions are compared.
                // Because of >= 0, version "6.0.0" with "0" itself counts as compatible.
                if ((instance instanceof GnuArmEmbeddedToolchainType.GnuArmEmbeddedToolchainInstance) &&
                        (instance.getVersion().compareTo(new GnuArmEmbeddedToolchainVersion("6.0.0", "0")) >= 0)) {
                    return true;
                }
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Stricter than isOptionCompatible: the version must be strictly greater than "7.0.0" / "0",
     * so 7.0.0 itself gives false. A null configuration or a missing toolchain info gives false.
     */
    public static boolean isOptionCompatibleWithFixit(IConfiguration currentConfig) {
        IToolchainInstance instance = null;
        if (currentConfig != null) {
            instance = ToolchainInfoStore.getToolchainInfo(currentConfig);
            if (instance != null) {
                IToolchainVersion version = instance.getVersion();
                // Here the version comparison runs before the type check, so getVersion is called
                // on any toolchain instance.
                if ((version.compareTo(new GnuArmEmbeddedToolchainVersion("7.0.0", "0")) > 0) &&
                        (instance instanceof GnuArmEmbeddedToolchainType.GnuArmEmbeddedToolchainInstance)) {
                    return true;
                }
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Resource-level and folder-level build objects resolve to their parent configuration. Any
     * other object is cast to IConfiguration as it is, and null passes through as null.
     */
    public static IConfiguration getConfiguration(IBuildObject configuration) {
        IConfiguration currentConfig;
        if (configuration instanceof IResourceConfiguration) {
            IResourceConfiguration resConfig = (IResourceConfiguration) configuration;
            currentConfig = resConfig.getParent();
        } else {
            if (configuration instanceof IFolderInfo) {
                IFolderInfo folderConfig = (IFolderInfo) configuration;
                currentConfig = folderConfig.getParent();
            } else {
                currentConfig = (IConfiguration) configuration;
            }
        }
        return currentConfig;
    }

    /**
     * Returns true when the model has no code-assist tool list or the list has zero entries.
     */
    public static boolean checkEmptyCodeAssistTool(AsspProjectGenerationModel fPgModel) {
        String[] assistToolList = fPgModel.getCodeAssistTools();
        if (assistToolList != null) {
            List<String> codeAssistToolList = Arrays.asList(assistToolList);
            return codeAssistToolList.isEmpty();
        }
        return true;
    }

    /**
     * Returns true only for an exact, case-sensitive match of the id in the model's list. A null
     * list gives false.
     */
    public static boolean checkSupportCodeAssistTool(AsspProjectGenerationModel pgModel, String assistToolId) {
        String[] assistToolList = pgModel.getCodeAssistTools();
        if (assistToolList != null) {
            List<String> codeAssistToolList = Arrays.asList(assistToolList);
            return codeAssistToolList.contains(assistToolId);
        }
        return false;
    }

    /**
     * Climbs the EMF container chain from the device's container upward, not from the device
     * itself. It skips CpuType ancestors whose short name is empty and returns the first non-empty
     * one, or "" when none is found.
     */
    public static String getGroupFromDevice(XmiPGDevice xmiPGDevice) {
        String family = "";
        EObject xmiDevice = (EObject) xmiPGDevice.getXmiDevice();
        while (xmiDevice.eContainer() != null) {
            xmiDevice = xmiDevice.eContainer();
            if (xmiDevice instanceof CpuType) {
                family = ((CpuType) xmiDevice).getShortName();
                if (!family.isEmpty()) {
                    break;
                }
            }
        }
        return family;
    }

    /**
     * Get device type
     *
     * @param xmiPGDevice XmiPGDevice object
     * @return String with device type or "" if not found
     */
    public static String getCpuType(XmiPGDevice xmiPGDevice) {
        EObject xmiDevice = (EObject) xmiPGDevice.getXmiDevice();

        while (xmiDevice.eContainer() != null) {
            xmiDevice = xmiDevice.eContainer();
            // Unlike getGroupFromDevice, this matches on the CpuImpl class and returns the first
            // match even if its short name is empty.
            if (xmiDevice instanceof CpuImpl) {
                return ((Identifier) xmiDevice).getShortName();
            }
        }

        return "";
    }

    /**
     * @param macroSubstitutor macroSubstitutor
     * @return returns toolchain
     */
    public static IToolChain getToolChain(IVariableSubstitutor macroSubstitutor) {
        // Returns null when the substitutor yields no file context data or no configuration can be
        // resolved from the option context's parent.
        IToolChain retVal = null;
        IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
        if (context != null) {
            IConfiguration config = VelratorToolUtilities.getCurrentConfig(context.getOptionContextData().getParent());
            if (config != null) {
                retVal = config.getToolChain();
            }
        }

        return retVal;
    }

    /**
     * @param macroSubstitutor macroSubstitutor
     * @return returns configuration
     */
    public static IConfiguration getCurrentConfig(IVariableSubstitutor macroSubstitutor) {
        // Follows the same lookup as getToolChain but stops at the configuration.
        IConfiguration retVal = null;
        IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
        if (context != null) {
            retVal = VelratorToolUtilities.getCurrentConfig(context.getOptionContextData().getParent());
        }

        return retVal;
    }

    /**
     * This is an unresolved macro reference, and getUtilitiesPath(IConfiguration) resolves it
     * against a configuration.
     */
    private static final String UTILITIES_PATH = "${velrator.support.targetLoc:arm-re-build}"; //$NON-NLS-1$

    /**
     * @return Return macro whose value will be velrator tools installation path
     */
    public static String getUtilitiesPath() {
        return UTILITIES_PATH;
    }

    public static IPath getUtilitiesPath(IConfiguration config) {
        // If macro resolution fails, resolveMacros returns the text unchanged, so the Path is
        // built from the raw macro string.
        return new Path(resolveMacros(getUtilitiesPath(), config));
    }

    public static String resolveMacros(String value, IConfiguration configuration) {
        String retVal = value;

        try {
            // Undefined macros resolve to "" and list values are joined with a single space,
            // evaluated in the given configuration's context. On CdtVariableException the error is
            // logged and the input value is returned as it was.
            retVal = ManagedBuildManager.getBuildMacroProvider().resolveValue(value, "", " ", //$NON-NLS-1$ //$NON-NLS-2$
                    IBuildMacroProvider.CONTEXT_CONFIGURATION, configuration);
        } catch (CdtVariableException e) {
            RMBuildPluginUtils.logException("Error resolving macros", e); //$NON-NLS-1$
        }

        return retVal;
    }

    /**
     * Uses the same macro root as UTILITIES_PATH with "/dspasmdebug" appended, and it is returned
     * unresolved.
     */
    private static final String DSP_ASM_DEBUG_UTILITIES_PATH = "${velrator.support.targetLoc:arm-re-build}/dspasmdebug"; //$NON-NLS-1$

    /**
     * @return Return macro whose value will be velrator dspasmdebugutilities path
     */
    public static String getDspAsmDebugUtilitiesPath() {
        return DSP_ASM_DEBUG_UTILITIES_PATH;
    }

    /**
     * isExeProject compares this value to the id of the configuration's build artefact type.
     */
    private static final String BUILD_ARTEFACT_TYPE_ID_EXECUTABLE = "org.eclipse.cdt.build.core.buildArtefactType.exe";
    /**
     * removeIncludes and removeGenerateFromIncludes use this as a substring test on each include
     * path.
     */
    private static final String GENERATE = "generate";

    /**
     * Returns ";" when the running OS is Windows and ":" otherwise, matching the separator used in
     * PATH-style lists on each platform.
     */
    public static String getDelimiter() {
        if (Platform.getOS().equals(Platform.OS_WIN32)) {
            return ";"; //$NON-NLS-1$
        } else {
            return ":"; //$NON-NLS-1$
        }
    }

    /**
     * A tool whose parent is a toolchain uses the toolchain's configuration, and a tool directly
     * under a configuration uses that configuration. Any other parent, or a configuration with no
     * artefact type, gives false.
     */
    public static boolean isExeProject(ITool tool) {
        IConfiguration config = null;
        IBuildObject bo = tool.getParent();
        if (bo instanceof IToolChain) {
            final IToolChain tc = (IToolChain) bo;
            config = tc.getParent();
        } else if (bo instanceof IConfiguration) {
            config = (IConfiguration) bo;
        }

        if (config != null) {
            final IBuildPropertyValue bpv = config.getBuildArtefactType();
            if (bpv != null) {
                return BUILD_ARTEFACT_TYPE_ID_EXECUTABLE
                        .equals(bpv.getId());
            }
        }
        return false;
    }

}
