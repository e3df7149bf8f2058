package com.velrator.cdt.managedbuild.velrator.ccrh.internal;

import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.managedbuild.velrator.ccrh.generator.VelratorCCRHProjectGenerationModel;
import com.velrator.cdt.managedbuild.velrator.core.LinkerLinkOrderCommon;
import com.velrator.cdt.managedbuild.velrator.core.VelratorProjectLogObject;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.cdt.managedbuilder.buildproperties.IBuildPropertyValue;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Path;

/**
 * This class is used to provide some common functions of Velrator CCRH that are called in charged source files.
 *
 */
@SuppressWarnings("rawtypes")
public class CCRHUtilities {

    /**Constructor*/
    private CCRHUtilities() {
    }

    private static final String BIN_EXT = "bin"; //$NON-NLS-1$
    private static final String BMP_EXT = "bmp";//$NON-NLS-1$
    private static final String OBJ_EXT = "obj";//$NON-NLS-1$
    private static final String REL_EXT = "rel";//$NON-NLS-1$
    private static final String LIB_EXT = "lib";//$NON-NLS-1$
    private static final String LIBELF_EXT = "libelf";//$NON-NLS-1$
    private static final String LIBRARY_CMD = "-library"; //$NON-NLS-1$
    private static final String INPUT_CMD = "-input"; //$NON-NLS-1$
    private static final String BINARY_CMD = "-binary"; //$NON-NLS-1$

    /**
     * Options in this list are routed to handleLinkerSpecialOptionCommand, which decides from the
     * output type whether they are emitted at all. Ids here that have no case in that switch are
     * never emitted.
     */
    private static final List<String> LINKER_SPECIAL_OPTION = Arrays.asList(
            "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.makeUploadData" //$NON-NLS-1$
            , "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.formLib" //$NON-NLS-1$
            , "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.formRel" //$NON-NLS-1$
            , "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.debug" //$NON-NLS-1$
            );

    /**
     * Options in this list are routed to handleConverterSpecialOptionCommand and are emitted only
     * when the output type (hex, mot or bin) allows them. Ids without a matching case there are
     * never emitted.
     */
    private static final List<String> CONNVERTER_SPECIAL_OPTION = Arrays.asList(
            "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.makeUploadDataOptions" //$NON-NLS-1$
            , "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.formHex" //$NON-NLS-1$
            , "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.formStype" //$NON-NLS-1$
            , "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.formBin" //$NON-NLS-1$
            , "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.recordHex" //$NON-NLS-1$
            , "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.recordStype" //$NON-NLS-1$
            , "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.endRecord" //$NON-NLS-1$
            , "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.space" //$NON-NLS-1$
            , "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.spaceValue" //$NON-NLS-1$
            , "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.byteCountHex" //$NON-NLS-1$
            , "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.byteCountMot" //$NON-NLS-1$
            , "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.fixRecordLengthAndAlignValue" //$NON-NLS-1$
            , "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.s9" //$NON-NLS-1$
            , "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.crcOperationRange" //$NON-NLS-1$
            );

    /**
     * This method is used to check if the target output type is static library
     *
     * @param configuration
     * @return <code>true</code> if the target output type is static library and <code>false</code> otherwise
     */
    public static boolean isLibraryProject(IBuildObject configuration) {
        // Returns false when no configuration can be resolved or it has no artefact type, so a
        // null or unknown build object counts as a non-library project.
        IConfiguration config = VelratorToolUtilities.getCurrentConfig(configuration);
        if(config != null) {
            IBuildPropertyValue type = config.getBuildArtefactType();
            if(type != null) {
                String typeId = config.getBuildArtefactType().getId();
                // The comparison ignores case, so the artefact type id must match the CDT static
                // library id apart from letter case.
                return "org.eclipse.cdt.build.core.buildArtefactType.staticLib".equalsIgnoreCase(typeId); //$NON-NLS-1$
            }
        }
        return false;
    }

    /**
     * This method is used to get the option by the specific tool id and option id
     *
     * @param configuration
     * @param toolId
     * @param optionId
     * @return the option if it is defined, return null if it is not defined
     */
    public static IOption getOptionByToolIdAndOptionId(IBuildObject configuration, String toolId, String optionId) {
        // Returns null both when the tool is missing and when the tool lacks the option, so
        // callers cannot tell the two cases apart.
        ITool tool = VelratorToolUtilities.getToolBySuperClassId(configuration, toolId);
        if(tool != null) {
            return tool.getOptionBySuperClassId(optionId);
        }
        return null;
    }

