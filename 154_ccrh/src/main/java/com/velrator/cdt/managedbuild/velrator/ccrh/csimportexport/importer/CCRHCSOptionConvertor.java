package com.velrator.cdt.managedbuild.velrator.ccrh.csimportexport.importer;

import com.velrator.cdt.commonprojectconversion.CodeGennerationUtilities;
import com.velrator.cdt.commonprojectconversion.CommonProject;
import com.velrator.cdt.commonprojectconversion.CommonProjectLogger;
import com.velrator.cdt.commonprojectconversion.ImportUtilities;
import com.velrator.cdt.commonprojectconversion.ParsePlaceHolderImportUtilities;
import com.velrator.cdt.importexport.commonproject.cubesuiteimporter.ICubeSuiteProjectOptionsConverter;
import com.velrator.cdt.managedbuild.velrator.ccrh.convertcsprojectobject.CsImportedCommand;
import com.velrator.cdt.managedbuild.velrator.ccrh.convertcsprojectobject.E2sSetOptionInfo;
import com.velrator.cdt.managedbuild.velrator.ccrh.csimportexport.internal.CCRHMBCSImportExportPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrh.utilities.CCRHLinkerOrderListValueInitializer;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FilenameUtils;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescriptionManager;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IFileInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IResourceInfo;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;

/**
 * @brief Set the option value for CCRH Project
 *
 */
public class CCRHCSOptionConvertor implements ICubeSuiteProjectOptionsConverter {

    private static final String HYPHEN_CRC = "-crc="; //$NON-NLS-1$
    private static List<CsImportedCommand> commonOptionsInfoList = new ArrayList<>();
    private static List<CsImportedCommand> compilerOptionsInfoList = new ArrayList<>();
    private static List<CsImportedCommand> assemblerOptionsInfoList = new ArrayList<>();
    private static List<CsImportedCommand> linkerOptionsInfoList = new ArrayList<>();
    private static List<CsImportedCommand> converterHexTypeOptionsInfoList = new ArrayList<>();
    private static List<CsImportedCommand> converterMotTypeOptionsInfoList = new ArrayList<>();
    private static List<CsImportedCommand> converterBinTypeOptionsInfoList = new ArrayList<>();
    private static List<CsImportedCommand> converterCommonOptionsInfoList = new ArrayList<>();

    private static final String V850E3V5 = "v850e3v5"; //$NON-NLS-1$
    /**
     * These suffixes are matched against lower-cased, separator-normalised -library paths. Any of
     * them turns on the standard library checkbox.
     */
    private static final String[] STANDARD_LIB_FILES = { V850E3V5 + File.separator + "libc.lib", //$NON-NLS-1$
            V850E3V5 + File.separator + "libm.lib", V850E3V5 + File.separator + "libmf.lib", //$NON-NLS-1$ //$NON-NLS-2$
            V850E3V5 + File.separator + "softfloat" + File.separator + "libm.lib", //$NON-NLS-1$ //$NON-NLS-2$
            V850E3V5 + File.separator + "softfloat" + File.separator + "libmf.lib", //$NON-NLS-1$ //$NON-NLS-2$
            V850E3V5 + File.separator + "rhf8n.lib", V850E3V5 + File.separator + "rhf4n.lib", //$NON-NLS-1$//$NON-NLS-2$
            V850E3V5 + File.separator + "rhf8z.lib", V850E3V5 + File.separator + "rhf4z.lib", //$NON-NLS-1$//$NON-NLS-2$
            V850E3V5 + File.separator + "rhs8n.lib", V850E3V5 + File.separator + "rhs4n.lib" }; //$NON-NLS-1$//$NON-NLS-2$

    /**
     * Tool root ids mapped to the option ids that are emptied before import, so that imported
     * values replace the tool defaults instead of adding to them.
     */
    private static final Map<String, String[]> REMOVE_OPTION_VALUES_IN_TOOL_MAP = Map.of(
            "com.velrator.cdt.managedbuild.velrator.ccrh.base.linker", //$NON-NLS-1$
            new String[] { "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.rom", //$NON-NLS-1$
                    "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.linkerSection" }); //$NON-NLS-1$

    // Records the conversion information of each option
    private CommonProjectLogger logger = CommonProjectLogger.getInstance();

    static {
        // Each table is loaded once per class load, by category name. All instances share these
        // lists.
        commonOptionsInfoList = ImporterUtilities.getCsImportedOptionListFromXml(
                "Common"); //$NON-NLS-1$
        compilerOptionsInfoList = ImporterUtilities.getCsImportedOptionListFromXml(
                "Compiler"); //$NON-NLS-1$
        assemblerOptionsInfoList = ImporterUtilities.getCsImportedOptionListFromXml(
                "Assembler"); //$NON-NLS-1$
        linkerOptionsInfoList = ImporterUtilities.getCsImportedOptionListFromXml(
                "Linker"); //$NON-NLS-1$
        converterHexTypeOptionsInfoList = ImporterUtilities.getCsImportedOptionListFromXml(
                "ConverterHexType"); //$NON-NLS-1$
        converterMotTypeOptionsInfoList = ImporterUtilities.getCsImportedOptionListFromXml(
                "ConverterMotType"); //$NON-NLS-1$
        converterBinTypeOptionsInfoList = ImporterUtilities.getCsImportedOptionListFromXml(
                "ConverterBinType"); //$NON-NLS-1$
        converterCommonOptionsInfoList = ImporterUtilities.getCsImportedOptionListFromXml(
                "ConverterCommon"); //$NON-NLS-1$
    }

    @Override
    public void doConvertProject(Object commonProject) {
        try {
            if (commonProject instanceof CommonProject) {
                CommonProject cp = (CommonProject) commonProject;
                String projectName = cp.GetProjectName();
                IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
                IProject project = root.getProject(projectName);
                ImportUtilities.setArtifact(project);
                // Set active configuration
                this.handleForActiveConfiguration(cp, project);

                doConvertPartProjectLevel(cp, project);

                doConvertPartResourceLevel(cp, project);

                // Build info is saved only after both project-level and resource-level conversion,
                // so that one save stores both.
                ManagedBuildManager.saveBuildInfo(project, true);

                // write the code generator settings of the project
                String codeExist = cp.GetCodeGenExist();
                // Code generator files are written only when the exact marker "CGExist=true" is
                // present. The paths use backslashes directly.
                if ("CGExist=true".equals(codeExist)) { //$NON-NLS-1$
                    String projLocation = project.getLocation().toString();
                    CodeGennerationUtilities.setFileContent(
                            projLocation + "\\.settings\\CodeGenerator\\cgprojectDatas.datas", //$NON-NLS-1$
                            codeExist, true);
                    CodeGennerationUtilities.setFileContent(
                            projLocation + "\\.settings\\CodeGenerator\\cgproject.cgp", //$NON-NLS-1$
                            cp.GetCodeGenSetting(), true);
                }
            }
        } catch (CoreException e) {
            CCRHMBCSImportExportPluginUtils.logException("Error converting project", e); //$NON-NLS-1$
        }
    }

    /**
     * @brief Set configuration to active mode according to the project file
     * @param cp
     *            : CommonProject object
     * @param project
     *            : IProject instance
     * @throws CoreException
     *             if set activeConfiguration has problem
     */
    private void handleForActiveConfiguration(CommonProject cp, IProject project)
            throws CoreException {
        // A mode that matches a configuration by name and is flagged active becomes the active
        // configuration. If several are flagged, the last one checked wins, because each one
        // overwrites the project description.
        int buildModeCount = cp.GetBuildModeCount();
        IConfiguration[] configs = ImportUtilities.getAllModeConfig(project);
        for (int i = 0; i < buildModeCount; i++) {
            for (IConfiguration iConfiguration : configs) {
                if (cp.IsBuildModeActive(i)
                        && iConfiguration.getName().equals(cp.GetBuildModeName(i))) {

                    // Change the configuration to be the default for the project.
                    ICProjectDescriptionManager mngr = CoreModel.getDefault()
                            .getProjectDescriptionManager();
                    ICProjectDescription des = mngr.getProjectDescription(project);
                    des.setActiveConfiguration(des.getConfigurationById(iConfiguration.getId()));
                    mngr.setProjectDescription(project, des);
                }
            }
        }
    }

    /**
     * @brief: Set the project level options of each build mode
     * @param cp
     *            : cps object
     * @param project
     *            : managed build project instance
     */
    private void doConvertPartProjectLevel(CommonProject cp, IProject project) {
        // Individual file resources must exist before the per-mode loop.
        // doConvertPartResourceLevel later looks up these files.
        ImportUtilities.addResourceAndFileForIndividualFile(cp, project);

        int buildModeCount = cp.GetBuildModeCount();
        IConfiguration[] configs = ImportUtilities.getAllModeConfig(project);
        for (int i = 0; i < buildModeCount; i++) {
            CommonProject.OptionsSet optionsSet = cp.GetOptionSet(i);
            // Placeholders in the option set are rewritten in place before any tool reads the
            // commands.
            ParsePlaceHolderImportUtilities.getInstance().modifyListCommandOption(optionsSet,
                    ImportUtilities.getMapplaceholderconvert());
            for (IConfiguration configuration : configs) {
                if (configuration.getName().equals(cp.GetBuildModeName(i))) {
                    ITool[] tools = configuration.getFilteredTools();
                    this.processCommandCCRHOptionEachTool(configuration, tools, optionsSet);
                    // Pre- and post-build steps are copied as they are. Link order is applied
                    // after the tool options so it can merge into the -input list that was already
                    // imported.
                    configuration.setPrebuildStep(optionsSet.GetPreBuildStep());
                    configuration.setPostbuildStep(optionsSet.GetPostBuildStep());
                    this.setLinkOrder(configuration, cp.GetLinkOrderFiles(i));
                }
            }
        }
    }

    /**
     * @brief: convert option at resource and file level
     * @param cp
     *            : cps object
     * @param project
     *            : managed build project instance
     */
    private void doConvertPartResourceLevel(CommonProject cp, IProject project) {
        // The writable description is needed because the exclusions below change it. Null means
        // the project has no CDT description, and import cannot go on.
        ICProjectDescription projectDescription = CoreModel.getDefault()
                .getProjectDescription(project, true);
        if (projectDescription == null) {
            throw new IllegalArgumentException("projectDescription is null"); //$NON-NLS-1$
        }
        ICConfigurationDescription[] configDescriptions = projectDescription.getConfigurations();
        // Exclude resources that are not in the import list
        // and set the implicit exclusions through the project description
        int modeCount = cp.GetBuildModeCount();
        ImportUtilities.handlerImplicitExclusionNotInImportList(configDescriptions, cp, project,
                modeCount);
        ImportUtilities.handlerImplicitExclusion(configDescriptions, cp, project);
        try {
            // A failure to save the exclusions is logged, and per-file options are still
            // converted.
            CoreModel.getDefault().setProjectDescription(project, projectDescription);
        } catch (CoreException ex) {
            CCRHMBCSImportExportPluginUtils.logException("Error setting project description", ex); //$NON-NLS-1$
        }

        // change build options of each individual file
        IConfiguration[] configs = ImportUtilities.getAllModeConfig(project);
        // Only the first configuration whose name matches gets each mode's individual options.
        modeCount = cp.GetBuildModeCount();
        for (int i = 0; i < modeCount; i++) {
            for (IConfiguration iConfiguration : configs) {
                if (iConfiguration.getName().equals(cp.GetBuildModeName(i))) {
                    List<CommonProject.IndividualOptionsSet> sets = cp.GetIndividualOptions(i);
                    handleForEachIndividualOpt(project, iConfiguration, sets);
                    break;
                }
            }
        }
    }

