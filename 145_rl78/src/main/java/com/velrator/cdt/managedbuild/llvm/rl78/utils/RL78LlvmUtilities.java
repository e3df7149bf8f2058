/*
 * Static helpers for RL78 LLVM projects. They query the code-assist tools chosen in a
 * project-generation model and rewrite the linker script option of a configuration's linker tools.
 * They also locate files in a project's src and generate folders, and compare toolchain and DSP
 * assembler versions against a threshold. Finally, they turn string-list options into command-line
 * text after macro resolution and quoting. mergeCommandForStringListOptions builds on
 * parsePlaceHolder and doubleQuotePath, and getToolFromMacroSubstitutor builds on
 * getContextDataFromMacroSubstitutor. Where a helper catches an exception, it logs it and returns
 * a neutral result such as null, false, an empty string or an empty array.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.utils;

import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.managedbuild.llvm.rl78.internal.RL78LlvmMBPluginUtils;
import com.velrator.cdt.managedbuild.llvm.rl78.projectgenerator.RL78LlvmProjectGenerationModel;
import com.velrator.cdt.managedbuild.llvm.rl78.toolchain.management.LLVMRL78ToolchainType;
import com.velrator.cdt.managedbuild.llvm.toolchain.management.AbstractVelratorLlvmToolchainType;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.IToolchainManager;
import com.velrator.cdt.newtoolchainmanagement.IToolchainVersion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.internal.macros.DefaultMacroContextInfo;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacroProvider;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableContextInfo;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;
import org.eclipse.cdt.utils.cdtvariables.SupplierBasedCdtVariableSubstitutor;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ServiceCaller;
import org.osgi.framework.Version;

public class RL78LlvmUtilities {

    private static final String GENERATE_FOLDER = "generate";
    /**
     * Returned by parsePlaceHolder when macro resolution fails, so callers can still iterate over
     * the result without a null check.
     */
    private static final String[] EMPTY_STRING_ARRAY = new String[0];

    private RL78LlvmUtilities() {
        // intentionally left blank.
    }

    /**
     * True when the model reports no code-assist tools, whether as null or as a zero-length array.
     */
    public static boolean checkEmptyCodeAssistTool(RL78LlvmProjectGenerationModel fPgModel) {
        String[] assistToolList = fPgModel.getCodeAssistTools();
        if (assistToolList != null) {
            List<String> codeAssistToolList = Arrays.asList(assistToolList);
            return codeAssistToolList.isEmpty();
        }
        return true;
    }

    /**
     * True only when the model lists a tool id equal to assistToolId by String.equals; a null list
     * yields false.
     */
    public static boolean checkSupportCodeAssistTool(RL78LlvmProjectGenerationModel pgModel, String assistToolId) {
        String[] assistToolList = pgModel.getCodeAssistTools();
        if (assistToolList != null) {
            List<String> codeAssistToolList = Arrays.asList(assistToolList);
            return codeAssistToolList.contains(assistToolId);
        }
        return false;
    }

    public static void changePathForLinkerScript(IConfiguration config) {
        IToolChain toolchain = config.getToolChain();

        // Expects at least one linker tool and a non-empty linker script list. Only the first
        // linker and the first script entry are changed; any other entries are written back as
        // they were.
        ITool[] linker = toolchain.getToolsBySuperClassId(
                "com.velrator.cdt.managedbuild.llvm.core.tool.Linker");
        IOption linkerScript = linker[0].getOptionBySuperClassId(
                "com.velrator.cdt.managedbuild.llvm.core.option.linker.common.linkerScript");
        IOption file = linker[0].getOptionBySuperClassId(
                "com.velrator.cdt.managedbuild.llvm.core.option.linker.common.file");
        try {
            String[] list = linkerScript.getBasicStringListValue();
            // A non-empty file option replaces the first entry outright. Otherwise an entry such
            // as "${workspace_loc:/P/generate/linker_script.ld}" becomes
            // "${workspace_loc:/P/src/linker_script.ld}", because replace swaps every "generate"
            // in the string for "src".
            if (!file.getStringValue().isEmpty()) {
                list[0] = file.getStringValue();
            } else {
                if (list[0].contains("generate/linker_script.ld")) {
                    list[0] = list[0].replace("generate", "src");
                }
            }
            ManagedBuildManager.setOption(config, linker[0], linkerScript, list);
        } catch (BuildException e) {
            // Reading the list or the file option failed before setOption was reached, so the
            // option is left as it was.
            RL78LlvmMBPluginUtils.logException("Unable to find option", e);
        }
    }

    public static void changeLinkerScriptPathOnConversion(IConfiguration config) {
        IToolChain toolchain = config.getToolChain();
        ITool[] linkers = toolchain.getToolsBySuperClassId(
                "com.velrator.cdt.managedbuild.llvm.core.tool.Linker");
        // Every linker tool gets a one-entry list pointing to src/linker_script.ld in the current
        // project, replacing whatever entries it held. The workspace_loc and ProjName macros are
        // left for CDT to resolve.
        for (ITool linker : linkers) {
            IOption linkerScript = linker
                    .getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.linker.common.linkerScript");
            String[] linkerScriptValue = new String[1];
            linkerScriptValue[0] = "\"${workspace_loc:/${ProjName}/src/linker_script.ld}\"";
            ManagedBuildManager.setOption(config, linker, linkerScript, linkerScriptValue);
        }
    }

    public static IResource getResource(IProject project, String filename) {
        try {
            final IResource[] resources = project.members();
            for (final IResource resource : resources) {
                // Searches only the immediate children of top-level folders named src or generate,
                // not deeper. It returns the first name match in the order members() reports, and
                // the cast requires both names to be folders.
                if (("src".equals(resource.getName())) || (GENERATE_FOLDER.equals(resource.getName()))) {
                    final IResource[] files = ((IContainer) resource).members();
                    for (final IResource file : files) {
                        if (file.getName().equals(filename)) {
                            return file;
                        }
                    }
                }
            }
        } catch (final CoreException e) {
            RL78LlvmMBPluginUtils.logException("Error on getting resource.", e);
        }
        // Null means no match was found, or listing the project or folder members failed.
        return null;
    }

    /**
     * Check if the project is a legacy project. This is done by
     * checking if the generate folder exists at the root folder
     *
     * @param project  Project file class
     * @return true if the project is a legacy project
     */
    public static boolean isLegacyProject(IProject project) {
        // Returns false as soon as a top-level member named generate exists. It returns true when
        // none does, and also true when the members cannot be read.
        IResource[] resources = null;
        try {
            resources = project.members();
            for (final IResource resource : resources) {
                if (GENERATE_FOLDER.equals(resource.getName())) {
                    return false;
                }
            }
            return true;
        } catch (CoreException e) {
            RL78LlvmMBPluginUtils.logException("File does not exist.", e);
        }
        return true;
    }

    public static boolean isToolchainGreaterThan(IConfiguration configuration, String versionCompatible) {

        IToolchainInstance instance = null;
        // Only RL78 toolchain instances count, and the comparison is inclusive, so exactly
        // versionCompatible gives true. A null configuration, a configuration without stored
        // toolchain info, or any other instance type gives false.
        if(configuration != null) {
            instance = ToolchainInfoStore.getToolchainInfo(configuration);
            if(instance != null) {
                IToolchainVersion version = instance.getVersion();
                if (instance instanceof LLVMRL78ToolchainType.LLVMRL78ToolchainInstance) {
                    if(version.compareTo(new AbstractVelratorLlvmToolchainType.VelratorLlvmToolchainVersion(versionCompatible)) >= 0) {
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }

    public static IFileContextData getContextDataFromMacroSubstitutor(IVariableSubstitutor substitutor) {
        try {
            // Only the supplier-based substitutor exposes its macro context info. Any other kind,
            // including null, yields null.
            if (!(substitutor instanceof SupplierBasedCdtVariableSubstitutor)) {
                return null;
            }

            final IVariableContextInfo info = ((SupplierBasedCdtVariableSubstitutor) substitutor)
                    .getMacroContextInfo();
            // Assumes the context info is the default macro context holding file context data. Any
            // other type makes a cast fail, which is logged and yields null.
            return (IFileContextData) ((DefaultMacroContextInfo) info).getContextData();
        } catch (Exception e) {
            RL78LlvmMBPluginUtils.logException("Error resolving macros", e);
        }
        return null;
    }

    public static IBuildObject getToolFromMacroSubstitutor(IVariableSubstitutor substitutor) {
        final IFileContextData contextData = RL78LlvmUtilities.getContextDataFromMacroSubstitutor(
                substitutor);
        // The parent of the option context data is the build object that holds the option; null is
        // returned when no file context is available.
        if (contextData != null) {
            return contextData.getOptionContextData().getParent();
        }
        return null;
    }

    public static String mergeCommandForStringListOptions(IConfiguration configuration,
            IOption option, String separator, boolean addDoubleQuote, boolean parseHolder) {
        StringBuilder command = new StringBuilder();
        final String defaultCommand = option.getCommand();
        try {
            String[] listCommand = option.getBasicStringListValue();
            // Resolving first lets entries that expand to an empty quoted pair drop out before
            // quoting and joining.
            if (parseHolder) {
                listCommand = parsePlaceHolder(configuration, listCommand);
            }
            // Each non-empty entry adds command, separator, trimmed value and separator. With
            // command "-I", separator " " and values ["inc", "", "lib"], the result is "-I inc -I
            // lib " with a trailing separator. With addDoubleQuote it is "-I \"inc\" -I \"lib\" ".
            for (int i = 0; i < listCommand.length; i++) {
                if (addDoubleQuote) {
                    listCommand[i] = doubleQuotePath(listCommand[i]);
                }
                if ((listCommand[i] != null) && (!listCommand[i].isEmpty())) {
                    command.append(defaultCommand).append(separator).append(listCommand[i].trim()).append(separator);
                }
            }
            return command.toString();
        } catch (Exception e) {
            // Any failure gives an empty fragment rather than the partly built one.
            RL78LlvmMBPluginUtils.logException("Error generating build command", e);
            return "";
        }
    }

    public static String[] parsePlaceHolder(IConfiguration configuration, String[] listValue) {
        try {
            final String twoDoubleQuote = "\"\"";
            final List<String> parsedVal = new ArrayList<>();
            final IBuildMacroProvider provider = ManagedBuildManager.getBuildMacroProvider();
            // Macros are resolved in the configuration context, and an undefined macro becomes an
            // empty string. So an entry "\"${X}\"" with X undefined resolves to "\"\"" and is
            // dropped by the check below.
            final String[] values = provider.resolveStringListValues(listValue, "", " ",
                    IBuildMacroProvider.CONTEXT_CONFIGURATION, configuration);
            for (final String value : values) {
                if (!twoDoubleQuote.equals(value)) {
                    parsedVal.add(value);
                }
            }
            return parsedVal.toArray(new String[parsedVal.size()]);
        } catch (Exception e) {
            RL78LlvmMBPluginUtils.logException("Error parsing plaseholder", e);
        }
        return EMPTY_STRING_ARRAY;
    }

    public static String doubleQuotePath(String path) {
        // Null or empty input yields an empty string, which mergeCommandForStringListOptions then
        // skips.
        if ((path == null) || path.isEmpty()) {
            return "";
        }
        String result = path;
        // Each side gets a quote only if it lacks one, so "a b" and "\"a b\"" both end as "\"a
        // b\"", and quoting twice changes nothing.
        if (!result.startsWith("\"")) {
            result = "\"" + result;
        }
        if (!result.endsWith("\"")) {
            result += "\"";
        }
        return result;
    }


    /**
     * True when the configuration's stored toolchain is an RL78 instance whose version is at least
     * versionCompatible. False in every other case, including a null configuration or no stored
     * toolchain info.
     */
    public static boolean isToolchainGreaterThan2(IConfiguration configuration, String versionCompatible) {

        IToolchainInstance instance = null;
        if(configuration != null) {
         instance = ToolchainInfoStore.getToolchainInfo(configuration);
         if(instance != null) {
             IToolchainVersion version = instance.getVersion();
             if (instance instanceof LLVMRL78ToolchainType.LLVMRL78ToolchainInstance) {
                 if(version.compareTo(new AbstractVelratorLlvmToolchainType.VelratorLlvmToolchainVersion(versionCompatible)) >= 0) {
                     return true;
                 }
             }
             return false;
         }
        }
        return false;
    }
    /**
     * Compares the newest enabled DSP assembler version with versionInput as versions after their
     * prefix letter, so "v10.00.00" is later than "v9.00".
     */
    public static boolean isIntegreatedDspVersionMatchOrLater(String versionInput) {
        try {
            // The one-element array lets the lambda store the version, since a captured local must
            // be effectively final.
            IToolchainVersion[] latestDSPVersion = new IToolchainVersion[1];
               // callOnce runs the lambda only if the toolchain manager service is available.
               // Otherwise the holder stays null and the method returns false.
               ServiceCaller.callOnce(RL78LlvmUtilities.class, IToolchainManager.class,
                       sr->{

                       // Only enabled instances of the DSP assembler type are considered. Sorting
                       // in descending order puts the newest at index 0.
                       ArrayList<IToolchainInstance> instances = new ArrayList<>(
                               Arrays.asList(sr.getEnabledInstancesByType("velrator.dspasm")));
                       if(!instances.isEmpty()) {
                       final List<IToolchainInstance> sortedList = instances;
                       // Newest version first
                       Collections.sort(sortedList, (o1, o2) -> o2.getVersion().compareTo(o1.getVersion()));
                    latestDSPVersion[0] = sortedList.get(0).getVersion();
                    }
                });
            if(latestDSPVersion[0]==null) {
                return false;
            }
            String currentDspVersion = latestDSPVersion[0].getVersionString();
            // substring(1) drops the first character of both strings before parsing, so
            // "v10.00.00" parses as 10.0.0 and "v9.00" as 9.0.0. Equal versions count as a match,
            // and a string that does not parse throws, which is caught and gives false.
            if(Version.parseVersion(currentDspVersion.substring(1)).compareTo(Version.parseVersion(versionInput.substring(1))) >= 0) {
                return true;
            }
        } catch (Exception e) {
            RL78LlvmMBPluginUtils.logException("Error getting DSP Assembler version", e);
            return false;
        }
        return false;
    }

}