    /**
     * Get information of project log data.<br>
     *
     * @param project project information
     * @param config  target configuration
     *
     * @return log data
     */
    public static VelratorProjectLogObject getProjectLogData(IProject project, IConfiguration config) {
        IConfiguration configuration;
        // With no explicit configuration, the project's default configuration is used. A project
        // without managed build info yields null instead of a log object.
        if(config == null) {
            IManagedBuildInfo info = ManagedBuildManager.getBuildInfo(project);
            configuration = (info != null) ? info.getDefaultConfiguration() : null;
        } else {
            configuration = config;
        }
        if(configuration == null) {
            return null;
        }

        // Device name and group stay empty when an option is missing or reading it fails, so the
        // log object is still built.
        String deviceName = "";
        String deviceGroup = "";
        try {
            IOption deviceOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrh.common.option.deviceName"); //$NON-NLS-1$
            IOption deviceGroupOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrh.common.option.deviceFamily"); //$NON-NLS-1$
            if(deviceOpt != null) {
                deviceName = deviceOpt.getStringValue();
            }
            if(deviceGroupOpt != null) {
                deviceGroup = deviceGroupOpt.getStringValue();
            }
        } catch (BuildException e) {
            CCRHMBPluginUtils.logException("Error during get option value for com.velrator.cdt.managedbuild.velrator.ccrh.common.option.deviceName", e);
        }

        VelratorProjectLogObject logData = new VelratorProjectLogObject();
        logData.setDeviceName(deviceName);
        logData.setDeviceGroup(deviceGroup);

        // The toolchain name and version are left unset when the configuration has no toolchain.
        IToolChain toolChain = configuration.getToolChain();
        if(toolChain != null) {
            logData.setTcName(toolChain.getName());
            logData.setTcVersion(ToolchainInfoStore.getToolchainVersion(configuration));
        }

        return logData;
    }

    /**
     * get base id of root tool
     * @param tool base tool object
     * @return id of root tool
     */
    public static String getRootToolBaseId(ITool tool) {
        // Walks the superclass chain up to the topmost tool. A tool with no superclass returns its
        // own base id.
        if(tool.getSuperClass() != null) {
            ITool baseTool = tool.getSuperClass();
            while(baseTool.getSuperClass() != null) {
                baseTool = baseTool.getSuperClass();
            }
            return baseTool.getBaseId();
        }
        return tool.getBaseId();
    }

    /**
     * This method is used to calculate the command of the linker input
     * @param file The linker input file
     * @return option command for linker input
     */
    public static String calculateCommandOfLinkerInputByFileExtension(String file) {
        String command = ""; //$NON-NLS-1$
        String ext = LinkerLinkOrderCommon.getFileExtension(file);
        // This also matches quoted binary inputs with a trailing parenthesised argument ending in
        // a double quote, such as "data.bin(sym)". The extension helper would not report bin for
        // these.
        String binaryFile = ".+\\.(bin|bmp)\\(.+\\)\"$";//$NON-NLS-1$
        // The binary check comes first, so a bin or bmp file with a parenthesised suffix is always
        // passed as -binary.
        if(BIN_EXT.equalsIgnoreCase(ext) || BMP_EXT.equalsIgnoreCase(ext) || file.matches(binaryFile)) {
            command = BINARY_CMD;
        } else if(OBJ_EXT.equalsIgnoreCase(ext) || REL_EXT.equalsIgnoreCase(ext)) {
            command = INPUT_CMD;
        } else if(LIB_EXT.equalsIgnoreCase(ext) || LIBELF_EXT.equalsIgnoreCase(ext)) {
            command = LIBRARY_CMD;
        }
        // Files with an unrecognised extension give an empty string instead of a bare option, so
        // callers must skip empty results.
        if (!command.isEmpty()) {
            // A file such as a.obj becomes -input= followed by the quoted path.
            command = command + "=" + VelratorToolUtilities.doubleQuotePath(file); //$NON-NLS-1$
        }
        return command;
    }

