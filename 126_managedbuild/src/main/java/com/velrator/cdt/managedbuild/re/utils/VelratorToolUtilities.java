package com.velrator.cdt.managedbuild.re.utils;

import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.managedbuild.re.internal.AsspMBPluginUtils;
import com.velrator.logging.VelratorLoggingPlugin;
import com.velrator.logging.reporter.IVelratorDataReporter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
import org.eclipse.cdt.managedbuilder.internal.macros.DefaultMacroContextInfo;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacroProvider;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableContextInfo;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;
import org.eclipse.cdt.utils.cdtvariables.SupplierBasedCdtVariableSubstitutor;
import org.eclipse.core.resources.IProject;

/*
 * This class provides some common methods that can be useful for tools in velrator toolchain
 */
public class VelratorToolUtilities {

    /**
     * Shared empty result returned when placeholder parsing fails.
     */
    private static final String[] EMPTY_STRING_ARRAY = {};
    public static final String DEP_SCAN_PREF = "Dependency_Scan_Preferences";
    // Trailing slashes or backslashes at the end of a path
    private static final String PLACEHOLDER_PATTERN = "([/]|[\\\\])+$";

    // Slash sequences in a path that are replaced by a single backslash
    private static final List<String> TOKEN = Arrays.asList("\\\\",
        "//",
        "\\/",
        "/\\",
        "/");
    private static final String MAINKEY_PROJ = "Proj";
    private static final String SUBKEY_DEV = "Dev";
    private static final String SUBKEY_CMP = "Cmp";
    private static final String CHILDKEY_NAME = "Name";
    private static final String CHILDKEY_ID = "ID";
    private static final String CHILDKEY_VER = "Ver";
    private static final String PHASE = "Phase";
    private static final String BUILD = "Build";

    private VelratorToolUtilities() {
        // Just to avoid creating an instance
    }

    /**
     * The method returns current IConfigurationObject from object
     * @param object
     * @return
     */
    public static IConfiguration getCurrentConfig(IBuildObject object){
        // Finds the owning configuration; any other object type, or a tool whose parent is another
        // type, gives null.
        IConfiguration config = null;
        if (object instanceof ITool) {
            IBuildObject parent = ((ITool)object).getParent();
            if (parent instanceof IResourceConfiguration){
                config = ((IResourceConfiguration)parent).getParent();
            } else if (parent instanceof IToolChain){
                config = ((IToolChain)parent).getParent();
            }
        }else if (object instanceof IResourceConfiguration){
            config = ((IResourceConfiguration)object).getParent();
        }else if (object instanceof IFolderInfo){
            IFolderInfo folderConfig = (IFolderInfo)object;
            return folderConfig.getParent();
        }else if (object instanceof IConfiguration){
            config = (IConfiguration) object;
        }
        return config;
    }

    /**
     * Resource configurations are returned as they are; a folder info or tool chain gives its
     * parent; anything else gives null.
     */
    public static IBuildObject getIBuildObjectFromParentOfTool(IBuildObject object) {
        if (object instanceof IResourceConfiguration){
            return object;
        }else if (object instanceof IFolderInfo){
            IFolderInfo folderConfig = (IFolderInfo)object;
            return folderConfig.getParent();
        }else if (object instanceof IToolChain){
            return ((IToolChain)object).getParent();
        }
        return null;
    }

    /**
     * This method returns option by its id.
     * @param buildObject It can be Tool (cannot be null), file configuration or folder info.
     * @param optionID option ID
     * @return option for ID. It can be null.
     */
    public static IOption getOptionById(IBuildObject buildObject,String optionID){
        IOption option = null;
        if (buildObject instanceof ITool) {
            // The tool's own option is tried first, before the tools of the configuration are
            // searched.
            option = ((ITool)buildObject).getOptionBySuperClassId(optionID);
            if (option!=null) {
                return option;
            }
        }

        IConfiguration configuration = VelratorToolUtilities.getCurrentConfig(buildObject);
        if (configuration!= null) {
            // A resource configuration searches only its own tools instead of the filtered tools
            // of the configuration.
            ITool[] tools = configuration.getFilteredTools();

            if (buildObject instanceof IResourceConfiguration) {
                tools = ((IResourceConfiguration)buildObject).getTools();
            }
            // The first tool holding the option wins.
            for (ITool tool : tools) {
                option = tool.getOptionBySuperClassId(optionID);
                if (option != null ){
                    return option;
                }
            }
        }


        return option;
    }

