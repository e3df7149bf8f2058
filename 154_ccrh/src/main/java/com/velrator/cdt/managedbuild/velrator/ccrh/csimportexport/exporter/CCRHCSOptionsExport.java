/*
 * Exports the CC-RH managed-build settings of an Eclipse CDT project into a common project file.
 * generateFile checks the project and target path, records source files and device info, then
 * extractBuildInfo turns each configuration into a build mode. Each build mode's option set is
 * filled from its compiler, assembler, linker and converter tools. Files with their own settings,
 * and files inside folders with folder-level settings, get individual option sets. Tool option
 * text is split into single commands by separateCommand, placeholders are converted, and each
 * command is filtered or rewritten before it joins the compile, assemble or link list; the parser
 * then writes the file.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.csimportexport.exporter;

import com.velrator.cdt.commonprojectconversion.CommonProject;
import com.velrator.cdt.commonprojectconversion.CommonProjectXMLParser;
import com.velrator.cdt.commonprojectconversion.ProjectExporter;
import com.velrator.cdt.commonprojectconversion.VelratorExportUtilities;
import com.velrator.cdt.importexport.commonproject.cubesuiteexporter.ICubeSuiteProjectExporter;
import com.velrator.cdt.managedbuild.velrator.ccrh.csimportexport.internal.CCRHMBCSImportExportPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrh.utilities.CCRHLinkerOrderListValueSupportCalculator;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IFolderInfo;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.cdt.managedbuilder.core.IResourceInfo;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Exporter class handling common options command of the CCRH build tool. Data
 * related to options is obtained from Project file and export to Common project
 * file
 *
 */
public class CCRHCSOptionsExport implements ICubeSuiteProjectExporter {
	/** List of strings which related to options need to be placed the source path. */
	private static final List<String> CCRH_OPTION_PATH = Arrays.asList("-I ", "-Xpreinclude");

	/**
	 * List of options using placeholder for the input file value.
	 */
	private static final List<String> CCRH_OPTION_USE_PLACEHOLDER = Arrays.asList(
			"com.velrator.cdt.managedbuild.velrator.ccrh.common.option.Xcref",
			"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.I",
			"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xpreinclude",
			"com.velrator.cdt.managedbuild.velrator.ccrh.assembler.option.I",
			"com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.inputFile");

	/**
	 * List of options using quotes around the input file value.
	 */
	private static final List<String> CCRH_OPTION_USE_QUOTE = Arrays.asList(
			"com.velrator.cdt.managedbuild.velrator.ccrh.common.option.Xcref",
			"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.I",
			"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xpreinclude",
			"com.velrator.cdt.managedbuild.velrator.ccrh.assembler.option.I",
			"com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.inputFile");

	/**
	 * List of options ID which is in the library group having form=library
	 * option
	 */
	private static final List<String> OPTION_ID_OF_FORM_LIBRARY_GROUP = List.of(
			"com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.commonOptions",
			"com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.inputOptions",
			"com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.inputFile",
			"com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.allowDuplicateModuleName",
			"com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.changeLinkOrder",
			"com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.linkageOrderList",
			"com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.formLib",
			"com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.hide",
			"com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.list",
			"com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.showHandle",
			"com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.memory",
			"com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.logo",
			"com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.message",
			"com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.noMessageValue",
			"com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.msgUnused",
			"com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.changeMsgInfo",
			"com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.changeMsgInfoValue",
			"com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.changeMsgWarn",
			"com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.changeMsgWarnValue",
			"com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.changeMsgError",
			"com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.changeMsgErrorValue",
			"com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.userAfter");

	/**
	 * List of options ID which is in the relocate group having form=relocate
	 * option
	 */
	private static final List<String> OPTION_ID_OF_FORM_RELOCATE_GROUP = List.of(
			"com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.commonOptions",
			"com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.inputOptions",
			"com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.inputFile",
			"com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.allowDuplicateModuleName",
			"com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.changeLinkOrder",
			"com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.linkageOrderList",
			"com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.formRel",
			"com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.debug",
			"com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.hide",
			"com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.list",
			"com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.showHandle",
			"com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.memory",
			"com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.logo",
			"com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.message",
			"com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.noMessageValue",
			"com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.msgUnused",
			"com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.changeMsgInfo",
			"com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.changeMsgInfoValue",
			"com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.changeMsgWarn",
			"com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.changeMsgWarnValue",
			"com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.changeMsgError",
			"com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.changeMsgErrorValue",
			"com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.userAfter");

	/** Command for Include options */
	private static final String COMMAND_OPTION_I = "-I ";

