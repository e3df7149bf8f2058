package com.velrator.cdt.managedbuild.velrator.ccrl.csimportexport.exporter;

import com.velrator.cdt.commonprojectconversion.CommonProject;
import com.velrator.cdt.commonprojectconversion.CommonProject.OptionsSet;
import com.velrator.cdt.commonprojectconversion.CommonProjectXMLParser;
import com.velrator.cdt.commonprojectconversion.ProjectExporter;
import com.velrator.cdt.commonprojectconversion.VelratorExportUtilities;
import com.velrator.cdt.importexport.commonproject.cubesuiteexporter.ICubeSuiteProjectExporter;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrl.utilities.CCRLLinkerOrderListValueSupportCalculator;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IFolderInfo;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.cdt.managedbuilder.core.IResourceInfo;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

/**
 * Exports CC-RL project configuration information to Common Project format.
 */
@SuppressWarnings("restriction")
public class CCRLCSOptionsExport implements ICubeSuiteProjectExporter {

	/**
	 * Command prefixes of options whose values hold paths
	 */
	private static final List<String> CCRL_OPTION_PATH = Arrays.asList("-I ", "-preinclude");//$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * An array containing the Option ID's for tool options which have
	 * string values whose content may differ from the runtime value
	 */
	private static final List<String> CCRL_OPTION_USE_PLACEHOLDER = Arrays.asList(
			"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.I", //$NON-NLS-1$
			"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.preInclude", //$NON-NLS-1$
			"com.velrator.cdt.managedbuild.velrator.ccrl.assembler.option.I", //$NON-NLS-1$
			"com.velrator.cdt.managedbuild.velrator.ccrl.option.assemblerOutputFile", //$NON-NLS-1$
			"com.velrator.cdt.managedbuild.velrator.ccrl.smsasm.option.include", //$NON-NLS-1$
			"com.velrator.cdt.managedbuild.velrator.ccrl.option.smsasmOutputFile", //$NON-NLS-1$
			"com.velrator.cdt.managedbuild.velrator.ccrl.faa.option.incDir", //$NON-NLS-1$
			"com.velrator.cdt.managedbuild.velrator.ccrl.faa.option.output", //$NON-NLS-1$
			"com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.inputFile", //$NON-NLS-1$
			"com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.inputFileCommand", //$NON-NLS-1$
			"com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.divisionOutput"); //$NON-NLS-1$

	/**
	 * An array containing the Option ID's for tool options which have
	 * string values which should be treated as a string
	 */
	private static final List<String> CCRL_OPTION_USE_QUOTE = Arrays.asList(
			"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.I", //$NON-NLS-1$
			"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.preInclude", //$NON-NLS-1$
			"com.velrator.cdt.managedbuild.velrator.ccrl.assembler.option.I", //$NON-NLS-1$
			"com.velrator.cdt.managedbuild.velrator.ccrl.option.assemblerOutputFile", //$NON-NLS-1$
			"com.velrator.cdt.managedbuild.velrator.ccrl.smsasm.option.include", //$NON-NLS-1$
			"com.velrator.cdt.managedbuild.velrator.ccrl.option.smsasmOutputFile", //$NON-NLS-1$
			"com.velrator.cdt.managedbuild.velrator.ccrl.faa.option.incDir", //$NON-NLS-1$
			"com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.inputFile", //$NON-NLS-1$
			"com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.inputFileCommand", //$NON-NLS-1$
			"com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.divisionOutput"); //$NON-NLS-1$

	/** Command prefixes of include path and macro options. */
	private static final String COMMAND_OPTION_I = "-I "; //$NON-NLS-1$
	private static final String COMMAND_OPTION_D = "-D "; //$NON-NLS-1$
	private static final String COMMAND_OPTION_ASMOPT_DEFINE = "-asmopt=-define="; //$NON-NLS-1$

	@Override
	public boolean generateFile(IProject project, String filename) {
		if (project == null) {
			return false;
		}
		CommonProjectXMLParser commonProjectXMLParser = new CommonProjectXMLParser();
		CommonProject commonProject = new CommonProject();
		commonProject.setLinkedResourceMap(ProjectExporter.getLinkedResourcesLocation(project));

		ProjectExporter.setBasicInfoProject(commonProjectXMLParser,
				commonProject, project, filename);

		// Check if file is existed
		if (!ProjectExporter.isPathFileExisted(filename)) {
			return false;
		}
		// extract info to convert
		try {
			ProjectExporter.addSourceFiles(project, project.members(), commonProject);
			// Get device name
			ProjectExporter.extractTargetDeviceInfo(project, commonProject,
					"com.velrator.cdt.managedbuild.velrator.ccrl.common.option.cpu", //$NON-NLS-1$
					"com.velrator.cdt.managedbuild.velrator.ccrl.common.option.deviceName", //$NON-NLS-1$
					"RL78"); //$NON-NLS-1$

			// Build info must be extracted before code generator info and before the XML write,
			// because the writer only serializes what is already in commonProject.
			extractBuildInfo(project, commonProject);

			ProjectExporter.extractCodeGenInfo(project, commonProject);

			commonProjectXMLParser.Write_V1_00_XML(filename);
			// Refresh so the workspace sees the written file when it lies inside the project.
			project.refreshLocal(IResource.DEPTH_INFINITE, null);
		}
		catch (CoreException e) {
			CCRLMBPluginUtils.logException("", e); //$NON-NLS-1$
			return false;
		}
		return true;
	}