    /**
     * This method returns IFileContextData from IVariableSubstitutor if it is
     * possible or returns null.
     *
     * @param macroSubstitutor
     * @return
     */
    public static IFileContextData getContextDataFromMacroSubstitutor(
            IVariableSubstitutor macroSubstitutor) {
        try {
            if (!(macroSubstitutor instanceof SupplierBasedCdtVariableSubstitutor)) {
                return null;
            }

            // Any cast that fails on an unexpected context type is caught below and gives null.
            IVariableContextInfo info = ((SupplierBasedCdtVariableSubstitutor) macroSubstitutor)
                    .getMacroContextInfo();
            return (IFileContextData) ((DefaultMacroContextInfo) info).getContextData();
        } catch (Exception e) {
            AsspMBPluginUtils.logException("", e); //$NON-NLS-1$
            // Nothing to do. Just return null context
        }
        return null;
    }

    /**
     * This method returns ITool from IVariableSubstitutor or null.
     *
     * @param macroSubstitutor
     * @return
     */
    public static IBuildObject getToolFromMacroSubstitutor(IVariableSubstitutor macroSubstitutor) {
        IFileContextData data = getContextDataFromMacroSubstitutor(macroSubstitutor);
        if (data != null) {
            // The parent of the option context is returned as a build object, which need not be an
            // ITool.
            return data.getOptionContextData().getParent();
        }
        return null;
    }

    /**
     * Returns a value which added a double quote at the beginning and ending of string
     *
     * @param path
     * @return
     */
    public static String doubleQuotePath(String path) {
        // Null and empty both give an empty string, never a pair of quotes.
        if (path == null || path.isEmpty()) {
            return ""; //$NON-NLS-1$
        }
        String result = path;

        // Each end is checked on its own, so a path quoted on one side only gets the other quote.
        if (!result.startsWith("\"")) { //$NON-NLS-1$
            result = "\"" + result; //$NON-NLS-1$
        }

        if (!result.endsWith("\"")) { //$NON-NLS-1$
            result += "\""; //$NON-NLS-1$
        }
        return result;
    }

    /**
     * Returns a value which removed a double quote at the beginning and ending of string
     *
     * @param path
     * @return
     */
    public static String removeDoubleQuotePath(String path) {
        if (path == null || path.isEmpty()) {
            return ""; //$NON-NLS-1$
        }
        String result = path;

        // Only a matching pair is removed; a lone "\"" starts and ends with a quote and becomes
        // empty.
        if (result.startsWith("\"") && result.endsWith("\"")) { //$NON-NLS-1$ //$NON-NLS-2$
            return result.substring(1, Math.max(1, result.length() - 1));
        }
        return result;
    }

    /**
     * Resolves variables contained in the input <i>listValue</i> item value and
     * returns list of resolved strings.
     *
     * @param configuration
     * @param listValue
     * @return
     */
    public static String[] parsePlaceHolder(IConfiguration configuration, String[] listValue) {
        try {
            String twoDoubleQuote = "\"\""; //$NON-NLS-1$
            List<String> parsedVal = new ArrayList<>();

            IBuildMacroProvider provider = ManagedBuildManager.getBuildMacroProvider();
            // Entries resolve in configuration context; list macros are joined with spaces.
            String[] values = provider.resolveStringListValues(listValue,
                    "", //$NON-NLS-1$
                    " ", //$NON-NLS-1$
                    IBuildMacroProvider.CONTEXT_CONFIGURATION,
                    configuration);

            for (int i = 0; i < values.length; i++) {
                // Entries that resolve to just two double quotes are dropped from the result.
                if (!twoDoubleQuote.equals(values[i])) {
                    parsedVal.add(values[i]);
                }
            }
            return parsedVal.toArray(new String[parsedVal.size()]);
        } catch (Exception e) {
            AsspMBPluginUtils.logException("", e); //$NON-NLS-1$
        }
        // A failure returns an empty array, not the input.
        return EMPTY_STRING_ARRAY;
    }