    /**
     * @brief: set build options for each individual file
     * @param project:
     *            IProject object reference
     * @param configuration
     *            : IConfiguration object reference
     * @param sets
     *            : List of individual option
     */
    private void handleForEachIndividualOpt(IProject project, IConfiguration configuration,
            List<CommonProject.IndividualOptionsSet> sets) {
        for (CommonProject.IndividualOptionsSet individualOptionsSet : sets) {
            // add resource for individual file
            IFile file = project.getFile(individualOptionsSet.Name);
            // Files listed in the project but missing from the workspace are skipped silently.
            if (file.exists()) {
                String location = file.getFullPath().toString();
                IResourceInfo resourceConfiguration = configuration
                        .getResourceConfiguration(location);
                // The existing per-file configuration is reused; one is created only when the file
                // has none yet.
                if (resourceConfiguration == null) {
                    resourceConfiguration = configuration.createResourceConfiguration(file);
                }
                handleOptForIndividualResource(resourceConfiguration, configuration,
                        individualOptionsSet);
            }
        }
    }

    /**
     * @brief: set build options for each individual file
     * @param resourceConfiguration
     *            : resource configuration of each file
     * @param iConfiguration
     *            : IConfiguration object reference
     * @param individualOptionsSet
     *            : List of individual option
     */
    private void handleOptForIndividualResource(IResourceInfo resourceConfiguration,
            IConfiguration iConfiguration, CommonProject.IndividualOptionsSet individualOptionsSet) {
        if (resourceConfiguration instanceof IFileInfo) {
            IFileInfo fileConfig = (IFileInfo) resourceConfiguration;
            ITool[] tools = fileConfig.getToolsToInvoke();
            ParsePlaceHolderImportUtilities.getInstance().modifyListCommandOption(
                    individualOptionsSet.Options,
                    ImportUtilities.getMapplaceholderconvert());
            // A file with no tools to invoke gets no options. Its placeholders are still
            // rewritten.
            if (tools.length != 0)
                this.processCommandCCRHOptionEachTool(iConfiguration, tools,
                        individualOptionsSet.Options);
        }
    }

