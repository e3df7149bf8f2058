package com.velrator.cdt.managedbuild.velrator.core;

import com.velrator.cdt.build.core.projectgenerator.targetxmi.XmiPGDevice;
import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.managedbuild.velrator.core.internal.RTcMBPluginUtils;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.IToolchainVersion;
import com.velrator.cdt.newtoolchainmanagement.ToolchainManager;
import com.velrator.logging.VelratorLoggingPlugin;
import com.velrator.logging.reporter.IVelratorDataReporter;
import com.velrator.logging.reporter.IVelratorDataReporter.AgreementType;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.eclipse.cdt.core.language.ProjectLanguageConfiguration;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.model.LanguageManager;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.core.settings.model.util.CDataUtil;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IFileInfo;
import org.eclipse.cdt.managedbuilder.core.IFolderInfo;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.cdt.managedbuilder.core.IResourceInfo;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.internal.macros.BuildfileMacroSubstitutor;
import org.eclipse.cdt.managedbuilder.internal.macros.DefaultMacroContextInfo;
import org.eclipse.cdt.managedbuilder.internal.macros.FileContextData;
import org.eclipse.cdt.managedbuilder.internal.macros.IMacroContextInfo;
import org.eclipse.cdt.managedbuilder.internal.macros.IMacroContextInfoProvider;
import org.eclipse.cdt.managedbuilder.macros.BuildMacroException;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacroProvider;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.managedbuilder.makegen.IManagedBuilderMakefileGenerator;
import org.eclipse.cdt.utils.cdtvariables.IVariableContextInfo;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;
import org.eclipse.cdt.utils.cdtvariables.SupplierBasedCdtVariableSubstitutor;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.ServiceCaller;
import org.eclipse.core.runtime.content.IContentType;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.emf.ecore.EObject;
import org.osgi.service.prefs.Preferences;

import projgen.CpuType;

/**
 * This class contains helper methods for building tools to support Velrator C
 * Build systems and user interfaces.
 */
public class VelratorToolUtilities {

    private static final String[] EMPTY_STRING_ARRAY = new String[0];

    public static final String DEP_SCAN_PREF = "Dependency_Scan_Preferences";

    private static final String MAINKEY_PROJ        = "Proj";
    private static final String SUBKEY_DEV          = "Dev";
    private static final String SUBKEY_CMP          = "Cmp";
    private static final String CHILDKEY_NAME       = "Name";
    private static final String CHILDKEY_ID         = "ID";
    private static final String CHILDKEY_VER        = "Ver";
    private static final String PHASE               = "Phase";
    private static final String BUILD               = "Build";

    private static final String DOT_HEX = ".hex";
    private static final String DOT_MOT = ".mot";

    /**
     * prevents creation of an instance of this class
     */
    private VelratorToolUtilities() {
    }

    /**
     * This method will return the IResourceInfo configuration object from the
     * supplied IBuildObject configuration. This method is needed because the
     * interface has no uniform method to get an IResourceInfo from an
     * IBuildObject configuration.
     *
     * @param buildObject
     *            The class which implements the IBuildObject interface.
     * @return IResourceInfo
     */
    public static IResourceInfo getResourceInfoFromConfig(IBuildObject buildObject) {
        if (buildObject instanceof IFolderInfo) {
            return (IFolderInfo) buildObject;
        } else if (buildObject instanceof IFileInfo) {
            return (IFileInfo) buildObject;
        } else if (buildObject instanceof IConfiguration) {
            return ((IConfiguration) buildObject).getRootFolderInfo();
        }
        return null;
    }

    /**
     * This method will return the IConfiguration configuration object from the
     * parent of the supplied IBuildObject configuration. If the supplied object
     * is not a tool or resource configuration, it is returned as an
     * IConfiguration object.
     *
     * @param object
     *            @link IBuildObject
     * @return
     */
    public static IConfiguration getCurrentConfig(IBuildObject object) {
        IConfiguration config = null;

        if (object instanceof ITool) {
            final IBuildObject parentOfTool = ((ITool) object).getParent();
            if (parentOfTool instanceof IResourceConfiguration) {
                config = ((IResourceConfiguration) parentOfTool).getParent();
            }
            else if (parentOfTool instanceof IToolChain) {
                config = ((IToolChain) parentOfTool).getParent();
            }
        } else if (object instanceof IResourceConfiguration) {
            config = ((IResourceConfiguration) object).getParent();
        } else if (object instanceof IFolderInfo) {
            final IFolderInfo folderConfig = (IFolderInfo) object;
            config = folderConfig.getParent();
        } else if (object instanceof IConfiguration) {
            config = (IConfiguration) object;
        }

        return config;
    }
    
    /**
     * This method will return the IBuildObject configuration object from the
     * parent of the supplied IBuildObject configuration. A resource
     * configuration is returned as it is; for any other object null is
     * returned.
     * 
     * @param buildObject
     *            The class which implements the IBuildObject interface.
     * @return
     */
    public static IBuildObject getIBuildObjectFromParentOfTool(IBuildObject buildObject) {
        IBuildObject result = null;

        if (buildObject instanceof IResourceConfiguration) {
            result = buildObject;
        } else if (buildObject instanceof IFolderInfo) {
            final IFolderInfo folderConfig = (IFolderInfo) buildObject;
            result = folderConfig.getParent();
        } else if (buildObject instanceof IToolChain) {
            result = ((IToolChain) buildObject).getParent();
        }

        return result;
    }

    /**
     * This method will return the IOption configuration object from the
     * supplied IBuildObject configuration. It gets the Option by Id by looking
     * through the active IConfiguration context of the IBuildObject. If the
     * object is an IResourceConfig containing only the suffix option for the
     * tool, it will return that option object.
     *
     * @param buildObject
     *            The class which implements the IBuildObject interface.
     * @param optionId
     *            The Id String of the option.
     * @return IOption
     */
    public static IOption getOptionById(IBuildObject buildObject, String optionId) {
        IOption option = null;

        // A tool's own options are checked first; a resource configuration then searches only its
        // own tools, not the filtered tools of the configuration.
        if (buildObject instanceof ITool) {
            option = ((ITool) buildObject).getOptionBySuperClassId(optionId);
            if (option != null) {
                return option;
            }
        }

        IConfiguration configuration = getCurrentConfig(buildObject);
        if (configuration != null) {
            ITool[] tools = configuration.getFilteredTools();
            if (buildObject instanceof IResourceConfiguration) {
                tools = ((IResourceConfiguration) buildObject).getTools();
            }

            for (ITool item : tools) {
                option = item.getOptionBySuperClassId(optionId);
                if (option != null) {
                    return option;
                }
            }
        }

        return option;
    }