	/** Command for Define options */
	private static final String COMMAND_OPTION_D = "-D ";

	/** Linker option "-show" when using form=relocate */
	private static final Set<String> SHOW_RELOCATE_OPTIONS = Set.of("symbol", "xreference", "total_size");

	/** Linker option "show=" string */
	private static final String OPTION_SHOW = "-show=";

	/**
	 * Regex pattern of Linker option "-crc"
	 */
	private static final Pattern CRC_COMMAND_PATTERN = Pattern
			.compile("-crc=(?<Address>\\w+)=(?<Range>([\\w\\s,-])+)((\\/(?<Method>([\\w-])+))|)((\\((?<Initial>\\w+)\\))|)((:(?<Endian>([\\w-])+))|)");

	/**
	 * Returns false without writing when the project is null, the target path check fails, or a
	 * CoreException is raised during extraction or writing. Returns true only after the file is
	 * written and the project is refreshed.
	 */
	@Override
	public boolean generateFile(IProject project, String projectPathName) {
		// The null check comes before any workspace access, because every following call
		// dereferences the project.
		if (project == null) {
			return false;
		}
		// The same parser instance performs the final write, so every extraction step below must
		// run before Write_V1_00_XML is called.
		CommonProjectXMLParser commonProjectXMLParser = new CommonProjectXMLParser();
		CommonProject commonProject = new CommonProject();
		// The linked resource map is stored first because later option extraction reads it back
		// through getLinkedResourceMap when it resolves file-valued options and input files.
		commonProject.setLinkedResourceMap(ProjectExporter.getLinkedResourcesLocation(project));
		ProjectExporter.setBasicInfoProject(commonProjectXMLParser, commonProject, project, projectPathName);

		// The path check runs after basic info is set but before any file scanning, so a missing
		// target stops the export without walking the project members.
		if (!ProjectExporter.isPathFileExisted(projectPathName)) {
			return false;
		}

		try {

			// Get all information of resource folder and file
			ProjectExporter.addSourceFiles(project, project.members(), commonProject);

			// Passes the CC-RH option IDs that hold the CPU and the device name, plus the family
			// label RH850, to the shared device-info extraction.
			ProjectExporter.extractTargetDeviceInfo(project,
									commonProject,
									"com.velrator.cdt.managedbuild.velrator.ccrh.common.option.cpu",
									"com.velrator.cdt.managedbuild.velrator.ccrh.common.option.deviceName",
									"RH850");

			// Extract Build options
			extractBuildInfo(project, commonProject);

			// extract code generation option
			ProjectExporter.extractCodeGenInfo(project, commonProject);

			// Write data to Common Project file
			commonProjectXMLParser.Write_V1_00_XML(projectPathName);

			// Refresh the "project" directory
			project.refreshLocal(IResource.DEPTH_INFINITE, null);

		} catch (CoreException e) {
			// A CoreException is logged and reported as failure, since writing may not have
			// completed.
			CCRHMBCSImportExportPluginUtils.logException("Error generating exported file", e);
			return false;
		}

		return true;
	}

	/**
	 * Extract Tool chain information and build option
	 *
	 * @param project       iProject in workspace
	 * @param commonProject Data of Common Project File
	 */
	private void extractBuildInfo(IProject project, CommonProject commonProject) {

		// The toolchain label is recorded even when the project has no managed build info below.
		ProjectExporter.setInfoToolchain(project, commonProject, "CC-RH");

		ProjectExporter.getSourceFile(project);

		// When getBuildInfo yields null, only the toolchain and source data are recorded and no
		// build modes are added.
		IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);