    /**
     * Resolves variables contained in the value to makefile format.
     * @param config
     * @param value
     * @return
     */
    public static String parsePlaceHolder(IConfiguration config, String value) {
        try {
            IBuildMacroProvider provider = ManagedBuildManager.getBuildMacroProvider();
            return provider.resolveValueToMakefileFormat(value,
                    "", //$NON-NLS-1$
                    " ", //$NON-NLS-1$
                    IBuildMacroProvider.CONTEXT_CONFIGURATION,
                    config);
        } catch (Exception e) {
            AsspMBPluginUtils.logException("", e); //$NON-NLS-1$
        }
        // A failure returns the value unresolved.
        return value;
    }

    /**
     * This method merges all value in user define option string list into command
     * 
     * @param config build object used to find the option
     * @param userDefineBeforeId the id of the user define before option
     * @return the command
     */
    public static String generateCommandForUserDefineBeforeOpt(IBuildObject config,
            String userDefineBeforeId) {
        StringBuilder command = new StringBuilder();

        // The option is searched through getOptionById, so a configuration or file configuration
        // also works.
        IOption userBefore = VelratorToolUtilities.getOptionById(config, userDefineBeforeId);
        if (userBefore == null) {
            return command.toString();   // Option not defined
        }

        try {
            String[] values = userBefore.getStringListValue();
            for (String string : values) {
                // Every value is followed by a space, so a non-empty result ends with one;
                // trimToSize shrinks only capacity, not the text.
                command = command.append(string).append(" "); //$NON-NLS-1$
            }
        } catch (BuildException e) {
            AsspMBPluginUtils.logException("", e); //$NON-NLS-1$
        }
        command.trimToSize();
        return command.toString();
    }

    /**
     * The method return true if stringValue is null or it has only " " characters.
     * Otherwise it returns false.
     * @param stringValue
     * @return
     */
    public static boolean isStringNullOrEmpty(String stringValue){
        if (stringValue == null) {
            return true;
        }

        // Any whitespace counts as empty, not only spaces.
        String result = stringValue.trim();
        return result.isEmpty();
    }

    /**
     * The method merges all value in the string list option with the separator into command
     * and does not add a separator to the end of string in this option
     * @param configuration
     * @param option option is not null
     * @param separator
     * @param addDoubleQuote
     * @param parseHolder
     * @return
     */
    public static String mergeCommandForStringListOptions(IConfiguration configuration,
            IOption option, String separator, boolean addDoubleQuote, boolean parseHolder) {
        StringBuilder command = new StringBuilder();
        // The option command comes first, then the separator, then the values joined by commas.
        String defaultCommand = option.getCommand();
        try {
            command.append(defaultCommand).append(separator);
            String[] listCommand = option.getBasicStringListValue();
            if (parseHolder) {
                listCommand = parsePlaceHolder(configuration,listCommand);
            }

            for(int i = 0; i< listCommand.length; i++){
                // Quotes are removed and slashes normalized before quoting again, so already
                // quoted entries are not double quoted.
                listCommand[i] = removePatternEndOfValue(option, listCommand[i]);
                if (addDoubleQuote) {
                    listCommand[i] = doubleQuotePath(listCommand[i]);
                }

                // Blank entries add nothing, so no empty items appear between commas.
                if (!isStringNullOrEmpty(listCommand[i])) {
                    command.append(listCommand[i].trim()).append(","); //$NON-NLS-1$
                }
            }
            // With no values, the command and separator alone are dropped and an empty string is
            // returned.
            if (command.lastIndexOf(",") != -1) { //$NON-NLS-1$
                return command.substring(0, command.lastIndexOf(","));  //$NON-NLS-1$
            }
        } catch (Exception e) {
            AsspMBPluginUtils.logException("", e); //$NON-NLS-1$
        } 
        return ""; //$NON-NLS-1$
    }