    /**
     * This method will return the IMacroContext configuration object from the
     * supplied macroSubstitutor (IVariableSubstitutor object).
     *
     * @param macroSubstitutor
     *            object.
     * @return IFileContextData of the macroContext
     */
    public static IFileContextData getContextDataFromMacroSubstitutor(IVariableSubstitutor macroSubstitutor) {
        try {
            if (!(macroSubstitutor instanceof SupplierBasedCdtVariableSubstitutor)) {
                return null;
            }
            IVariableContextInfo variableInfo = ((SupplierBasedCdtVariableSubstitutor) macroSubstitutor)
                    .getMacroContextInfo();
            // Assumes the context info is a DefaultMacroContextInfo holding IFileContextData; any
            // other kind throws ClassCastException, which is caught, logged, and null returned.
            return (IFileContextData) ((DefaultMacroContextInfo) (Object) variableInfo)
                    .getContextData();
        } catch (Exception e) {
            RTcMBPluginUtils.logException("", e);
        }
        return null;
    }

    /**
     * This method will return the tool (parent of the option context data)
     * from the file context data of the supplied macroSubstitutor.
     *
     * @param macroSubstitutor
     *            object.
     * @return IBuildObject
     */
    public static IBuildObject getToolFromMacroSubstitutor(IVariableSubstitutor macroSubstitutor) {
        IFileContextData fileContextData = getContextDataFromMacroSubstitutor(macroSubstitutor);
        if (fileContextData != null) {
            // Assumes option context data is present; a null there throws NullPointerException.
            return fileContextData.getOptionContextData().getParent();
        }
        return null;
    }

    /**
     * This helper method let the input file path string has double quotes if it
     * is not have. For example, add double quotes to car\path\file.cpp
     * when it becomes, "car\path\file.cpp"
     *
     * @param filePath
     *            The String of filePath.
     * @return String
     */
    public static String doubleQuotePath(String filePath) {
        String returnPath = null;
        if (filePath == null || filePath.isEmpty()) {
            returnPath = "";
        } else {
            returnPath = filePath;
            // Quotes are added separately at each end, so a half-quoted path is completed. For
            // example, "a\b becomes "a\b".
            if (!returnPath.startsWith("\"")) {
                returnPath = "\"" + returnPath;
            }

            if (!returnPath.endsWith("\"")) {
                returnPath = returnPath + "\"";
            }
        }

        return returnPath;
    }

    /**
     * This helper method let the input file path string remove double quotes if
     * it is have. For example, remove the double quotes of "car"path\file.cpp"
     * when it becomes, car"path\file.cpp.
     *
     * @param filePath
     *            The String of filePath.
     * @return String
     */
    public static String removeDoubleQuotePath(String filePath) {
        String returnPath = null;
        if (filePath == null || filePath.isEmpty()) {
            returnPath = "";
        } else {
            returnPath = filePath;
            // Quotes are removed only when both ends have one. A single '"' both starts and ends
            // with a quote, and gives "".
            if (returnPath.startsWith("\"") && returnPath.endsWith("\"")) {
                returnPath = returnPath.substring(1, Math.max(1, returnPath.length() - 1));
            }
        }
        return returnPath;
    }

    /**
     * Get the project based on the Current Configuration object.
     *
     * @param currentConfig
     * @return IProject
     */
    public static IProject getProject(IConfiguration currentConfig) {
        IProject project = null;
        // currentConfig must be non-null. The owner is cast straight to IProject.
        IManagedProject mprj = currentConfig.getManagedProject();
        if (mprj != null) {
            project = (IProject) mprj.getOwner();
        }
        return project;
    }

    /**
     * Get the tool by using super class id.
     *
     * @param currentConfig
     * @param superClassId
     * @return {@link ITool}
     */
    public static ITool getToolBySuperClassId(IConfiguration currentConfig, String superClassId) {
        if (currentConfig != null) {
            final ITool[] tools = currentConfig.getFilteredTools();
            for (ITool tool : tools) {
                // Matches the base id first. The fallback is used only when the superclass id
                // resolves to exactly one tool, so an ambiguous match returns null.
                if (superClassId.equals(tool.getBaseId())) {
                    return tool;
                }
            }
            // As a fallback, search for any use of the superclass
            final ITool[] fallback = currentConfig.getToolsBySuperClassId(superClassId);
            if (fallback.length == 1) {
                return fallback[0];
            }
        }
        return null;
    }

    /**
     * Get the tool by using super class id.
     *
     * @param buildObject
     *            buildObject
     * @param superClassId
     *            superClassId
     * @return {@link ITool}
     */
    public static ITool getToolBySuperClassId(IBuildObject buildObject, String superClassId) {
        IResourceInfo resourceInfo = getResourceInfoFromConfig(buildObject);
        // A build object that is not folder info, file info or a configuration gives null here and
        // throws.
        final ITool[] tools = resourceInfo.getTools();
        for (ITool tool : tools) {
            if (superClassId.equals(tool.getSuperClass().getBaseId())) {
                return tool;
            }
        }
        return null;
    }

    /**
     * This method will build the full artifact name using the
     * configuration-based macros, prefix, and extension.
     *
     * @param configuration
     *            IConfiguration.
     * @return buildArtifactNameVal
     */
    public static String getBuildArtifactName(IConfiguration configuration) {
        //  Get the project name associated with this build configuration
        String buildArtifactNameVal;
        IProject iproject = configuration.getOwner().getProject();
        buildArtifactNameVal = iproject.getName();

        //  Handle the special case where there is no artifact name defined
        {

            try {
                // The project name set above is overwritten here and is only restored if the
                // resolved name is blank. If macro resolution throws, the unresolved artifact name
                // is returned.
                buildArtifactNameVal = configuration.getArtifactName();
                //  Resolve any macros contained in the artifact name
                IBuildMacroProvider provider = null;
                provider = ManagedBuildManager.getBuildMacroProvider();
                buildArtifactNameVal = provider.resolveValueToMakefileFormat(buildArtifactNameVal, "", // $NON-NLS-1$
                        " ", // $NON-NLS-1$
                        IBuildMacroProvider.CONTEXT_CONFIGURATION, configuration);
                if (buildArtifactNameVal == null || buildArtifactNameVal.trim().isEmpty()) {
                    buildArtifactNameVal = iproject.getName();
                }
            } catch (BuildMacroException e) {
                RTcMBPluginUtils.logException("", e); // $NON-NLS-1$
            }
        }
        return buildArtifactNameVal;
    }

    /**
     * Method getFileExtension.
     *
     * @param filePath
     * @return String
     */
    public static String getFileExtension(String filePath) {
        try {
            final org.eclipse.core.runtime.IPath path = new org.eclipse.core.runtime.Path(filePath);
            // Path.getFileExtension returns null when there is no extension; "" is returned only
            // on an exception.
            return path.getFileExtension();
        } catch (Exception e) {
            RTcMBPluginUtils.logException("", e); // $NON-NLS-1$
        }

        return ""; // $NON-NLS-1$
    }

    /**
     * Remove the file extesion.
     *
     * @param filePath
     * @return String
     */
    public static String removeFileExtension(String filePath) {
        // Throws when the path has no '.', because lastIndexOf gives -1.
        return filePath.substring(0, filePath.lastIndexOf('.'));
    }