	/**
	 * Extracts build configuration information from the project and populate the CommonProject object.
	 *
	 * @param project The Eclipse project containing build configurations
	 * @param commonProject The CommonProject object to populate with build information
	 */
	private void extractBuildInfo(IProject project, CommonProject commonProject) {
		ProjectExporter.setInfoToolchain(project, commonProject, "CC-RL"); //$NON-NLS-1$
		ProjectExporter.getSourceFile(project);

		IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
		if (buildInfo != null) {
			setProjectType(commonProject, buildInfo.getDefaultConfiguration());
			IManagedProject managedPrj = buildInfo.getManagedProject();
			if (managedPrj != null) {
				IConfiguration[] configs = managedPrj.getConfigurations();
				// One build mode is added per configuration; each index is passed on so
				// project-wide, per-file and per-folder options land under the same mode.
				int buildmode = 0;
				for (IConfiguration config : configs) {
					buildmode = commonProject.AddBuildMode(config.getName());
					// Per-file and per-folder option sets are added after the build mode's main
					// option set exists.
					handleForBuildMode(buildInfo, commonProject, config, buildmode);
					handleIndividualResource(project, commonProject, config, buildmode);
					handleFolderResource(project, commonProject, config, buildmode);
					ProjectExporter.addExcludeFileToCommonProject(project, commonProject, config, buildmode);
				}
			}
		}
	}

	/**
	 * Processes build configuration settings and exports them to CommonProject.
	 *
	 * @param buildInfo The managed build information
	 * @param commonProject The CommonProject to export settings to
	 * @param config The build configuration to process
	 * @param buildmode The build mode index to export settings to
	 */
	private void handleForBuildMode(IManagedBuildInfo buildInfo,
			CommonProject commonProject, IConfiguration config, int buildmode) {
		// A negative index means no build mode was added, so nothing is exported for this
		// configuration.
		if (buildmode >= 0) {
			boolean active = buildInfo.getDefaultConfiguration().equals(config);
			commonProject.SetBuildModeActive(buildmode, active);
			OptionsSet exportOptions = commonProject.GetOptionSet(buildmode);

			// Tool options must be extracted before the library clearing below; otherwise
			// handleLibrarianMode and the librarian loop would fill LibraryOptions and
			// GenerateMode again.
			extractToolOptions(config.getFilteredTools(), config, exportOptions, commonProject);

			// Clear all library options if project is library
			if ("Library".equals(commonProject.GetProjectType())) { //$NON-NLS-1$
				exportOptions.SetGenerateMode("None"); //$NON-NLS-1$
				exportOptions.LibraryOptions.clear();
			}

			List<String> linkOrderList = extractLinkOrder(config.getFilteredTools(), config);
			// Link order files are added in the order returned, which is the order the linker
			// uses.
			for (String file : linkOrderList) {
				commonProject.AddLinkOrderFile(buildmode, file);
			}

			exportOptions.SetPostBuildStep(config.getPostbuildStep());
			exportOptions.SetPreBuildStep(config.getPrebuildStep());
		}
	}

	/**
	 * Handles individual resource configuration settings and exports them to CommonProject.
	 *
	 * @param project The Eclipse project containing the resource
	 * @param commonProject The CommonProject to export settings to
	 * @param config The build configuration to process
	 * @param buildmode The build mode index to export settings to
	 */
	private void handleIndividualResource(IProject project,
			CommonProject commonProject, IConfiguration config, int buildmode) {
		IResourceConfiguration[] infos = config.getResourceConfigurations();
		for (IResourceConfiguration info : infos) {
			ITool[] tools = info.getToolsToInvoke();
			// Resource configurations that invoke no tool carry no options, so they are skipped.
			if (tools.length > 0) {
				IPath path = info.getPath();
				// A path that no longer exists in the project is not exported.
				if (path != null && project.exists(path)) {
					OptionsSet individualOptions = commonProject.AddIndividualOptionSet(buildmode,
							path.toOSString());
					extractToolOptions(info.getToolsToInvoke(), config, individualOptions, commonProject);
				}
			}
		}
	}

	/**
	 * Handle resource configuration for folders
	 *
	 * @param project  : Eclipse project
	 * @param commonProject : commonProject of project conversion
	 * @param config : Eclipse configuration
	 * @param buildmode : index of commonproject options mode
	 */
	private void handleFolderResource(IProject project,
			CommonProject commonProject, IConfiguration config, int buildmode) {
		IResourceInfo[] resourceInfos = config.getResourceInfos();
		ArrayList<IResourceConfiguration> newFiles = new ArrayList<>();
		List<IResourceInfo> resourceFolders = new ArrayList<>();

		// Collect folder infos other than the project root
		for (IResourceInfo resourceInfo : resourceInfos) {
			// A zero-segment path is the project root, whose settings are already exported as the
			// build mode's main options.
			if (resourceInfo instanceof IFolderInfo && resourceInfo.getPath().segmentCount() > 0) {
				resourceFolders.add(resourceInfo);
			}
		}
		if (!resourceFolders.isEmpty()) {
			IResourceInfo[] resourceFolderArr = resourceFolders.toArray(new IResourceInfo[0]);
			for (IResourceInfo resourceInfo : resourceFolders) {
				// The full folder array is passed so the helper can tell which files belong to
				// this folder and which to a nested folder with its own settings.
				List<IResource> innerFiles = ProjectExporter.getFilesFromFolder((IFolderInfo)resourceInfo, resourceFolderArr);
				for (IResource files : innerFiles) {
					// Files that already have their own resource configuration were exported by
					// handleIndividualResource and are not duplicated.
					if (config.getResourceConfiguration(files.getFullPath().toOSString()) == null) {
						newFiles.add(config.createResourceConfiguration(project.getFile(files.getProjectRelativePath())));
					}
				}
			}
		}
		for (IResourceConfiguration info : newFiles) {
			ITool[] tools = info.getToolsToInvoke();
			if (tools.length > 0) {
				IPath path = info.getPath();
				if (path != null && project.exists(path)) {
					OptionsSet individualOptions = commonProject.AddIndividualOptionSet(buildmode,
							path.toOSString());
					extractToolOptions(info.getToolsToInvoke(), config, individualOptions, commonProject);
				}
			}
			// Delete files for commonproject extraction
			config.removeResourceConfiguration(info);
		}
	}