    /**
     * collect linker commands
     * @param config the configuration
     * @param outputType output format
     * @return list of commands
     */
    public static List<String> collectLinkerCommands(IConfiguration config, String outputType) {
        // Options are emitted in the tool's option order, and each option may add zero, one or
        // several command strings.
        List<String> commands = new ArrayList<>();
        ITool linker = VelratorToolUtilities.getToolBySuperClassId(config,
                "com.velrator.cdt.managedbuild.velrator.ccrh.base.linker"); //$NON-NLS-1$
        // The linker is assumed to exist in the configuration. If it does not, this loop throws
        // NullPointerException.
        for(IOption option: linker.getOptions()) {
            // An option without an applicability calculator is always considered. Otherwise the
            // calculator decides whether it reaches the command line at all.
            if(option.getApplicabilityCalculator() == null) {
                List<String> optionCommands;
                String optionID = option.getBaseId();
                if(LINKER_SPECIAL_OPTION.contains(optionID)) {
                    optionCommands = handleLinkerSpecialOptionCommand(config, linker, outputType, optionID);
                } else {
                    optionCommands = getOptionCommand(config, linker, optionID);
                }
                if (!optionCommands.isEmpty()) {
                    commands.addAll(optionCommands);
                }
            } else {
                if (option.getApplicabilityCalculator().isOptionUsedInCommandLine(config, linker, option)) {
                    List<String> optionCommands;
                    String optionID = option.getBaseId();
                    if(LINKER_SPECIAL_OPTION.contains(optionID)) {
                        optionCommands = handleLinkerSpecialOptionCommand(config, linker, outputType, optionID);
                    } else {
                        optionCommands = getOptionCommand(config, linker, optionID);
                    }
                    if (!optionCommands.isEmpty()) {
                        commands.addAll(optionCommands);
                    }
                }
            }
        }
        return commands;
    }

    /**
     * handle option command for special linker options
     * @param config the configuration
     * @param tool the tool object
     * @param outputType output format
     * @param optionId id of option
     * @return list of command lines
     */
    @SuppressWarnings({ "conversion", "boxing" })
    private static List<String> handleLinkerSpecialOptionCommand(IConfiguration config, ITool tool, String outputType, String optionId) {
        boolean flag = false;
        // formRel and debug are emitted only for rel output. formLib and allowDuplicateModuleName
        // are emitted for every other output type. Any other id is dropped.
        switch (optionId) {
        case "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.formRel": //$NON-NLS-1$
            flag = "rel".equalsIgnoreCase(outputType); //$NON-NLS-1$
            break;
        case "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.formLib": //$NON-NLS-1$
            flag = !"rel".equalsIgnoreCase(outputType); //$NON-NLS-1$
            break;
        case "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.allowDuplicateModuleName": //$NON-NLS-1$
            flag = !"rel".equalsIgnoreCase(outputType); //$NON-NLS-1$
            break;
        case "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.debug": //$NON-NLS-1$
            flag = "rel".equalsIgnoreCase(outputType); //$NON-NLS-1$
            break;
        default:
            break;
        }
        if (flag) {
            return getOptionCommand(config, tool, optionId);
        }
        // An immutable empty list is returned, so callers must not add to it.
        return List.of();
    }

    /**
     * Collect converter commands
     * @param config the configuration
     * @param outputType output format type
     * @return list of command lines
     */
    public static List<String> collectConverterCommands(IConfiguration config, String outputType) {
        List<String> commands = new ArrayList<>();
        ITool converter = VelratorToolUtilities.getToolBySuperClassId(config,
                "com.velrator.cdt.managedbuild.velrator.ccrh.base.converter"); //$NON-NLS-1$
        // The converter is assumed to exist in the configuration. If it does not, this loop throws
        // NullPointerException.
        for(IOption option: converter.getOptions()) {
            if(option.getApplicabilityCalculator() == null) {
                List<String> optionCommands;
                String optionID = option.getBaseId();
                if(CONNVERTER_SPECIAL_OPTION.contains(optionID)) {
                    optionCommands = handleConverterSpecialOptionCommand(config, converter, outputType, optionID);
                } else {
                    optionCommands = getOptionCommand(config, converter, optionID);
                }
                if (!optionCommands.isEmpty()) {
                    commands.addAll(optionCommands);
                }
            } else {
                if (option.getApplicabilityCalculator().isOptionUsedInCommandLine(config, converter, option)) {
                    List<String> optionCommands;
                    String optionID = option.getBaseId();
                    if(CONNVERTER_SPECIAL_OPTION.contains(optionID)) {
                        optionCommands = handleConverterSpecialOptionCommand(config, converter, outputType, optionID);
                    } else {
                        optionCommands = getOptionCommand(config, converter, optionID);
                    }
                    if (!optionCommands.isEmpty()) {
                        commands.addAll(optionCommands);
                    }
                }
            }
        }
        return commands;
    }