    /**
     * Method getInputFileExtension on filePathInput.
     *
     * @param filePathInput
     * @return String
     */
    public static String getInputFileExtension(String filePathInput) {
        //Handling for null case in string inputs variables
        if (filePathInput == null) {
            return null;
        }

        String filePath = filePathInput;

        // remove double quote path
        filePath = removeDoubleQuotePath(filePath);

        // Handling for input variable
        if (filePath.endsWith("}")) { // remove variable when see '}'
            // Drops the first and last character, so a wrapped value such as {name.obj} becomes
            // name.obj; the first character is assumed to be the opening delimiter.
            filePath = filePath.substring(1, filePath.length() - 1);
        }

        // Matches forms like x.ext(member). The substring starts at index 1, so the first
        // character is dropped before the '('. This step runs after the outer quotes or braces
        // were removed above.
        if (filePath.matches(".+\\..+\\(.+")) {
            filePath = filePath.substring(1, filePath.lastIndexOf('('));
        }
        String outputExt = "";
        final int point = filePath.lastIndexOf('.');
        // Index of the last path separator of either style, so a dot inside a directory name is
        // not taken for an extension.
        final int flash = Math.max(filePath.lastIndexOf('/'), filePath.lastIndexOf('\\'));

        if (point > flash) { // case simple_input_file.obj
            outputExt = filePath.substring(point + 1).toLowerCase(Locale.ENGLISH);
            // An extension such as bin(...) is cut down to "bin".
            if (outputExt.startsWith("bin(")) {
                outputExt = outputExt.substring(0, outputExt.indexOf('('));
            }
        } else { // case simple_input_file(.obj)
            final int nifty = filePath.lastIndexOf('(');
            // For a name(.ext) form, only "bin" is kept; any other parenthesised extension gives
            // "".
            if (point < nifty) {
                outputExt = filePath.substring(point + 1, nifty).toLowerCase(Locale.ENGLISH);
                if (!"bin".equals(outputExt)) { //$NON-NLS-1$
                    outputExt = "";
                }
            }
        }

        return outputExt;
    }

    /**
     * Helper function parse all of the placeholders in a string value to real
     * name in configuration
     *
     * @param configuration
     * @param listValue
     * @return String[]
     */
    public static String[] parsePlaceHolder(IConfiguration configuration, String[] listValue) {
        try {
            /* Skip the empty value marker "" */
            String twoDoubleQuote = "\"\"";
            IBuildMacroProvider provider = null;
            List<String> parsedVal = new ArrayList<String>();
            provider = ManagedBuildManager.getBuildMacroProvider();
            for (String valToCheck : provider.resolveStringListValues(listValue, "", " ", // $NON-NLS-1$ //$NON-NLS-2$
                    IBuildMacroProvider.CONTEXT_CONFIGURATION, configuration)) {
                // A value that resolves to exactly "" (two quote characters) marks an empty value
                // and is dropped.
                if (!twoDoubleQuote.equals(valToCheck)) {
                    parsedVal.add(valToCheck);
                }
            }
            return parsedVal.toArray(new String[parsedVal.size()]);
        } catch (Exception e) {
            RTcMBPluginUtils.logException("", e); // $NON-NLS-1$
        }
        return EMPTY_STRING_ARRAY;
    }

    /**
     * Helper function parse all of the placeholders in a string value to real
     * name in configuration
     *
     * @param configuration
     * @param value
     * @return String[]
     */
    public static String parsePlaceHolder(IConfiguration configuration, String value) {
        try {
            IBuildMacroProvider provider = null;
            provider = ManagedBuildManager.getBuildMacroProvider();
            return provider.resolveValueToMakefileFormat(value, "", " ", // $NON-NLS-1$ //$NON-NLS-2$
                    IBuildMacroProvider.CONTEXT_CONFIGURATION, configuration);
        } catch (Exception e) {
            RTcMBPluginUtils.logException("", e); // $NON-NLS-1$
        }
        // On failure the unresolved value is returned, not null.
        return value;
    }

    /**
     * The exclude build check
     *
     * @param sourceFile
     * @param configuration
     * @return boolean
     */
    public static boolean isExcludedBuildFile(IResource sourceFile, IConfiguration configuration) {
        IPath path = sourceFile.getProjectRelativePath();
        return CDataUtil.isExcluded(path, configuration.getSourceEntries());
    }

    
    private static void setDepScanNode(Preferences pgNode, String key, String value) {
        if (pgNode != null) {
            pgNode.put(key, value);
            try {
                // flush persists the value at once; a failure is only logged.
                pgNode.flush();
            } catch (Exception e) {
                RTcMBPluginUtils.logException("", e); // $NON-NLS-1$
            }
        }
    }

    /**
     * Set dependency mode
     *
     * @param value
     * @param configuration
     */
    public static void configDependencyMode(String value, IConfiguration configuration) {
        IProject project = getProject(configuration);
        if (project != null) {
            IScopeContext context = new ProjectScope(project);
            Preferences depScanNode = context.getNode(DEP_SCAN_PREF);
            setDepScanNode(depScanNode, "DependecyMode", value); //$NON-NLS-1$
        }
    }

    /**
     * Check if string has space or () {} character
     *
     * @param string
     *            The string to be checked
     * @return boolean
     */
    public static boolean containsSpecialCharacters(String string) {
        //\{\}\(\)\s\$\@%=;
        return string.matches(".*(\\s|[\\{\\}\\(\\)\\$\\@%=;]).*");
    }

    /**
     * Function to get UserDefinedBeforeOption command
     *
     * @param IConfiguration
     *            config and String userDefineBeforeId
     * @return {@link String}
     */

    public static String generateCommandForUserDefineBeforeOpt(IBuildObject config, String userDefineBeforeId) {

        StringBuilder command = new StringBuilder();
        IOption userBefore = getOptionById(config, userDefineBeforeId);
        if (userBefore != null) {
            try {
            	for (String value : userBefore.getStringListValue()) {
                    // Each value is followed by a space, so non-empty output keeps a trailing
                    // space; trimToSize only shrinks capacity and does not remove it.
                    command = command.append(value).append(" ");
                }
            } catch (BuildException e) {
                RTcMBPluginUtils.logException("", e); // $NON-NLS-1$
            }
        }
        command.trimToSize();
        return command.toString();
    }

    public static boolean isStringNullOrEmpty(String _string) {
        if (_string == null) {
            return true;
        } else {
            // Whitespace-only strings count as empty.
            _string = _string.trim();
            return _string.isEmpty();
        }
    }

    /**
     *
     * Gets the sections parameter(cpu option) of RL78 and RX from irx file.
     *
     * @param isCPPProj
     *            The Boolean value to determine CPPProject
     * @param filePath
     *            The String file path of input file
     * @return String
     */
    public static String getSectionsFromXmiFile(boolean isCPPProj, String filePath) {
        try (BufferedReader br = new BufferedReader(new FileReader(filePath))) {
            String dataLine = br.readLine();
            String pattern;
            if (null != dataLine) {
                int firstIndex;
                // skip the key and the opening quote of its value
                if (isCPPProj) {
                    // Only the first line of the file is read; the key and its value are expected
                    // to sit there.
                    pattern = "CPP_Section_Addresses=";
                    firstIndex = dataLine.indexOf(pattern) + pattern.length() + 1;
                } else {
                    pattern = "Section_Addresses=";
                    firstIndex = dataLine.indexOf(pattern) + pattern.length() + 1;
                }
                // The value ends at the next double quote. If the key is missing, indexOf returns
                // -1 and the start falls at pattern.length(), so the substring reads from the
                // wrong place or throws; the exception is logged and "" returned.
                int lastIndex = dataLine.indexOf('\"', firstIndex);
                return dataLine.substring(firstIndex, lastIndex);
            }
        } catch (Exception e) {
            RTcMBPluginUtils.logException("", e); //$NON-NLS-1$
        }
        return "";
    }