	/**
	 * Extracts compiler, assembler, linker and library options from build tools and exports them to CommonProject.
	 *
	 * @param tools Array of build tools to extract options from
	 * @param iConfiguration The build configuration
	 * @param exportOptions The OptionsSet to populate with extracted options
	 * @param commonProject The CommonProject for path conversions
	 */
	private void extractToolOptions(ITool[] tools, IConfiguration iConfiguration, OptionsSet exportOptions,
			CommonProject commonProject) {
		extractCCRLCompilerOptions(tools, iConfiguration, exportOptions, commonProject);
		extractCCRLAssemblerOptions(tools, iConfiguration, exportOptions, commonProject);
		extractCCRLSMSAssemblerOptions(tools, exportOptions, commonProject);
		extractCCRLFAAAssemblerOptions(tools, exportOptions,  commonProject);
		extractCCRLLinkerOptions(tools, iConfiguration, exportOptions, commonProject);
		extractCCRLLibraryOptions(tools, iConfiguration, exportOptions, commonProject);
	}

	/**
	 * Extracts compiler options and exports them to CommonProject.
	 *
	 * @param tools Array of build tools to extract options from
	 * @param iConfiguration The build configuration
	 * @param exportOptions The OptionsSet to populate with extracted options
	 * @param commonProject The CommonProject for path conversions
	 */
	private void extractCCRLCompilerOptions(ITool[] tools, IConfiguration iConfiguration, OptionsSet exportOptions,
			CommonProject commonProject) {
		ITool tool = VelratorExportUtilities.getToolFromArray(tools, "compiler"); //$NON-NLS-1$
		if (tool == null) {
			return;
		}

		List<String> flags = VelratorExportUtilities.extractOptionsFromTool(tool,
				CCRL_OPTION_USE_PLACEHOLDER, CCRL_OPTION_USE_QUOTE, commonProject.getLinkedResourceMap());

		flags = VelratorExportUtilities.separateCommand(flags);

		for (String flag : flags) {
			flag = VelratorExportUtilities.convertPlaceholderFormat(flag, CCRL_OPTION_PATH);

			// Tokens that do not start with "-" are values split off by separateCommand,
			// toolchain-install paths are machine specific, and the message language option is not
			// exported.
			if (!flag.startsWith("-") || flag.contains("${TCINSTALL}") || flag.startsWith("-msg_lang")) { //$NON-NLS-1$ //$NON-NLS-2$
				continue;
			}
			// Macros and include paths are recorded in their own lists and are still added as
			// plain compile options below.
			if (flag.startsWith(COMMAND_OPTION_D)) {
				VelratorExportUtilities.handleValueForMacroOrIncludedPath(tool, exportOptions, COMMAND_OPTION_D, flag,
						"macro"); //$NON-NLS-1$
			}
			if (flag.startsWith(COMMAND_OPTION_I)) {
				VelratorExportUtilities.handleValueForMacroOrIncludedPath(tool, exportOptions, COMMAND_OPTION_I, flag,
						"includedPath"); //$NON-NLS-1$
			}
			exportOptions.AddCompileOption(flag);
		}
		// Handle output assembler options
		handleOutputAssembler(tool, iConfiguration, exportOptions);
		// Handle language select option
		handleLangOption(tool, iConfiguration, exportOptions);
	}

	/**
	 * Handle output assembler/ output prn file option of compiler
	 *
	 * @param tool  : tool to convert
	 * @param iConfiguration : Eclipse configuration
	 * @param exportOptions	  : options in common project xml file
	 */
	private void handleOutputAssembler(ITool tool, IConfiguration iConfiguration, OptionsSet exportOptions) {
		// Output assembler list
		IOption assemblerOutputList = tool
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.prnPath"); //$NON-NLS-1$
		// Both output options are exported with a make-style directory of the target, so listings
		// go next to the object file.
		VelratorExportUtilities.addBooleanOption(tool, iConfiguration, assemblerOutputList, "-asmopt=-prn_path=\"$(dir $@)\"", exportOptions); //$NON-NLS-1$

		// output assembler source
		IOption assemblerOutputSource = tool
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.asmPath"); //$NON-NLS-1$
		VelratorExportUtilities.addBooleanOption(tool, iConfiguration, assemblerOutputSource, "-asm_path=\"$(dir $@)\"", exportOptions); //$NON-NLS-1$

	}