    /**
     * @brief: split command of compiler, linker and assembler to each tool
     * @param iConfiguration
     *            : IConfiguration instance
     * @param tools
     *            : list of tools of managed project
     * @param commonProjectConfiguration
     *            : CommonProjectConfig object
     */
    private void processCommandCCRHOptionEachTool(IConfiguration iConfiguration, ITool[] tools,
            CommonProject.OptionsSet commonProjectConfiguration) {
        for (ITool tool : tools) {

            String toolRootId = CCRHUtilities.getRootToolBaseId(tool);
            // Dispatch by root tool id
            switch (toolRootId) {
                case "com.velrator.cdt.managedbuild.velrator.ccrh.base.compiler": //$NON-NLS-1$
                    this.processCCRHCompilerToolOption(tool, iConfiguration,
                            commonProjectConfiguration);
                    break;
                case "com.velrator.cdt.managedbuild.velrator.ccrh.base.assembler": //$NON-NLS-1$
                    this.processCCRHAssemblerToolOption(tool, iConfiguration,
                            commonProjectConfiguration);
                    break;
                case "com.velrator.cdt.managedbuild.velrator.ccrh.base.linker": //$NON-NLS-1$
                    this.processCCRHLinkerToolOption(tool, iConfiguration,
                            commonProjectConfiguration);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * @brief: split command to options and set value to option in CCRHCompilerTool
     * @param tool
     *            compiler tool
     * @param iConfiguration
     *            IConfiguration instance
     * @param commonProjectConfiguration
     *            : command convert from project file
     */
    private void processCCRHCompilerToolOption(ITool tool, IConfiguration iConfiguration,
            CommonProject.OptionsSet commonProjectConfiguration) {
        List<String> unhandledCommands = new ArrayList<>(
                commonProjectConfiguration.GetCompileOptions());
        ITool common = VelratorToolUtilities.getToolBySuperClassId(iConfiguration,
                "com.velrator.cdt.managedbuild.velrator.ccrh.base.common"); //$NON-NLS-1$
        // Defaults are cleared before any value is imported; clearing afterwards would erase the
        // imported values.
        this.removeDefaultValueInEachTool(iConfiguration, tool);
        // Temporary handle for option -g_line: it is not converted and is logged as unhandled
        unhandledCommands.removeIf("-g_line"::equals); //$NON-NLS-1$
        this.logger.setE2OptionMap(iConfiguration.getName(), tool.getName(),
                "-g_line", //$NON-NLS-1$
                "unhandledOpt"); //$NON-NLS-1$

        // The common tool's table is tried before the compiler's for each command. A command
        // consumed by either is gone from unhandledCommands, but the loop walks the original list,
        // so both tables still see every command.
        for (String cmd : commonProjectConfiguration.GetCompileOptions()) {
            // Set common option if set in CS but is mapped to CC-RH
            if (common != null) {
                this.setOptionFromOptionInfos(iConfiguration, common, cmd, commonOptionsInfoList,
                        unhandledCommands);
            }
            // Set compiler option
            this.setOptionFromOptionInfos(iConfiguration, tool, cmd, compilerOptionsInfoList,
                    unhandledCommands);
        }
        // common may be null here. The pic option is looked up on the configuration, not on the
        // tool.
        this.processPicPirodOpt(iConfiguration, common, unhandledCommands);

        this.processCompilerXCharacterOpt(iConfiguration, tool, unhandledCommands);

        // These handlers run only after table matching, so they see just the commands no table
        // consumed. Whatever they leave then goes into the user-defined option.
        this.processOutputPreprocessedFileOpt(iConfiguration, tool, unhandledCommands);

        this.processPerformGlobalOptimizationOpt(iConfiguration, tool, unhandledCommands);

        this.processStuffOpt(iConfiguration, tool, unhandledCommands);

        this.processMisraCRuleOpt(iConfiguration, tool, unhandledCommands);

        // Master Option
        if (!unhandledCommands.isEmpty()) {
            IOption userDefineAfterOpt = tool
                    .getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.userAfter"); //$NON-NLS-1$
            if (userDefineAfterOpt != null)
                ImportUtilities.setOptionValue(iConfiguration, tool, userDefineAfterOpt,
                        "", false, unhandledCommands); //$NON-NLS-1$
        }

        // Convert Include path
        ImportUtilities.convertRelativePaths(iConfiguration, tool,
                "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.I", //$NON-NLS-1$
                false);
        this.logUnhandledCommands(unhandledCommands, iConfiguration.getName(), tool.getName());
    }

    /**
     * @brief process the compiler's options -Xcharacter_set
     * @param iConfiguration:
     *            the given iConfiguration instance
     * @param tool:
     *            the given ITool instance
     * @param unhandledCommands:
     *            list of unhandled options
     */
    private void processCompilerXCharacterOpt(IConfiguration iConfiguration, ITool tool,
            List<String> unhandledCommands) {
        String cmd = ""; //$NON-NLS-1$
        boolean isXcharacterSetOptUsed = false;
        String eunumId = ""; //$NON-NLS-1$
        // If several -Xcharacter_set= commands exist, the last one decides the value, and only
        // that one is removed. An unknown value leaves the id empty, so nothing is set, but the
        // command is still removed.
        for (String str : unhandledCommands) {
            if (str.startsWith("-Xcharacter_set=")) { //$NON-NLS-1$
                cmd = str;
                isXcharacterSetOptUsed = true;
                String value = str.replace("-Xcharacter_set=", //$NON-NLS-1$
                        ""); //$NON-NLS-1$
                switch (value) {
                case "utf8": //$NON-NLS-1$
                    eunumId = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.XcharacterSet.utf8"; //$NON-NLS-1$
                    break;
                case "sjis": //$NON-NLS-1$
                    eunumId = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.XcharacterSet.sjis"; //$NON-NLS-1$
                    break;
                case "euc_jp": //$NON-NLS-1$
                    eunumId = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.XcharacterSet.eucjp"; //$NON-NLS-1$
                    break;
                case "gb2312": //$NON-NLS-1$
                    eunumId = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.XcharacterSet.gb2312"; //$NON-NLS-1$
                    break;
                case "big5": //$NON-NLS-1$
                    eunumId = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.XcharacterSet.big5"; //$NON-NLS-1$
                    break;
                case "none": //$NON-NLS-1$
                    eunumId = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.XcharacterSet.none"; //$NON-NLS-1$
                    break;
                default:
                    break;
                }
            }
        }
        // With no -Xcharacter_set= command, the option is set to auto instead of keeping the tool
        // default.
        if (!isXcharacterSetOptUsed)
            eunumId = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.XcharacterSet.auto"; //$NON-NLS-1$
        if (!eunumId.isEmpty()) {
            IOption XcharacterSetOp = tool
                    .getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.XcharacterSet"); //$NON-NLS-1$
            ImportUtilities.setOptionValue(iConfiguration, tool, XcharacterSetOp, eunumId, false,
                    null);
        }
        // Removing an empty string is harmless when no command matched.
        unhandledCommands.remove(cmd);
    }

    /**
     * @brief Process options for checking Misra C rules
     * @param iConfiguration:
     *            IConfiguration instance
     * @param tool:
     *            ITool instance
     * @param unhandledCommands:
     *            List of unhandled commands
     */
    private void processMisraCRuleOpt(IConfiguration iConfiguration, ITool tool,
            List<String> unhandledCommands) {
        String tmpCmd = ""; //$NON-NLS-1$
        for (String str : unhandledCommands) {
            if (str.startsWith("-Xmisra")) { //$NON-NLS-1$
                tmpCmd = str;
                // "-Xmisra2012=apply=1,2" splits into three parts: the standard, the rule mode and
                // the rule list. Two parts mean "all", "required" or a file name. A single part
                // sets only the standard.
                String[] strArr = str.split("="); //$NON-NLS-1$
                IOption checkSourceMisraCOpt = tool
                        .getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.checkSourceByMisraC"); //$NON-NLS-1$
                switch (strArr[0]) {
                case "-Xmisra2004": //$NON-NLS-1$
                    ImportUtilities.setOptionValue(iConfiguration, tool, checkSourceMisraCOpt,
                            "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.checkSourceByMisraC.misra2004", //$NON-NLS-1$
                            false, null);
                    break;
                case "-Xmisra2012": //$NON-NLS-1$
                    ImportUtilities.setOptionValue(iConfiguration, tool, checkSourceMisraCOpt,
                            "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.checkSourceByMisraC.misra2012", //$NON-NLS-1$
                            false, null);
                    break;
                default:
                    break;
                }
                IOption misraDisplayOpt = tool.getOptionBySuperClassId(
                        "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misraDisplayRule"); //$NON-NLS-1$
                if (strArr.length == 2) {
                    switch (strArr[1]) {
                    case "all": //$NON-NLS-1$
                        ImportUtilities.setOptionValue(iConfiguration, tool, misraDisplayOpt,
                                "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misraDisplayRule.all", //$NON-NLS-1$
                                false, null);
                        break;
                    case "required": //$NON-NLS-1$
                        ImportUtilities.setOptionValue(iConfiguration, tool, misraDisplayOpt,
                                "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misraDisplayRule.applyAllRequired", //$NON-NLS-1$
                                false, null);
                        break;
                    default:
                        // Set for Misra Display Rule option
                        ImportUtilities.setOptionValue(iConfiguration, tool, misraDisplayOpt,
                                "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misraDisplayRule.applyAllFile", //$NON-NLS-1$
                                false, null);
                        // Set for Misra Display File option
                        IOption misraCDisplayFile = tool
                                .getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misraDisplayFile"); //$NON-NLS-1$
                        // Any second part other than "all" or "required" is taken as a file name,
                        // for example "-Xmisra2004=rules.txt".
                        ImportUtilities.setOptionValue(iConfiguration, tool, misraCDisplayFile,
                                strArr[1], false, null);
                        break;
                    }
                } else if (strArr.length == 3) {
                    String textBoxId = ""; //$NON-NLS-1$
                    switch (strArr[1]) {
                    case "apply": //$NON-NLS-1$
                        ImportUtilities.setOptionValue(iConfiguration, tool, misraDisplayOpt,
                                "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misraDisplayRule.applySpec", //$NON-NLS-1$
                                false, null);
                        textBoxId = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misraDisplayApply"; //$NON-NLS-1$
                        break;
                    case "ignore": //$NON-NLS-1$
                        ImportUtilities.setOptionValue(iConfiguration, tool, misraDisplayOpt,
                                "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misraDisplayRule.ignoreSpec", //$NON-NLS-1$
                                false, null);
                        textBoxId = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misraDisplayIgnore"; //$NON-NLS-1$
                        break;
                    case "required_add": //$NON-NLS-1$
                        ImportUtilities.setOptionValue(iConfiguration, tool, misraDisplayOpt,
                                "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misraDisplayRule.applyRequiredSpec", //$NON-NLS-1$
                                false, null);
                        textBoxId = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misraDisplayRequiredAdd"; //$NON-NLS-1$
                        break;
                    case "required_remove": //$NON-NLS-1$
                        ImportUtilities.setOptionValue(iConfiguration, tool, misraDisplayOpt,
                                "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misraDisplayRule.ignoreRequiredSpec", //$NON-NLS-1$
                                false,
                                null);
                        textBoxId = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misraDisplayRequiredRemove"; //$NON-NLS-1$
                        break;
                    default:
                        break;
                    }
                    // An unknown mode leaves textBoxId empty, so the lookup is made with an empty
                    // id.
                    IOption textBoxOpt = tool.getOptionBySuperClassId(textBoxId);
                    ImportUtilities.setOptionValue(iConfiguration, tool, textBoxOpt, strArr[2],
                            false, null);
                }
            }
        }
        // Only the last -Xmisra command is removed.
        unhandledCommands.remove(tmpCmd);
    }

    /**
     * @brief Process the options -P and -Xprep_path for the preprocessed file output
     * @param iConfiguration:
     *            IConfiguration instance
     * @param tool:
     *            ITool instance
     * @param unhandledCommands:
     *            List of unhandled commands
     */
    private void processOutputPreprocessedFileOpt(IConfiguration iConfiguration, ITool tool,
            List<String> unhandledCommands) {
        String trigger = "-P"; //$NON-NLS-1$
        String trigger2 = "-Xprep_path=\"$(dir $@)\""; //$NON-NLS-1$
        // Both exact strings must be present. Either one alone stays unhandled and ends up in the
        // user-defined option.
        if (unhandledCommands.contains(trigger) && unhandledCommands.contains(trigger2)) {
            IOption option = VelratorToolUtilities
                    .getOptionById(iConfiguration,
                            "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.XprepPath"); //$NON-NLS-1$
            ImportUtilities.setOptionValue(iConfiguration, tool, option,
                    "", true, null); //$NON-NLS-1$
            unhandledCommands.remove(trigger);
            unhandledCommands.remove(trigger2);
        }
    }

    /**
     * @brief Process the options -pic and -pirod
     * @param iConfiguration:
     *            IConfiguration instance
     * @param tool:
     *            ITool instance
     * @param unhandledCommands:
     *            List of unhandled commands
     */
    private void processPicPirodOpt(IConfiguration iConfiguration, ITool tool,
            List<String> unhandledCommands) {
        String trigger = "-pic"; //$NON-NLS-1$
        String trigger2 = "-pirod"; //$NON-NLS-1$
        // -pic and -pirod become one checkbox only when both appear. Either one alone is left for
        // the user-defined option.
        if (unhandledCommands.contains(trigger) && unhandledCommands.contains(trigger2)) {
            IOption option = VelratorToolUtilities.getOptionById(iConfiguration,
                    "com.velrator.cdt.managedbuild.velrator.ccrh.common.option.pic"); //$NON-NLS-1$
            ImportUtilities.setOptionValue(iConfiguration, tool, option,
                    "", true, null); //$NON-NLS-1$
            unhandledCommands.remove(trigger);
            unhandledCommands.remove(trigger2);
        }
    }

    /**
     * @brief: set option 'Perform global optimization across files'
     * @param iConfiguration:
     *            IConfiguration instance
     * @param tool:
     *            ITool instance
     * @param unhandledCommands:
     *            List of unhandled commands
     */
    private void processPerformGlobalOptimizationOpt(IConfiguration iConfiguration, ITool tool,
            List<String> unhandledCommands) {
        IOption option = VelratorToolUtilities.getOptionById(iConfiguration,
                "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.intermoduleOptimization"); //$NON-NLS-1$
        // -Xwhole_program wins over the other flags and gives level 3. -Xmerge_files together with
        // -Xintermodule gives level 2, and -Xintermodule alone gives level 1. With none of them,
        // the level is explicitly set to none.
        if (unhandledCommands.contains("-Xwhole_program")) { //$NON-NLS-1$
            ImportUtilities.setOptionValue(iConfiguration, tool, option,
                    "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.intermoduleOptimization.level3", //$NON-NLS-1$
                    false, null);
            unhandledCommands.remove("-Xwhole_program"); //$NON-NLS-1$
        } else if (unhandledCommands.contains("-Xmerge_files") //$NON-NLS-1$
                && unhandledCommands.contains("-Xintermodule")) { //$NON-NLS-1$
            ImportUtilities.setOptionValue(iConfiguration, tool, option,
                    "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.intermoduleOptimization.level2", //$NON-NLS-1$
                    false, null);
            unhandledCommands.remove("-Xmerge_files"); //$NON-NLS-1$
            unhandledCommands.remove("-Xintermodule"); //$NON-NLS-1$
        } else if (unhandledCommands.contains("-Xintermodule")) { //$NON-NLS-1$
            ImportUtilities.setOptionValue(iConfiguration, tool, option,
                    "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.intermoduleOptimization.level1", //$NON-NLS-1$
                    false, null);
            unhandledCommands.remove("-Xintermodule"); //$NON-NLS-1$
        } else {
            ImportUtilities.setOptionValue(iConfiguration, tool, option,
                    "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.intermoduleOptimization.none", //$NON-NLS-1$
                    false, null);
        }
    }

    /**
     * @brief Process the option -stuff=
     * @param iConfiguration:
     *            IConfiguration instance
     * @param tool:
     *            ITool instance
     * @param unhandledCommands:
     *            List of unhandled commands
     */
    private void processStuffOpt(IConfiguration iConfiguration, ITool tool,
            List<String> unhandledCommands) {
        String trigger = "-stuff="; //$NON-NLS-1$
        String tmpCmd = ""; //$NON-NLS-1$
        for (String str : unhandledCommands) {
            if (str.startsWith(trigger)) {
                tmpCmd = str;
                // optId keeps its value from the previous item, and an item with no id does
                // nothing.
                String optId = ""; //$NON-NLS-1$
                str = str.replace(trigger, ""); //$NON-NLS-1$
                // "-stuff=const,bss" turns on the const and bss checkboxes. Only the last -stuff=
                // command is removed.
                String[] values = str.split(","); //$NON-NLS-1$
                for (String item : values) {
                    switch (item) {
                    case "const": //$NON-NLS-1$
                        optId = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.stuff.const"; //$NON-NLS-1$
                        break;
                    case "data": //$NON-NLS-1$
                        optId = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.stuff.data"; //$NON-NLS-1$
                        break;
                    case "bss": //$NON-NLS-1$
                        optId = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.stuff.bss"; //$NON-NLS-1$
                        break;
                    default:
                        break;
                    }
                    IOption option = VelratorToolUtilities.getOptionById(iConfiguration, optId);
                    if (option != null) {
                        ImportUtilities.setOptionValue(iConfiguration, tool, option,
                                "", true, null); //$NON-NLS-1$
                    }
                }
            }
        }
        unhandledCommands.remove(tmpCmd);
    }

    /**
     * @brief: split command to options and set value to option in CCRHAssemblerTool
     * @param tool
     *            assembler tool
     * @param iConfiguration
     *            IConfiguration instance
     * @param commonProjectConfiguration
     *            : command convert from project file
     */
    private void processCCRHAssemblerToolOption(ITool tool, IConfiguration iConfiguration,
            CommonProject.OptionsSet commonProjectConfiguration) {
        List<String> unhandledCommands = new ArrayList<>(
                commonProjectConfiguration.GetAssembleOptions());
        ITool common = VelratorToolUtilities.getToolBySuperClassId(iConfiguration,
                "com.velrator.cdt.managedbuild.velrator.ccrh.base.common"); //$NON-NLS-1$
        this.removeDefaultValueInEachTool(iConfiguration, tool);

        for (String cmd : commonProjectConfiguration.GetAssembleOptions()) {
            // Handle common option if set in CS but is mapped to CC-RH
            if (common != null) {
                this.setOptionFromOptionInfos(iConfiguration, common, cmd, commonOptionsInfoList,
                        unhandledCommands);
            }
            // Set assembler option
            this.setOptionFromOptionInfos(iConfiguration, tool, cmd, assemblerOptionsInfoList,
                    unhandledCommands);
        }

        this.processPicPirodOpt(iConfiguration, common, unhandledCommands);

        this.processAssemblerXCharacterOpt(iConfiguration, tool, unhandledCommands);

        // Master Option
        if (!unhandledCommands.isEmpty()) {
            IOption userDefineAfterOpt = tool
                    .getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.assembler.option.userAfter"); //$NON-NLS-1$
            if (userDefineAfterOpt != null)
                ImportUtilities.setOptionValue(iConfiguration, tool, userDefineAfterOpt,
                        "", false, unhandledCommands); //$NON-NLS-1$
        }
        this.logUnhandledCommands(unhandledCommands, iConfiguration.getName(), tool.getName());
    }

    /**
     * @brief process the assembler's options -Xcharacter_set
     * @param iConfiguration:
     *            the given iConfiguration instance
     * @param tool:
     *            the given ITool instance
     * @param unhandledCommands:
     *            list of unhandled options
     */
    private void processAssemblerXCharacterOpt(IConfiguration iConfiguration, ITool tool,
            List<String> unhandledCommands) {
        String cmd = ""; //$NON-NLS-1$
        boolean isXcharacterSetOptUsed = false;
        String eunumId = ""; //$NON-NLS-1$
        for (String str : unhandledCommands) {
            if (str.startsWith("-Xcharacter_set=")) { //$NON-NLS-1$
                cmd = str;
                isXcharacterSetOptUsed = true;
                String value = str.replace("-Xcharacter_set=", //$NON-NLS-1$
                        ""); //$NON-NLS-1$
                switch (value) {
                case "utf8": //$NON-NLS-1$
                    eunumId = "com.velrator.cdt.managedbuild.velrator.ccrh.assembler.option.XcharacterSet.utf8"; //$NON-NLS-1$
                    break;
                case "sjis": //$NON-NLS-1$
                    eunumId = "com.velrator.cdt.managedbuild.velrator.ccrh.assembler.option.XcharacterSet.sjis"; //$NON-NLS-1$
                    break;
                case "euc_jp": //$NON-NLS-1$
                    eunumId = "com.velrator.cdt.managedbuild.velrator.ccrh.assembler.option.XcharacterSet.eucjp"; //$NON-NLS-1$
                    break;
                case "gb2312": //$NON-NLS-1$
                    eunumId = "com.velrator.cdt.managedbuild.velrator.ccrh.assembler.option.XcharacterSet.gb2312"; //$NON-NLS-1$
                    break;
                case "big5": //$NON-NLS-1$
                    eunumId = "com.velrator.cdt.managedbuild.velrator.ccrh.assembler.option.XcharacterSet.big5"; //$NON-NLS-1$
                    break;
                case "none": //$NON-NLS-1$
                    eunumId = "com.velrator.cdt.managedbuild.velrator.ccrh.assembler.option.XcharacterSet.none"; //$NON-NLS-1$
                    break;
                default:
                    break;
                }
            }
        }
        if (!isXcharacterSetOptUsed)
            eunumId = "com.velrator.cdt.managedbuild.velrator.ccrh.assembler.option.XcharacterSet.auto"; //$NON-NLS-1$
        if (!eunumId.isEmpty()) {
            IOption xCharacterSetOp = tool
                    .getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.assembler.option.XcharacterSet"); //$NON-NLS-1$
            ImportUtilities.setOptionValue(iConfiguration, tool, xCharacterSetOp, eunumId, false,
                    null);
        }
        unhandledCommands.remove(cmd);
    }

    /**
     * @brief set common option for linker, convert command to option value and
     *        call split converted tool command to option
     * @param tool
     *            linker tool reference
     * @param iConfiguration
     *            IConfiguration instance
     * @param commonProjectConfiguration
     *            : command convert from project file
     */
    private void processCCRHLinkerToolOption(ITool tool, IConfiguration iConfiguration,
            CommonProject.OptionsSet commonProjectConfiguration) {
        // Linker and Converter Commands
        List<String> linkOptions = new ArrayList<>(commonProjectConfiguration.GetLinkOptions());

        int endIndex = ImporterUtilities.getIndexOfStringInListIgnoreCase(
                "-end", linkOptions); //$NON-NLS-1$
        List<String> linkerCommands;
        List<String> converterCommands = new ArrayList<>();
        // Divide Linker Commands and Converter Commands
        if (endIndex != -1) {
            // subList returns views backed by linkOptions. linkOptions is a private copy, so the
            // project's own list is never changed. The "-end" entry itself belongs to neither
            // part.
            linkerCommands = linkOptions.subList(0, endIndex);
            // Everything after the first "-end" (matched case-insensitively) is handed to the
            // converter. With no "-end", the converter is not processed at all.
            converterCommands = linkOptions.subList(endIndex + 1, linkOptions.size());
        } else {
            linkerCommands = linkOptions;
        }
        List<String> unhandledCommands = new ArrayList<>(linkerCommands);
        this.removeDefaultValueInEachTool(iConfiguration, tool);

        for (String cmd : linkerCommands) {
            this.setOptionFromOptionInfos(iConfiguration, tool, cmd, linkerOptionsInfoList,
                    unhandledCommands);
        }

        // Handle optimization
        this.processOptimizeOpt(iConfiguration, tool, unhandledCommands);

        // Handle list
        this.processListOpt(iConfiguration, tool, unhandledCommands);

        // Handle option -show
        this.processShowOpt(iConfiguration, tool, unhandledCommands);

        // Handle option logo and nologo
        this.processLogoOpt(iConfiguration, tool,
                "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.logo", //$NON-NLS-1$
                unhandledCommands);

        // Handle the standard, malloc and setjmp libraries given by -library
        this.processLinkerCheckBoxInputOptions(iConfiguration, tool, unhandledCommands);

        // Handle options -input, -library and -binary
        this.processLinkerListBoxInputOptions(iConfiguration, tool, unhandledCommands);

        // Master Option
        if (!unhandledCommands.isEmpty()) {
            IOption userDefineAfterOpt = tool
                    .getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.userAfter"); //$NON-NLS-1$
            if (userDefineAfterOpt != null)
                ImportUtilities.setOptionValue(iConfiguration, tool, userDefineAfterOpt,
                        "", false, unhandledCommands); //$NON-NLS-1$
        }

        // Remove -exit and -end from unhandled commands
        unhandledCommands
                .removeIf(str -> "-end".equalsIgnoreCase(str) //$NON-NLS-1$
                        || "-exit".equalsIgnoreCase(str)); //$NON-NLS-1$
        this.logUnhandledCommands(unhandledCommands, iConfiguration.getName(), tool.getName());

        // Handle Converter option
        if (!converterCommands.isEmpty()) {
            // Get converter tool
            ITool converter = VelratorToolUtilities.getToolBySuperClassId(iConfiguration,
                    "com.velrator.cdt.managedbuild.velrator.ccrh.base.converter"); //$NON-NLS-1$
            // The converter tool comes from the configuration, not the tool being walked;
            // converterCommands is a view of the linker's private copy.
            this.processCCRHConverterToolOption(converter, iConfiguration, converterCommands);
        }
    }

    /**
     * @brief Process -library options of the standard, malloc and setjmp libraries
     * @param iConfiguration:
     *            IConfigConfiguration instance
     * @param tool:
     *            linker tool reference
     * @param unhandledCommands:
     *            List of unhandled commands
     */
    private void processLinkerCheckBoxInputOptions(IConfiguration iConfiguration, ITool tool,
            List<String> unhandledCommands) {
        String tmpCmd = ""; //$NON-NLS-1$
        Iterator<String> iter = unhandledCommands.iterator();
        boolean isStandLibFile = false;
        boolean isSecureMallocLibFile = false;
        boolean isSetJmpLibFile = false;
        while (iter.hasNext()) {
            tmpCmd = iter.next();
            tmpCmd = tmpCmd.toLowerCase(Locale.ENGLISH);
            // This scan runs on a lower-cased copy. The matched library path is lower-cased too,
            // so the endsWith tests against the lower-case names match regardless of case in the
            // project.
            if (tmpCmd.startsWith("-library=")) { //$NON-NLS-1$
                String file = VelratorToolUtilities
                        .removeDoubleQuotePath(tmpCmd.replaceFirst(
                                "(?i)-library=", //$NON-NLS-1$
                                "")); //$NON-NLS-1$
                // Separators are changed to the platform form so the suffixes built with
                // File.separator match paths written with either slash.
                file = FilenameUtils.separatorsToSystem(file);
                if (this.isStandardLibFile(file)) {
                    isStandLibFile = true;
                    iter.remove();
                } else if (file.endsWith(
                        V850E3V5 + File.separator + "secure" + File.separator + "libmalloc.lib")) { //$NON-NLS-1$//$NON-NLS-2$
                    isSecureMallocLibFile = true;
                    iter.remove();
                } else if (file.endsWith(V850E3V5 + File.separator + "libmalloc.lib")) { //$NON-NLS-1$
                    // A plain v850e3v5 libmalloc.lib is consumed but sets the malloc checkbox to
                    // false. Only the "secure" variant turns it on.
                    isSecureMallocLibFile = false;
                    iter.remove();
                } else if (file.endsWith(V850E3V5 + File.separator + "ep" + File.separator + "fix" //$NON-NLS-1$ //$NON-NLS-2$
                        + File.separator + "libsetjmp.lib") //$NON-NLS-1$
                        || file.endsWith(V850E3V5 + File.separator + "libsetjmp.lib")) {//$NON-NLS-1$
                    isSetJmpLibFile = true;
                    iter.remove();
                }
            }
        }

        IOption stdLibOpt = tool
                .getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.standardLibrary"); //$NON-NLS-1$
        // All three checkboxes are always written, so a library that is absent clears any default
        // that was set on the tool.
        ImportUtilities.setOptionValueIgnoreHandler(iConfiguration, tool, stdLibOpt,
                "", isStandLibFile, null); //$NON-NLS-1$

        IOption mallocLibOpt = tool
                .getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.mallocLibrary"); //$NON-NLS-1$
        ImportUtilities.setOptionValueIgnoreHandler(iConfiguration, tool, mallocLibOpt,
                "", isSecureMallocLibFile, null); //$NON-NLS-1$

        IOption setJumpLibOpt = tool
                .getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.setjmpLibrary"); //$NON-NLS-1$
        ImportUtilities.setOptionValueIgnoreHandler(iConfiguration, tool, setJumpLibOpt,
                "", isSetJmpLibFile, null); //$NON-NLS-1$
    }

    private boolean isStandardLibFile(String file) {
        boolean result = false;
        for (String stdLibFile : CCRHCSOptionConvertor.STANDARD_LIB_FILES) {
            if (file.endsWith(stdLibFile)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * @brief: Process -input, -library and -binary options for linker
     * @param iConfiguration:
     *            IConfigurationconfiguration instance
     * @param tool:
     *            linker tool reference
     * @param unhandledCommands
     *            list o unhandled commands
     */
    private void processLinkerListBoxInputOptions(IConfiguration iConfiguration, ITool tool,
            List<String> unhandledCommands) {
        String tmpCmd = ""; //$NON-NLS-1$
        List<String> value = new ArrayList<>();
        String[] cmdArray = { "-input=", //$NON-NLS-1$
                "-library=", "-binary=" }; //$NON-NLS-1$ //$NON-NLS-2$
        Iterator<String> iter = unhandledCommands.iterator();
        while (iter.hasNext()) {
            boolean removeOpt = false;
            String str = iter.next();
            tmpCmd = str.trim();
            for (String cmd : cmdArray) {
                if (tmpCmd.toLowerCase(Locale.ENGLISH).startsWith(cmd)) {
                    // The prefix is removed case-insensitively. The rest is trimmed and
                    // double-quoted before it is stored.
                    tmpCmd = tmpCmd.replaceFirst("(?i)" + cmd, //$NON-NLS-1$
                            ""); //$NON-NLS-1$
                    value.add(VelratorToolUtilities.doubleQuotePath(tmpCmd.trim()));
                    removeOpt = true;
                    break;
                }
            }
            if (removeOpt) {
                iter.remove();
            }
        }

        if (!value.isEmpty()) {
            IOption inputOpt = tool.getOptionBySuperClassId(
                    "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.inputFile"); //$NON-NLS-1$
            // -input=, -library= and -binary= values all end up in the single inputFile list
            // option, in the order they appear. This call replaces the list instead of merging
            // with it.
            ImportUtilities.setOptionValueIgnoreHandler(iConfiguration, tool, inputOpt,
                    "", false, value); //$NON-NLS-1$
        }
    }

    /**
     * @brief process link order of linker tool
     * @param config:
     *            configuration instance
     * @param linkOrder:
     *            string list of link order
     */
    private void setLinkOrder(IConfiguration config, List<String> linkOrder) {
        // Check input parameter valid
        if (linkOrder.isEmpty())
            return;

        //Find Linker tool refer
        ITool linkerTool = VelratorToolUtilities.getToolBySuperClassId(config,
                "com.velrator.cdt.managedbuild.velrator.ccrh.base.linker"); //$NON-NLS-1$
        if (linkerTool == null)
            return;

        //Set use LinkOrder
        IOption useLinkorder = linkerTool
                .getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.changeLinkOrder"); //$NON-NLS-1$
        ImportUtilities.setOptionValueIgnoreHandler(config, linkerTool, useLinkorder,
                "", true, null); //$NON-NLS-1$

        //Initialize LinkOrderItem list
        CCRHLinkerOrderListValueInitializer linkOrderInit = new CCRHLinkerOrderListValueInitializer(
                config, true);
        // The cast assumes getLinkOrderItems returns an ArrayList. The list is changed below as
        // matches are removed from it.
        ArrayList<String> defaultValues = (ArrayList<String>) linkOrderInit.getLinkOrderItems();

        //Init list format
        ArrayList<String> values = new ArrayList<>();

        // External files
        ArrayList<String> externalFiles = new ArrayList<>();

        //Find Link order from project object list
        for (String tmp : linkOrder) {
            supportAddValueLinkerOrderObject(defaultValues, externalFiles, tmp, values);
        }

        // Merge External files with -input option and set value for option
        if (!externalFiles.isEmpty()) {
            IOption inputFileOption = linkerTool
                    .getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.inputFile"); //$NON-NLS-1$
            // External files are merged into the existing -input list instead of replacing it.
            // processLinkerListBoxInputOptions has already set that list for this configuration.
            ImportUtilities.mergeStringListOption(config, linkerTool, inputFileOption, externalFiles, false);
        }
        // Project link-order entries come first, in project order. Default items that matched none
        // of them follow in their default order.
        values.addAll(defaultValues);
        if (!values.isEmpty()) {
            //Set linkorder for options
            IOption linkorderList = linkerTool
                    .getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.linkageOrderList"); //$NON-NLS-1$
            ImportUtilities.setOptionValueIgnoreHandler(config, linkerTool, linkorderList,
                    "", false, values); //$NON-NLS-1$
        }
    }

    /**
     * @brief: add external link order to linkeroderlist
     * @param defaultValues
     *            values with full path, default values of linkeroderlist
     * @param externalFiles
     *            files not found in the default values
     * @param tokenInput
     *            token from cps file
     * @param values
     *            new value of value option for linkeroder
     */
    private void supportAddValueLinkerOrderObject(ArrayList<String> defaultValues,
            ArrayList<String> externalFiles, String tokenInput, ArrayList<String> values) {
        String originalToken = tokenInput;
        boolean isAdded = false;
        tokenInput = FilenameUtils.separatorsToSystem(tokenInput);
        // Only the file-name part, including its leading separator, is compared, so a default item
        // matches on its name whatever directory it is in. A token with no separator never matches
        // a default item and is treated as an external file.
        int filenameIndex = tokenInput.lastIndexOf(File.separator);
        if (filenameIndex >= 0) {
            tokenInput = tokenInput.substring(filenameIndex);
            for (String linkItem : defaultValues) {
                String tmp = FilenameUtils.separatorsToSystem(linkItem);
                String linkItemNoneQuote = VelratorToolUtilities.removeDoubleQuotePath(tmp);
                if (linkItemNoneQuote.endsWith(tokenInput)) {
                    String newItem = VelratorToolUtilities.doubleQuotePath(linkItem);
                    //add to new linkeroder option
                    values.add(newItem);
                    // Removing while iterating is allowed here only because the loop breaks
                    // immediately afterwards. Each default item can be claimed by at most one
                    // token.
                    defaultValues.remove(linkItem);
                    isAdded = true;
                    break;
                }
            }
        }

        if (!isAdded) {
            File file = new File(originalToken);
            String extension = VelratorToolUtilities.getFileExtension(originalToken);
            // Unmatched tokens become external inputs only when their extension is in the
            // supported input list, compared in lower case. Other tokens are dropped.
            if (ImportUtilities.getInputFilesSupport()
                    .contains(extension.toLowerCase(Locale.ENGLISH))) {
                if (!file.isAbsolute())
                    originalToken = ".." + File.separator + originalToken; //$NON-NLS-1$
                originalToken = VelratorToolUtilities.doubleQuotePath(originalToken);
                externalFiles.add(originalToken);
            }
        }
    }

    /**
     * @brief Process the command in case using -List=.... or -list
     * @param iConfiguration
     *            : configuration object to set options value
     * @param tool:
     *            ITool instance
     * @param unhandledCommands:
     *            List of unhandled commands
     */
    private void processListOpt(IConfiguration iConfiguration, ITool tool,
            List<String> unhandledCommands) {
        String enumId = ""; //$NON-NLS-1$
        // The list option takes one of four values. With no -list, it is "no". With -list or
        // -list=..., the value depends on -show: "-show=all" gives yes.all, a bare "-show" gives
        // yes.unspecified, and anything else gives yes.custom.
        Predicate<String> isListOptWithoutValue = command -> "-list".equalsIgnoreCase(command); //$NON-NLS-1$
        Predicate<String> isListOptWithValue = str -> str.toLowerCase(Locale.ENGLISH)
                .startsWith("-list="); //$NON-NLS-1$
        // Option list is set by 4 enumerated values,'no','yes.all','yes.unspecified','yes.custom'
        boolean isListOpt = unhandledCommands.stream()
                .anyMatch(isListOptWithoutValue.or(isListOptWithValue));
        if (isListOpt) {
            if (unhandledCommands.stream()
                    .anyMatch("-show=all"::equalsIgnoreCase)) { //$NON-NLS-1$
                // Case option value is 'yes.all'
                enumId = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.list.yes.all"; //$NON-NLS-1$
                // The -show form that chose the list value is consumed here. processShowOpt
                // therefore never sees "-show=all", and that text does not set the separate show.*
                // checkboxes.
                unhandledCommands
                        .removeIf("-show=all"::equalsIgnoreCase); //$NON-NLS-1$
            } else if (unhandledCommands.stream()
                    .anyMatch("-show"::equalsIgnoreCase)) { //$NON-NLS-1$
                // Case option value is 'yes.unspecified'
                enumId = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.list.yes.unspecified"; //$NON-NLS-1$
                unhandledCommands.removeIf("-show"::equalsIgnoreCase); //$NON-NLS-1$
            } else {
                // Case option value is 'yes.custom'
                enumId = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.list.yes.custom"; //$NON-NLS-1$
            }
        } else {
            // Case option value is 'no'
            enumId = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.list.no"; //$NON-NLS-1$
        }
        IOption listOpt = VelratorToolUtilities.getOptionById(iConfiguration,
                "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.list"); //$NON-NLS-1$
        ImportUtilities.setOptionValue(iConfiguration, tool, listOpt, enumId, false, null);
        unhandledCommands
                .removeIf(str -> "-list".equalsIgnoreCase(str) //$NON-NLS-1$
                        || str.toLowerCase(Locale.ENGLISH)
                                .startsWith("-list=")); //$NON-NLS-1$
    }

    /**
     * @brief Process optimize option
     * @param iConfiguration:
     *            IConfiguration instance
     * @param tool:
     *            ITool instance
     * @param unhandledCommands:
     *            List of unhandled commands
     */
    private void processOptimizeOpt(IConfiguration iConfiguration, ITool tool,
            List<String> unhandledCommands) {
        IOption optimizeOpt = VelratorToolUtilities.getOptionById(tool,
                "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.optimize"); //$NON-NLS-1$
        // -nooptimize takes precedence when both forms are present. Both forms are removed only
        // for the branch taken; with neither, the option keeps its value.
        if (unhandledCommands.stream()
                .anyMatch("-nooptimize"::equalsIgnoreCase)) { //$NON-NLS-1$
            ImportUtilities.setOptionValue(iConfiguration, tool, optimizeOpt,
                    "", false, null); //$NON-NLS-1$
            unhandledCommands.removeIf("-nooptimize"::equalsIgnoreCase); //$NON-NLS-1$
        } else if (unhandledCommands.stream()
                .anyMatch("-optimize"::equalsIgnoreCase)) { //$NON-NLS-1$
            ImportUtilities.setOptionValue(iConfiguration, tool, optimizeOpt,
                    "", true, null); //$NON-NLS-1$
            unhandledCommands.removeIf("-optimize"::equalsIgnoreCase); //$NON-NLS-1$
        }
    }

    /**
     * @brief Process the option -show=
     * @param iConfiguration:
     *            IConfiguration instance
     * @param tool:
     *            ITool instance
     * @param unhandledCommands:
     *            List of unhandled commands
     */
    private void processShowOpt(IConfiguration iConfiguration, ITool tool,
            List<String> unhandledCommands) {
        for (String str : unhandledCommands) {
            if (str.toLowerCase(Locale.ENGLISH).startsWith("-show=")) { //$NON-NLS-1$
                String optId = ""; //$NON-NLS-1$
                // The value after "-show=" is lower-cased and split on commas. Each known name
                // sets its checkbox to true.
                String[] ids = str.toLowerCase(Locale.ENGLISH)
                        .replace("-show=", //$NON-NLS-1$
                                "") //$NON-NLS-1$
                        .split(","); //$NON-NLS-1$
                for (String element : ids) {
                    switch (element) {
                    case "section": //$NON-NLS-1$
                        optId = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.show.section"; //$NON-NLS-1$
                        break;
                    case "total_size": //$NON-NLS-1$
                        optId = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.show.totalSize"; //$NON-NLS-1$
                        break;
                    case "relocation_attribute": //$NON-NLS-1$
                        optId = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.show.relocationAttribute"; //$NON-NLS-1$
                        break;
                    case "xreference": //$NON-NLS-1$
                        optId = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.show.xreference"; //$NON-NLS-1$
                        break;
                    case "struct": //$NON-NLS-1$
                        optId = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.show.struct"; //$NON-NLS-1$
                        break;
                    case "symbol": //$NON-NLS-1$
                        optId = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.show.symbol"; //$NON-NLS-1$
                        break;
                    case "cfi": //$NON-NLS-1$
                        optId = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.show.cfi"; //$NON-NLS-1$
                        break;
                    case "reference": //$NON-NLS-1$
                        optId = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.show.reference"; //$NON-NLS-1$
                        break;
                    default:
                        break;
                    }
                    IOption option = VelratorToolUtilities.getOptionById(iConfiguration, optId);
                    if (option != null) {
                        ImportUtilities.setOptionValue(iConfiguration, tool, option,
                                "", true, null); //$NON-NLS-1$
                    }
                }
                // Only the first -show= command is processed. The loop then stops, which also
                // avoids changing the list while it is being iterated.
                unhandledCommands.removeIf(str::equalsIgnoreCase);
                break;
            }
        }
    }

    /**
     * @brief: split command to options and set value to option in CCRHConvertTool
     * @param tool
     *            convert tool
     * @param iConfiguration
     *            IConfiguration instance
     * @param converterCommands
     *            : command convert from project file
     */
    private void processCCRHConverterToolOption(ITool tool, IConfiguration iConfiguration,
            List<String> converterCommands) {
        int endIndex = ImporterUtilities
                .getIndexOfStringInListIgnoreCase("-end", converterCommands); //$NON-NLS-1$
        // Converter commands end at their own "-end", if there is one. Anything after it is
        // ignored, not logged.
        if (endIndex != -1)
            converterCommands = converterCommands.subList(0, endIndex);
        // The output type must be known before anything is set, because it selects both the option
        // table and the type-specific option ids below. Only the exact, case-sensitive forms
        // "-form=stype", "-form=hexadecimal" and "-form=binary" are recognised.
        String outputType = this.getConverterOutputType(converterCommands);
        List<CsImportedCommand> optionInfoList = this.getConverterOptionInfoList(outputType);
        // getConverterOptionInfoList never returns null; an unknown output type gives an empty
        // list. In that case only the common converter table and the hand-written handlers apply.
        if (optionInfoList == null)
            return;
        List<String> unhandledCommands = new ArrayList<>(converterCommands);
        // Remove -exit, -end and -input= from unhandled commands
        unhandledCommands.removeIf(str -> "-end".equalsIgnoreCase(str) || //$NON-NLS-1$
                "-exit".equalsIgnoreCase(str) //$NON-NLS-1$
                || str.toLowerCase(Locale.ENGLISH).startsWith("-input=")); //$NON-NLS-1$
        // The byte count option is cleared before the table matching runs, so a matching table
        // entry can still set it afterwards.
        this.setEmptyValueForByteCountOpt(iConfiguration, tool, outputType);
        for (String cmd : converterCommands) {
            this.setOptionFromOptionInfos(iConfiguration, tool, cmd, optionInfoList,
                    unhandledCommands);
            this.setOptionFromOptionInfos(iConfiguration, tool, cmd, converterCommonOptionsInfoList,
                    unhandledCommands);
        }

        this.processConverterOutputOpt(iConfiguration, tool, outputType, unhandledCommands);

        this.processSpaceOpt(iConfiguration, tool, unhandledCommands);

        this.processCrcOpt(iConfiguration, tool, unhandledCommands);

        this.processLogoOpt(iConfiguration, tool,
                "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.logo", //$NON-NLS-1$
                unhandledCommands);

        // Master Option
        if (!unhandledCommands.isEmpty()) {
            IOption userDefineAfterOpt = tool
                    .getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.userAfter"); //$NON-NLS-1$
            if (userDefineAfterOpt != null) {
                ImportUtilities.setOptionValue(iConfiguration, tool, userDefineAfterOpt,
                        "", false, unhandledCommands); //$NON-NLS-1$
            }
        }

        this.logUnhandledCommands(unhandledCommands, iConfiguration.getName(), tool.getName());
    }

    /**
     * @brief process command -crc=; the first one is the first specification,
     *        the others are the second specification
     * @param iConfiguration:
     *            IConfigurationconfiguration instance
     * @param tool:
     *            converter tool reference
     * @param unhandledCommands:
     *            List of unhandled commands
     */
    private void processCrcOpt(IConfiguration iConfiguration, ITool tool,
            List<String> unhandledCommands) {
        String firstCrc = ""; //$NON-NLS-1$
        boolean isChecked1stCrcOption = false;
        List<String> secondCrcList = new ArrayList<>();
        ListIterator<String> it = unhandledCommands.listIterator();
        while (it.hasNext()) {
            String cmd = it.next();
            if (cmd.toLowerCase(Locale.ENGLISH).startsWith(CCRHCSOptionConvertor.HYPHEN_CRC)) {
                // Only the first -crc= command, in list order, is the first specification. Every
                // later one is collected into the crcFormat list. All of them leave the unhandled
                // list here, so none of them reach the user-defined option.
                if (isChecked1stCrcOption == false) {
                    firstCrc = cmd;
                    isChecked1stCrcOption = true;
                } else {
                    secondCrcList.add(cmd);
                }
                it.remove();
            }
        }
        // Both calls always run. With no -crc= command, process1stCrcOpt returns at once on the
        // empty string, and the crcFormat option is set to an empty list.
        this.process1stCrcOpt(iConfiguration, tool, firstCrc);
        this.process2ndCrcOpt(iConfiguration, tool, secondCrcList);
    }

    /**
     * @brief Produce first specification for CRC option by RegEx matching
     * @param iConfiguration:
     *            IConfiguration instance
     * @param tool:
     *            ITool instance
     * @param cmd:
     *            Command from cubesuite file
     */
    private void process1stCrcOpt(IConfiguration iConfiguration, ITool tool, String cmd) {
        if (cmd.isEmpty())
            return;
        IOption crcOpt = tool.getOptionBySuperClassId(
                "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.crc"); //$NON-NLS-1$
        if (crcOpt != null) {
            ImportUtilities.setOptionValue(iConfiguration, tool, crcOpt,
                    "", true, null); //$NON-NLS-1$
        }

        // The parts of the first CRC specification are peeled from the right: endian after ":",
        // then initial value in "(...)", then method after "/", then the operation range after the
        // last "=", and finally the output address. Each step shortens cmd, so the order of these
        // blocks must stay as it is. For example, "-crc=100=0-FF/16(0):big" gives endian big-2-0,
        // initial value "0", method 16, range "0-FF" and output address "100".
        int colonIndex = cmd.lastIndexOf(":"); //$NON-NLS-1$
        if (-1 != colonIndex) {
            String endianValue = cmd.substring(colonIndex + 1).toLowerCase(Locale.ENGLISH);
            // A bare "big" is treated as "big-2-0". Every other value must exactly match one of
            // the ids in getCrcEndianEnumId, otherwise the endian option is left unset.
            if ("big".equals(endianValue)) //$NON-NLS-1$
                endianValue = "big-2-0"; //$NON-NLS-1$
            cmd = cmd.substring(0, colonIndex);

            String endianEnumeratedId = this.getCrcEndianEnumId(endianValue);
            IOption endianOpt = tool.getOptionBySuperClassId(
                    "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.crcEndian"); //$NON-NLS-1$
            if (endianOpt != null) {
                if (!endianEnumeratedId.isEmpty())
                    ImportUtilities.setOptionValue(iConfiguration, tool, endianOpt,
                            endianEnumeratedId, false, null);
            }
        }

        // The pattern requires text before the parenthesis and a closing ")" at the very end. The
        // value is taken from the last "(" up to that final character.
        Pattern initValuePattern = Pattern
                .compile(".+\\(.+\\)$"); //$NON-NLS-1$
        Matcher initValueMatcher = initValuePattern.matcher(cmd);
        if (initValueMatcher.matches()) {
            int openBracketIndex = cmd.lastIndexOf("("); //$NON-NLS-1$
            String initialValueOptVal = cmd
                    .substring(openBracketIndex + 1, cmd.length() - 1);
            cmd = cmd.substring(0, openBracketIndex);
            IOption initialValueOpt = tool
                    .getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.crcInitialValue"); //$NON-NLS-1$
            if (initialValueOpt != null) {
                ImportUtilities.setOptionValue(iConfiguration, tool, initialValueOpt,
                        initialValueOptVal, false, null);
            }
        }

        Pattern operationMethodPattern = Pattern.compile(".+/.+$"); //$NON-NLS-1$
        Matcher operatioMethodMatcher = operationMethodPattern.matcher(cmd);
        if (operatioMethodMatcher.matches()) {
            int slashIndex = cmd.lastIndexOf("/"); //$NON-NLS-1$
            String operationMethodOptVal = cmd.substring(slashIndex + 1)
                    .toLowerCase(Locale.ENGLISH);
            cmd = cmd.substring(0, slashIndex);
            String operationMethodEnumId = this.getOperationMethodEnumId(operationMethodOptVal);
            IOption operationMethodOpt = tool
                    .getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.crcOperationMethod"); //$NON-NLS-1$
            if (operationMethodOpt != null) {
                // This checks the raw method text, not the looked-up id. An unknown method
                // therefore sets the option to an empty enumerated id.
                if (!operationMethodOptVal.isEmpty()) {
                    ImportUtilities.setOptionValue(iConfiguration, tool, operationMethodOpt,
                            operationMethodEnumId, false, null);
                }
            }
        }

        // The pattern needs two "=" signs ("-crc=addr=range"). Only then is the part after the
        // last "=" a range. The range is split on commas into a list value, so "0-FF,100-1FF"
        // becomes two entries.
        Pattern operationRangePattern = Pattern
                .compile(".+=.+=.+$"); //$NON-NLS-1$
        Matcher operatioRangeMatcher = operationRangePattern.matcher(cmd);
        if (operatioRangeMatcher.matches()) {
            int lastEqualSignIndex = cmd.lastIndexOf("="); //$NON-NLS-1$
            String operationRangeValue = cmd.substring(lastEqualSignIndex + 1);
            cmd = cmd.substring(0, lastEqualSignIndex);
            List<String> ranges = Arrays
                    .asList(operationRangeValue.split(",")); //$NON-NLS-1$
            IOption operationRangeOpt = tool
                    .getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.crcOperationRange"); //$NON-NLS-1$
            if (operationRangeOpt != null) {
                ImportUtilities.setOptionValue(iConfiguration, tool, operationRangeOpt,
                        "", false, ranges); //$NON-NLS-1$
            }
        }

        // By this point the range has been cut off. The remaining "-crc=addr" still holds one "=",
        // so the text after it is the output address.
        Pattern outputAddrPattern = Pattern.compile(".+=.+$"); //$NON-NLS-1$
        Matcher outputAddrMatcher = outputAddrPattern.matcher(cmd);
        if (outputAddrMatcher.matches()) {
            int lastEqualSignIndex = cmd.lastIndexOf("="); //$NON-NLS-1$
            String outputAddressOptVal = cmd.substring(lastEqualSignIndex + 1);
            IOption outputAddressOpt = tool
                    .getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.crcOutputAddress"); //$NON-NLS-1$
            if (outputAddressOpt != null) {
                ImportUtilities.setOptionValue(iConfiguration, tool, outputAddressOpt,
                        outputAddressOptVal, false, null);
            }
        }
    }

    /**
     * @brief Produce second specification for CRC option by RegEx matching
     * @param iConfiguration:
     *            IConfiguration instance
     * @param tool:
     *            ITool instance
     * @param secondCrcList:
     *            Second specification CRC command list from cubesuite file
     */
    private void process2ndCrcOpt(IConfiguration iConfiguration, ITool tool,
            List<String> secondCrcList) {
        List<String> values = new ArrayList<>();
        for (String secondCrc : secondCrcList) {
            StringBuilder commandBuilder = new StringBuilder(secondCrc);
            // The endian suffix is the text after the last colon. Only the exact uppercase "BIG"
            // gets "-2-0" appended, so "-crc=a=b:BIG" becomes "-crc=a=b:BIG-2-0" while "big" is
            // kept as written.
            int colonIndex = commandBuilder.lastIndexOf(":"); //$NON-NLS-1$
            if (colonIndex != -1) {
                String endianValue = commandBuilder.substring(colonIndex + 1);
                if ("BIG".equals(endianValue)) //$NON-NLS-1$
                    commandBuilder.append("-2-0"); //$NON-NLS-1$
            }

            // A second specification with no "/method" part gets "/32-ETHERNET" inserted. The
            // insert goes before the first "(" if there is one, otherwise before the colon. With
            // neither, the entry is kept unchanged.
            Pattern valuePattern = Pattern
                    .compile(".+/.+$"); //$NON-NLS-1$
            Matcher valueMatcher = valuePattern.matcher(commandBuilder);
            if (!valueMatcher.matches()) {
                int leftParenthesisIndex = commandBuilder.indexOf("("); //$NON-NLS-1$
                if (leftParenthesisIndex != -1) {
                    commandBuilder.insert(leftParenthesisIndex, "/32-ETHERNET"); //$NON-NLS-1$
                } else {
                    if (colonIndex != -1) {
                        // colonIndex was taken before "-2-0" was appended, and that text is added
                        // only after the colon. The index therefore still points at the colon.
                        commandBuilder.insert(colonIndex, "/32-ETHERNET"); //$NON-NLS-1$
                    }
                }
            }
            // The leading "-crc=" prefix is cut by length rather than by text. This works because
            // every entry was matched case-insensitively against that prefix, so the first five
            // characters are always the prefix itself. For example, "-crc=2000/16:BIG" is stored
            // as "2000/16:BIG-2-0".
            values.add(commandBuilder
                    .replace(0, CCRHCSOptionConvertor.HYPHEN_CRC.length(), "") //$NON-NLS-1$
                    .toString());
        }
        IOption secondCrcOption = tool.getOptionBySuperClassId(
                "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.crcFormat"); //$NON-NLS-1$
        ImportUtilities.setOptionValue(iConfiguration, tool, secondCrcOption,
                "", false, values); //$NON-NLS-1$
    }

    /**
     * @brief Return enumerate ID by operation method Option value
     * @param operationMethodOptVal:
     *            The String value of operation method
     * @return operationMethodEnumId: The enumerate ID
     */
    private String getOperationMethodEnumId(String operationMethodOptVal) {
        String operationMethodEnumId;
        switch (operationMethodOptVal) {
        case "32-ethernet": //$NON-NLS-1$
            operationMethodEnumId = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.crcOperationMethod.32Ethernet"; //$NON-NLS-1$
            break;
        case "16": //$NON-NLS-1$
            operationMethodEnumId = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.crcOperationMethod.16"; //$NON-NLS-1$
            break;
        case "ccitt": //$NON-NLS-1$
            operationMethodEnumId = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.crcOperationMethod.ccitt"; //$NON-NLS-1$
            break;
        case "16-ccitt-lsb": //$NON-NLS-1$
            operationMethodEnumId = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.crcOperationMethod.ccittLSB"; //$NON-NLS-1$
            break;
        case "16-ccitt-msb": //$NON-NLS-1$
            operationMethodEnumId = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.crcOperationMethod.ccittMSB"; //$NON-NLS-1$
            break;
        case "16-ccitt-msb-little-2": //$NON-NLS-1$
            operationMethodEnumId = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.crcOperationMethod.ccittMSB2Bytes"; //$NON-NLS-1$
            break;
        case "16-ccitt-msb-little-4": //$NON-NLS-1$
            operationMethodEnumId = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.crcOperationMethod.ccittMSB4Bytes"; //$NON-NLS-1$
            break;
        case "sent-msb": //$NON-NLS-1$
            operationMethodEnumId = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.crcOperationMethod.sentMSB"; //$NON-NLS-1$
            break;
        default:
            operationMethodEnumId = ""; //$NON-NLS-1$
        }
        return operationMethodEnumId;
    }

    /**
     * @brief Return enumerate ID by CRC Endian Option value
     * @param endianValue:
     *            String value of CRC Endian Option
     * @return endianEnumeratedId: enumerate ID
     */
    private String getCrcEndianEnumId(String endianValue) {
        String endianEnumeratedId;
        switch (endianValue) {
        case "big-2-0": //$NON-NLS-1$
            endianEnumeratedId = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.crcEndian.big2"; //$NON-NLS-1$
            break;
        case "big-4-0": //$NON-NLS-1$
            endianEnumeratedId = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.crcEndian.big4"; //$NON-NLS-1$
            break;
        case "little-2-0": //$NON-NLS-1$
            endianEnumeratedId = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.crcEndian.little2"; //$NON-NLS-1$
            break;
        case "little-4-0": //$NON-NLS-1$
            endianEnumeratedId = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.crcEndian.little4"; //$NON-NLS-1$
            break;
        default:
            endianEnumeratedId = ""; //$NON-NLS-1$
        }
        return endianEnumeratedId;
    }

    /**
     * @brief Process the command -space in case using -space=...
     * @param iConfiguration:
     *            configuration object to set options value
     * @param tool:
     *            ITool instance
     * @param unhandledCommands:
     *            List of unhandled commands
     */
    private void processSpaceOpt(IConfiguration iConfiguration, ITool tool,
            List<String> unhandledCommands) {
        String tmpCmd = ""; //$NON-NLS-1$
        for (String cmd : unhandledCommands) {
            if (cmd.toLowerCase(Locale.ENGLISH).startsWith("-space=")) { //$NON-NLS-1$
                tmpCmd = cmd;
                String spaceEnumVal = ""; //$NON-NLS-1$
                String spaceStrVal = ""; //$NON-NLS-1$
                // Any -space= value ending in "random" (any case) selects the random mode and
                // leaves the text value empty. Every other value selects the specification mode
                // and keeps the text after "-space=".
                if (cmd.toLowerCase(Locale.ENGLISH).endsWith("random")) { //$NON-NLS-1$
                    spaceEnumVal = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.space.random"; //$NON-NLS-1$
                } else {
                    spaceEnumVal = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.space.specification"; //$NON-NLS-1$
                    spaceStrVal = cmd.replace("-space=", //$NON-NLS-1$
                            ""); //$NON-NLS-1$
                }

                // Set Space option
                IOption spaceEnumOpt = tool
                        .getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.space"); //$NON-NLS-1$
                if (spaceEnumOpt != null) {
                    ImportUtilities.setOptionValue(iConfiguration, tool, spaceEnumOpt,
                            spaceEnumVal, false, null);
                }

                // Set Space Value for option
                IOption spaceStrOpt = tool
                        .getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.spaceValue"); //$NON-NLS-1$
                if (spaceStrOpt != null) {
                    ImportUtilities.setOptionValue(iConfiguration, tool, spaceStrOpt, spaceStrVal,
                            false, null);
                }
            }
        }
        if (!tmpCmd.isEmpty()) {
            // Every entry equal to the last -space= command, ignoring case, is removed. Earlier,
            // different -space= commands have already set the options but stay in the list.
            unhandledCommands.removeIf(tmpCmd::equalsIgnoreCase);
        }
    }

    /**
     * @brief Process -output option
     * @param iConfiguration:
     *            IConfiguration instance
     * @param tool:
     *            ITool instance
     * @param outputType:
     *            output type for determine the -output command
     * @param unhandledCommands:
     *            List of unhandled commands
     */
    private void processConverterOutputOpt(IConfiguration iConfiguration, ITool tool,
            String outputType, List<String> unhandledCommands) {
        String loadAddressOptId = ""; //$NON-NLS-1$
        String loadAddressVal = ""; //$NON-NLS-1$
        String outputRangeOptId = ""; //$NON-NLS-1$
        String outputRangeVal = ""; //$NON-NLS-1$
        String optVal = ""; //$NON-NLS-1$
        String tmpCmd = ""; //$NON-NLS-1$
        for (String cmd : unhandledCommands) {
            if (cmd.toLowerCase(Locale.ENGLISH).startsWith("-output=")) { //$NON-NLS-1$
                tmpCmd = cmd;
                optVal = cmd.replace("-output=", //$NON-NLS-1$
                        ""); //$NON-NLS-1$
                // Load address comes after the last "/" and is cut out by text replacement. The
                // output range comes after the last "=" of what remains. For example,
                // "-output=a.mot=0-FF/100" gives load address "100" and range "0-FF".
                int slashIndex = optVal.lastIndexOf("/"); //$NON-NLS-1$
                // process Load Address option
                if (-1 != slashIndex) {
                    loadAddressVal = optVal.substring(slashIndex + 1);
                    // replace removes every occurrence of "/value", not just the last one.
                    optVal = optVal.replace("/" + loadAddressVal, ""); //$NON-NLS-1$ //$NON-NLS-2$
                    loadAddressOptId = this.getLoadAddressOptIdByOutputType(outputType);
                    // For "bin", or an unknown type, the load address id is empty. No option is
                    // expected to match an empty id.
                    IOption loadAddressOpt = tool.getOptionBySuperClassId(loadAddressOptId);
                    if (loadAddressOpt != null) {
                        ImportUtilities.setOptionValue(iConfiguration, tool, loadAddressOpt,
                                loadAddressVal, false, null);
                    }
                }
                // process output Range option for mot, hex and bin
                int equalIndex = optVal.lastIndexOf("="); //$NON-NLS-1$
                if (-1 != equalIndex) {
                    outputRangeVal = optVal.substring(equalIndex + 1);
                    outputRangeOptId = this.getOutputRangeOptIdByOutputType(outputType);
                    IOption outputRangeOpt = tool.getOptionBySuperClassId(outputRangeOptId);
                    if (outputRangeOpt != null) {
                        ImportUtilities.setOptionValue(iConfiguration, tool, outputRangeOpt,
                                outputRangeVal, false, null);
                    }
                }
            }
        }
        // Remove -output= command
        if (!tmpCmd.isEmpty()) {
            // Only the last -output= command found is removed. The matching is case-insensitive,
            // but the prefix strip in replace above is case-sensitive.
            unhandledCommands.remove(tmpCmd);
        }
    }

    /**
     * @brief Return Load Address option ID that depend on output type
     * @param outputType:
     *            output type
     * @return optionID: option ID
     */
    private String getLoadAddressOptIdByOutputType(String outputType) {
        String optId = ""; //$NON-NLS-1$
        if ("mot".equals(outputType)) { //$NON-NLS-1$
            optId = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.loadAddressStype"; //$NON-NLS-1$
        } else if ("hex".equals(outputType)) { //$NON-NLS-1$
            optId = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.loadAddressHex"; //$NON-NLS-1$
        }
        return optId;
    }

    /**
     * @brief Return outputRange option ID that depend on output type (HEX, BIN,
     *        MOT)
     * @param outputType:
     *            output type: (HEX, BIN, MOT)
     * @return optionID
     */
    private String getOutputRangeOptIdByOutputType(String outputType) {
        String optId = ""; //$NON-NLS-1$
        if ("mot".equals(outputType)) { //$NON-NLS-1$
            optId = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.outputRangeStype"; //$NON-NLS-1$
        } else if ("hex".equals(outputType)) { //$NON-NLS-1$
            optId = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.outputRangeHex"; //$NON-NLS-1$
        } else if ("bin".equals(outputType)) { //$NON-NLS-1$
            optId = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.outputRangeBin"; //$NON-NLS-1$
        }
        return optId;
    }

    /**
     * @brief Return option info list that suitable with given output Type
     * @param outputType:
     *            output type for determine the -output command
     * @return list of option info
     */
    private List<CsImportedCommand> getConverterOptionInfoList(String outputType) {
        // Returns an empty table, never null, for an unknown output type.
        List<CsImportedCommand> optionInfoList = List.of();
        if ("mot".equals(outputType)) { //$NON-NLS-1$
            optionInfoList = converterMotTypeOptionsInfoList;
        } else if ("hex".equals(outputType)) { //$NON-NLS-1$
            optionInfoList = converterHexTypeOptionsInfoList;
        } else if ("bin".equals(outputType)) { //$NON-NLS-1$
            optionInfoList = converterBinTypeOptionsInfoList;
        }
        return optionInfoList;
    }

    /**
     * @brief: set options of a tool from the commands matching the option infos
     * @param iConfiguration
     *            IConfiguration reference
     * @param tool
     *            tool reference
     * @param cmd
     *            command for scan in each category
     */

    private void setOptionFromOptionInfos(IConfiguration iConfiguration,
            ITool tool,
            String cmd, List<CsImportedCommand> list, List<String> unhandledCommands) {
        for (CsImportedCommand csImportedCommand : list) {
            // matches() needs the whole command to match the pattern. Every entry in the table is
            // tried, so one command can set options from several entries.
            Matcher matcher = csImportedCommand.getCommandPattern().matcher(cmd);
            if (matcher.matches()) {
                List<E2sSetOptionInfo> e2sSetOptionInfos = csImportedCommand.getE2sSetOptionInfos();
                this.handleE2sSetOptionInfos(e2sSetOptionInfos, unhandledCommands, cmd,
                        iConfiguration,
                        tool, matcher);
            }
        }
    }

    private void handleE2sSetOptionInfos(List<E2sSetOptionInfo> e2sSetOptionInfos,
            List<String> unhandledCommands, String cmd,
            IConfiguration iConfiguration,
            ITool tool, Matcher matcher) {
        if (!e2sSetOptionInfos.isEmpty()) {
            for (E2sSetOptionInfo info : e2sSetOptionInfos) {
                if (info != null) {
                    this.setOptioValueByType(iConfiguration, tool, info, matcher, cmd,
                            unhandledCommands);
                }
            }
        } else {
            // A matched entry with no options listed consumes the command without setting
            // anything.
            unhandledCommands.remove(cmd);
        }
    }

    /**
     * This returns the first capture group that took part in the match. With no groups, or none
     * taking part, it returns an empty string.
     */
    private String getGroup(Matcher matcher) {
        String result = ""; //$NON-NLS-1$
        for (int i = 1; i <= matcher.groupCount(); i++) {
            if (matcher.group(i) != null) {
                result = matcher.group(i);
                break;
            }
        }
        return result;
    }

    private void setOptioValueByType(IConfiguration iConfiguration, ITool tool,
            E2sSetOptionInfo optInfo,
            Matcher matcher, String cmd, List<String> unhandledCommands) {
        IOption option = tool.getOptionBySuperClassId(optInfo.getId());
        if (option != null) {
            String optVal = ""; //$NON-NLS-1$
            try {
                switch (option.getBasicValueType()) {
                case IOption.BOOLEAN:
                    ImportUtilities.setOptionValue(iConfiguration, tool, option, null,
                            optInfo.getBooleanValue(),
                            null);
                    // A command is removed from the unhandled list only after its option is
                    // actually set. For enumerated options this needs a non-empty mapped id.
                    unhandledCommands.remove(cmd);
                    break;
                case IOption.ENUMERATED:
                    this.setEnumeratedTypeOption(iConfiguration, tool, option, optInfo,
                            matcher, cmd,
                            unhandledCommands);
                    break;
                case IOption.STRING:
                    optVal = (matcher != null) ? this.getGroup(matcher) : ""; //$NON-NLS-1$
                    ImportUtilities.setOptionValue(iConfiguration, tool, option, optVal, false,
                            null);
                    unhandledCommands.remove(cmd);
                    break;
                case IOption.STRING_LIST:
                    optVal = (matcher != null) ? this.getGroup(matcher) : ""; //$NON-NLS-1$
                    // For a string list, the captured value is appended to the current list when
                    // the option info's boolean is true. Otherwise it replaces the list.
                    setStringListOptionValue(iConfiguration, tool, option,
                            Arrays.asList(optVal), optInfo.getBooleanValue());
                    unhandledCommands.remove(cmd);
                    break;
                default:
                    break;
                }
            } catch (BuildException | IllegalStateException | IllegalArgumentException
                    | IndexOutOfBoundsException e) {
                CCRHMBCSImportExportPluginUtils.logException(
                        "Error setting value type of " + option + " option", e); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
    }

    private void setEnumeratedTypeOption(IConfiguration iConfiguration, ITool tool, IOption option,
            E2sSetOptionInfo optInfo,
            Matcher matcher, String cmd, List<String> unhandledCommands) {
        String optVal = ""; //$NON-NLS-1$
        // With several enum entries, the captured text selects the id; text that is not in the map
        // gives null, and the command stays unhandled. With exactly one entry, that id is used
        // whatever matched.
        if (optInfo.getEnumIdMap().size() > 1) {
            String importOptionVal = (matcher != null) ? this.getGroup(matcher)
                    : ""; //$NON-NLS-1$
            optVal = optInfo.getEnumIdMap().get(importOptionVal);
        } else if (optInfo.getEnumIdMap().size() == 1) {
            optVal = optInfo.getEnumIdMap().values().iterator().next();
        }
        if (optVal != null) {
            if (!optVal.isEmpty()) {
                ImportUtilities.setOptionValue(iConfiguration, tool, option, optVal, false, null);
                unhandledCommands.remove(cmd);
            }
        }
    }

    /**
     * @brief Call IOption.getBasicStringListValue getting base list then merge.
     * @param iConfiguration
     *            : IConfiguration object reference
     * @param tool
     *            : ITool instance
     * @param option
     *            : IOption instance
     * @param values
     *            : String list of value
     * @param mergeWithCurrentList
     *            : True if merging is necessary
     */
    private static void setStringListOptionValue(IConfiguration iConfiguration, ITool tool,
            IOption option, List<String> values,
            boolean mergeWithCurrentList) {
        List<String> val = new ArrayList<>();
        try {
            if (mergeWithCurrentList) {
                // If reading the current values fails, the error is logged and only the new values
                // are written.
                List<String> currentVals = Arrays.asList(option.getBasicStringListValue());
                val.addAll(currentVals);
            }
        } catch (BuildException e) {
            CCRHMBCSImportExportPluginUtils.logException(
                    "Error getting current values of " + option + " option", e); //$NON-NLS-1$ //$NON-NLS-2$
        }
        val.addAll(values);

        ImportUtilities.setOptionValue(iConfiguration, tool, option, "", false, //$NON-NLS-1$
                val);
    }

    private void logUnhandledCommands(List<String> unhandledCommands, String configName,
            String toolName) {
        if (!unhandledCommands.isEmpty()) {
            for (String opt : unhandledCommands) {
                // Every command still left over is logged as "movedOpt". Those commands were also
                // put into the tool's user-defined option above.
                logger.setE2OptionMap(configName, toolName, opt,
                        "movedOpt"); //$NON-NLS-1$
            }
        }
    }

    /**
     * @brief get converter output type based on -form option
     * @param converterCommands:
     *            list of converter commands
     * @return outputType: output type for determine the -output command
     */
    private String getConverterOutputType(List<String> converterCommands) {
        // The checks are exact and case-sensitive. If more than one -form is present, the first
        // match in the order stype, hexadecimal, binary wins.
        String outputType = ""; //$NON-NLS-1$
        if (converterCommands.contains("-form=stype")) { //$NON-NLS-1$
            outputType = "mot"; //$NON-NLS-1$
        } else if (converterCommands.contains("-form=hexadecimal")) { //$NON-NLS-1$
            outputType = "hex"; //$NON-NLS-1$
        } else if (converterCommands.contains("-form=binary")) { //$NON-NLS-1$
            outputType = "bin"; //$NON-NLS-1$
        }
        return outputType;
    }

    /**
     * @brief Process option -logo and -nologo of the parent tool
     * @param iConfiguration
     *            : IConfiguration instance
     * @param tool
     *            : ITool instance
     * @param logoOptId
     *            : Option ID
     * @param unhandledCommands
     *            : List of unhandled commands
     */
    private void processLogoOpt(IConfiguration iConfiguration, ITool tool, String logoOptId,
            List<String> unhandledCommands) {
        // Check logo, nologo
        boolean optValue = true;
        // The last -logo or -nologo in the list wins. With neither, the logo option is explicitly
        // set to true.
        for (String str : unhandledCommands) {
            if ("-nologo".equalsIgnoreCase(str)) { //$NON-NLS-1$
                optValue = false;
            } else if ("-logo".equalsIgnoreCase(str)) { //$NON-NLS-1$
                optValue = true;
            }
        }
        IOption option = tool.getOptionBySuperClassId(logoOptId);
        if (option != null) {
            ImportUtilities.setOptionValue(iConfiguration, tool, option,
                    "", optValue, null); //$NON-NLS-1$
        }

        // Remove -logo and -nologo from unhandled commands
        unhandledCommands.removeIf(str -> "-nologo".equalsIgnoreCase(str) //$NON-NLS-1$
                || "-logo".equalsIgnoreCase(str)); //$NON-NLS-1$
    }

    /**
     * @brief remove default option value of option are called by super tool
     * @param iConfiguration:
     *            configuration object to set options value
     * @param tool:
     *            ITool instance
     */
    private void removeDefaultValueInEachTool(IConfiguration iConfiguration, ITool tool) {
        String toolRootId = CCRHUtilities.getRootToolBaseId(tool);
        // Only tool roots listed in REMOVE_OPTION_VALUES_IN_TOOL_MAP are cleared. At present that
        // is the linker's rom and section options, which are emptied before import so that only
        // values from the project remain.
        String[] removeDefaultValueOptionIds = REMOVE_OPTION_VALUES_IN_TOOL_MAP.get(toolRootId);
        if (removeDefaultValueOptionIds != null) {
            for (String optId : removeDefaultValueOptionIds) {
                IOption opt = tool.getOptionBySuperClassId(optId);
                if (opt != null) {
                    ImportUtilities.setOptionValue(iConfiguration, tool, opt,
                            "", false, new ArrayList<>()); //$NON-NLS-1$
                }
            }
        }
    }

    /**
     * @brief This method clears the value of the byte count option to default (blank)
     * @param iConfiguration:
     *            IConfiguration instance
     * @param tool:
     *            ITool instance
     * @param outputType:
     *            output type of the converter
     */
    private void setEmptyValueForByteCountOpt(IConfiguration iConfiguration, ITool tool,
            String outputType) {
        String byteCountId = ""; //$NON-NLS-1$
        // Only S-record and hex output have a byte count option; for other types nothing is
        // cleared.
        if ("mot".equalsIgnoreCase(outputType)) { //$NON-NLS-1$
            byteCountId = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.byteCountMot"; //$NON-NLS-1$
        } else if ("hex".equalsIgnoreCase(outputType)) { //$NON-NLS-1$
            byteCountId = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.byteCountHex"; //$NON-NLS-1$
        }

        if (!byteCountId.isEmpty()) {
            IOption byteCountOpt = tool.getOptionBySuperClassId(byteCountId);
            if (byteCountOpt != null) {
                ImportUtilities.setOptionValue(iConfiguration, tool, byteCountOpt,
                        "", false, new ArrayList<>()); //$NON-NLS-1$
            }
        }
    }
}