		if (buildInfo != null) {

			// The project type is decided once, from the default configuration, and applies to
			// every build mode. handleForBuildMode reads it back to clear library options, so this
			// call must come before the configuration loop.
			setProjectType(commonProject, buildInfo.getDefaultConfiguration());

			IManagedProject managedPrj = buildInfo.getManagedProject();
			if (managedPrj != null) {
				IConfiguration[] configs = managedPrj.getConfigurations();
				for (IConfiguration config : configs) {
					// The returned index keys every option set, link-order entry and exclusion
					// recorded for this configuration.
					int buildmode = commonProject.AddBuildMode(config.getName());
					// The build mode's main options are filled first, then per-file sets, then
					// folder-derived per-file sets, then excluded files.
					handleForBuildMode(buildInfo, commonProject, config, buildmode);
					handleIndividualResource(project, commonProject, config, buildmode);
					handleFolderResource(project, commonProject, config, buildmode);
					ProjectExporter.addExcludeFileToCommonProject(project, commonProject, config, buildmode);

				}
			}
		}

	}

	/**
	 * Fills a build mode's main option set from the configuration's filtered tools, marks whether
	 * the mode is active, adds the link order and copies the pre- and post-build steps. Nothing is
	 * recorded when the index is negative.
	 */
	private void handleForBuildMode(IManagedBuildInfo buildInfo, CommonProject commonProject, IConfiguration config,
			int buildmode) {
		if (buildmode >= 0) {

			// The mode is marked active only when its configuration equals the build info's
			// default configuration.
			boolean active = ((Object) buildInfo.getDefaultConfiguration()).equals(config);
			commonProject.SetBuildModeActive(buildmode, active);

			// Get Option data
			CommonProject.OptionsSet exportOptions = commonProject.GetOptionSet(buildmode);
			extractToolOptions(config.getFilteredTools(), config, exportOptions, commonProject);

			// If Library Project, Set Generate Mode None
			if ("Library".equals(commonProject.GetProjectType())) {
				exportOptions.SetGenerateMode("None");
				exportOptions.LibraryOptions.clear();
			}

			// Get data of Link Order
			List<String> linkOrderList = extractLinkOrder(config.getFilteredTools(), config);
			for (String file : linkOrderList) {
				commonProject.AddLinkOrderFile(buildmode, file);
			}

			// Get run rear tool
			exportOptions.SetPostBuildStep(config.getPostbuildStep());
			exportOptions.SetPreBuildStep(config.getPrebuildStep());
		}
	}

	/**
	 * Handles files that already have their own resource configuration. Each one with at least one
	 * tool to invoke and a path that still exists gets an individual option set keyed by its OS
	 * path string, filled by the same extractToolOptions used for build modes.
	 */
	private void handleIndividualResource(IProject project, CommonProject commonProject, IConfiguration config,
			int buildmode) {
		IResourceConfiguration[] infos = config.getResourceConfigurations();
		for (IResourceConfiguration info : infos) {
			ITool[] tools = info.getToolsToInvoke();
			if (tools.length > 0) {
				IPath path = info.getPath();
				if (path != null) {
					// Paths that no longer exist in the project are skipped, so per-file settings
					// of deleted files are not exported.
					if (project.exists(path)) {
						CommonProject.OptionsSet individualOptions = commonProject.AddIndividualOptionSet(buildmode,
								path.toOSString());
						extractToolOptions(info.getToolsToInvoke(), config, individualOptions, commonProject);
					}
				}
			}
		}
	}

	/**
	 * Exports folder-level settings onto the files inside those folders. For each file with no
	 * resource configuration of its own, a resource configuration is created so its tools can be
	 * read like an individual file's; each created configuration is removed after its options are
	 * read. Files that already have one were handled by handleIndividualResource and are skipped.
	 */
	private void handleFolderResource(IProject project, CommonProject commonProject, IConfiguration config,
			int buildmode) {
		IResourceInfo[] resourceInfos = config.getResourceInfos();
		List<IResourceConfiguration> newFiles = new ArrayList<>();
		List<IResourceInfo> resourceFolders = new ArrayList<>();
		for (IResourceInfo resourceInfo : resourceInfos) {
			// Only folder infos with at least one path segment are kept; a zero-segment path is
			// the project root, whose settings are already exported as the build mode's main
			// options.
			if (resourceInfo instanceof IFolderInfo && resourceInfo.getPath().segmentCount() > 0) {
				resourceFolders.add(resourceInfo);
			}
		}
		if (!resourceFolders.isEmpty()) {
			// Each folder's files are collected with the whole array of folder infos passed along.
			IResourceInfo[] resourceFolderArr = resourceFolders.toArray(new IResourceInfo[0]);
			for (IResourceInfo resourceInfo : resourceFolders) {
				List<IResource> innerFiles = ProjectExporter.getFilesFromFolder((IFolderInfo) resourceInfo, resourceFolderArr);
				for (IResource files : innerFiles) {
					// The lookup uses the file's full path in OS form; a file that already has its
					// own configuration is skipped so it is not exported twice.
					if (config.getResourceConfiguration(files.getFullPath().toOSString()) == null) {
						// createResourceConfiguration changes the configuration; the removal at
						// the end of the next loop undoes it for each created entry.
						newFiles.add(
								config.createResourceConfiguration(project.getFile(files.getProjectRelativePath())));
					}
				}
			}
		}
		// The same filter as for individual files applies: no tools, a null path or a missing
		// resource gives no option set, but the temporary configuration is still removed.
		for (IResourceConfiguration info : newFiles) {
			ITool[] tools = info.getToolsToInvoke();
			if (tools.length > 0) {
				IPath path = info.getPath();
				if (path != null) {
					if (project.exists(path)) {
						CommonProject.OptionsSet individualOptions = commonProject.AddIndividualOptionSet(buildmode,
								path.toOSString());
						extractToolOptions(info.getToolsToInvoke(), config, individualOptions, commonProject);
					}
				}
			}
			// The temporary configuration is removed after export so the project
			// settings are left as they were.
			config.removeResourceConfiguration(info);
		}
	}

	/**
	 * Extract option data
	 *
	 * @param tools         Tools of ptoject file
	 * @param exportOptions Option data obtained from Project File
	 */
	private void extractToolOptions(ITool[] tools, IConfiguration iConfiguration,
			CommonProject.OptionsSet exportOptions, CommonProject commonProject) {

		// Collect compiler commands from settings and convert placeholders to path
		extractCCRHCompilerOptions(tools, exportOptions, commonProject);

		// Collect assembler commands from settings and convert placeholders to path
		extractCCRHAssemblerOptions(tools, iConfiguration, exportOptions, commonProject);

		// Collect linker commands from settings and convert placeholders to path
		extractCCRHLinkerOptions(tools, iConfiguration, exportOptions, commonProject);
	}

	/**
	 * Compiler flags are read with the placeholder and quote lists, split into single commands and
	 * converted. Each then goes through handleCommonOptions: include commands are routed there, -D
	 * values are also recorded as macros, and the preprocess and cross-reference paths are
	 * replaced by values based on the make target directory.
	 */
	private void extractCCRHCompilerOptions(ITool[] tools, CommonProject.OptionsSet exportOptions, CommonProject commonProject) {
		ITool tool = VelratorExportUtilities.getToolFromArray(tools, "compiler");
		if (tool == null) {
			return;
		}
		List<String> flags = VelratorExportUtilities.extractOptionsFromTool(tool,
				CCRH_OPTION_USE_PLACEHOLDER, CCRH_OPTION_USE_QUOTE, commonProject.getLinkedResourceMap());

		// One option value can hold several commands; for example "-Oa -g" becomes "-Oa " and
		// "-g".
		flags = separateCommand(flags);
		for (String flag : flags) {
			// addOption decides whether the flag is appended to the compile list at the end;
			// handleCommonOptions returning true means the flag was already consumed or is
			// dropped.
			boolean addOption = true;
			flag = VelratorExportUtilities.convertPlaceholderFormat(flag, CCRH_OPTION_PATH);
			if (handleCommonOptions(tool, flag, exportOptions)) {
				addOption = false;
			}
			// A "-D NAME" flag makes handleCommonOptions return false, so it is recorded as a
			// macro here and also still added to the compile list below.
			if (flag.startsWith(COMMAND_OPTION_D)) {
				VelratorExportUtilities.handleValueForMacroOrIncludedPath(tool, exportOptions, COMMAND_OPTION_D, flag, "macro");
			}
			// The preprocess path is replaced by an output path based on the make target
			// directory. The original path value is not exported.
			if (flag.startsWith("-Xprep_path")) {
				// Currently we set option -Xprep_path="$(dir $@)" for common project file.
				exportOptions.AddCompileOption("-Xprep_path=\"$(dir $@)\"");
				// The fixed replacement is added directly, so the original flag with its path is
				// not added.
				addOption = false;
			}
			// Only the value of -Xcref is replaced; the rewritten flag is still added below
			// through addOption.
			if (flag.startsWith("-Xcref=")) {
				// Modify the value of option -Xcref=FILENAME -> -Xcref="$(dir $@)"
				flag = "-Xcref=\"$(dir $@)\"";
			}
			// This runs last so the rewritten -Xcref value is the one that is added.
			if (addOption) {
				exportOptions.AddCompileOption(flag);
			}
		}
	}

	/**
	 * Returns true when the caller must not add the flag itself. A flag without a leading dash,
	 * one containing ${TCINSTALL} or one starting with -Xmsg_lang is dropped; "-I path" becomes
	 * "-Ipath", is recorded as an included path, added through addCommonOption and reported as
	 * consumed; any other dash flag returns false.
	 */
	private boolean handleCommonOptions(ITool tool, String optCmd, CommonProject.OptionsSet exportOptions) {
		if (optCmd.startsWith("-") && !optCmd.contains("${TCINSTALL}") && !optCmd.startsWith("-Xmsg_lang")) {
			if (optCmd.startsWith(COMMAND_OPTION_I)) {
				optCmd = optCmd.replaceFirst(COMMAND_OPTION_I, "-I");
				VelratorExportUtilities.handleValueForMacroOrIncludedPath(tool, exportOptions, COMMAND_OPTION_I, optCmd,
						"includedPath");
				addCommonOption(tool, exportOptions, optCmd);
				return true;
			}
			return false;
		}
		return true;
	}

	/**
	 * The base ID is compared case-insensitively; the compiler's flags go to the compile list and
	 * those of any other tool, such as the assembler, go to the assemble list.
	 */
	private void addCommonOption(ITool tool, CommonProject.OptionsSet exportOptions, String optCmd) {
		if ("com.velrator.cdt.managedbuild.velrator.ccrh.base.compiler".equalsIgnoreCase(tool.getBaseId())) {
			exportOptions.AddCompileOption(optCmd);
		} else {
			exportOptions.AddAssembleOption(optCmd);
		}
	}

	/**
	 * Assembler flags follow the same split, convert and filter steps as compiler flags, and the
	 * remaining ones go to the assemble list. The listing path option is then exported as a fixed
	 * -Xasm_option command through addBooleanOption.
	 */
	private void extractCCRHAssemblerOptions(ITool[] tools, IConfiguration iConfiguration,
			CommonProject.OptionsSet exportOptions, CommonProject commonProject) {
		ITool tool = VelratorExportUtilities.getToolFromArray(tools, "assembler");
		if (tool == null) {
			return;
		}

		List<String> flags = VelratorExportUtilities.extractOptionsFromTool(tool,
				CCRH_OPTION_USE_PLACEHOLDER, CCRH_OPTION_USE_QUOTE, commonProject.getLinkedResourceMap());
		flags = separateCommand(flags);
		for (String flag : flags) {
			flag = VelratorExportUtilities.convertPlaceholderFormat(flag, CCRH_OPTION_PATH);
			if (handleCommonOptions(tool, flag, exportOptions)) {
				continue;
			}
			exportOptions.AddAssembleOption(flag);
		}
		// add -Xasm_option=-Xprn_path="$(dir $@)" if option "assembler output list file" is checked true
		IOption assemblerOutputList = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.assembler.option.XprnPath");
		// The fixed command text is exported in place of whatever path the XprnPath option holds.
		VelratorExportUtilities.addBooleanOption(tool, iConfiguration, assemblerOutputList,
				"-Xasm_option=-Xprn_path=\"$(dir $@)\"", exportOptions);
	}

	/**
	 * Linker flags are chosen by project type and split into single commands. Values without a
	 * leading dash are dropped, and each flag passes through list and show handling. Dedicated
	 * handlers then append stack and hide, library, input-file and start options, and finally the
	 * converter block.
	 */
	private void extractCCRHLinkerOptions(ITool[] tools, IConfiguration iConfiguration,
			CommonProject.OptionsSet exportOptions, CommonProject commonProject) {

		ITool tool = VelratorExportUtilities.getToolFromArray(tools, "linker");
		if (tool == null) {
			return;
		}

		List<String> flags = extractLinkerOptionsByProjectType(iConfiguration, tool, commonProject);
		flags = separateCommand(flags);
		for (String flag : flags) {
			boolean addOption = true;
			flag = VelratorExportUtilities.convertPlaceholderFormat(flag, CCRH_OPTION_PATH);

			// A piece without a leading dash is a leftover value, not a command, so it is not
			// added.
			if (!flag.startsWith("-")) {
				addOption = false;
			}

			flag = VelratorExportUtilities.handleListOption(flag);
			// When form=relocate is in use, a -show flag is reduced to the values that form
			// accepts.
			flag = handleShowOption(iConfiguration, tool, flag);

			if (addOption) {
				exportOptions.AddLinkOption(flag);
			}
		}

		// The call order fixes the order of link options in the output: generic flags, stack and
		// hide, libraries, input files, start, then the converter block.
		handleOptionsRelatedToSimBuild(tool, iConfiguration, exportOptions);
		handleLibraryOption(tool, iConfiguration, exportOptions);
		handleInputFileOption(commonProject.getLinkedResourceMap(), tool, iConfiguration, exportOptions);
		handleStartOption(tool, iConfiguration, exportOptions);

		// extract linker converter options
		extractCCRHConverterOptions(tools, iConfiguration, exportOptions);
	}

	/**
	 * Both options are looked up on the configuration, and each one's own command string is the
	 * text that addBooleanOption adds.
	 */
	private void handleOptionsRelatedToSimBuild(ITool tool, IConfiguration iConfiguration,
			CommonProject.OptionsSet exportOptions) {
		// Append each command to Common Project file if checkbox of -stack option is
		// true
		IOption stackOption = VelratorToolUtilities.getOptionById(iConfiguration,
				"com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.stack");
		VelratorExportUtilities.addBooleanOption(tool, iConfiguration, stackOption, stackOption.getCommand(),
				exportOptions);

		// Append each command to Common Project file if checkbox of -hide option is true
		IOption hideOption = VelratorToolUtilities.getOptionById(iConfiguration,
				"com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.hide");
		VelratorExportUtilities.addBooleanOption(tool, iConfiguration, hideOption, hideOption.getCommand(),
				exportOptions);
	}

	/**
	 * For each of the three library options that is both applicable and checked, the option's
	 * command generator builds the link command, using macro context data created with empty
	 * paths. A failure on one option is logged and the remaining options are still processed.
	 */
	private void handleLibraryOption(ITool tool, IConfiguration iConfiguration, CommonProject.OptionsSet exportOptions) {
		// Get Linker's -library option from project file
		String[] libraryOptId = {
			"com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.standardLibrary",
			"com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.mallocLibrary",
			"com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.setjmpLibrary"
			};
		for (String optId : libraryOptId) {
			IOption option = VelratorToolUtilities.getOptionById(iConfiguration,
					optId);
			IOptionApplicability standardLibAppCal = option.getApplicabilityCalculator();
			try {
				// Both conditions are required: an applicable but unchecked option, or a checked
				// option that does not apply, adds nothing.
				if (standardLibAppCal.isOptionEnabled(iConfiguration, tool, option) && option.getBooleanValue()) {
					IOptionCommandGenerator commandGenerator = option.getCommandGenerator();
					String optCmd = commandGenerator.generateCommand(option,
							VelratorToolUtilities.createMacroContextData(new Path(""), new Path(""), option, tool));
					exportOptions.AddLinkOption(optCmd);
				}
			} catch (BuildException e) {
				CCRHMBCSImportExportPluginUtils.logException("Error getting value of Linker's -library option", e);
			}
		}
	}

	/**
	 * Adds -start built from the trimmed linkerSection value, only when the option applies and the
	 * value is not blank; for example " .text,.data " gives "-start=.text,.data". A BuildException
	 * is logged and no command is added.
	 */
	private void handleStartOption(ITool tool, IConfiguration iConfiguration, CommonProject.OptionsSet exportOptions) {
		try {
			IOption linkerStart = VelratorToolUtilities.getOptionById(iConfiguration,
					"com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.linkerSection");

			IOptionApplicability appCalculatorLinkerStart = linkerStart.getApplicabilityCalculator();

			if (appCalculatorLinkerStart.isOptionEnabled(iConfiguration, tool, linkerStart)
					&& !linkerStart.getStringValue().isBlank()) {
				// Append the start section option if the value is not empty
				String linkerStartCommand = "-start=" + linkerStart.getStringValue().trim();
				exportOptions.AddLinkOption(linkerStartCommand);
			}
		} catch (BuildException e) {
			CCRHMBCSImportExportPluginUtils.logException("Error handling -start option in exporting common project file", e);
		}
	}

	/**
	 * Input files are handed to handleInputFileOptionCommand with the linked resource map only
	 * when an applicability calculator exists, reports the option enabled, and the list is not
	 * empty.
	 */
	private void handleInputFileOption(Map<String, IResource> linkedResourceMap, ITool tool, IConfiguration iConfiguration,
			CommonProject.OptionsSet exportOptions) {
		// Append Input File option("-input") if it is displayed on GUI
		IOption linkerInputFile = VelratorToolUtilities.getOptionById(iConfiguration,
				"com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.inputFile");
		IOptionApplicability appCalculatorLinkerInputFile = linkerInputFile.getApplicabilityCalculator();
		try {
			// The list is read before the applicability checks, so a BuildException while reading
			// it is logged and no input file command is added.
			String[] listcommandInputFile = linkerInputFile.getBasicStringListValue();
			if ((appCalculatorLinkerInputFile != null)
					&& appCalculatorLinkerInputFile.isOptionEnabled(iConfiguration, tool, linkerInputFile)
					&& !VelratorToolUtilities.isStringListNullOrEmpty(listcommandInputFile)) {
					VelratorExportUtilities.handleInputFileOptionCommand(linkedResourceMap, iConfiguration, exportOptions, listcommandInputFile);
			}
		} catch (BuildException e) {
			CCRHMBCSImportExportPluginUtils.logException("Error getting value of " + linkerInputFile + " option", e);
		}
	}

	/**
	 * Picks one converter output type by priority: S-record form first, then hex, then binary; the
	 * first applicable and checked form wins. When none is chosen, nothing is added.
	 */
	private void extractCCRHConverterOptions(ITool[] tools, IConfiguration iConfiguration,
			CommonProject.OptionsSet exportOptions) {

		ITool tool = VelratorExportUtilities.getToolFromArray(tools, "converter");
		if (tool == null) {
			return;
		}

		String outputType = "";
		if (isFormOptionUsed(iConfiguration, tool, "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.formStype")) {
			outputType = "mot";
		} else if (isFormOptionUsed(iConfiguration, tool, "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.formHex")) {
			outputType = "hex";
		} else if (isFormOptionUsed(iConfiguration, tool, "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.formBin")) {
			outputType = "bin";
		}

		// For example, with only formHex checked the link options gain "-end", the split hex
		// converter commands, then "-exit".
		if (!outputType.isEmpty()) {
			exportOptions.AddLinkOption("-end");

			// Collect converter commands from settings and convert placeholders to path
			List<String> flags = CCRHUtilities.collectConverterCommands(iConfiguration, outputType);
			flags = separateCommand(flags);
			handleConvertOption(flags, exportOptions);
			exportOptions.AddLinkOption("-exit");
		}
	}

	/**
	 * Returns false when the option is absent, does not apply, or its value cannot be read; a
	 * missing applicability calculator counts as enabled.
	 */
	private boolean isFormOptionUsed(IConfiguration iConfiguration, ITool tool, String formOptionId) {
		boolean result = false;
		IOption formOpt = tool.getOptionBySuperClassId(formOptionId);
		if (formOpt != null) {
			IOptionApplicability applicabilityCalculator = formOpt.getApplicabilityCalculator();
			if (applicabilityCalculator == null || applicabilityCalculator.isOptionEnabled(iConfiguration, tool, formOpt)) {
				try {
					result = formOpt.getBooleanValue();
				} catch (BuildException e) {
					CCRHMBCSImportExportPluginUtils.logException("Error getting value of " + formOpt + " option", e);
				}
			}
		}
		return result;
	}

	/**
	 * Handle converter options
	 *
	 * @param flags List of converter options
	 */
	private void handleConvertOption(List<String> flags, CommonProject.OptionsSet exportOptions) {

		for (String flag : flags) {
			flag = VelratorExportUtilities.convertPlaceholderFormat(flag, CCRH_OPTION_PATH);
			// A -crc flag is checked first so the default endian can be appended; any other flag
			// without a leading dash is skipped.
			if (flag.startsWith("-crc")) {
				flag = handleOmitedEndian(flag);
			} else if (!flag.startsWith("-")) {
				continue;
			}
			// Converter flags are appended to the list returned by GetLinkOptions, between the
			// -end and -exit entries added by the caller.
			exportOptions.GetLinkOptions().add(flag);
		}
	}

	/**
	 * Extract link order details
	 *
	 * @param tools  Tools of project file
	 * @param config Configuration Instance
	 * @return Link order data
	 */
	private List<String> extractLinkOrder(ITool[] tools, IConfiguration config) {
		// An empty list is returned when no linker tool is present.
		ArrayList<String> linkOrder = new ArrayList<>();
		ITool tool = VelratorExportUtilities.getToolFromArray(tools, "linker");
		if (tool != null) {
			IOption linkageOrderListOpt = VelratorToolUtilities.getOptionById(config,
					"com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.linkageOrderList");
			// The order is computed from the configuration and the linkageOrderList option, and
			// setLinkOrder then fills linkOrder from these values.
			CCRHLinkerOrderListValueSupportCalculator linkOrderInit = new CCRHLinkerOrderListValueSupportCalculator(config, false);
			String[] values = linkOrderInit.getLinkOrder(config, linkageOrderListOpt);
			ProjectExporter.setLinkOrder(linkOrder, config, values);
		}
		return linkOrder;
	}

	/**
	 * Set Common project type
	 *
	 * @param commonProject the data of Common Project file
	 * @param config        Config instance
	 */
	private void setProjectType(CommonProject commonProject, IConfiguration config) {
		// Called with the default configuration, so one type applies to the whole project.
		if (CCRHUtilities.isLibraryProject(config)) {
			commonProject.SetProjectType("Library");
		} else {
			commonProject.SetProjectType("Application");
		}
	}

	/**
	 * Extract Data of Linker options
	 *
	 * If project is Library project, extract options of the form relocate group if form=relocate option is used,
	 * otherwise extract options of the form library group.
	 * Otherwise, Collect all linker commands from settings and convert placeholders to path.
	 *
	 * @param iConfiguration Configuration
	 * @param tool           Linker tool
	 * @param commonProject  Common project data
	 * @return List of linker command and value
	 */
	private List<String> extractLinkerOptionsByProjectType(IConfiguration iConfiguration, ITool tool,
			CommonProject commonProject) {
		List<String> flags;
		// Library projects export only a fixed set of linker option IDs. The two groups differ
		// only in the form option itself and in the debug option, which only the relocate group
		// holds.
		if (CCRHUtilities.isLibraryProject(iConfiguration)) {
			List<String> formOptionGroup;
			if (isFormOptionUsed(iConfiguration, tool, "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.formRel")) {
				formOptionGroup = OPTION_ID_OF_FORM_RELOCATE_GROUP;
			} else {
				formOptionGroup = OPTION_ID_OF_FORM_LIBRARY_GROUP;
			}
			flags = VelratorExportUtilities.extractOptionsFromOptionIds(tool,
					formOptionGroup, CCRH_OPTION_USE_PLACEHOLDER, CCRH_OPTION_USE_QUOTE, commonProject.getLinkedResourceMap());
		} else {
			flags = VelratorExportUtilities.extractOptionsFromTool(tool,
					CCRH_OPTION_USE_PLACEHOLDER, CCRH_OPTION_USE_QUOTE, commonProject.getLinkedResourceMap());
		}
		return flags;
	}

	/**
	 * Applies only to flags beginning with "-show=" while form=relocate is in use, and keeps only
	 * symbol, xreference and total_size. For example "-show=symbol,reference,total_size" becomes
	 * "-show=symbol,total_size". When no value is kept the result is an empty string, which the
	 * linker loop still passes to AddLinkOption.
	 */
	private String handleShowOption(IConfiguration iConfiguration, ITool tool, String flag) {
		if (flag.startsWith(OPTION_SHOW) && isFormOptionUsed(iConfiguration, tool, "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.formRel")) {
			String[] values = flag.replaceFirst(OPTION_SHOW, "").split(",");
			StringJoiner valueOption = new StringJoiner(",", OPTION_SHOW, "").setEmptyValue("");
			for (String val : values) {
				if (SHOW_RELOCATE_OPTIONS.contains(val)) {
					valueOption.add(val);
				}
			}
			flag = valueOption.toString();
		}
		return flag;
	}

	/**
	 * Splits at a dash that follows whitespace, precedes a non-space character and has an even
	 * number of quotes after it, so dashes inside quoted values stay. Split consumes the dash, so
	 * it is restored on every piece but the first; for example -I "a -b" -Xfoo gives -I "a -b"
	 * followed by -Xfoo.
	 */
	private List<String> separateCommand(List<String> flags) {
		List<String> result = new ArrayList<>();
		for (String str : flags) {
			String[] cmds = str.split("(?<=\\s)-(?=\\S)(?=([^\"]*\"[^\"]*\")*[^\"]*$)");
			for (int i = 1; i < cmds.length; i++) {
				cmds[i] = "-" + cmds[i];
			}
			result.addAll(Arrays.asList(cmds));
		}
		return result;
	}

	/**
	 * omitted endian handle added - default endian is "LITTLE-2-0"
	 *
	 * @param command command is subjected for conversion
	 * @return command with omited endian value added
	 */
	private String handleOmitedEndian(String command) {
		// The whole command must match: Address, then Range after "=", optional Method after "/",
		// optional Initial in parentheses and optional Endian after ":". A non-matching command is
		// returned unchanged. For example "-crc=100=0-FF/M1" has no Endian and becomes
		// "-crc=100=0-FF/M1:LITTLE-2-0".
		Matcher matcher = CRC_COMMAND_PATTERN.matcher(command);
		if (matcher.matches()) {
			String strEndian = "";
			strEndian = matcher.group("Endian") != null ? matcher.group("Endian") : "";
			if (strEndian.isEmpty()) {
				// A command that already states an endian keeps it and is returned unchanged.
				strEndian = "LITTLE-2-0";
				command = command + ":" + strEndian;
			}
		}
		return command;
	}
}