	/**
	 * Handles language selection options for C and C++ compilation.
	 *
	 * @param tool The compiler tool
	 * @param iConfiguration The build configuration
	 * @param exportOptions The OptionsSet to populate with language options
	 */
	private void handleLangOption(ITool tool, IConfiguration iConfiguration, OptionsSet exportOptions) {

		try {
			IOption langCOpt = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.langFileC");

			if (null != langCOpt) {
				String enumlangCCommand = langCOpt.getEnumCommand(langCOpt.getSelectedEnum());
				exportOptions.AddCompileOption(enumlangCCommand);
			}

			IOption langCppOpt = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.langFileCpp");
			if (null != langCppOpt && langCppOpt.getApplicabilityCalculator()
					.isOptionEnabled(iConfiguration, tool, langCppOpt)) {
				String enumlangCppCommand = langCppOpt.getEnumCommand(langCppOpt.getSelectedEnum());
				exportOptions.AddCompileOption(enumlangCppCommand);
			}

		} catch (BuildException e) {
			CCRLMBPluginUtils.logException("", e); //$NON-NLS-1$
		}
	}

	/**
	 * Extracts assembler options and exports them to CommonProject.
	 *
	 * @param tools Array of build tools to extract options from
	 * @param iConfiguration The build configuration
	 * @param exportOptions The OptionsSet to populate with extracted options
	 * @param commonProject The CommonProject for path conversions
	 */
	private void extractCCRLAssemblerOptions(ITool[] tools, IConfiguration iConfiguration, OptionsSet exportOptions,
			CommonProject commonProject) {
		ITool tool = VelratorExportUtilities.getToolFromArray(tools, "assembler"); //$NON-NLS-1$
		if (tool == null) {
			return;
		}

		List<String> flags = VelratorExportUtilities.extractOptionsFromTool(tool,
				CCRL_OPTION_USE_PLACEHOLDER, CCRL_OPTION_USE_QUOTE, commonProject.getLinkedResourceMap());

		flags = VelratorExportUtilities.separateCommand(flags);

		for (String flag : flags) {
			flag = VelratorExportUtilities.convertPlaceholderFormat(flag, CCRL_OPTION_PATH);
			// Assembler macros come in through the compiler-driver form "-asmopt=-define=", not
			// "-D ".
			if (!flag.startsWith("-") || flag.startsWith("-msg_lang") || flag.contains("${TCINSTALL}")) { //$NON-NLS-1$ //$NON-NLS-2$
				continue;
			}
			if (flag.startsWith(COMMAND_OPTION_ASMOPT_DEFINE)) {
				VelratorExportUtilities.handleValueForMacroOrIncludedPath(tool, exportOptions,
						COMMAND_OPTION_ASMOPT_DEFINE, flag, "macro"); //$NON-NLS-1$
			}
			if (flag.startsWith(COMMAND_OPTION_I)) {
				VelratorExportUtilities.handleValueForMacroOrIncludedPath(tool, exportOptions, COMMAND_OPTION_I, flag,
						"includedPath"); //$NON-NLS-1$
			}
			exportOptions.AddAssembleOption(flag);
		}
		// Output assembler list
		IOption assemblerOutputList = tool
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.assembler.option.prnPath"); //$NON-NLS-1$
		VelratorExportUtilities.addBooleanOption(tool, iConfiguration, assemblerOutputList, "-asmopt=-prn_path=\"$(dir $@)\"", exportOptions); //$NON-NLS-1$
	}

	/**
	 * Extracts SMS (Structured Macro Assembler) options and exports them to CommonProject.
	 *
	 * @param tools Array of build tools to extract options from
	 * @param exportOptions The OptionsSet to populate with extracted options
	 * @param commonProject The CommonProject for path conversions
	 */
	private void extractCCRLSMSAssemblerOptions(ITool[] tools, OptionsSet exportOptions, CommonProject commonProject) {
		ITool tool = VelratorExportUtilities.getToolFromArray(tools, "SMS Assembler"); //$NON-NLS-1$

		if (tool == null) {
			return;
		}

		List<String> flags = VelratorExportUtilities.extractOptionsFromTool(tool,
				CCRL_OPTION_USE_PLACEHOLDER, CCRL_OPTION_USE_QUOTE, commonProject.getLinkedResourceMap());

		flags = VelratorExportUtilities.separateCommand(flags);

		for (String flag : flags) {
			flag = VelratorExportUtilities.convertPlaceholderFormat(flag, CCRL_OPTION_PATH);

			if (!flag.startsWith("-")) { //$NON-NLS-1$
				continue;
			}
			if (flag.startsWith(COMMAND_OPTION_I)) {
				VelratorExportUtilities.handleValueForMacroOrIncludedPath(tool, exportOptions, COMMAND_OPTION_I, flag,
						"includedPath"); //$NON-NLS-1$
			}
			exportOptions.addSmsAssembleOptions(flag);
		}
	}

	/**
	 * Extracts FAA assembler options and exports them to CommonProject.
	 *
	 * @param tools Array of build tools to extract options from
	 * @param exportOptions The OptionsSet to populate with extracted options
	 * @param commonProject The CommonProject for path conversions
	 */
	private void extractCCRLFAAAssemblerOptions(ITool[] tools, OptionsSet exportOptions, CommonProject commonProject) {
		ITool tool = VelratorExportUtilities.getToolFromArray(tools, "FAA Assembler"); //$NON-NLS-1$

		if (tool == null) {
			return;
		}

		List<String> flags = VelratorExportUtilities.extractOptionsFromTool(tool,
				CCRL_OPTION_USE_PLACEHOLDER, CCRL_OPTION_USE_QUOTE, commonProject.getLinkedResourceMap());

		flags = VelratorExportUtilities.separateCommand(flags);

		for (String flag : flags) {
			flag = VelratorExportUtilities.convertPlaceholderFormat(flag, CCRL_OPTION_PATH);

			// The text macro option is skipped here when it appears alone or as a bare "-", and
			// handleSpecialValueTextMacroOption adds it back below in one piece.
			if (!flag.startsWith("-") || "-text_macro".equals(flag.trim()) || "-".equals(flag.trim())) { //$NON-NLS-1$ //$NON-NLS-2$
				continue;
			}

			exportOptions.addFaaAssembleOptions(flag);
		}
		handleSpecialValueTextMacroOption(tool, exportOptions);
	}