    /**
     *
     * Remove the hex number format prefix or postfix of RL78 and RX section
     * address parameter(cpu option).
     *
     * @param hexNumber
     *            The String of hexadecimal number(Section address).
     * @return String
     */
    public static String removePrefixSuffixAddress(String hexNumber) {
        StringBuilder hexNumberBuilder = null;
        hexNumberBuilder = new StringBuilder(hexNumber);
        // Prefixes are tried in this order: 0x, H', then leading H, then trailing H. Only one form
        // is removed. For example, "H'FF00" gives "FF00", and "0FF00H" gives "0FF00".
        if (hexNumber.toLowerCase(Locale.ENGLISH).startsWith("0x")) {
            hexNumberBuilder.delete(0, "0x".length());
        } else if (hexNumber.toUpperCase(Locale.ENGLISH).startsWith("H'")) {
            hexNumberBuilder.delete(0, "H'".length());
        } else if (hexNumber.toUpperCase(Locale.ENGLISH).startsWith("H")) {
            hexNumberBuilder.deleteCharAt(0);
        } else if (hexNumber.toUpperCase(Locale.ENGLISH).endsWith("H")) {
            //Last 'H' character
            int lastIndexOfH = hexNumber.toUpperCase(Locale.ENGLISH).lastIndexOf('H');
            hexNumberBuilder.deleteCharAt(lastIndexOfH);
        }
        return hexNumberBuilder.toString();
    }

    /**
     * Compare function for toolChain version: Input String <= Config toolchain
     * version replaced by
     * 
     * @Link #compareToolchainVersionMatchOrLater(IBuildObject, String)
     * 
     * @param configuration
     * @param inputString
     * @return
     */
    @Deprecated
    public static boolean isVersionMatchOrLater(IBuildObject configuration, String inputString) {
        try {
            IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
            if (currentConfig == null) {
                return false;
            }
            return VelratorToolChainVersion.compareWithCurrentToolchainVersion(currentConfig, inputString) >= 0;
        } catch (Exception e) {
            RTcMBPluginUtils.logException("", e); // $NON-NLS-1$
            return false;
        }
    }
    
    /**
     * Compare function for toolChain version: Input String <= Config toolchain
     * version
     * 
     * @param configuration
     * @param inputString
     * @return 1, 0 or -1 if failed
     */
    public static int compareToolchainVersionMatchOrLater(IBuildObject configuration, String inputString) {
        try {
            IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
            // Returns -1 when there is no configuration or no toolchain, 1 when inputString is at
            // or below the configured version, and 0 otherwise.
            if (currentConfig == null || VelratorToolChainVersion.isNoToolchainInConfig(currentConfig)) {
                return -1;
            }
            boolean ret = VelratorToolChainVersion.compareWithCurrentToolchainVersion(currentConfig, inputString) >= 0;
            return ret ? VelratorToolChainVersion.TRUE : VelratorToolChainVersion.FALSE;
        } catch (Exception e) {
            RTcMBPluginUtils.logException("", e); // $NON-NLS-1$
            return -1;
        }
    }
    
    /**
     *  Compare function for toolChain version: Input String >= Config toolchain version
     *  replaced by
     *  @Link #compareToolchainVersionMatchOrEarlier(IBuildObject, String)
     * @param configuration
     * @param inputString
     * @return
     */
    @Deprecated
    public static boolean isVersionMatchOrEarlier(IBuildObject configuration, String inputString) {
        try {
            IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
            if (currentConfig == null) {
                return false;
            }
            return VelratorToolChainVersion.compareWithCurrentToolchainVersion(currentConfig, inputString) <= 0;
        } catch (Exception e) {
            RTcMBPluginUtils.logException("", e); // $NON-NLS-1$
            return false;
        }
    }
    
    /**
     *  Compare function for toolChain version: Input String >= Config toolchain version
     *  @param configuration
     * @param inputString
     * @return 1, 0 or -1 if failed
     */
    public static int compareToolchainVersionMatchOrEarlier(IBuildObject configuration, String inputString) {
        try {
            IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
            // Returns -1 when there is no configuration or no toolchain, 1 when inputString is at
            // or above the configured version, and 0 otherwise.
            if (currentConfig == null || VelratorToolChainVersion.isNoToolchainInConfig(currentConfig)) {
                return -1;
            }
            boolean ret = VelratorToolChainVersion.compareWithCurrentToolchainVersion(currentConfig, inputString) <= 0;
            return ret? VelratorToolChainVersion.TRUE : VelratorToolChainVersion.FALSE;
        } catch (Exception e) {
            RTcMBPluginUtils.logException("", e); // $NON-NLS-1$
            return -1;
        }
    }
    
    

    /**
     * Compare function for toolChain version: Input String == Config toolchain version
     * replaced by
     * @Link #compareToolchainVersionMatch(IBuildObject, String)
     * @param configuration
     * @param inputString
     * @return
     */
    @Deprecated
    public static boolean isVersionMatch(IBuildObject configuration, String inputString) {
        IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
        if (currentConfig == null) {
            return false;
        }
        try {
            return (VelratorToolChainVersion.compareWithCurrentToolchainVersion(currentConfig, inputString) == 0);
        } catch (Exception e) {
            RTcMBPluginUtils.logException("", e); // $NON-NLS-1$
            return false;
        }
    }
    
    /**
     * Compare function for toolChain version: Input String == Config toolchain version
     * @param configuration
     * @param inputString
     * @return 1, 0 or -1 if failed
     */
    public static int compareToolchainVersionMatch(IBuildObject configuration, String inputString) {
        try {
            IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
            // Returns -1 when there is no configuration or no toolchain, 1 when the versions are
            // equal, and 0 otherwise.
            if (currentConfig == null || VelratorToolChainVersion.isNoToolchainInConfig(currentConfig)) {
                return -1;
            }
            boolean ret = (VelratorToolChainVersion.compareWithCurrentToolchainVersion(currentConfig, inputString) == 0);
            return ret? VelratorToolChainVersion.TRUE : VelratorToolChainVersion.FALSE;
        } catch (Exception e) {
            RTcMBPluginUtils.logException("", e); // $NON-NLS-1$
            return -1;
        }
    }