    /**
     * Handle special option for converter
     * @param config the configuration
     * @param tool the tool object
     * @param outputType output format
     * @param optionId id of option
     * @return list of command lines
     */
    @SuppressWarnings("boxing")
    private static List<String> handleConverterSpecialOptionCommand(IConfiguration config, ITool tool, String outputType, String optionId) {
        boolean flag = false;
        // Each format-specific option is emitted only for its matching output type, compared
        // without regard to case: hex, mot or bin.
        switch (optionId) {
        case "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.formHex": //$NON-NLS-1$
            flag = "hex".equalsIgnoreCase(outputType); //$NON-NLS-1$
            break;
        case "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.formStype": //$NON-NLS-1$
            flag = "mot".equalsIgnoreCase(outputType); //$NON-NLS-1$
            break;
        case "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.formBin": //$NON-NLS-1$
            flag = "bin".equalsIgnoreCase(outputType); //$NON-NLS-1$
            break;
        case "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.recordHex": //$NON-NLS-1$
            flag = "hex".equalsIgnoreCase(outputType); //$NON-NLS-1$
            break;
        case "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.recordStype": //$NON-NLS-1$
            flag = "mot".equalsIgnoreCase(outputType); //$NON-NLS-1$
            break;
        case "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.endRecord": //$NON-NLS-1$
            flag = "mot".equalsIgnoreCase(outputType); //$NON-NLS-1$
            break;
        case "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.byteCountHex": //$NON-NLS-1$
            flag = "hex".equalsIgnoreCase(outputType); //$NON-NLS-1$
            break;
        case "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.byteCountMot": //$NON-NLS-1$
            flag = "mot".equalsIgnoreCase(outputType); //$NON-NLS-1$
            break;
        case "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.space": //$NON-NLS-1$
        case "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.spaceValue": //$NON-NLS-1$
            // Space filling is enabled when the output range option for this output type is in
            // use.
            IOption outputRangeOpt = getOutputRangeByOutputType(config, outputType);
            if(outputRangeOpt != null) {
                flag = CCRHApplicationCalculatorUtilities.isOutputRangeOptionUsed(config, outputRangeOpt.getOptionHolder(), outputRangeOpt.getBaseId());
            }

            // Space filling is also needed when a fixed record length is set (v1.07 or later, non-binary output)
            if(!flag && VelratorToolUtilities.compareToolchainVersionMatchOrLater(config, "v1.07") == 1 //$NON-NLS-1$
                    && !"bin".equalsIgnoreCase(outputType)) { //$NON-NLS-1$
                // This option is assumed to exist. A null result would throw here, and that
                // exception is not a BuildException, so it is not caught.
                IOption fixRecordLengthOpt = VelratorToolUtilities.getOptionById(config, "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.fixRecordLengthAndAlignValue"); //$NON-NLS-1$
                try {
                    // A value made only of whitespace counts as unset.
                    flag = !fixRecordLengthOpt.getStringValue().trim().isEmpty();
                } catch (BuildException e) {
                    CCRHMBPluginUtils.logException("Error getting value of option " + fixRecordLengthOpt + " option", e);
                }
            }
            break;
        case "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.fixRecordLengthAndAlignValue" : //$NON-NLS-1$
            flag = !"bin".equalsIgnoreCase(outputType); //$NON-NLS-1$
            break;
        case "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.s9" : //$NON-NLS-1$
            flag = "mot".equalsIgnoreCase(outputType); //$NON-NLS-1$
            break;
        case "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.crcOperationRange" : //$NON-NLS-1$
            // For non-bin output the CRC range is always emitted. For bin output it needs
            // toolchain v2.00 or later.
            flag = !"bin".equalsIgnoreCase(outputType) //$NON-NLS-1$
            || "bin".equalsIgnoreCase(outputType) && VelratorToolUtilities.compareToolchainVersionMatchOrLater(config, "v2.00") == 1; //$NON-NLS-1$ //$NON-NLS-2$
            break;
        default:
            break;
        }
        if(flag) {
            return getOptionCommand(config, tool, optionId);
        }
        return List.of();
    }