	/**
	 * Adds the text macro option when its value is "#" or "-".
	 *
	 * @param tool : FAA assembler tool
	 * @param exportOptions	  : options in common project xml file
	 */
	private void handleSpecialValueTextMacroOption(ITool tool, OptionsSet exportOptions) {
		IOption textMacroOpt = tool
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.faa.option.textMacro"); //$NON-NLS-1$
		try {
			String optionValue = textMacroOpt.getStringValue();
			// Only the values "#" and "-" are re-added, as command, a space and the value; for "-"
			// this gives "<command> -", which the loop above would have split or dropped.
			if ("#".equals(optionValue) || "-".equals(optionValue)) { //$NON-NLS-1$ //$NON-NLS-2$
				exportOptions.addFaaAssembleOptions(textMacroOpt.getCommand() + " " + optionValue); //$NON-NLS-1$
			}
		} catch (BuildException e) {
			CCRLMBPluginUtils.logException("Error getting value of" + textMacroOpt + "option", e); //$NON-NLS-1$ //$NON-NLS-2$

		}
	}

	/**
	 * Extracts linker options and exports them to CommonProject.
	 *
	 * @param tools Array of build tools to extract options from
	 * @param iConfiguration The build configuration
	 * @param exportOptions The OptionsSet to populate with extracted options
	 * @param commonProject The CommonProject for path conversions
	 */
	private void extractCCRLLinkerOptions(ITool[] tools, IConfiguration iConfiguration, OptionsSet exportOptions,
			CommonProject commonProject) {
		ITool tool = VelratorExportUtilities.getToolFromArray(tools, "linker"); //$NON-NLS-1$

		if (tool == null) {
			return;
		}

		List<String> flags = VelratorExportUtilities.extractOptionsFromTool(tool,
				CCRL_OPTION_USE_PLACEHOLDER, CCRL_OPTION_USE_QUOTE, commonProject.getLinkedResourceMap());

		flags = VelratorExportUtilities.separateCommand(flags);
		for (String flag : flags) {
			flag = VelratorExportUtilities.convertPlaceholderFormat(flag, CCRL_OPTION_PATH);

			// The subcommand option is not exported; list and output options are rewritten before
			// they are stored.
			if (!flag.startsWith("-") || flag.startsWith("-subcommand")) { //$NON-NLS-1$ //$NON-NLS-2$
				continue;
			}
			flag = VelratorExportUtilities.handleListOption(flag);
			if (flag.startsWith("-output")) { //$NON-NLS-1$
				flag = VelratorExportUtilities.handleOutputOption(flag);
			}

			exportOptions.AddLinkOption(flag);
		}
		handleOptionsRelatedToSimBuild(tool, iConfiguration, exportOptions);
		handleLibraryOption(tool, iConfiguration, exportOptions);
		handleInputFileOption(commonProject.getLinkedResourceMap(), tool, iConfiguration, exportOptions);
		handleStartOption(tool, iConfiguration, exportOptions);
		// Handle options of converter tool
		extractCCRLConverterOptions(tools, iConfiguration, exportOptions, commonProject);
	}

	/**
	 * handle options related to simulation build
	 *
	 * @param tool : tool to convert
	 * @param iConfiguration : Eclipse configuration
	 * @param exportOptions	  : options in common project xml file
	 */
	private void handleOptionsRelatedToSimBuild(ITool tool, IConfiguration iConfiguration, OptionsSet exportOptions) {
		// Handle stack infomation
		IOption stackOption = VelratorToolUtilities.getOptionById(iConfiguration,
				"com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.stack");//$NON-NLS-1$
		// The option is looked up by ID and dereferenced straight away, so this path expects the
		// option to exist in every CC-RL configuration.
		VelratorExportUtilities.addBooleanOption(tool, iConfiguration, stackOption, stackOption.getCommand(),
				exportOptions);

		// Handle hidden behavior for local symbols
		IOption hideOption = VelratorToolUtilities.getOptionById(iConfiguration,
				"com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.hide");//$NON-NLS-1$
		VelratorExportUtilities.addBooleanOption(tool, iConfiguration, hideOption, hideOption.getCommand(),
				exportOptions);
	}