    /**
     * Helper function to copy to one option value to another
     *
     * @param config
     * @param parent
     * @param fromOptionId
     * @param toOptionId
     */
    public static void copyOptionValue(IBuildObject config, IHoldsOptions parent, String fromOptionId,
            String toOptionId) {
        try {
            IOption fromOpt = null;
            IOption toOpt = null;
            String fromOptVal = ""; // $NON-NLS-1$
            toOpt = VelratorToolUtilities.getOptionById(config, toOptionId);
            fromOpt = VelratorToolUtilities.getOptionById(config, fromOptionId);

            if (toOpt == null || fromOpt == null) {
                return;
            }
            fromOptVal = fromOpt.getStringValue();
            // Trailing commas are removed before the value is applied.
            while (fromOptVal.endsWith(",")) {
                fromOptVal = fromOptVal.substring(0, fromOptVal.length() - 1);
            }
            // Set option to parent.
            IResourceInfo ri = VelratorToolUtilities.getResourceInfoFromConfig(config);
            // An enumerated value is mapped through its display name to the matching enum id of
            // the target option; this assumes both options offer the same names.
            if (fromOpt.getBasicValueType() != IOption.ENUMERATED) {
                ManagedBuildManager.setOption(ri, parent, toOpt, fromOptVal);
            } else {
                ManagedBuildManager.setOption(ri, parent, toOpt, toOpt.getEnumeratedId(fromOpt.getEnumName(fromOptVal)));
            }
        } catch (BuildException e) {
            RTcMBPluginUtils.logException("", e); // $NON-NLS-1$
        }
    }

    /**
     * Helper method to merge value of a string list into option command.
     *
     * @param option
     * @return {@link String}
     */
    public static String mergeCommandForStringListOptions(IConfiguration configuration, IOption option, String separator,
            boolean addDoubleQuote, boolean parseHolder) {

        StringBuilder strCmd = new StringBuilder();
        final String defaultCommand = option.getCommand();

        try {
            // The option command and separator come first; if no non-empty list item follows, the
            // result has no comma and "" is returned instead of the bare command.
            strCmd.append(defaultCommand).append(separator);

            String[] listCmd = option.getBasicStringListValue();
            if (parseHolder) {
                listCmd = VelratorToolUtilities.parsePlaceHolder(configuration, listCmd);
            }
            int i = 0;
            for (i = 0; i < listCmd.length; i++) {
                if (addDoubleQuote) {
                    // Quoting happens before the empty check, and doubleQuotePath turns null or
                    // empty into "", so empty items are still skipped.
                    listCmd[i] = VelratorToolUtilities.doubleQuotePath(listCmd[i]);
                }

                if (!VelratorToolUtilities.isStringNullOrEmpty(listCmd[i])) {
                    strCmd.append(listCmd[i].trim()).append(","); // $NON-NLS-1$
                }
            }

            if (strCmd.lastIndexOf(",") != -1) { // $NON-NLS-1$
                // Cuts off the trailing comma. For example, command -I, items a and b, with
                // separator "" give -Ia,b.
                return strCmd.substring(0, strCmd.lastIndexOf(",")); // $NON-NLS-1$
            }
            return ""; // $NON-NLS-1$
        } catch (Exception e) {
            RTcMBPluginUtils.logException("", e); // $NON-NLS-1$
        }
        return ""; // $NON-NLS-1$
    }

    /**
     * Helper method to build the command line of the given options that are
     * used in the command line of the tool.
     *
     * @param listOfOptions
     * @return {@link String}
     */

    public static String generateCommandRelatedSetting(IBuildObject config, String superClassComId,
            IOption... listOfOptions) {
        StringBuilder cmdToReturn = new StringBuilder();
        IConfiguration configuration = getCurrentConfig(config);

        ITool tool = getToolBySuperClassId(configuration, superClassComId);

        for (IOption option : listOfOptions) {
            if (option != null) {
                IOptionApplicability optAp = option.getApplicabilityCalculator();
                boolean appliesToDest = true;
                if (optAp != null) {
                    // An option without an applicability calculator is always emitted.
                    appliesToDest = optAp.isOptionUsedInCommandLine(config, tool, option);
                }
                if (appliesToDest) {
                    getCommandLine(option, cmdToReturn);
                }
            }
        }
        return cmdToReturn.toString();
    }

    private static void getCommandLine(IOption option, StringBuilder cmdToReturn) {
        try {
        	String spaceSeparator = " ";
            switch (option.getValueType()) {
            case IOption.BOOLEAN:
                getCommandBooleanType(option, cmdToReturn);
                break;
            case IOption.ENUMERATED:
                String selectedEnum = option.getSelectedEnum();
                cmdToReturn.append(option.getEnumCommand(selectedEnum)).append(spaceSeparator);
                break;
            case IOption.STRING:
                // The value is trimmed but not quoted, so a value containing spaces goes in as is.
                cmdToReturn.append(option.getCommand()).append(option.getStringValue().trim())
                        .append(spaceSeparator);
                break;
            default:
                cmdToReturn.append(option.getCommand()).append(spaceSeparator);
            }
        } catch (BuildException e) {
            RTcMBPluginUtils.logException("", e); // $NON-NLS-1$
        }
    }

    private static void getCommandBooleanType(IOption option, StringBuilder cmdToReturn) {
        try {
            if (option.getBooleanValue()) {
                cmdToReturn.append(option.getCommand()).append(" ");
            } else {
                cmdToReturn.append(option.getCommandFalse()).append(" ");
            }
        } catch (BuildException e) {
            RTcMBPluginUtils.logException("", e); // $NON-NLS-1$
        }
    }

    public static boolean isStringListNullOrEmpty(String[] _stringList) {

        if (_stringList == null) {
            return true;
        } else if (_stringList.length == 0) {
            return true;
        } else {
            for (String _string : _stringList) {
                if (!VelratorToolUtilities.isStringNullOrEmpty(_string)) {
                    return false;
                }
            }

            return true;
        }

    }

    /**
     * Method getOptionValue.
     *
     * @param configuration
     * @param optionId
     * @return String
     */
    public static String getOptionValue(IBuildObject configuration, String optionId) {
        try {
            String command = "";
            IOption option = getOptionById(configuration, optionId);
            if (option == null) {
                return "";
            }
            int optionType = option.getValueType();
            switch (optionType) {
            case IOption.STRING:
                command = option.getStringValue();
                break;
            case IOption.STRING_LIST: {
                IConfiguration config = VelratorToolUtilities.getCurrentConfig(configuration);
                command = mergeCommandForStringListOptions(config, option, "", false, false);
            }
                break;
            case IOption.ENUMERATED:
                String selectedOption = option.getSelectedEnum();
                command = option.getCommand(selectedOption);
                break;
            default:
                command = "";
            }

            return command;
        } catch (Exception e) {
            RTcMBPluginUtils.logException("", e); // $NON-NLS-1$
        }
        return "";
    }

    /**
     * Method createMacroContextData
     *
     * @return IVariableSubstitutor
     */
    public static IVariableSubstitutor createMacroContextData(IPath inputPath, IPath outputPath, IOption option,
            ITool tool) {
        try {
            IBuildMacroProvider provider = ManagedBuildManager.getBuildMacroProvider();

            FileContextData fileContextData = new FileContextData(inputPath, outputPath, option, tool);

            IMacroContextInfo macroContextInfo = ((IMacroContextInfoProvider) provider)
                    .getMacroContextInfo(IBuildMacroProvider.CONTEXT_FILE, fileContextData);

            SupplierBasedCdtVariableSubstitutor macroSubstitutor = null;

            macroSubstitutor = new BuildfileMacroSubstitutor(null, "", // $NON-NLS-1$
                    " "); // $NON-NLS-1$
            macroSubstitutor.setMacroContextInfo(macroContextInfo);
            return macroSubstitutor;

        } catch (Exception e) {
            RTcMBPluginUtils.logException("", e); // $NON-NLS-1$
        }
        return null;
    }
    