    /**
     * get option command
     * @param config the configuration
     * @param tool the tool object
     * @param optionId id of option
     * @return list of command lines
     */
    private static List<String> getOptionCommand(IConfiguration config, ITool tool, String optionId) {
        // If lookup or generation fails, an empty list is returned and the error is logged, so one
        // bad option never aborts collection.
        List<String> commands = List.of();
        try {
            // Lookup is by id across the whole configuration, not only within the tool, so the
            // tool argument serves only as macro context.
            IOption option = VelratorToolUtilities.getOptionById(config, optionId);
            IOptionCommandGenerator optionCommandGenerator = option.getCommandGenerator();
            if (optionCommandGenerator != null) {
                // Create context data to generate command of option
                commands = List.of(
                        optionCommandGenerator.generateCommand(option,
                                VelratorToolUtilities.createMacroContextData(new Path(""), new Path(""), option, tool))); //$NON-NLS-1$ //$NON-NLS-2$
            } else {
                //check base type of option
                if(IOption.BOOLEAN == option.getBasicValueType()) {
                    // A boolean option yields its true or false command. Either command may be
                    // empty, in which case an empty string is included in the list.
                    commands = List.of(option.getBooleanValue() ? option.getCommand() : option.getCommandFalse());
                }
                else if(IOption.ENUMERATED == option.getBasicValueType()) {
                    commands = List.of(option.getEnumCommand(option.getSelectedEnum()));
                }
                else if(IOption.STRING == option.getBasicValueType()) {
                    commands = getCommandStringOpt(option);
                }
                else if(IOption.STRING_LIST == option.getBasicValueType()) {
                    commands = getCommandStringListOpt(option);
                }
                else {
                    commands = List.of(option.getCommand());
                }
            }
        } catch(Exception e) {
            CCRHMBPluginUtils.logException("Error getting option's command of " + optionId, e);
        }
        return commands;
    }

    /**
     * get command for option that has base type is String
     * @param option option object
     * @return command for this option
     */
    private static List<String> getCommandStringOpt(IOption option) {
        try {
            // An empty or whitespace-only value emits nothing.
            String value = option.getStringValue().trim();
            if(!value.isEmpty()) {
                String strCmd = option.getCommand().trim();
                // A command without = is returned as two separate arguments. For example, -x with
                // value 5 becomes "-x" and "5", while -x= becomes "-x=5".
                if(!strCmd.contains("=")) {//$NON-NLS-1$
                    return List.of(strCmd, value);
                }
                return List.of(strCmd + value);
            }
        } catch(Exception e) {
            CCRHMBPluginUtils.logException("Error getting " + option + " option command", e);
        }
        return List.of();
    }

    /**
     * get command for option that has base type is String list
     * @param option option object
     * @return command for this option
     */
    private static List<String> getCommandStringListOpt(IOption option) {
        List<String> command = new ArrayList<>();
        try {
            String[] values = option.getStringListValue();
            if(values.length > 0) {
                String listCmd = option.getCommand().trim();
                // Without =, a space is placed between command and value, giving one string per
                // value such as "-x v1".
                if(!listCmd.contains("=")) {//$NON-NLS-1$
                    listCmd += " ";//$NON-NLS-1$
                }

                for(String value: values) {
                    command.add(listCmd + value.trim());
                }
                return command;
            }
        } catch(Exception e) {
            CCRHMBPluginUtils.logException("Error getting " + option + " option command", e);
        }

        return command;
    }

    /**
     * Get outputRange option
     * @param config the configuration
     * @param outputType the output type of project
     * @return outputRange option
     */
    public static IOption getOutputRangeByOutputType(IConfiguration config, String outputType) {
        // Any output type other than hex or bin, including null, falls back to the S-record range
        // option.
        IOption outputRange = null;
        ITool converter = VelratorToolUtilities.getToolBySuperClassId(config,
                "com.velrator.cdt.managedbuild.velrator.ccrh.base.converter"); //$NON-NLS-1$
        if ("hex".equalsIgnoreCase(outputType)) { //$NON-NLS-1$
            outputRange = converter.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.outputRangeHex"); //$NON-NLS-1$
        } else if ("bin".equalsIgnoreCase(outputType)) { //$NON-NLS-1$
            outputRange = converter.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.outputRangeBin"); //$NON-NLS-1$
        } else {
            outputRange = converter.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.outputRangeStype"); //$NON-NLS-1$
        }
        return outputRange;
    }

    /**
     * check code assist tool is enabled or not
     * @param fPgModel the project generation model
     * @param assistToolId id of code assist tool
     * @return <code>true</code> if the code assist tool is enabled
     */
    public static boolean isCodeAssistToolEnabled(VelratorCCRHProjectGenerationModel fPgModel, String assistToolId) {
        // A null tool list means no code assist tool is enabled.
        String[] assistToolList = fPgModel.getCodeAssistTools();
        if (assistToolList != null) {
            return Arrays.asList(assistToolList).contains(assistToolId);
        }
        return false;
    }
}