	/**
	 * Handle library option
	 *
	 * @param tool : tool to convert
	 * @param iConfiguration : Eclipse configuration
	 * @param exportOptions	  : options in common project xml file
	 */
	private void handleLibraryOption(ITool tool, IConfiguration iConfiguration, OptionsSet exportOptions) {
		try {

			IOption standardLib = VelratorToolUtilities.getOptionById(iConfiguration,
					"com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.standardLibrary");//$NON-NLS-1$
			IOptionApplicability standardLibAppCal = standardLib.getApplicabilityCalculator();
			if (standardLibAppCal.isOptionEnabled(iConfiguration, tool, standardLib) && standardLib.getBooleanValue()
					&& !VelratorExportUtilities.getHandlerCommandGenerator(standardLib, tool).isEmpty()) {
				// The generated command may list several libraries separated by commas. Each one
				// is exported as its own "-library=" option; for example "a.lib,-library=b.lib"
				// becomes "-library=a.lib" and "-library=b.lib".
				String[] libraryCommands = VelratorExportUtilities.getHandlerCommandGenerator(standardLib, tool)
						.split(",");//$NON-NLS-1$
				for (String libraryOption : libraryCommands) {
					if (libraryOption.contains("-library=")) {//$NON-NLS-1$
						exportOptions.AddLinkOption(libraryOption);
					} else {
						exportOptions.AddLinkOption("-library=" + libraryOption);//$NON-NLS-1$
					}
				}
			}

			IOption mallocLib = VelratorToolUtilities.getOptionById(iConfiguration,
					"com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.mallocLibrary");//$NON-NLS-1$

			IOptionApplicability mallocLibAppCal = mallocLib.getApplicabilityCalculator();
			if (mallocLibAppCal.isOptionEnabled(iConfiguration, tool, mallocLib) && mallocLib.getBooleanValue()) {
				String mallocLibCommand = VelratorExportUtilities.getHandlerCommandGenerator(mallocLib, tool);
				exportOptions.AddLinkOption(mallocLibCommand);
			}
			// Handle Runtime library
			IOption runtimeLib = VelratorToolUtilities.getOptionById(iConfiguration,
					"com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.runtimeLibrary");//$NON-NLS-1$
			IOptionApplicability runtimeLibAppCal = runtimeLib.getApplicabilityCalculator();
			if (runtimeLibAppCal.isOptionEnabled(iConfiguration, tool, runtimeLib) && runtimeLib.getBooleanValue()) {
				String runtimeLibCommand = VelratorExportUtilities.getHandlerCommandGenerator(runtimeLib, tool);
				exportOptions.AddLinkOption(runtimeLibCommand);
			}

		} catch (BuildException e) {
			CCRLMBPluginUtils.logException("", e); //$NON-NLS-1$
		}
	}

	/**
	 * Handle start option
	 *
	 * @param tool : tool to convert
	 * @param iConfiguration : Eclipse configuration
	 * @param exportOptions	  : options in common project xml file
	 */
	private void handleStartOption(ITool tool, IConfiguration iConfiguration, OptionsSet exportOptions) {
		try {
			IOption linkerStart = VelratorToolUtilities.getOptionById(iConfiguration,
					"com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.section");//$NON-NLS-1$
			IOption autoLayOutSectionOpt = VelratorToolUtilities.getOptionById(iConfiguration,
					"com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.autoSectionLayout");//$NON-NLS-1$
			IOptionApplicability appCalculatorLinkerStart = linkerStart.getApplicabilityCalculator();
			// Section start addresses, only when automatic section layout is off
			if (appCalculatorLinkerStart.isOptionEnabled(iConfiguration, tool, linkerStart)
					&& !autoLayOutSectionOpt.getBooleanValue() && !linkerStart.getStringValue().isBlank()) {
				String linkerStartCommand = "-start=" + linkerStart.getStringValue().trim();//$NON-NLS-1$
				exportOptions.AddLinkOption(linkerStartCommand);
			}

		} catch (BuildException e) {
			CCRLMBPluginUtils.logException("", e); //$NON-NLS-1$
		}
	}

	/**
	 * Handle input file command
	 *
	 * @param tool : tool to convert
	 * @param iConfiguration : Eclipse configuration
	 * @param exportOptions	  : options in common project xml file
	 * @param linkedResourceMap : linked resources of the project
	 */
	private void handleInputFileOption(Map<String, IResource> linkedResourceMap, ITool tool, IConfiguration iConfiguration, OptionsSet exportOptions) {

		IOption linkerInputFile = VelratorToolUtilities.getOptionById(iConfiguration,
				"com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.inputFile");//$NON-NLS-1$
		IOptionApplicability appCalculatorLinkerInputFile = linkerInputFile.getApplicabilityCalculator();
		try {
			String[] listcommandInputFile = linkerInputFile.getBasicStringListValue();
			// An empty or null input file list adds nothing.
			if (appCalculatorLinkerInputFile != null && appCalculatorLinkerInputFile.isOptionEnabled(iConfiguration, tool, linkerInputFile)
					&& !VelratorToolUtilities.isStringListNullOrEmpty(listcommandInputFile)) {
				VelratorExportUtilities.handleInputFileOptionCommand(linkedResourceMap, iConfiguration, exportOptions,
						listcommandInputFile);
			}

		}catch (BuildException e) {
			CCRLMBPluginUtils.logException("", e); //$NON-NLS-1$
		}
	}