    /**
     * Method logProjectInfo.
     * @deprecated - use another signature below.
     * @param project
     */
    @Deprecated
    public static void logProjectInfo(IProject project) {

        IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
        IConfiguration config = (buildInfo != null) ? buildInfo.getDefaultConfiguration() : null;

        if (config == null) {
            return;
        }

        String tcName = "";
        String tcId = "";
        String tcVersion = "";

        IOption deviceOpt = null;

        IToolChain tc = config.getToolChain();
        if (tc != null) {

            tcName = tc.getName();
            tcId = tc.getId();
            tcVersion = ToolchainInfoStore.getToolchainVersion(config);

        }

        // The device option is read only for the two toolchain ids listed here; for any other
        // toolchain the device name is logged as "".
        if (tcId.indexOf("com.velrator.cdt.managedbuild.velrator.ccrl.hardwaredebug.toolChain") > -1) {
            deviceOpt = getOptionById(config, "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.deviceName");
        } else if (tcId.indexOf("com.velrator.cdt.managedbuild.velrator.ccrx.hardwaredebug.toolChain") > -1) {
            deviceOpt = getOptionById(config, "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.deviceName");
        }

        String deviceName = ""; // $NON-NLS-1$
        try {
            if (deviceOpt != null) {
                deviceName = deviceOpt.getStringValue();
            }
        } catch (BuildException e) {
            RTcMBPluginUtils.logException(e.getMessage(), e);
        }

        IVelratorDataReporter dataReporter = null;
        if (VelratorLoggingPlugin.getDefault() != null) {
            dataReporter = VelratorLoggingPlugin.getDefault().getVelratorDataReporter();
        }

        if (dataReporter != null) {
            final String plLogStr = "com.velrator.cdt.managedbuilder.core";
            dataReporter.setUserSettings(plLogStr, AgreementType.Information, project,
                    MAINKEY_PROJ, SUBKEY_DEV, CHILDKEY_NAME, deviceName);
            dataReporter.setUserSettings(plLogStr, AgreementType.Information, project,
                    MAINKEY_PROJ, SUBKEY_CMP, CHILDKEY_NAME, tcName);
            dataReporter.setUserSettings(plLogStr, AgreementType.Information, project,
                    MAINKEY_PROJ, SUBKEY_CMP, CHILDKEY_VER, tcVersion);
        }

    }
    /** 
     * Method logProjectInfo: use this for Build mostly.
     * @param project IProject
     * @param logData VelratorProjectLogObject (retreive from Model)
     * @param isBuild boolean flag;
     */
    public static void logProjectInfo(IProject project, VelratorProjectLogObject logData, boolean isBuild) {

        IVelratorDataReporter dataReporter = null;
        if (VelratorLoggingPlugin.getDefault() != null) {
            dataReporter = VelratorLoggingPlugin.getDefault().getVelratorDataReporter();
        }

        if (dataReporter != null && logData != null) {
            // The reporting plugin id depends on whether this call comes from a build.
            String pluginDep = isBuild ? "com.velrator.cdt.managedbuild.velrator.core" : "com.velrator.cdt.managedbuild.core";
            dataReporter.setUserSettings(pluginDep, AgreementType.Information, project,
                    MAINKEY_PROJ, SUBKEY_DEV, CHILDKEY_ID, logData.getDeviceName());
            dataReporter.setUserSettings(pluginDep, AgreementType.Information, project,
                    MAINKEY_PROJ, SUBKEY_DEV, CHILDKEY_NAME, logData.getDeviceGroup());
            dataReporter.setUserSettings(pluginDep, AgreementType.Information, project,
                    MAINKEY_PROJ, SUBKEY_CMP, CHILDKEY_NAME, logData.getTcName());
            dataReporter.setUserSettings(pluginDep, AgreementType.Information, project,
                    MAINKEY_PROJ, SUBKEY_CMP, CHILDKEY_VER, logData.getTcVersion());
            
            // The build phase entry is recorded only for build calls.
            if (isBuild) {
                dataReporter.setUserSettings(pluginDep, AgreementType.Information, project,
                        MAINKEY_PROJ, PHASE, PHASE, BUILD);
            }
        }
    }

    /**
     * escapeEcho: Echo expected a string literal. Return a succession of
     * single-quoted substrings and double-quoted single quotes, so that the
     * string can be piped into sh without triggering shell metacharacter
     * effects.
     * @param string
     * @return
     */
    public static String escapedEcho(String string) {
        // Each single quote becomes '"'"' so the text can sit inside a single-quoted sh string.
        // For example, it's becomes echo 'it'"'"'s'.
        String escapedString = string.replace("'", "'\"'\"'");
        return "echo '" + escapedString + "'" + IManagedBuilderMakefileGenerator.NEWLINE;
    }

    public static String ensureUnquoted(String path) {
        boolean doubleQuoted = path.startsWith("\"") && path.endsWith("\"");

        boolean singleQuoted = path.startsWith("'") && path.endsWith("'");

        // Only a matching pair of quotes is stripped. A lone quote character passes the test but
        // would throw on the substring, because the length-1 range would be negative.
        return (doubleQuoted || singleQuoted)
                ? path.substring(1, path.length() - 1)
                : path;
    }

    public static String escapeWhitespaces(String path) {
        // Any single whitespace character (tab included) becomes backslash-space; runs of
        // whitespace give empty segments, so "a  b" becomes "a\ \ b".
        String[] segments = path.split("\\s");
        if (segments.length > 1) {
            StringBuilder escapedPath = new StringBuilder();
            for (int i = 0; i < segments.length; i++) {
                escapedPath.append(segments[i]);
                if (i + 1 < segments.length) {
                    escapedPath.append("\\ ");
                }
            }
            // The final trim is applied after escaping. Input with no whitespace is returned
            // unchanged.
            return escapedPath.toString().trim();
        }
        else {
            return path;
        }
    }
    
    /**
     * Remove or add .xxx(extension of file) after output file string (map file, abs file, mot file)
     * For example: ../E2-ccrl-asm-asm8_19/HardwareDebug/Newlib_res.map ->  ../E2-ccrl-asm-asm8_19/HardwareDebug
     * @deprecated use {@link #addExtension(String[], String)} instead
     * 
     * @param newValue
     * @param extension
     * @param configuration
     * @param optionId
     * @return
     */
    @Deprecated
    public static String[] handleConverterOutputDivision(String[] newValue, String extension, IConfiguration configuration,
            String optionId) {
        

        // The ccrl toolchains are compared against v1.07, and every other option id against v3.00.
        // A failed comparison (-1) counts as false.
        boolean isVersionRl107OrRx300 = false;
        if (optionId.contains("ccrl")) {
            isVersionRl107OrRx300 = VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.07") == VelratorToolChainVersion.TRUE;
        } else {
            isVersionRl107OrRx300 = VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v3.00") == VelratorToolChainVersion.TRUE;
        }
        return VelratorToolUtilities.addExtension(newValue, extension, isVersionRl107OrRx300);
    }
    