    private static String removePatternEndOfValue(IOption opt, String value) {
        String result = removeDoubleQuotePath(value);

        // Directory paths lose any trailing slash or backslash
        if (opt.getBrowseType() == IOption.BROWSE_DIR) {
            // For example "C:/dir//" becomes "C:/dir" and then "C:\dir".
            result = result.replaceAll(PLACEHOLDER_PATTERN, "");
        }

        // Normalize every slash sequence to a single backslash
        for (String token : TOKEN) {
            if (result.contains(token)) {
                result = result.replace(token, "\\");
            }
        }

        return result;
    }

    /**
     * This method is used to log project information
     *
     * @param project
     *            project
     * @param isBuild
     *            true build; false rebuild
     */
    public static void logProjectInfo(IProject project, boolean isBuild) {
        // Log data is reported only when the logging plugin and the project configuration are both
        // found.
        IVelratorDataReporter logger = null;
        REVelratorProjectLog logData = getProjectLogData(project, null);
        if (VelratorLoggingPlugin.getDefault() != null) {
            logger = VelratorLoggingPlugin.getDefault().getVelratorDataReporter();
        }
        if (logger != null && logData != null) {
            // The plugin id depends on build versus rebuild, and only a build also reports the
            // phase.
            String plugin = isBuild ? "com.velrator.cdt.managedbuild.re"
                    : "com.velrator.cdt.managedbuild.core";
            logger.setUserSettings(plugin,
                    IVelratorDataReporter.AgreementType.Information,
                    project,
                    MAINKEY_PROJ,
                    SUBKEY_DEV,
                    CHILDKEY_ID,
                    logData.getCpuType());
            logger.setUserSettings(plugin,
                    IVelratorDataReporter.AgreementType.Information,
                    project,
                    MAINKEY_PROJ,
                    SUBKEY_CMP,
                    CHILDKEY_NAME,
                    logData.getToolchainName());
            logger.setUserSettings(plugin,
                    IVelratorDataReporter.AgreementType.Information,
                    project,
                    MAINKEY_PROJ,
                    SUBKEY_CMP,
                    CHILDKEY_VER,
                    logData.getToolchainVersion());
            if (isBuild) {
                logger.setUserSettings(plugin,
                        IVelratorDataReporter.AgreementType.Information,
                        project,
                        MAINKEY_PROJ,
                        PHASE,
                        PHASE,
                        BUILD);
            }
        }
    }

    /**
     * Get log data from the build configuration Parameter: project: Project
     * cfg: Build Config
     */
    private static REVelratorProjectLog getProjectLogData(IProject project, IConfiguration config) {
        REVelratorProjectLog logData = new REVelratorProjectLog();

        IConfiguration configuration = config;
        // With no configuration given, the default configuration of the project is used; without
        // build info, null is returned.
        if (config == null) {
            IManagedBuildInfo info = ManagedBuildManager.getBuildInfo(project);
            if (info != null) {
                configuration = info.getDefaultConfiguration();
            }
        }
        if (configuration == null)
            return null;

        IToolChain toolchain = configuration.getToolChain();

        // The CPU type stays empty when the toolchain has no device name option.
        String cpuType = "";
        IOption cpuOpt = toolchain
                .getOptionBySuperClassId("com.velrator.cdt.managedbuild.assp.deviceName");
        if (cpuOpt != null) {
            cpuType = (String) cpuOpt.getValue();
        }
        logData.setCpuType(cpuType);
        logData.setToolchainName(toolchain.getName());
        logData.setToolchainVersion(ToolchainInfoStore.getToolchainVersion(configuration));

        return logData;
    }
}