	/**
	 * Extracts HEX converter options and exports them to CommonProject.
	 *
	 * @param tools Array of build tools to extract options from
	 * @param iConfiguration The build configuration
	 * @param exportOptions The OptionsSet to populate with extracted options
	 * @param commonProject The CommonProject for path conversions
	 */
	private void extractCCRLConverterOptions(ITool[] tools, IConfiguration iConfiguration, OptionsSet exportOptions,
			CommonProject commonProject) {
		ITool tool = VelratorExportUtilities.getToolFromArray(tools, "converter"); //$NON-NLS-1$

		if (tool == null) {
			return;
		}
		try {
			// Handle output file type option
			IOption outputHexFileOpt = VelratorToolUtilities.getOptionById(iConfiguration,
					"com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.outputHexFile");//$NON-NLS-1$
			IOptionApplicability applicabilityCalculator = outputHexFileOpt.getApplicabilityCalculator();
			// Converter options are exported only when hex output is enabled. They are wrapped in
			// "-end" ... "-exit" inside the link options, marking where the linker's own options
			// stop and the converter's begin.
			if (applicabilityCalculator.isOptionEnabled(iConfiguration, tool, outputHexFileOpt)
					&& outputHexFileOpt.getBooleanValue()) {
				exportOptions.AddLinkOption("-end"); //$NON-NLS-1$
				List<String> flags = VelratorExportUtilities.extractOptionsFromTool(tool,
						CCRL_OPTION_USE_PLACEHOLDER, CCRL_OPTION_USE_QUOTE, commonProject.getLinkedResourceMap());

				flags = VelratorExportUtilities.separateCommand(flags);
				// The input file (the quoted linker output) follows the last User Before word in its flag; it is left out there.
				String input = VelratorToolUtilities.doubleQuotePath(CCRLUtilities.getLinkerOutput(iConfiguration));
				flags = flags.stream().map(f -> f.endsWith(" " + input) ? f.substring(0, f.length() - input.length()).trim() : f).toList(); //$NON-NLS-1$
				// handle option "-output= path"
				handleConvertOptionWithOutputFileDirectory(tool, iConfiguration, exportOptions, flags);
				// handle division output option

				handleConvertOptionWithDivisionOutputFile(tool, iConfiguration, exportOptions, flags);
				exportOptions.AddLinkOption("-exit"); //$NON-NLS-1$
			}
		} catch (BuildException e) {
			CCRLMBPluginUtils.logException("", e); //$NON-NLS-1$
		}

	}

	/**
	 * Handle convert option "-output= path"
	 *
	 * @param tool : tool to convert
	 * @param iConfiguration : Eclipse configuration
	 * @param flags converter option
	 * @param exportOptions	  : options in common project xml file
	 */
	private void handleConvertOptionWithOutputFileDirectory(ITool tool, IConfiguration iConfiguration,
			OptionsSet exportOptions, List<String> flags) {
		// The output path uses isOptionUsedInCommandLine instead of isOptionEnabled, so it is
		// added only when it would really appear on the command line.
		IOption converterOutput = VelratorToolUtilities.getOptionById(iConfiguration,
				"com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.outputFilePath");//$NON-NLS-1$
		IOptionApplicability appCalculatorOutput = converterOutput.getApplicabilityCalculator();
		if (appCalculatorOutput.isOptionUsedInCommandLine(iConfiguration, tool, converterOutput)) {
			String commandOutput = VelratorExportUtilities.getHandlerCommandGenerator(converterOutput, tool);
			commandOutput = VelratorExportUtilities.handleOutputOption(commandOutput);
			exportOptions.AddLinkOption(commandOutput);
		}
		// Handle other converter options from converter flag list
		handleConvertOption(flags, exportOptions, false);
	}

	/**
	 * Handle convert option with division output file
	 *
	 * @param tool : tool to convert
	 * @param iConfiguration : Eclipse configuration
	 * @param flags converter option
	 * @param exportOptions	  : options in common project xml file
	 */
	private void handleConvertOptionWithDivisionOutputFile(ITool tool, IConfiguration iConfiguration,
			OptionsSet exportOptions, List<String> flags) {
		IOption divisionOutput = VelratorToolUtilities.getOptionById(iConfiguration,
				"com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.divisionOutput");//$NON-NLS-1$
		IOptionApplicability appCalculatorOutputDivision = divisionOutput.getApplicabilityCalculator();
		try {
			boolean isOutputDivisionEmpty = VelratorToolUtilities
					.isStringListNullOrEmpty(divisionOutput.getBasicStringListValue());
			// A division output section gets its own "-end" marker, and the converter flags are
			// added again inside it, this time with "-space=".
			if (appCalculatorOutputDivision.isOptionEnabled(iConfiguration, tool, divisionOutput)
					&& !isOutputDivisionEmpty) {
				exportOptions.GetLinkOptions().add("-end"); //$NON-NLS-1$
				String commandOutputDivision = VelratorExportUtilities.getHandlerCommandGenerator(divisionOutput, tool);
				VelratorExportUtilities.addLinkOptionWithMultipleCommand(exportOptions, commandOutputDivision);
				// Handle other converter options from converter flag list
				handleConvertOption(flags, exportOptions, true);
			}
		} catch (BuildException e) {
			CCRLMBPluginUtils.logException("", e); //$NON-NLS-1$
		}
	}

	/**
	 * Adds the remaining converter options, skipping "-output=" and, unless isSpace is set, "-space="
	 *
	 * @param flags converter option
	 * @param exportOptions	  : options in common project xml file
	 * @param isSpace : whether "-space=" options are added
	 */
	private void handleConvertOption(List<String> flags, OptionsSet exportOptions, boolean isSpace) {
		for (String flag : flags) {
			flag = VelratorExportUtilities.convertPlaceholderFormat(flag, CCRL_OPTION_PATH);

			if (!flag.startsWith("-") || flag.startsWith("-output=") //$NON-NLS-1$ //$NON-NLS-2$
					|| (flag.startsWith("-space=") && !isSpace)) { //$NON-NLS-1$
				continue;
			}

			VelratorExportUtilities.addLinkOptionWithMultipleCommand(exportOptions, flag);
		}
	}