    /**
     * @Deprecated 
     * use {@link #addExtension(String[], String)} instead
     * Original function: Remove or add .xxx(extension of file) after output file string (map file, abs file, mot file)
     * For ex: ../E2-ccrl-asm-asm8_19/HardwareDebug/Newlib_res.map ->  ../E2-ccrl-asm-asm8_19/HardwareDebug
     * @param input
     * @param _extension
     * @param _isVersionAboveV107
     * @return filter path of input
     */
    @Deprecated
    public static String addExtension(String input, String _extension, boolean _isVersionAboveV107) {
        // Empty input returns at once. A null input would throw on the next line.
        if ("".equals(input)){
            return "";
        }

        String outputFile;
        String module;
        // Splits off an "=module" suffix so that the extension check only looks at the file part.
        int lastIndexOfEqual = input.lastIndexOf('=');
        if (lastIndexOfEqual < 0) {
            outputFile = input;
            module = "";
        } else {
            outputFile = input.substring(0, lastIndexOfEqual);
            module = input.substring(lastIndexOfEqual);
        }
        int lastIndexOfPoint = outputFile.lastIndexOf('.');
        // The extension is added only when the file part has no dot or ends in a dot; an existing
        // extension is left unchanged.
        if (lastIndexOfPoint < 0 || lastIndexOfPoint == outputFile.length() - 1) {
            input = outputFile + _extension + module;
        }
        if (_isVersionAboveV107) {
            int lastIndexOfSlash = input.lastIndexOf('/');
            if (lastIndexOfSlash > 0 && !DOT_HEX.equals(_extension) && !DOT_MOT.equals(_extension)) {
                input = input.substring(0, lastIndexOfSlash);
            }
        }
        return input;
    }
    /**
     * @Deprecated 
     * use {@link #addExtension(String[], String)} instead
     * Filters path url based on Compiler version for inputList[].
     * @param String[] inputList
     * @param String extension
     * @param boolean _isVersionAboveV107
     * @return filter path of inputList[].
     */
    @Deprecated
    public static String[] addExtension(String[] inputList, String _extension,boolean _isVersionAboveV107) {
        ArrayList<String> tempList = new ArrayList<String>();
        
        //Skip with this input not valid output format
        String[] blackListPattern = 
            {
                "^\\s*\\s$",
                "^\\s*\\.{3}",
                "^\\s*\\.{1,2}(?=\\w)",
                "^(?![\\s\\S])",
            };
        //"""^\.{1,2}(?=\w)  - start with 1 or 2 (.) and follow by char (word): ignore ".f1" or "..app" (beginning with 1 or 2 dot) string
        //"/^...": 3 dots, do not count this as output
        //"^\s{1,}$": start with whitespace character only, do not count to output
        //"^(?![\s\S])": cover all remaining space
        inputList =regexPatternCheckNotMatch(inputList, blackListPattern);
        for (String item : inputList) {
            String[] inputFileName = item.split("\\.");
            String outputExtension = "." + inputFileName[inputFileName.length-1];
            if (outputExtension.equals(_extension)) {
                tempList.add(item);
            } else {
                String outputFile;
                String module;
                int lastIndexOfEqual = item.lastIndexOf('=');
                
                if (lastIndexOfEqual < 0) {
                    outputFile = item;
                    module = "";
                } else {
                    outputFile = item.substring(0, lastIndexOfEqual);
                    module = item.substring(lastIndexOfEqual);
                }
                int lastIndexOfPoint = outputFile.lastIndexOf('.');
                if (lastIndexOfPoint >= 0 && lastIndexOfPoint != outputFile.length() - 1) {
                    outputFile = outputFile.substring(0, lastIndexOfPoint) + _extension + module;
                } else {
                    outputFile += _extension + module;
                }
                if (_isVersionAboveV107) {
                    // When the flag is set and the extension is neither .hex nor .mot, the result
                    // is cut back to the directory part of the original item, so any extension
                    // just added is discarded. A slash at index 0 keeps the full name.
                    int lastIndexOfSlash = item.lastIndexOf('/');
                    if (lastIndexOfSlash > 0 && !DOT_HEX.equals(_extension) && !DOT_MOT.equals(_extension)) {
                        outputFile = item.substring(0, lastIndexOfSlash);
                    }
                }   
                tempList.add(outputFile); 
            }       
        }
        
        return tempList.toArray(new String[0]);
    }
    
    /**
     * Filters path url, not struct(multi-file value string)   based on Compiler version for inputList[].
     * map file, abs file, mot file
     * @param inputList
     * @param _extension
     * @return filter path of inputList[].
     */
    public static String[] addExtension(String[] inputList, String _extension) {
        ArrayList<String> tempList = new ArrayList<>();
        
        //Skip with this input not valid output format
        String[] blackListPattern = 
            {
                "^\\s*\\s$",
                "^\\s*\\.{3}",
                "^\\s*\\.{1,2}(?=\\w)",
                "^(?![\\s\\S])",
            };
        //"""^\.{1,2}(?=\w)  - start with 1 or 2 (.) and follow by char (word): ignore ".f1" or "..app" (beginning with 1 or 2 dot) string
        //"/^...": 3 dots, do not count this as output
        //"^\s{1,}$": start with whitespace character only, do not count to output
        //"^(?![\s\S])": cover all remaining space
        inputList =regexPatternCheckNotMatch(inputList, blackListPattern);
        for (String item : inputList) {
            // split drops trailing empty strings, so "abc." gives ["abc"] and the extension
            // compared is ".abc". The blacklist runs first, so an empty item never reaches here,
            // and a name without a dot compares the whole item with a dot in front.
            String[] inputFileName = item.split("\\.");
            String outputExtension = "." + inputFileName[inputFileName.length-1];
            if (outputExtension.equals(_extension)) {
                tempList.add(item);
            } else {
                String outputFile;
                String module;
                // Everything from the last '=' on is kept as the module suffix and re-appended
                // after the new extension. For example, out.abs=sec with ".mot" becomes
                // out.mot=sec.
                int lastIndexOfEqual = item.lastIndexOf('=');
                
                if (lastIndexOfEqual < 0) {
                    outputFile = item;
                    module = "";
                } else {
                    outputFile = item.substring(0, lastIndexOfEqual);
                    module = item.substring(lastIndexOfEqual);
                }
                int lastIndexOfPoint = outputFile.lastIndexOf('.');
                // A name that ends in a dot, or has no dot at all, gets the extension appended
                // instead of replaced. For example, "out." with ".map" gives "out..map".
                if (lastIndexOfPoint >= 0 && lastIndexOfPoint != outputFile.length() - 1) {
                    outputFile = outputFile.substring(0, lastIndexOfPoint) + _extension + module;
                } else {
                    outputFile += _extension + module;
                }
                tempList.add(outputFile); 
            }       
        }
        
        return tempList.toArray(new String[0]);
    }    