	/**
	 * Extracts link order files from build tools and returns them in a list.
	 *
	 * @param tools Array of build tools to extract link order from
	 * @param config The build configuration
	 * @return List of object files in link order
	 */
	private List<String> extractLinkOrder(ITool[] tools, IConfiguration config) {

		ArrayList<String> linkOrder = new ArrayList<>();

		ITool tool = VelratorExportUtilities.getToolFromArray(tools, "linker"); //$NON-NLS-1$

		if (tool != null) {

			IOption linkageOrderListOpt = VelratorToolUtilities.getOptionById(config,
					"com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.noneLinkageOrderList");//$NON-NLS-1$

			// The link order comes from the support calculator, not from the list option's raw
			// value.
			CCRLLinkerOrderListValueSupportCalculator linkOrderInit = new CCRLLinkerOrderListValueSupportCalculator(
					config, false);

			String[] values = linkOrderInit.getLinkOrder(config, linkageOrderListOpt);

			ProjectExporter.setLinkOrder(linkOrder, config, values);

		}
		return linkOrder;
	}

	/**
	 * Sets the project type (Application or Library) based on linker output format option.
	 *
	 * @param commonProject The CommonProject to set the type for
	 * @param config The build configuration
	 */
	private void setProjectType(CommonProject commonProject, IConfiguration config) {
		// An absolute link form means Application and any other form means Library; if the option
		// cannot be read, the type falls back to Application.
		try {
			IOption linkerOutput = VelratorToolUtilities.getOptionById(config,
					"com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.form");//$NON-NLS-1$
			// Extension Link form
			if ("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.form.absolute" //$NON-NLS-1$
					.equals(linkerOutput.getSelectedEnum())) {
				commonProject.SetProjectType("Application"); //$NON-NLS-1$

			} else {
				commonProject.SetProjectType("Library"); //$NON-NLS-1$
			}
		} catch (Exception e) {
			CCRLMBPluginUtils.logException("", e); //$NON-NLS-1$
			commonProject.SetProjectType("Application"); //$NON-NLS-1$
		}
	}

	/**
	 * Extracts library generator options and exports them to CommonProject.
	 *
	 * @param tools Array of build tools to extract options from
	 * @param iConfiguration The build configuration
	 * @param exportOptions The OptionsSet to populate with extracted options
	 * @param commonProject The CommonProject for path conversions
	 */
	private void extractCCRLLibraryOptions(ITool[] tools, IConfiguration iConfiguration, OptionsSet exportOptions,
			CommonProject commonProject) {
		ITool tool = VelratorExportUtilities.getToolFromArray(tools, "Library Generator"); //$NON-NLS-1$
		if (tool == null) {
			return;
		}
		List<String> flags = VelratorExportUtilities.extractOptionsFromTool(tool,
				CCRL_OPTION_USE_PLACEHOLDER, CCRL_OPTION_USE_QUOTE, commonProject.getLinkedResourceMap());

		flags = VelratorExportUtilities.separateCommand(flags);

		for (String flag : flags) {
			flag = VelratorExportUtilities.convertPlaceholderFormat(flag, CCRL_OPTION_PATH);
			if (!flag.startsWith("-")) { //$NON-NLS-1$
				continue;
			}
			exportOptions.AddLibraryOption(flag);
		}
		handleLibrarianOutputOption(tool, iConfiguration, exportOptions);
		handleLibrarianMode(iConfiguration, exportOptions);
	}

	/**
	 * Handle the C standard library generation mode option
	 *
	 * @param iConfiguration : Eclipse configuration
	 * @param exportOptions	  : options in common project xml file
	 */
	private void handleLibrarianMode(IConfiguration iConfiguration, OptionsSet exportOptions) {
		try {
			IOption librarianModeOpt = VelratorToolUtilities.getOptionById(iConfiguration,
					"com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.generateCStandard");//$NON-NLS-1$
			String enumLibrarianModeOpt = librarianModeOpt.getSelectedEnum();
			switch (enumLibrarianModeOpt) {
			case "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.generateCStandard.yesOnly":
				exportOptions.SetGenerateMode("BuildOptionChanged"); //$NON-NLS-1$
				break;
			case "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.generateCStandard.no":
				exportOptions.SetGenerateMode("None"); //$NON-NLS-1$
				break;
			case "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.generateCStandard.yesEveryTime":
				exportOptions.SetGenerateMode("BuildAlways"); //$NON-NLS-1$
				break;
			default:
				break;
			}
		} catch (BuildException e) {
			CCRLMBPluginUtils.logException("Error getting selected enum of 'Generate C standard library with Library Generator' option", e); //$NON-NLS-1$

		}
	}

	/**
	 * Handle library generator output file option
	 *
	 * @param tool : tool to convert
	 * @param iConfiguration : Eclipse configuration
	 * @param exportOptions	  : options in common project xml file
	 */
	private void handleLibrarianOutputOption(ITool tool, IConfiguration iConfiguration, OptionsSet exportOptions) {
		// This box represent for -output=
		IOption output = tool
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.outputFile");//$NON-NLS-1$
		IOptionApplicability appliCalculator = output.getApplicabilityCalculator();
		// The output name is always the configuration's artifact name, trimmed, with ".lib" added
		// and quoted; for artifact "proj" the command is "-output=" followed by the quoted
		// "proj.lib".
		if (appliCalculator != null && appliCalculator.isOptionUsedInCommandLine(iConfiguration, tool, output)) {
			String ouputCmd = "-output=" //$NON-NLS-1$
					+ VelratorToolUtilities.doubleQuotePath(iConfiguration.getArtifactName().trim() + ".lib");//$NON-NLS-1$
			exportOptions.AddLibraryOption(ouputCmd);
		}
	}
}