    /**
     * match pattern and inputList[]
     * @param inputList
     * @param patternString blackListPattern string
     * @return {@link String[]} not contains invdalid pattern inputList[]
     */
    public static String[] regexPatternCheckNotMatch( String[] inputList, String[] patternString) {
        ArrayList<String> tempList = new ArrayList<String>();
        
        ArrayList<Pattern> patternList = new ArrayList<Pattern>();
        for (String patt : patternString) {
            patternList.add(Pattern.compile(patt));
        }
        for (String item : inputList) {
            boolean ok = true;
            for (Pattern patt : patternList) {
                // find() searches anywhere, but every blacklist pattern is anchored with ^, so in
                // effect only the start of the item is tested. An item is dropped as soon as any
                // one pattern matches.
                ok = !patt.matcher(item).find(); // = not found invalid match
                if (!ok) {
                    break;
                }
            }
            if (ok) {
                //Dont summary when meets pattern in blackList
                tempList.add(item);
            }
        }
        return tempList.toArray(new String[0]);
    }      

    /**
     * Get family(subgroup) info from Device. 
     * @param device template in curent model of config.
     * @return Family(subgroup) String.
     */
    public static String getGroupFromDevice(XmiPGDevice xmiPGDevice) {
        Object xmiDevice = xmiPGDevice.getXmiDevice();
        // Climbs the EMF containment chain from the device upward and returns the short name of
        // the first CpuType ancestor whose short name is non-empty.
        while (((EObject) xmiDevice).eContainer() != null) {
            xmiDevice = ((EObject) xmiDevice).eContainer();

            if (xmiDevice instanceof CpuType) {
                String family = ((CpuType) xmiDevice).getShortName();
                if (!family.isEmpty()) {
                    return family;
                }
            }
        }
        return "";
    }

    /**
     * Add Extended Language Mapping to the project
     * @param object fProject or AbstractVelratorTCProjectGenerationModel
     * @param extLangMap Map<extentiones String, scheme_sub> 
     */
    public static void addExtendedLanguageMappingToProject(Object object, Map<String, String> extLangMap) {
        try {
            //Object to IProject
            IProject fProject = null;
            // Any type other than these two is ignored silently.
            if (object instanceof AbstractVelratorTCProjectGenerationModel) {
                fProject = ResourcesPlugin.getWorkspace().getRoot()
                        .getProject(((AbstractVelratorTCProjectGenerationModel)object).getProjectName());
            } else if (object instanceof IProject){
                fProject = (IProject)object;
            } else {
                return;
            }
            LanguageManager fManager = LanguageManager.getInstance();
            ProjectLanguageConfiguration config = fManager.getLanguageConfiguration(fProject.getProject());
            
            ICProjectDescription prjd = CoreModel.getDefault().getProjectDescription(fProject, false);
            // A null configuration description is passed through when the project has no CDT
            // description.
            ICConfigurationDescription fConfiguration = (prjd != null) ? prjd.getActiveConfiguration() : null;
            for (Map.Entry<String, String> entry : extLangMap.entrySet()) {
                // Each map entry goes from a content-type id to a language id, per
                // ProjectLanguageConfiguration.addContentTypeMapping.
                config.addContentTypeMapping(fConfiguration, entry.getKey(), entry.getValue());
            }
            // The mappings take effect only after this store call; the empty array names no
            // content types.
            fManager.storeLanguageMappingConfiguration(fProject, new IContentType[] {});
            
        } catch (CoreException e) {
            RTcMBPluginUtils.logException("", e); // $NON-NLS-1$)
        }
    }
    
    /**
     * Gets the linker output file name (artifact name and extension) with
     * placeholders resolved.
     * @param configuration
     * @return
     */
    public static String getLinkerOutput(IConfiguration configuration) {
        if (configuration != null) {
            // Both artifact name and extension must be non-null or this throws. An empty extension
            // still produces a trailing dot, for example "app.".
            String buildArtifactName = configuration.getArtifactName().trim();
            String buildArtifactExtensionStr = configuration.getArtifactExtension().stripTrailing();
            String linkerOutput = buildArtifactName + "." + buildArtifactExtensionStr;
            return VelratorToolUtilities.parsePlaceHolder(configuration, linkerOutput);
        }
        return "";
    }
    
    /**
     * Gets the latest DSP assembler version and compares it with the given version
     * @param versionInput
     * @return 1, 0 or -1 if failed
     */
    public static int isIntegreatedDspVersionMatchOrLater(String versionInput) {
        try {
            IToolchainVersion[] latestDSPVersion = new IToolchainVersion[1];

            // callOnce runs the lambda only if a ToolchainManager service is available; if it is
            // not, the array slot stays null and -1 is returned.
            ServiceCaller.callOnce(VelratorToolUtilities.class, ToolchainManager.class, sr -> {
                List<IToolchainInstance> dspInstances = new ArrayList<>(
                        Arrays.asList(sr.getEnabledInstancesByType("velrator.dspasm")));
                if (!dspInstances.isEmpty()) {
                    // Sorts by descending version, so element 0 is the newest enabled DSP
                    // assembler.
                    Collections.sort(dspInstances,
                            (o1, o2) -> (o2.getVersion().compareTo(o1.getVersion())));
                    latestDSPVersion[0] = dspInstances.get(0).getVersion();
                }
            });

            if (latestDSPVersion[0] == null) {
                return -1;
            }

            VelratorToolChainVersion.VelratorToolchainVersionImpl currentDSP =
                    new VelratorToolChainVersion.VelratorToolchainVersionImpl(latestDSPVersion[0].getVersionString());
            // Returns 1 when the newest installed version is at or above versionInput, otherwise
            // 0. Any exception while parsing a version string yields -1.
            return currentDSP.compareTo(
                    new VelratorToolChainVersion.VelratorToolchainVersionImpl(versionInput)) >= 0 ? VelratorToolChainVersion.TRUE : VelratorToolChainVersion.FALSE;
        } catch (Exception e) {
            RTcMBPluginUtils.logException("Error getting DSP Assembler version", e);
            return -1;
        }
    }

    /**
    * The regex is to split the multiple options in each String in the List<String>
    * but still keep all double quoted elements together
    */
    private static final String OPTION_COMMAND_SEPARATOR_REGREX = "(?<=\\S)\\s+(?=-)" +
    // Ignore spaces within double quotes
            "(?=([^\"]*\"[^\"]*\")*[^\"]*$)";

    /**
     * Separates a flags commands list to more string, separated by arguments.
     * @param flags
     *            the flags string
     * @return
     */
    public static List<String> separateOptionCommands(List<String> flags) {
        List<String> result = new ArrayList<>();
        for (String str : flags) {
            // Split string by regex pattern
            String[] cmds = str.trim().split(OPTION_COMMAND_SEPARATOR_REGREX);
            result.addAll(Arrays.asList(cmds));
        }
        return result;
    }

    @Deprecated
    public static final String OPT_CMD_SEPARATOR_REGREX = "(?<=\\s)-(?=\\S)" +
    // Ignore options with spaces within double quotes
            "(?=([^\"]*\"[^\"]*\")*[^\"]*$)";    
}
