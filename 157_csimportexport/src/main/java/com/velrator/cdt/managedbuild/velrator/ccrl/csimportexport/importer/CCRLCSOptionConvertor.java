/*
 * Converts the options of an imported CommonProject into Eclipse CDT managed-build settings for
 * the CCRL tool set. doConvertProject resolves the workspace project by name and sets the active
 * configuration. It then applies project-level options for each build mode, applies per-file
 * options, saves the build info and, when flagged, writes the code generator files. At both levels
 * each tool is routed by its display name to a per-tool handler. The handler maps command strings
 * to options, stores what it cannot map as user-defined options, and logs the rest.
 * linkOptionsOrigin and linkerLibrayValue are reset per build mode in doConvertPartProjectLevel
 * before that mode's tools run, and the linker and converter handlers read them.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.csimportexport.importer;

import com.velrator.cdt.commonprojectconversion.CodeGennerationUtilities;
import com.velrator.cdt.commonprojectconversion.CommonProject;
import com.velrator.cdt.commonprojectconversion.CommonProjectLogger;
import com.velrator.cdt.commonprojectconversion.ImportUtilities;
import com.velrator.cdt.commonprojectconversion.ParsePlaceHolderImportUtilities;
import com.velrator.cdt.importexport.commonproject.RCommonImporterPlugin;
import com.velrator.cdt.importexport.commonproject.cubesuiteimporter.ICubeSuiteProjectOptionsConverter;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrl.utilities.CCRLLinkerOrderListValueInitializer;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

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
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Instance fields carry state from doConvertProject into the tool handlers, so the handlers depend
 * on commonProject being set and on customLinkerLibrary having run for the current build mode.
 */
public class CCRLCSOptionConvertor implements ICubeSuiteProjectOptionsConverter {

	private static final String HYPHEN_ASM_PATH = "-asm_path=";
	/**
	 * Mixed case matters: the linker handler drops only an exact "-EXIt" entry, while the
	 * converter handler compares it ignoring case.
	 */
	private static final String HYPHEN_EXIT_CAPITAL = "-EXIt";
	private static final String HYPHEN_DEFINE = "-define";
	private static final String HYPHEN_VECTN = "-vectn";
	private static final String HYPHEN_SYMBOL_FORBID = "-symbol_forbid";
	private static final String HYPHEN_SECTION_FORBID = "-section_forbid";
	private static final String HYPHEN_ABSOLUTE_FORBID = "-absolute_forbid";
	private static final String HYPHEN_FSYMBOL = "-fsymbol";
	private static final String HYPHEN_MESSAGE_UNUSED = "-msg_unused";
	private static final String HYPHEN_CHECK_DEVICE = "-check_device";
	private static final String HYPHEN_CHECK_64K = "-check_64k_only";
	private static final String HYPHEN_NO_CHECK_SECTION_LAYOUT = "-no_check_section_layout";
	private static final String HYPHEN_CPU = "-cpu";
	/**
	 * Lowercase prefix used both to skip entries and to pull out division output values; callers
	 * lower-case the option before comparing, so "-OUTPUT=a.abs" matches as well.
	 */
	private static final String HYPHEN_OUTPUT = "-output=";
	/**
	 * Used only as the left-hand text of the division output change log, to show the value as it
	 * was written in the source project.
	 */
	private static final String CS_HYPHEN_OUTPUT = "-OUtput=";
	private static final String HYPHEN_BYTE_COUNT = "-byte_count=";
	private static final String HYPHEN_NOLOGO = "-nologo";
	private static final String HYPHEN_GOPTIMIZE = "-goptimize";
	/**
	 * Carries no '=' so, as a prefix, it also matches "-output=..." entries in the FAA assembler
	 * list.
	 */
	private static final String HYPHEN_OUTPUT_FAA = "-output";
	private static final String HYPHEN_DSP_RL78 = "-dsp RL78";
	private static final String HYPHEN_CPU_ENDIAN = "-cpuLittleEndian";
	private static final String HYPHEN_ENDIAN_DATA = "-littleEndianData";
	/**
	 * Compared as prefixes against the lowercased librarian option, so "-cpu" also catches
	 * "-cpu=..." entries and "-output=" catches every output entry.
	 */
	private static final List<String> LIBRARIAN_SKIPPED_COMMAND = Arrays
			.asList(new String[] { HYPHEN_CPU, HYPHEN_OUTPUT, HYPHEN_GOPTIMIZE });
	/**
	 * Both sides are lowercased before the prefix test in processCCRLFaaAssemblerToolOption, so
	 * the mixed-case entries here still match.
	 */
	private static final List<String> FAA_ASSEMBLER_SKIPPED_COMMAND = List.of(HYPHEN_OUTPUT_FAA, HYPHEN_DSP_RL78,
			HYPHEN_CPU_ENDIAN, HYPHEN_ENDIAN_DATA);
	/**
	 * Set by doConvertProject; the compiler handler reads isGenerateFile and isConvertCA78 from
	 * it, so no tool handler may run before it is assigned.
	 */
	private CommonProject commonProject;
	private CommonProjectLogger logger = CommonProjectLogger.getInstance();
	/**
	 * Command heads compared by getSkippedCcrlCompilerAndAssemblerOptions: entries ending in '='
	 * match any value of that option, the rest match only a bare flag token such as "-o" or "-c".
	 */
	private static final List<String> convertedCommand = Arrays.asList(new String[] { "-obj_path=", "-o", "-c", "-cpu=",
			"-use_mda=", "-dev=", "-goptimize" });

	/**
	 * Library entries that customLinkerLibrary removed from the current build mode's link options;
	 * handed to setSpecialCcrlLinkerOptions when the linker tool is processed.
	 */
	private List<String> linkerLibrayValue = new ArrayList<String>();

	/**
	 * Option ids handed to processEmptyCommandOption by the compiler, assembler and SMS assembler
	 * handlers.
	 */
	private static final Set<String> dummyBooleanOptList = new HashSet<>(Arrays.asList(//
			"com.velrator.cdt.managedbuild.velrator.ccrl.dsp.option.commonOptions", //
			"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.commonOptions", //
			"com.velrator.cdt.managedbuild.velrator.ccrl.assembler.option.commonOptions", //
			"com.velrator.cdt.managedbuild.velrator.ccrl.smsasm.option.commonOptions", //
			"com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.commonOptions", //
			"com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.commonOptions"//
	));

	/**
	 * Library file name suffixes; a -library= entry whose text ends in one of these is taken out
	 * of the link options by compareIgnoredLibraryCommand.
	 */
	private static final List<String> ignoredLinkerToolchainLibraryCommand = Arrays.asList(
			"rl78em8s99.lib", "rl78em4s99.lib", "rl78cm4s99.lib", "rl78nm4s99.lib",
			"rl78em8s.lib", "malloc_s.lib", "malloc_n.lib", "rl78em8r.lib", "rl78nm4s.lib", 
			"rl78cm4s.lib", "rl78em4s.lib", "rl78nm4r.lib", "rl78cm4r.lib", "rl78em4r.lib", "rl78em8r.lib");
	// original link options, saved before customLinkerLibrary() modifies them
	private List<String> linkOptionsOrigin = new ArrayList<String>();

	/**
	 * Returns without action on a null or non-CommonProject argument. Every exception is caught
	 * and logged, so a failure part-way leaves the steps already applied in place and the caller
	 * sees no error. The order is active configuration, project-level options, per-file options,
	 * then saveBuildInfo, so the saved state includes both levels.
	 */
	@Override
	public void doConvertProject(Object arguments) {
		try {
			if (arguments == null) {
				return;
			}
			if (!(arguments instanceof CommonProject)) {
				return;
			}
			this.commonProject = (CommonProject) arguments;
			String projectName = commonProject.GetProjectName();
			// The workspace root returns a project handle for any name; the later calls work on
			// that handle.
			IProject currentProject = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
			ImportUtilities.setArtifact(currentProject);
			handleForActiveConfiguration(commonProject, currentProject);
			doConvertPartProjectLevel(commonProject, currentProject);
			doConvertPartResourceLevel(commonProject, currentProject);

			// Persists the managed build settings changed by both conversion steps before the code
			// generator files are written.
			ManagedBuildManager.saveBuildInfo(currentProject, true);
			
			// write Code Generator settings into the project
			String codeExist = commonProject.GetCodeGenExist();
			// Only the exact string "CGExist=true" triggers the write, and that same string
			// becomes the content of the .datas file.
			if ("CGExist=true".equals(codeExist)) {
				// The target files are built by joining the location string with
				// backslash-separated folder names under .settings.
				String projLocation = currentProject.getLocation().toString();
				CodeGennerationUtilities.setFileContent(
						projLocation + "\\.settings\\CodeGenerator\\cgprojectDatas.datas", codeExist, true);
				CodeGennerationUtilities.setFileContent(projLocation + "\\.settings\\CodeGenerator\\cgproject.cgp",
						commonProject.GetCodeGenSetting(), true);
			}
		} catch (Exception e) {
			CCRLMBPluginUtils.logException("", e);
		}
	}

	/**
	 * Each build mode flagged active is matched by name against the project's configurations and
	 * made active. The description is fetched and written back on every match, so if several modes
	 * are flagged active the last matching one in index order ends up active.
	 */
	private void handleForActiveConfiguration(CommonProject commonProject, IProject project) throws CoreException {
		int buildModeCount = commonProject.GetBuildModeCount();
		IConfiguration[] configs = ImportUtilities.getAllModeConfig(project);
		for (int i = 0; i < buildModeCount; i++) {
			for (IConfiguration iConfiguration : configs) {
				if (commonProject.IsBuildModeActive(i)) {
					if (iConfiguration.getName().equals(commonProject.GetBuildModeName(i))) {
						ICProjectDescriptionManager mngr = CoreModel.getDefault().getProjectDescriptionManager();
						ICProjectDescription des = mngr.getProjectDescription(project);
						des.setActiveConfiguration(des.getConfigurationById(iConfiguration.getId()));
						mngr.setProjectDescription(project, des);
					}
				}
			}
		}
	}

	/**
	 * Handles each build mode in index order: snapshot the original link options, strip toolchain
	 * library entries, replace placeholders, then apply options to every configuration with the
	 * mode's name. A mode with no matching configuration still has its option set altered by
	 * customLinkerLibrary and the placeholder step.
	 */
	private void doConvertPartProjectLevel(CommonProject commonProject, IProject project) {
		ImportUtilities.addResourceAndFileForIndividualFile(commonProject, project);
		int buildModeCount = commonProject.GetBuildModeCount();
		IConfiguration[] configs = ImportUtilities.getAllModeConfig(project);
		for (int i = 0; i < buildModeCount; i++) {
			CommonProject.OptionsSet optionsSet = commonProject.GetOptionSet(i);
			// Read before customLinkerLibrary removes library entries from the link option list,
			// so the division output log later compares against the options as imported.
			linkOptionsOrigin = optionsSet.getOriginalLinkOptions();
			customLinkerLibrary(optionsSet);

			// Placeholders are replaced in the option set before any tool handler reads it.
			ParsePlaceHolderImportUtilities.getInstance().modifyListCommandOption(optionsSet,
					ImportUtilities.getMapplaceholderconvert());
			for (IConfiguration iConfiguration : configs) {
				if (iConfiguration.getName().equals(commonProject.GetBuildModeName(i))) {
					ITool[] tools = iConfiguration.getFilteredTools();
					// Each filtered tool of the configuration is routed by name to its handler
					// with the same option set.
					processCommandCCRLOptionEachTool(iConfiguration, tools, optionsSet);
					iConfiguration.setPrebuildStep(optionsSet.GetPreBuildStep());
					iConfiguration.setPostbuildStep(optionsSet.GetPostBuildStep());
					// Runs after the tool handlers, so the link order and extra input files are
					// set on top of what processCCRLLinkerToolOption wrote.
					setLinkOrder(iConfiguration, commonProject.GetLinkOrderFiles(i));
				}
			}
		}
	}

	/**
	 * Two phases: first the exclusion settings are applied through a writable project description
	 * and saved, with failures logged; then, for each build mode, the per-file option sets are
	 * applied to the first configuration with that mode's name.
	 */
	private void doConvertPartResourceLevel(CommonProject commonProject, IProject project) {
		// Passing true asks for a writable description, which setProjectDescription below stores
		// back.
		ICProjectDescription projectDescription = CoreModel.getDefault().getProjectDescription(project, true);
		if (projectDescription != null) {
			ICConfigurationDescription[] configDescriptions = projectDescription.getConfigurations();
			
			int modeCount = commonProject.GetBuildModeCount();
			ImportUtilities.handlerImplicitExclusionNotInImportList(configDescriptions, commonProject, project, modeCount);
			
			ImportUtilities.handlerImplicitExclusion(configDescriptions, commonProject, project);
			try {
				CoreModel.getDefault().setProjectDescription(project, projectDescription);
			} catch (Exception ex) {
				CCRLMBPluginUtils.logException("", ex);
			}
		}

		IConfiguration[] configs = ImportUtilities.getAllModeConfig(project);
		int modeCount = commonProject.GetBuildModeCount();
		for (int i = 0; i < modeCount; i++) {
			for (IConfiguration iConfiguration : configs) {
				if (iConfiguration.getName().equals(commonProject.GetBuildModeName(i))) {
					List<CommonProject.IndividualOptionsSet> sets = commonProject.GetIndividualOptions(i);
					handleForEachIndividualOpt(project, iConfiguration, sets);
					// Stops at the first configuration with a matching name, so duplicate names
					// get per-file options only once.
					break;
				}
			}
		}
	}

	/**
	 * set.Name is resolved relative to the project; entries whose file does not exist are skipped
	 * without logging. An existing resource configuration for the file is reused, otherwise one is
	 * created.
	 */
	private void handleForEachIndividualOpt(IProject project, IConfiguration iConfiguration,
			List<CommonProject.IndividualOptionsSet> sets) {
		for (CommonProject.IndividualOptionsSet set : sets) {
			IFile file = project.getFile(set.Name);
			if (file.exists()) {
				String location = file.getFullPath().toString();
				// The lookup key is the workspace full path of the file.
				IResourceInfo resourceConfiguration = iConfiguration.getResourceConfiguration(location);
				if (null == resourceConfiguration) {
					resourceConfiguration = iConfiguration.createResourceConfiguration(file);
				}
				handleOptForIndividualResource(resourceConfiguration, iConfiguration, set);
			}
		}
	}

	/**
	 * Only file-level resource info is handled; folder-level info is ignored. Placeholders in
	 * set.Options are replaced before the tool check, so the set is modified even when no tool
	 * runs for the file.
	 */
	private void handleOptForIndividualResource(IResourceInfo resourceConfiguration, IConfiguration iConfiguration,
			CommonProject.IndividualOptionsSet set) {
		if (resourceConfiguration instanceof IFileInfo) {
			ITool[] tools = ((IFileInfo) resourceConfiguration).getToolsToInvoke();
			ParsePlaceHolderImportUtilities.getInstance().modifyListCommandOption(set.Options,
					ImportUtilities.getMapplaceholderconvert());
			if (tools.length == 0) {
				return;
			}
			for (ITool tool : tools) {
				// Per-file options go through the same per-tool handlers as project-level options,
				// using the tools the file's info reports.
				processCcrlOptions(tool, iConfiguration, set.Options);
			}
		}
	}

	private void processCommandCCRLOptionEachTool(IConfiguration iConfiguration, ITool[] tools,
			CommonProject.OptionsSet optionsSet) {
		// Each tool is handled on its own; the order of tools decides which handler writes shared
		// options such as those on the common tool.
		for (ITool tool : tools) {
			processCcrlOptions(tool, iConfiguration, optionsSet);

		}

	}

	private void processCcrlOptions(ITool tool, IConfiguration iConfiguration, CommonProject.OptionsSet optionsSet) {
		// Routing is by display name, case-insensitive; a tool whose name matches none of these is
		// left untouched.
		if ("Compiler".equalsIgnoreCase(tool.getName())) {
			processCCRLCompilerToolOption(tool, iConfiguration, optionsSet);
		} else if ("Assembler".equalsIgnoreCase(tool.getName())) {
			processCCRLAssemblerToolOption(tool, iConfiguration, optionsSet);
		} else if ("SMS Assembler".equalsIgnoreCase(tool.getName())) {
			processCCRLSmsAssemblerToolOption(tool, iConfiguration, optionsSet);
		} else if ("Linker".equalsIgnoreCase(tool.getName())) {
			processCCRLLinkerToolOption(tool, iConfiguration, optionsSet);
		} else if ("Library Generator".equalsIgnoreCase(tool.getName())) {
			processCCRLLibraryGeneratorToolOption(tool, iConfiguration, optionsSet);
		} else if ("Converter".equalsIgnoreCase(tool.getName())) {
			processCCRLConverterToolOption(tool, iConfiguration, optionsSet);
		} else if ("FAA Assembler".equalsIgnoreCase(tool.getName())) {
			processCCRLFaaAssemblerToolOption(tool, iConfiguration, optionsSet);
		}
	}

	/**
	 * Applies options shared by several tools to the common tool found by superclass id. The
	 * argument is copied so the caller's list stays intact for its later removeAll, and the
	 * unmapped result of setToolOptions is not logged here.
	 */
	private void processCCRLCommonToolOption(IConfiguration iConfiguration, List<String> commonOptionList) {
		List<String> targetOption = new ArrayList<String>(commonOptionList);
		ITool commonTool = VelratorToolUtilities.getToolBySuperClassId(iConfiguration,
				"com.velrator.cdt.managedbuild.velrator.ccrl.base.common");
		ImportUtilities.setToolOptions(commonTool, iConfiguration, targetOption);
	}

	/**
	 * Collects assembler entries that belong on the common tool: -cpu=, -use_mda=,
	 * -asmopt=-mirror_source= and -no_warning_num=, matched case-insensitively as prefixes, so
	 * "-CPU=S3" is taken too.
	 */
	private List<String> getCommonOptionInAssemblerOptionSet(CommonProject.OptionsSet optionsSet) {
		List<String> optionList = new ArrayList<String>();
		for (String option : optionsSet.GetAssembleOptions()) {
			if (option.toLowerCase(Locale.ENGLISH).startsWith(HYPHEN_CPU + "=")
					|| option.toLowerCase(Locale.ENGLISH).startsWith("-use_mda=")
					|| option.toLowerCase(Locale.ENGLISH).startsWith("-asmopt=-mirror_source=")
					|| option.toLowerCase(Locale.ENGLISH).startsWith("-no_warning_num=")) {
				optionList.add(option);
			}
		}
		return optionList;
	}

	/**
	 * Maps compiler options. Entries handled by a dedicated step go into removedTargetOption and
	 * are removed from the working copy together. What is left is passed through setToolOptions,
	 * then the special compiler handler, then userAfter. Only entries still not found in userAfter
	 * are logged as unhandled.
	 */
	private void processCCRLCompilerToolOption(ITool tool, IConfiguration iConfiguration,
			CommonProject.OptionsSet optionsSet) {
		// Unboxed Boolean; it depends on commonProject having been set in doConvertProject.
		Boolean isGenerateFile = this.commonProject.isGenerateFile();
		if (!isGenerateFile) {
			IOption includeOpt = VelratorToolUtilities.getOptionById(iConfiguration,
					"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.I");
			// remove the default value of the Compiler include path (-I) option
			ImportUtilities.removeGenerateDefaultValueIOpt(iConfiguration, tool, includeOpt);
		}

		// Handles empty command options before anything else is mapped.
		ImportUtilities.processEmptyCommandOption(tool, iConfiguration, optionsSet.GetCompileOptions(),
				dummyBooleanOptList, false);

		// Include paths for C come from their own list, not from the compile option strings.
		ImportUtilities.setSpecificToolOptions(tool, iConfiguration, "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.I",
				optionsSet.GetIncludePathsForC(), false);

		CCRLCSImportSetOption.processDblSizeOpt(iConfiguration, tool, optionsSet,
				"-dbl_size=8", "com.velrator.cdt.managedbuild.velrator.ccrl.option.dblSize");

		// A working copy; later removals touch only this copy, never the option set's compile
		// list.
		List<String> targetOption = new ArrayList<String>();
		targetOption.addAll(optionsSet.GetCompileOptions());
		// "-g" is mapped here but stays in the working copy, so it also reaches setToolOptions.
		CCRLCSImportCommand.processBooleanOpt(iConfiguration, tool, optionsSet.GetCompileOptions(), "-g",
				"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.g");
		String hyphenGline = "-g_line";
		// Logs "-g_line" as unhandled at most once per call, however many times it appears.
		for (String command: optionsSet.GetCompileOptions()) {
			if (hyphenGline.equals(command)) {
				logger.setE2OptionMap(iConfiguration.getName(), tool.getName(), hyphenGline, "unhandledOpt");
				break;
			}
		}
		// contains compares whole entries, so only a bare "-character_set" entry stops the
		// character set from being reset to auto.
		if (!optionsSet.GetCompileOptions().contains("-character_set")) {
			ImportUtilities.setOptionValue(iConfiguration, tool, tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.characterSet"),
					"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.characterSet.auto", false, null);
		}

		List<String> removedTargetOption = new ArrayList<String>();
		// Returns the -misra2004= or -misra2012= entry it applied, or an empty string when there
		// is none; with none, MISRA checking is set to "no" instead.
		String misraCommand = processMisraOpt(optionsSet, iConfiguration, tool);
		if (!misraCommand.isEmpty()) {
			removedTargetOption.add(misraCommand);
		} else {
			setDefaultNoneMisraC(iConfiguration, tool);
		}
		
		// Only the values c, c99 and cpp14 (any case) are mapped, and an entry is removed only
		// when the target option exists; any other -lang= value stays and goes through
		// setToolOptions.
		for (String optionCommand : targetOption) {
			if (optionCommand.startsWith("-lang=")) {
				String value = optionCommand.substring("-lang=".length());
				if ("c".equalsIgnoreCase(value)) {
					IOption option = VelratorToolUtilities.getOptionById(iConfiguration,
							"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.langFileC");
					if (option != null) {
						ImportUtilities.setOptionValueIgnoreHandler(iConfiguration, tool, option,
								"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.langFileC.c", false, null);
						removedTargetOption.add(optionCommand);
					}
				} else if ("c99".equalsIgnoreCase(value)) {
					IOption option = VelratorToolUtilities.getOptionById(iConfiguration,
							"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.langFileC");
					if (option != null) {
						ImportUtilities.setOptionValueIgnoreHandler(iConfiguration, tool, option,
								"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.langFileC.c99", false, null);
						removedTargetOption.add(optionCommand);
					}
				} else if ("cpp14".equalsIgnoreCase(value)) {
					IOption option = VelratorToolUtilities.getOptionById(iConfiguration,
							"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.langFileCpp");
					if (option != null) {
						ImportUtilities.setOptionValueIgnoreHandler(iConfiguration, tool, option,
								"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.langFileC.cpp14", false, null);
						removedTargetOption.add(optionCommand);
					}
				}
			}
		}
		
		// One try covers the whole loop, so an exception stops the remaining entries from being
		// handled here; they still go on to setToolOptions.
		try {
			for(String optionCommand:targetOption) {
				if(optionCommand.startsWith(HYPHEN_ASM_PATH)) {
					IOption option = VelratorToolUtilities.getOptionById(iConfiguration, "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.asmPath");
					// -asm_path= only switches the option on; the text after '=' is not stored by
					// this step.
					ImportUtilities.setOptionValue(iConfiguration, tool, option, "", true, null);
					removedTargetOption.add(optionCommand);
				}else if(optionCommand.startsWith("-ignore_files_misra")) {
					// The helper adds what it handled to removedTargetOption itself.
					CCRLCSImportCommand.handleCompilerIgnoreFileMisraOpt(tool, iConfiguration,optionCommand,removedTargetOption);
				}else if(optionCommand.equals("-unaligned_pointer_for_ca78k0r")){
					CCRLCSImportCommand.handleCompilerUnalignedCa78k0rOpt(tool,iConfiguration,optionCommand,removedTargetOption);
				}
			}
		}
			catch(Exception e) {
				CCRLMBPluginUtils.logException("",e);
			}

		// removeAll drops every equal occurrence, so duplicates of a handled command disappear
		// too.
		targetOption.removeAll(removedTargetOption);
		ITool commonTool = VelratorToolUtilities.getToolBySuperClassId(iConfiguration,
				"com.velrator.cdt.managedbuild.velrator.ccrl.base.common");
		// -no_warning_num belongs to the common tool, so it is written there from the compiler's
		// list.
		ImportUtilities.setTextboxOptionValue(commonTool, iConfiguration, "-no_warning_num",
				"com.velrator.cdt.managedbuild.velrator.ccrl.common.option.noWarningNum", targetOption);

		Boolean isConvertCA78 = commonProject.isConvertCA78();
		// Removal inside the for-each is followed straight away by break, so the iterator is not
		// used after the list changes; only the first matching entry is dropped, and only when
		// isConvertCA78 is true.
		for (String command : targetOption) {
			if (isConvertCA78 && command.startsWith("-convert_cc=ca78k0r")) {
				targetOption.remove(command);
				break;
			}
		}

		// Drops output, object, device and similar commands listed in convertedCommand.
		targetOption.removeAll(getSkippedCcrlCompilerAndAssemblerOptions(optionsSet.GetCompileOptions()));

		// setToolOptions returns the entries it could not map to an option.
		List<String> unhandledOptions = ImportUtilities.setToolOptions(tool, iConfiguration, targetOption);

		unhandledOptions = CCRLCSImportSetOption.setSpecialCcrlCompilerOptions(tool, iConfiguration, unhandledOptions);

		ImportUtilities.setUserDefinedOptions(tool, iConfiguration, unhandledOptions, "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.userAfter");
		// updateUnhandledOptionLst removes entries already present in userAfter and logs them as
		// moved, so the log at the end reports only what was stored nowhere.
		if (!unhandledOptions.isEmpty()) {
			updateUnhandledOptionLst(iConfiguration, tool, unhandledOptions,
					"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.userAfter");
		}

		// handle for relative path of include folder
		ImportUtilities.convertRelativePaths(iConfiguration, tool, "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.I", false);
		// Relative paths of pre-include files get the same conversion as include folders.
		ImportUtilities.convertRelativePaths(iConfiguration, tool, "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.preInclude", false);

		// support for change_message option
		ImportUtilities.handleChangeMessageOption(optionsSet.GetCompileOptions(), iConfiguration, tool,
				"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.changeMsgError", "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.changeMsgErrorValue", "-change_message=error");

		// Logs what remains after userAfter and the moved-option check, skipping -nologo.
		logUnhandledOption(unhandledOptions, iConfiguration.getName(), tool.getName());

	}

	/**
	 * Each remaining option is logged as unhandled against the configuration and tool names;
	 * -nologo is skipped, compared without case.
	 */
	private void logUnhandledOption(List<String> unhandledOptions, String configName, String toolName) {
		if (!unhandledOptions.isEmpty()) {
			for (String opt : unhandledOptions) {
				// Do not show notification for unhandled option '-nologo'.
				if (HYPHEN_NOLOGO.equalsIgnoreCase(opt)) {
					continue;
				}
				logger.setE2OptionMap(configName, toolName, opt, "unhandledOpt");
			}		
		}
	}

	/**
	 * Writes the "no" choice straight through the configuration's resource info; a BuildException
	 * is logged and the option keeps its previous value.
	 */
	private void setDefaultNoneMisraC(IConfiguration iConfiguration, ITool tool) {
		try {
			IResourceInfo resource = VelratorToolUtilities.getResourceInfoFromConfig(iConfiguration);
			// Default is none MisraC
			IOption misraCDisplayOpt = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC");
			resource.setOption(tool, misraCDisplayOpt, "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC.no");
		} catch (BuildException e) {
			CCRLMBPluginUtils.logException("", e);
		}
	}

	/**
	 * Common options (-cpu=, -use_mda= and others) are first sent to the common tool and then
	 * removed from the assembler list, so they are not mapped twice or left as user options.
	 */
	private void processCCRLAssemblerToolOption(ITool tool, IConfiguration iConfiguration,
			CommonProject.OptionsSet optionsSet) {
		ImportUtilities.setSpecificToolOptions(tool, iConfiguration, "com.velrator.cdt.managedbuild.velrator.ccrl.assembler.option.I",
				optionsSet.GetIncludePathsForAsm(), false);
		List<String> targetOption = new ArrayList<String>();
		List<String> commonOptionList = getCommonOptionInAssemblerOptionSet(optionsSet);
		processCCRLCommonToolOption(iConfiguration, commonOptionList);

		ImportUtilities.processEmptyCommandOption(tool, iConfiguration, optionsSet.GetAssembleOptions(),
				dummyBooleanOptList, false);

		targetOption.addAll(optionsSet.GetAssembleOptions());

		CCRLCSImportCommand.processBooleanOpt(iConfiguration, tool, optionsSet.GetAssembleOptions(), "-g",
				"com.velrator.cdt.managedbuild.velrator.ccrl.assembler.option.g");
		
		if (!optionsSet.GetAssembleOptions().contains("-character_set")) {
			ImportUtilities.setOptionValue(iConfiguration, tool, tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.assembler.option.characterSet"),
					"com.velrator.cdt.managedbuild.velrator.ccrl.assembler.option.characterSet.auto", false, null);
		}

		// Same skip list as the compiler: the converted output, object and device commands.
		targetOption.removeAll(getSkippedCcrlCompilerAndAssemblerOptions(optionsSet.GetAssembleOptions()));

		targetOption.removeAll(commonOptionList);

		List<String> unhandledOptions = ImportUtilities.setToolOptions(tool, iConfiguration, targetOption);
		// List.remove(Object) drops only the first "-goptimize" entry, keeping it out of the user
		// option list.
		unhandledOptions.remove(HYPHEN_GOPTIMIZE);
		unhandledOptions = CCRLCSImportSetOption.setSpecialCcrlAssemblerOptions(tool, iConfiguration, unhandledOptions);

		ImportUtilities.setUserDefinedOptions(tool, iConfiguration, unhandledOptions, "com.velrator.cdt.managedbuild.velrator.ccrl.assembler.option.userAfter");
		if (!unhandledOptions.isEmpty()) {
			updateUnhandledOptionLst(iConfiguration, tool, unhandledOptions,
					"com.velrator.cdt.managedbuild.velrator.ccrl.assembler.option.userAfter");
		}

		// handle for relative path of include folder
		ImportUtilities.convertRelativePaths(iConfiguration, tool, "com.velrator.cdt.managedbuild.velrator.ccrl.assembler.option.I", false);

		logUnhandledOption(unhandledOptions, iConfiguration.getName(), tool.getName());
	}

	/**
	 * Follows the assembler flow without include path, common tool, -g or special-option steps;
	 * include paths are handled only by the relative path conversion.
	 */
	private void processCCRLSmsAssemblerToolOption(ITool tool, IConfiguration iConfiguration,
			CommonProject.OptionsSet optionsSet) {
		
		List<String> targetOption = new ArrayList<String>();

		ImportUtilities.processEmptyCommandOption(tool, iConfiguration, optionsSet.getSmsAssembleOptions(),
				dummyBooleanOptList, false);

		targetOption.addAll(optionsSet.getSmsAssembleOptions());

		if (!optionsSet.getSmsAssembleOptions().contains("-character_set")) {
			ImportUtilities.setOptionValue(iConfiguration, tool, tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.smsasm.option.characterSet"),
					"com.velrator.cdt.managedbuild.velrator.ccrl.smsasm.option.characterSet.auto", false, null);
		}

		// Skipped commands use the same rules as the compiler and assembler.
		targetOption.removeAll(getSkippedCcrlCompilerAndAssemblerOptions(optionsSet.getSmsAssembleOptions()));

		List<String> unhandledOptions = ImportUtilities.setToolOptions(tool, iConfiguration, targetOption);

		ImportUtilities.setUserDefinedOptions(tool, iConfiguration, unhandledOptions, "com.velrator.cdt.managedbuild.velrator.ccrl.smsasm.option.userAfter");
		if (!unhandledOptions.isEmpty()) {
			updateUnhandledOptionLst(iConfiguration, tool, unhandledOptions,
					"com.velrator.cdt.managedbuild.velrator.ccrl.smsasm.option.userAfter");
		}

		// handle for relative path of include folder
		ImportUtilities.convertRelativePaths(iConfiguration, tool, "com.velrator.cdt.managedbuild.velrator.ccrl.smsasm.option.include", false);

		logUnhandledOption(unhandledOptions, iConfiguration.getName(), tool.getName());
	}

	/**
	 * Link options hold linker entries, then "-END", then converter entries. Only the part before
	 * the first "-END" is mapped here. Entries handled by a dedicated step are either removed from
	 * linkerOptions by that step or read from the option set itself. The rest go through
	 * setToolOptions, the special linker handler and userAfter.
	 */
	private void processCCRLLinkerToolOption(ITool tool, IConfiguration iConfiguration,
			CommonProject.OptionsSet optionsSet) {
		List<String> targetOption = new ArrayList<String>();
		targetOption.addAll(optionsSet.GetLinkOptions());
		// The returned index splits the list; when it is not positive, every entry is treated as a
		// linker option.
		int firstEndOptionIndex = ImportUtilities.stringListContains(targetOption, "-END",
				false);
		List<String> linkerOptions = new ArrayList<>();
		if (firstEndOptionIndex > 0)
			linkerOptions.addAll(targetOption.subList(0, firstEndOptionIndex));
		else
			linkerOptions.addAll(targetOption);
		// -dev=, -device= and -output= entries are dropped; the list is built from the full link
		// options, but removeAll only affects entries present here.
		linkerOptions.removeAll(getSkippedCcrlLinkerOptions(optionsSet));

		linkerOptions.remove(HYPHEN_EXIT_CAPITAL);

		// The helper returns a new list, so later steps work on its result.
		linkerOptions = CCRLCSImportSetOption.handleLinkerOptimizeOpt(iConfiguration, tool, optionsSet, linkerOptions);
		List<String> linkerUserDefineOptions = new ArrayList<>();
		CCRLCSImportCommand.processLinkerSelfOpt(iConfiguration, tool, linkerOptions);
		// process -rrm command
		int rrm = ImportUtilities.stringListContains(optionsSet.LinkOptions, "-rrm",
				true);
		if (rrm > 0) {
			IOption rrmOption = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.rrm");
			ImportUtilities.setOptionValue(iConfiguration, tool, rrmOption, "", true, null);
		}
		CCRLCSImportSetOption.processDebugMonitorOpt(iConfiguration, tool, optionsSet);
		// process -"define" command
		CCRLCSImportCommand.mergeCCRLStringList(tool, iConfiguration, HYPHEN_DEFINE, linkerOptions);
		// process -"vectn" command
		int iVectn = ImportUtilities.stringListContains(linkerOptions, HYPHEN_VECTN, true);
		// Without a -vectn entry the option is set to an empty list rather than left with its
		// prior values.
		if (iVectn > -1)
			CCRLCSImportCommand.mergeCCRLStringList(tool, iConfiguration, HYPHEN_VECTN, linkerOptions);
		else {
			IOption vectnOpt = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.vectn");
			ImportUtilities.setOptionValue(iConfiguration, tool, vectnOpt, "", false, new ArrayList<String>());
		}
		// process -"symbol_forbid" command
		CCRLCSImportCommand.mergeCCRLStringList(tool, iConfiguration, HYPHEN_SYMBOL_FORBID, linkerOptions);
		// process -"absolute_forbid" command
		CCRLCSImportCommand.mergeCCRLStringList(tool, iConfiguration, HYPHEN_ABSOLUTE_FORBID, linkerOptions);
		// process -"section_forbid" command
		CCRLCSImportCommand.mergeCCRLStringList(tool, iConfiguration, HYPHEN_SECTION_FORBID, linkerOptions);
		// process -"cpu" command
		CCRLCSImportCommand.mergeCCRLStringList(tool, iConfiguration, HYPHEN_CPU, linkerOptions);
		// process -"fsymbol" command
		CCRLCSImportCommand.mergeCCRLStringList(tool, iConfiguration, HYPHEN_FSYMBOL, linkerOptions);
		// process message options
		CCRLCSImportCommand.handleCCRLMessageOptions(tool, iConfiguration, linkerOptions);
		// process -"msg_unused" command
		setCheckboxOptionValue(tool, iConfiguration, HYPHEN_MESSAGE_UNUSED,
				"com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.msgUnused", linkerOptions);
		// process -"check_device" command
		setCheckboxOptionValue(tool, iConfiguration, HYPHEN_CHECK_DEVICE,
				"com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.checkDevice", linkerOptions);
		// process -"check_64k_only" command
		setCheckboxOptionValue(tool, iConfiguration, HYPHEN_CHECK_64K,
				"com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.check64kOnly", linkerOptions);
		// process -"no_check_section_layout" command
		setCheckboxOptionValue(tool, iConfiguration, HYPHEN_NO_CHECK_SECTION_LAYOUT,
				"com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.noCheckSectionLayout", linkerOptions);
		// process "-rom" opt
		CCRLCSImportSetOption.processLinkerRomOpt(iConfiguration, tool, linkerOptions);
		// Runs after all merges, so it maps only entries the dedicated steps left in the list.
		List<String> unhandledOptions = ImportUtilities.setToolOptions(tool, iConfiguration, linkerOptions);

		int iNologo = ImportUtilities.stringListContains(linkerOptions, HYPHEN_NOLOGO, true);
		// The nologo option is set explicitly both ways, so its value follows the source list
		// rather than any prior setting.
		if (iNologo != -1) {
			IOption nologo = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.nologo");
			ImportUtilities.setOptionValue(iConfiguration, tool, nologo, "", true, null);
		} else {
			IOption nologo = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.nologo");
			ImportUtilities.setOptionValue(iConfiguration, tool, nologo, "", false, null);
		}

		// The following steps read the option set directly instead of linkerOptions.
		CCRLCSImportCommand.processLinkerListOpt(iConfiguration, tool, optionsSet);

		CCRLCSImportCommand.processLinkerUseOptByteOpt(iConfiguration, tool, optionsSet);

		CCRLCSImportCommand.processLinkerOCDBGOpt(iConfiguration, tool, optionsSet);

		CCRLCSImportCommand.processLinkerEntryOpt(iConfiguration, tool, optionsSet);

		CCRLCSImportCommand.processLinkerSectionLayoutOpt(iConfiguration, tool, optionsSet);

		// linkerLibrayValue holds the toolchain libraries customLinkerLibrary removed for this
		// build mode.
		unhandledOptions = CCRLCSImportSetOption.setSpecialCcrlLinkerOptions(tool, iConfiguration, unhandledOptions,linkerLibrayValue);

		// The prefix test is case-insensitive; with no -SECURITY_ID= entry the security id option
		// is cleared.
		if (!hasLinkerSecurityOptValue(linkerOptions)) {
			IOption securityOpt = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.securityID");
			ImportUtilities.setOptionValue(iConfiguration, tool, securityOpt, "", false, null);
		}

		unhandledOptions.addAll(linkerUserDefineOptions);
		ImportUtilities.setUserDefinedOptions(tool, iConfiguration, unhandledOptions, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.userAfter");
		if (!unhandledOptions.isEmpty()) {
			updateUnhandledOptionLst(iConfiguration, tool, unhandledOptions,
					"com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.userAfter");
		}

		// handle for relative path
		ImportUtilities.convertRelativePaths(iConfiguration, tool, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.form.relocatable", true);

		logUnhandledOption(unhandledOptions, iConfiguration.getName(), tool.getName());

	}

	/**
	 * Maps librarian options after dropping -cpu, -output= and -goptimize entries, matched as
	 * prefixes on the lowercased option.
	 */
	private void processCCRLLibraryGeneratorToolOption(ITool tool, IConfiguration iConfiguration,
			CommonProject.OptionsSet optionsSet) {
		List<String> targetOption = new ArrayList<String>();
		targetOption.addAll(optionsSet.GetLibraryOptions());
		targetOption.removeAll(getSkippedCcrlLibraryGeneratorOptions(optionsSet.GetLibraryOptions()));
		List<String> unhandledOptions = ImportUtilities.setToolOptions(tool, iConfiguration, targetOption);

		// The noLogo option is set to true only when the source library options contain no -nologo
		// entry; when one is present this step leaves it as it was.
		int iNologo = ImportUtilities.stringListContains(optionsSet.LibraryOptions, HYPHEN_NOLOGO, true);
		if (iNologo == -1) {
			IOption nologo = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.noLogo");
			ImportUtilities.setOptionValue(iConfiguration, tool, nologo, "", true, null);
		}

		// The generate mode of the option set goes to the special standard-library handler with
		// the unmapped entries.
		unhandledOptions = CCRLCSImportSetOption.setSpecialCcrlStdLibOptions(tool, iConfiguration,
				optionsSet.GetGenerateMode(), unhandledOptions);

		ImportUtilities.setUserDefinedOptions(tool, iConfiguration, unhandledOptions, "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.userAfter");
		if (!unhandledOptions.isEmpty()) {
			updateUnhandledOptionLst(iConfiguration, tool, unhandledOptions,
					"com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.userAfter");
		}

		logUnhandledOption(unhandledOptions, iConfiguration.getName(), tool.getName());
	}

	/**
	 * Converter entries follow the first "-END" in the link options, and a second "-END" may
	 * separate another group. For
	 * ["-nologo","-END","-nologo","-END","-form=hexadecimal","-byte_count=20"] the split gives
	 * linkerOpts ["-nologo","-END"] and firstConverterOptions the last four entries. converterOpts
	 * is then ["-form=hexadecimal","-byte_count=20"]. With no converter entries, hex output is
	 * switched off.
	 */
	private void processCCRLConverterToolOption(ITool tool, IConfiguration iConfiguration,
			CommonProject.OptionsSet optionsSet) {
		List<String> targetOption = new ArrayList<String>();
		targetOption.addAll(optionsSet.GetLinkOptions());

		List<String> firstConverterOptions = new ArrayList<String>();
		List<String> converterOpts = new ArrayList<String>();
		List<String> linkerOpts = new ArrayList<String>();

		int firstEndOptionIndex = ImportUtilities.stringListContains(targetOption, "-END",
				false);
		if (firstEndOptionIndex > 0) {
			// The linker part keeps its "-END" (index + 1), which checkConverterRelatedMessage
			// later compares with the converter part.
			linkerOpts.addAll(targetOption.subList(0, firstEndOptionIndex + 1));
			firstConverterOptions.addAll(targetOption.subList(firstEndOptionIndex + 1, targetOption.size()));
		}

		if (!firstConverterOptions.isEmpty()) {
			int secondEndOptionIndex = ImportUtilities.stringListContains(firstConverterOptions,
					"-END", false);
			if (secondEndOptionIndex > 0) {
				converterOpts
						.addAll(firstConverterOptions.subList(secondEndOptionIndex + 1, firstConverterOptions.size()));
			} else {
				// Without a second "-END", converterOpts refers to the same list as
				// firstConverterOptions, so removals below affect both.
				converterOpts = firstConverterOptions;
			}
			IOption outputHexFileOption = tool
					.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.outputHexFile");
			IOption bytecountOpt = null;
			String cmdByteCountOpt = "";
			if (null != outputHexFileOption) {
				// Hex output is switched on whenever there are converter entries, before
				// individual entries are read.
				ImportUtilities.setOptionValue(iConfiguration, tool, outputHexFileOption, "", true, null);
				// The byte count target depends on a -form= entry seen earlier in list order; the
				// first -byte_count= after it is applied and ends the loop. With
				// "-form=stype","-byte_count=16" the value "16" goes to the MOT byte count option.
				for (String option_string : converterOpts) {
					if (option_string.toLowerCase(Locale.ENGLISH)
							.startsWith("-fix_record_length_and_align")) {
						IOption fixRecordLengthandAlignOpt = tool.getOptionBySuperClassId(
								"com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.FixRecordLengthAndAlign.enable");
						IOption fixRecordLengthandAlignValueOpt = tool.getOptionBySuperClassId(
								"com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.FixRecordLengthAndAlign.value");
						// Spaces are removed and the text between the first and second '=' is
						// taken, so "-fix_record_length_and_align = 2" yields "2".
						String value = option_string.replace(" ", "").split("=")[1];
						ImportUtilities.setOptionValue(iConfiguration, tool, fixRecordLengthandAlignOpt, "", true,
								null);
						ImportUtilities.setOptionValue(iConfiguration, tool, fixRecordLengthandAlignValueOpt, value,
								false, null);
					}
					if (option_string.toLowerCase(Locale.ENGLISH)
							.startsWith("-form=stype")) {
						bytecountOpt = tool.getOptionBySuperClassId(
								"com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.byteCountMOT");
					} else if (option_string.toLowerCase(Locale.ENGLISH)
							.startsWith("-form=hexadecimal")) {
						bytecountOpt = tool
								.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.byteCount");
					}

					if (null != bytecountOpt) {
						if (option_string.toLowerCase(Locale.ENGLISH).startsWith(HYPHEN_BYTE_COUNT)) {
							ImportUtilities.setOptionValue(iConfiguration, tool, bytecountOpt,
									option_string.substring(HYPHEN_BYTE_COUNT.length()), false, null);
							// remove CS command
							cmdByteCountOpt = option_string;
							break;
						}
					}
				}
				// Removes the applied -byte_count= entry so it is not mapped again; when none was
				// applied the empty string is passed.
				converterOpts.remove(cmdByteCountOpt);
			}
			// Reads the load address from the whole part after the first "-END", including any
			// group before the second one.
			handleConverterLoadAddressOption(tool, iConfiguration, firstConverterOptions);

			// Division output is handled only when a second "-END" is present; the -output=
			// entries are rewritten and moved into the division output option.
			if (secondEndOptionIndex > 0) {
				List<String> divisionCmds = processDivisionCommands(iConfiguration, converterOpts);
				List<String> divisionFiles = CCRLCSImportCommand.processDivisionOutputOpt(divisionCmds);
				converterOpts = removeDivisionFileInConverterOpt(iConfiguration, tool, converterOpts, divisionFiles);
			}

			// Remaining -dev=, -device= and -output= entries are dropped by equality with the skip
			// list built from the full link options.
			converterOpts.removeAll(getSkippedCcrlLinkerOptions(optionsSet));
			// Unlike the linker step, "-EXIt" is removed here in any case and in every occurrence.
			converterOpts.removeIf(option -> HYPHEN_EXIT_CAPITAL.equalsIgnoreCase(option));
			
			List<String> unhandledOptions = ImportUtilities.setToolOptions(tool, iConfiguration, converterOpts);
			
			int iNologo = ImportUtilities.stringListContains(converterOpts, HYPHEN_NOLOGO, true);
			if (iNologo != -1) {
				IOption nologo = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.noLogo");
				ImportUtilities.setOptionValue(iConfiguration, tool, nologo, "", true, null);
			}
			
			unhandledOptions = CCRLCSImportSetOption.setSpecialCcrlConverterOptions(tool, iConfiguration,
					unhandledOptions);
			
			// support option:-message_related_linker for converter
			Boolean checkMessRelate = ImportUtilities.checkConverterRelatedMessage(linkerOpts, converterOpts);
			if (!checkMessRelate) {
				IOption useSameCommandOpt = tool
						.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.msgRelatedLinker");
				if (useSameCommandOpt != null) {
					ImportUtilities.setOptionValue(iConfiguration, tool, useSameCommandOpt, "", false, null);
				}
				CCRLCSImportCommand.handleCCRLMessageOptions(tool, iConfiguration, converterOpts);
			}
			
			//do not add messsage option into user option
			unhandledOptions = ImportUtilities.removeMessageOptions(unhandledOptions);
			
			ImportUtilities.setUserDefinedOptions(tool, iConfiguration, unhandledOptions, "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.userAfter");
			if (!unhandledOptions.isEmpty()) {
				updateUnhandledOptionLst(iConfiguration, tool, unhandledOptions,
						"com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.userAfter");
			}
			logUnhandledOption(unhandledOptions, iConfiguration.getName(), tool.getName());
			
			// support log option change
			logDivisionOutputOptChanged(iConfiguration, tool);

		} else {
			IOption hexFile = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.outputHexFile");
			ImportUtilities.setOptionValue(iConfiguration, tool, hexFile, "", false, null);
		}
	}
			
	/**
	 * Takes the first -output= entry (any case) and stores the text after its last '=' as load
	 * address, without a leading '/'. For "-output=out.hex=/1000" the remainder is "out.hex=/1000"
	 * and the stored value is "1000"; with no '=' in the remainder, valueIndex is 0 and nothing is
	 * set.
	 */
	private void handleConverterLoadAddressOption(ITool tool, IConfiguration iConfiguration, List<String> optionString) {
		String outputCommand = "";
		for (String cmd : optionString) {
			if (cmd.toLowerCase(Locale.ENGLISH).startsWith(HYPHEN_OUTPUT)) {
				outputCommand = cmd.substring(HYPHEN_OUTPUT.length());
				break;
			}
		}
		if (!outputCommand.isEmpty()) {
			int valueIndex = outputCommand.lastIndexOf('=') + 1;
			if (valueIndex > 0) {
				String valuePart = outputCommand.substring(valueIndex);
				if (valuePart.startsWith("/")) {
					valuePart = valuePart.substring(1);
				}
				IOption loadAddress = tool
						.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.loadAddress");
				ImportUtilities.setOptionValue(iConfiguration, tool, loadAddress, valuePart, false, null);
			}
		}
	}
	
	/**
	 * Entries starting with any skip prefix are dropped, comparing both sides lowercased. The
	 * no-debug-info and core version steps then work on the filtered list before the general
	 * mapping. Unlike the other tools, userAfter is written only when unmapped entries remain.
	 */
	private void processCCRLFaaAssemblerToolOption(ITool tool, IConfiguration iConfiguration,
			CommonProject.OptionsSet optionsSet) {
		List<String> targetOption = new ArrayList<String>();

		targetOption.addAll(optionsSet.getFaaAssembleOptions());
		targetOption.removeIf(opt -> FAA_ASSEMBLER_SKIPPED_COMMAND.stream()
				.anyMatch(faaSkipedCmd -> opt.toLowerCase(Locale.ENGLISH).startsWith(faaSkipedCmd.toLowerCase(Locale.ENGLISH))));
		
		CCRLCSImportCommand.processFaaNoDebugInfoOpt(iConfiguration, tool, targetOption);
		
		CCRLCSImportCommand.processFaaCoreVersionOpt(iConfiguration, tool, targetOption);

		List<String> unhandledOptions = ImportUtilities.setToolOptions(tool, iConfiguration, targetOption);

		unhandledOptions = CCRLCSImportSetOption.setSpecialCcrlFaaAssemblerOptions(tool, iConfiguration,
				unhandledOptions);

		if (!unhandledOptions.isEmpty()) {
			ImportUtilities.setUserDefinedOptions(tool, iConfiguration, unhandledOptions,
					"com.velrator.cdt.managedbuild.velrator.ccrl.faa.option.userAfter");
			updateUnhandledOptionLst(iConfiguration, tool, unhandledOptions,
					"com.velrator.cdt.managedbuild.velrator.ccrl.faa.option.userAfter");
		}
		logUnhandledOption(unhandledOptions, iConfiguration.getName(), tool.getName());
	}
		
	/**
	 * get list of hyphen-out commands from CS+ project, remove double quote, remove
	 * special slah, add '../' to relative path, and add hyphen-output to the
	 * displayed command
	 *
	 * @param iConfiguration
	 * @param converterOpts
	 * @return list of division output command in Input param list
	 */
	private static List<String> processDivisionCommands(IConfiguration iConfiguration, List<String> converterOpts) {
		// Values are gathered with the prefix length, so mixed-case prefixes such as "-OUtput="
		// are cut correctly.
		List<String> outputValues = new ArrayList<String>();
		for (String cmd : converterOpts) {
			if (cmd.toLowerCase(Locale.ENGLISH).startsWith(HYPHEN_OUTPUT)) {
				outputValues.add(cmd.substring(HYPHEN_OUTPUT.length()));
			}
		}

		for (int i = 0; i < outputValues.size(); i++) {
			// remove double quote
			outputValues.set(i, VelratorToolUtilities.removeDoubleQuotePath(outputValues.get(i).trim()));
			// Strips every leading slash or backslash, so "/out/a.abs" is handled as the relative
			// path "out/a.abs".
			while (outputValues.get(i).startsWith("/") || outputValues.get(i).startsWith("\\")) {
				outputValues.set(i, outputValues.get(i).substring(1));
			}
			// remove last '/' to avoid can not get correct last segment
			while (outputValues.get(i).endsWith("/") || outputValues.get(i).endsWith("\\")) {
				outputValues.set(i, outputValues.get(i).substring(0, outputValues.get(i).length() - 1));
			}

			// Placeholders are resolved only for the absolute-path test; the stored value keeps
			// them. For "sub/a.abs" the folder "sub" is relative, giving "../sub/a.abs" and then
			// "-output=../sub/a.abs".
			Path outputFilePath = new Path(VelratorToolUtilities.parsePlaceHolder(iConfiguration, outputValues.get(i)));
			IPath outputFolderPath = outputFilePath.removeLastSegments(1);
			// if path is not absolute path, add "../" to the output path for correctly
			// showing value of division output option in CDT
			if (!outputFolderPath.isAbsolute()) {
				outputValues.set(i, "../" + outputValues.get(i));
			}
		}

		// add hyphen-output to the displayed command. Example: -output=output/test.abs
		for (int i = 0; i < outputValues.size(); i++) {
			outputValues.set(i, HYPHEN_OUTPUT + outputValues.get(i));
		}
		return outputValues;
	}
	
	/**
	 * Log the change of the Division output option when the converted values
	 * differ from the CS+ project values
	 *
	 * @param iConfiguration
	 * @param tool
	 */
	private void logDivisionOutputOptChanged(IConfiguration iConfiguration, ITool tool) {
		// get value of Division output for CS+
		List<String> csOptValues = getCSDivisionOutputOptValues();
		if (!csOptValues.isEmpty()) {
			List<String> csOptValuesConverted = getOptValuesConverted(tool,
					"com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.divisionOutput");
			// The log line has the form "-OUtput=a.abs -> -output="../a.abs" " with each side
			// listing every value.
			if (isValueChanged(csOptValues, csOptValuesConverted)) {
				StringBuilder logValue = new StringBuilder();
				for (String val : csOptValues) {
					logValue.append(CS_HYPHEN_OUTPUT).append(val).append(" ");
				}
				logValue.append("-> ");
				for (String val : csOptValuesConverted) {
					logValue.append(HYPHEN_OUTPUT).append("\""+val+"\"").append(" ");
				}
				try {
					CommonProjectLogger.getInstance().setE2OptionMap(iConfiguration.getName(), tool.getName(),
							logValue.toString(), "changedOpt");
				} catch (Exception e) {
					RCommonImporterPlugin.logException(e);
				}
			}
		}
	}

	/**
	 * Returns the option's basic string list values, or an empty list when there are none or
	 * reading fails. A non-empty result is the fixed-size view from Arrays.asList.
	 */
	private List<String> getOptValuesConverted(ITool tool, String optionId) {
		List<String> optValues = new ArrayList<String>();
		IOption option = tool.getOptionBySuperClassId(optionId);
		try {
			String[] values = option.getBasicStringListValue();
			if (values.length > 0) {
				optValues = Arrays.asList(values);
			}
		} catch (BuildException e) {
			CCRLMBPluginUtils.logException("", e);
		}
		return optValues;
	}

	/**
	 * Collects the raw text after -output= for entries following the second separator in the
	 * original link options. With no second separator, the result is empty and nothing is logged.
	 */
	private List<String> getCSDivisionOutputOptValues() {
		List<String> csOptValues = new ArrayList<String>();
		List<String> firstConverterOptions = new ArrayList<String>();
		List<String> converterOptions = new ArrayList<String>();
		// Uses getCommandOfLinkerCategory to find the separators rather than the
		// stringListContains search of the converter handler.
		int firstEndOptionIndex = ImportUtilities.getCommandOfLinkerCategory(linkOptionsOrigin);
		if (firstEndOptionIndex > 0) {
			firstConverterOptions.addAll(linkOptionsOrigin.subList(firstEndOptionIndex + 1, linkOptionsOrigin.size()));
		}
		if (!firstConverterOptions.isEmpty()) {
			int secondEndOptionIndex = ImportUtilities.getCommandOfLinkerCategory(firstConverterOptions);
			if (secondEndOptionIndex > 0) {
				converterOptions
						.addAll(firstConverterOptions.subList(secondEndOptionIndex + 1, firstConverterOptions.size()));
			}
		}
		if (!converterOptions.isEmpty()) {
			int hyphenOutputLengh = HYPHEN_OUTPUT.length();
			for (String option : converterOptions) {
				if (option.toLowerCase(Locale.ENGLISH).startsWith(HYPHEN_OUTPUT)) {
					csOptValues.add(option.substring(hyphenOutputLengh));
				}
			}
			return csOptValues;
		}
		return csOptValues;
	}

	/**
	 * Compares as sorted copies, so order does not matter: ["b","a"] and ["a","b"] are equal.
	 * Lists of different size count as changed.
	 */
	private boolean isValueChanged(List<String> oldOptValues, List<String> newOptValues) {
		if (oldOptValues.size() == newOptValues.size()) {
			List<String> oldValues = new ArrayList<>(oldOptValues);
			List<String> newValues = new ArrayList<>(newOptValues);
			Collections.sort(oldValues);
			Collections.sort(newValues);
			return !oldValues.toString().equals(newValues.toString());
		} else {
			return true;
		}
	}
	
	/**
	 * Remove the division output commands from the converter options and merge
	 * them into the Division output option
	 *
	 * @param iConfiguration
	 * @param tool
	 * @param converterOptions
	 * @param divisionFiles
	 * @return the converter options
	 */
	public List<String> removeDivisionFileInConverterOpt(IConfiguration iConfiguration, final ITool tool,
			List<String> converterOptions, List<String> divisionFiles) {
		// Entries are removed only when equal to a division file string. If the tool lacks the
		// division output option, the entries are still removed but not merged anywhere.
		if (!divisionFiles.isEmpty()) {
			converterOptions.removeAll(divisionFiles);

			final IOption divisionOutputFileOption = tool
					.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.divisionOutput");
			if (null != divisionOutputFileOption) {
				ImportUtilities.mergeStringListOption(iConfiguration, tool, divisionOutputFileOption, divisionFiles,
						false);
			}
		}
		return converterOptions;
	}

	/**
	 * Writes the imported link order to the linker. It returns early for an empty list or a
	 * missing linker tool, but the change-link-order flag is set before the list option is
	 * checked. The list holds matched default items in imported order, then the remaining defaults
	 * in their own order. Unmatched supported files go to the input files option.
	 */
	private void setLinkOrder(IConfiguration config, List<String> linkOrder) {
		
		if (linkOrder.isEmpty()) {
			return;
		}

		ITool linkerTool = VelratorToolUtilities.getToolBySuperClassId(config,
				"com.velrator.cdt.managedbuild.velrator.ccrl.base.linker");
		
		if(linkerTool == null)
			return;

		IOption useLinkorder = linkerTool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.changeLinkOrder");
		IOption linkorderList = linkerTool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.noneLinkageOrderList");
		IOption inputFileOption = linkerTool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.inputFile");

		if (null != useLinkorder) {
			ImportUtilities.setOptionValue(config, linkerTool, useLinkorder, "", true, null);
		}

		if (null == linkorderList) {
			return;
		}

		CCRLLinkerOrderListValueInitializer linkOrderInit = new CCRLLinkerOrderListValueInitializer(config);
		// The cast requires getAllLinkOrderItems to return an ArrayList.
		ArrayList<String> defaultValues = (ArrayList<String>) linkOrderInit.getAllLinkOrderItems(config, true);
		ArrayList<String> values = new ArrayList<String>();
		ArrayList<String> externalFiles = new ArrayList<String>();

		// items found in the default link order list keep the given order; other
		// supported files are added to the linker input files
		for (String token : linkOrder) {
			
			supportAddValueLinkerOrderObject(defaultValues, externalFiles, token, values);
		}

		if (!externalFiles.isEmpty()) {
			ImportUtilities.mergeStringListOption(config, linkerTool, inputFileOption, externalFiles, false);
		}
		try {
			// Defaults not matched by any token stay in defaultValues and follow the ordered ones.
			values.addAll(defaultValues);
			config.setOption(linkerTool, linkorderList, values.toArray(new String[values.size()]));
		} catch (Exception e) {
			CCRLMBPluginUtils.logException("",e);
		}
	}
	
	private void supportAddValueLinkerOrderObject(ArrayList<String> defaultValues, ArrayList<String> externalFiles, String tokenInput,
			ArrayList<String> values) {
		
		String originalToken = tokenInput;
		boolean isAdded = false;
		// The file name is taken after the last backslash or slash and matched against the defaults
		// by its "\name" suffix, so "src\\main.obj", "src/main.obj" and "main.obj" all match.
		int filenameIndex = Math.max(tokenInput.lastIndexOf('\\'), tokenInput.lastIndexOf('/'));
		// For "obj\\main.obj" the search key becomes "\\main.obj"; for a bare "main.obj" it is the
		// same.
		tokenInput = "\\" + tokenInput.substring(filenameIndex + 1);
		for (String linkItem : defaultValues) {
			// Quotes are removed and '/' turned into '\\' so "Debug/src/main.obj" becomes
			// "Debug\\src\\main.obj" and ends with "\\main.obj".
			String linkItemNoneQuote = VelratorToolUtilities.removeDoubleQuotePath(linkItem).replace('/', '\\');
			// The equals test covers default items that are bare file names with no folder part.
			if (linkItemNoneQuote.endsWith(tokenInput) || linkItemNoneQuote.equals(tokenInput.substring(1))) {
				values.add(VelratorToolUtilities.doubleQuotePath(linkItem));
				// Removing inside the for-each is safe only because break follows straight away;
				// it also keeps a default from being matched twice.
				defaultValues.remove(linkItem);
				isAdded = true;
				break;
			}
		}
		if (!isAdded) {
			// add the object to the 'Input files' option of Linker tool
			File file = new File(originalToken);
			String extension = VelratorToolUtilities.getFileExtension(originalToken);
			// Extensions are lowercased before the lookup; tokens with unsupported extensions are
			// dropped.
			if (ImportUtilities.getInputFilesSupport().contains(extension.toLowerCase(Locale.ENGLISH))) {
				if (!file.isAbsolute()) {
					// Relative paths get "../" and every path is quoted before it is added.
					originalToken = "../" + originalToken;
				}
				originalToken = VelratorToolUtilities.doubleQuotePath(originalToken);
				externalFiles.add(originalToken);
			}
		}
	}

	/**
	 * If the option command in the list of command converted include the command
	 * which has in CS project, remove the option from the list. This method is
	 * called to get option lists which are skipped for importing
	 *
	 * @param optionsSet
	 * @return List<String>
	 */
	private static List<String> getSkippedCcrlCompilerAndAssemblerOptions(List<String> optionsSet) {
		List<String> options = new ArrayList<String>();
		for (String option : optionsSet) {
			// Only the text before the first space is compared, so "-o out.obj" is tested as "-o".
			String command = option.split(" ")[0];
			// A head with '=' is cut after the first '=', so "-cpu=S3:x" becomes "-cpu=" and
			// matches; a flag such as "-c" is compared whole, ignoring case.
			command = (command.contains("=")) ? command.substring(0, command.indexOf('=') + 1) : command;
			for (String id : convertedCommand) {
				if (command.equalsIgnoreCase(id)) {
					options.add(option);
					break;
				}
			}
		}

		return options;
	}
	
	/**
	 * If the option contains option -output/device, we should ignore it.
	 *
	 * @param optionsSet
	 * @return
	 */
	private List<String> getSkippedCcrlLinkerOptions(CommonProject.OptionsSet optionsSet) {
		List<String> options = new ArrayList<String>();

		// Reads the option set's full link list, including converter entries after "-END".
		for (String option : optionsSet.GetLinkOptions()) {
			if (option.toLowerCase(Locale.ENGLISH).startsWith("-dev=")
					|| option.toLowerCase(Locale.ENGLISH).startsWith("-device=")
					|| option.toLowerCase(Locale.ENGLISH).startsWith(HYPHEN_OUTPUT)) {
				options.add(option);
			}
		}

		return options;
	}
	
	private List<String> getSkippedCcrlLibraryGeneratorOptions(List<String> optionsSet) {
		List<String> options = new ArrayList<String>();

		for (String option : optionsSet) {
			for (String id : LIBRARIAN_SKIPPED_COMMAND) {
				// The option is lowercased but the prefixes are not, so they must be lowercase to
				// match.
				if (option.toLowerCase(Locale.ENGLISH).startsWith(id)) {
					options.add(option);
					break;
				}
			}
		}

		return options;
	}

	/**
	 * Sets the checkbox and removes the matched entry from optionSet by index only when the tool
	 * has the option; it returns whether that happened.
	 */
	private boolean setCheckboxOptionValue(ITool tool, IConfiguration config, String optionHyphen, String optionID,
			List<String> optionSet) {
		boolean result = false;
		int index = ImportUtilities.stringListContains(optionSet, optionHyphen, true);
		if (index >= 0) {
			IOption option = tool.getOptionBySuperClassId(optionID);
			if (option != null) {
				ImportUtilities.setOptionValue(config, tool, option, "", true, null);
				optionSet.remove(index);
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Looks for -misra2004= before -misra2012=, so when both are present the 2004 entry is applied
	 * and returned. It returns the empty string when neither is found.
	 */
	private String processMisraOpt(CommonProject.OptionsSet optionsSet, IConfiguration iConfiguration, ITool tool) {
		for (int i = 0; i < optionsSet.CompileOptions.size(); i++) {
			int iMisraCommand = ImportUtilities.stringListContains(optionsSet.CompileOptions,
					"-misra2004=", true);
			if (iMisraCommand > -1) {
				processRXCMisra(optionsSet.CompileOptions.get(iMisraCommand), iConfiguration, tool, false);
				return optionsSet.CompileOptions.get(iMisraCommand);
			}
			iMisraCommand = ImportUtilities.stringListContains(optionsSet.CompileOptions,
					"-misra2012=", true);
			if (iMisraCommand > -1) {
				processRXCMisra(optionsSet.CompileOptions.get(iMisraCommand), iConfiguration, tool, true);
				return optionsSet.CompileOptions.get(iMisraCommand);
			}
		}
		return "";
	}

	/**
	 * Sets the MISRA check mode and then reads the rule part by splitting on '='. "-misra2004=all"
	 * gives two parts and goes to handleMisraCommand. "-misra2012=apply=1.1" gives three and goes
	 * to handleMisraCommandAndRuleNumber. Any other count sets only the check mode.
	 */
	private void processRXCMisra(String misraString, IConfiguration iConfiguration, ITool tool,
			boolean checkMisra2012) {
		String name, misraApplyRule, misraC;
		if (!checkMisra2012) {
			name = "-misra2004";
			misraApplyRule = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2004Rule";
			misraC = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC.misra2004";
		} else {
			name = "-misra2012";
			misraApplyRule = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012Rule";
			misraC = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC.misra2012";
		}

		try {
			// The prefix test is case-sensitive.
			if (misraString.startsWith(name)) {
				IResourceInfo resource = VelratorToolUtilities.getResourceInfoFromConfig(iConfiguration);
				IOption misraCDisplayOpt = tool
						.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC");
				resource.setOption(tool, misraCDisplayOpt, misraC);

				String[] splitValue = misraString.split("=");
				IOption applyDisplayOpt = tool.getOptionBySuperClassId(misraApplyRule);
				if (splitValue.length == 2) {
					handleMisraCommand(iConfiguration, tool, applyDisplayOpt, splitValue[1], checkMisra2012);
				} else if (splitValue.length == 3) {
					handleMisraCommandAndRuleNumber(resource, tool, applyDisplayOpt, splitValue, checkMisra2012);
				}

			}
		} catch (BuildException e) {
			CCRLMBPluginUtils.logException("",e);
		}
	}

	private void handleMisraCommand(IConfiguration iConfiguration, ITool tool, IOption applyDisplayOpt, String splitValue,
			boolean checkMisra2012) {
		String subAll, subAllRequired, subAllFile, misraFile;
		if (!checkMisra2012) {
			subAll = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2004Rule.all";
			subAllRequired = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2004Rule.applyAllRequired";
			subAllFile = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2004Rule.applyAllFile";
			misraFile = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraFile";
		} else {
			subAll = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012Rule.all";
			subAllRequired = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012Rule.applyAllRequired";
			subAllFile = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012Rule.applyAllFile";
			misraFile = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012File";
		}

		// "all" and "required" select preset choices; any other value is taken as a rule file
		// path.
		switch (splitValue) {
		case "all":
			ImportUtilities.setOptionValue(iConfiguration, tool, applyDisplayOpt, subAll, false, null);
			break;
		case "required":
			ImportUtilities.setOptionValue(iConfiguration, tool, applyDisplayOpt, subAllRequired, false, null);
			break;
		default:
			handleForApplyAllRuleMisra(iConfiguration, tool, applyDisplayOpt, subAllFile, misraFile, splitValue);
			break;
		}
	}

	private void handleForApplyAllRuleMisra(IConfiguration iConfiguration, ITool tool, IOption applyDisplayOpt,
			String subAllFile, String misraFile, String splitValue) {
		// Selects the "apply from file" choice and stores the value as the file option.
		ImportUtilities.setOptionValue(iConfiguration, tool, applyDisplayOpt, subAllFile, false, null);
		IOption misraFileOpt = tool.getOptionBySuperClassId(misraFile);
		ImportUtilities.setOptionValue(iConfiguration, tool, misraFileOpt, splitValue, false, null);
	}

	private void handleMisraCommandAndRuleNumber(IResourceInfo resource, ITool tool, IOption applyDisplayOpt,
			String[] splitValue, boolean checkMisra2012) {
		String subApply, subIgnore, subApplyRequired, subIgnoreRequired, applyNum, ignoreNum, addNum, removeNum;
		if (!checkMisra2012) {
			subApply = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2004Rule.applySpec";
			subIgnore = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2004Rule.ignoreSpec";
			subApplyRequired = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2004Rule.applyRequiredSpec";
			subIgnoreRequired = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2004Rule.ignoreRequiredSpec";

			applyNum = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraApply";
			ignoreNum = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraIgnore";
			addNum = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraRequiredAdd";
			removeNum = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraRequiredRemove";
		} else {
			subApply = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012Rule.applySpec";
			subIgnore = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012Rule.ignoreSpec";
			subApplyRequired = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012Rule.applyRequiredSpec";
			subIgnoreRequired = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012Rule.ignoreRequiredSpec";

			applyNum = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012Apply";
			ignoreNum = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012Ignore";
			addNum = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012RequiredAdd";
			removeNum = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012RequiredRemove";
		}
		// For "-misra2012=ignore=1.1" the command is "ignore" and the number "1.1"; an unknown
		// command leaves the numbers unset.
		String number = splitValue[2];
		String command = splitValue[1];
		try {
			if ("apply".equalsIgnoreCase(command)) {

				resource.setOption(tool, applyDisplayOpt, subApply);
				IOption subApplyOpt = tool.getOptionBySuperClassId(applyNum);
				resource.setOption(tool, subApplyOpt, number);
			} else if ("ignore".equalsIgnoreCase(command)) {

				resource.setOption(tool, applyDisplayOpt, subIgnore);
				IOption subIgnoreOpt = tool.getOptionBySuperClassId(ignoreNum);
				resource.setOption(tool, subIgnoreOpt, number);
			} else if ("required_add".equalsIgnoreCase(command)) {

				resource.setOption(tool, applyDisplayOpt, subApplyRequired);
				IOption subApplyRequiredOpt = tool.getOptionBySuperClassId(addNum);
				resource.setOption(tool, subApplyRequiredOpt, number);
			} else if ("required_remove".equalsIgnoreCase(command)) {

				resource.setOption(tool, applyDisplayOpt, subIgnoreRequired);
				IOption subIgnoreRequiredOpt = tool.getOptionBySuperClassId(removeNum);
				resource.setOption(tool, subIgnoreRequiredOpt, number);
			}
		} catch (BuildException e) {
			CCRLMBPluginUtils.logException("",e);
		}

	}
	
	/**
	 * Removes toolchain library entries from the link option list in place and records them in
	 * linkerLibrayValue. For "-library="lib\\rl78em8s.lib"" the first test fails because of the
	 * quote. The second passes, and the unquoted "-library=lib\\rl78em8s.lib" is recorded while
	 * the quoted entry is removed.
	 */
	private void customLinkerLibrary(CommonProject.OptionsSet set) {
		linkerLibrayValue = new ArrayList<String>();
		List<String> linkOptions = set.GetLinkOptions();
		Iterator<String> iterator = linkOptions.iterator();
		while (iterator.hasNext()) {
			String item = iterator.next();
			int sizeBefore = linkOptions.size();
			// The first test lowercases the entry, so "${MICOMTOOLPATH}\\CC-RL\\" also matches.
			if (item.toLowerCase(Locale.ENGLISH).startsWith("-library=${micomtoolpath}\\cc-rl\\")) {
				compareIgnoredLibraryCommand(iterator, item);
			}
			// This check also matches entries handled above. An entry already removed by the first
			// call is skipped here, so it is removed through the iterator only once.
			if(linkOptions.size() == sizeBefore && checkLibForImportFromV54(item)) {
				compareIgnoredLibraryCommand(iterator, removeAllDoubleQuoteInLibPath(item));
			}
		}
	}
	
	private boolean checkLibForImportFromV54(String item) {
		String HYPHEN_LIBRARY="-library=";
		// Case-sensitive, unlike the toolchain path test in customLinkerLibrary.
		return item.startsWith(HYPHEN_LIBRARY);
	}
	
	private String removeAllDoubleQuoteInLibPath(String path) {
		return path.replaceAll("\"", "");
	}

	/**
	 * Suffix match, so any entry ending in a listed file name is taken. The iterator must be
	 * positioned on the entry that was tested, since remove deletes that entry.
	 */
	private void compareIgnoredLibraryCommand(Iterator<String> iterator, String item) {
		for (String str : ignoredLinkerToolchainLibraryCommand) {
			if (item.endsWith(str)) {
				// linkerLibrayValue is reset for each build mode, so it holds only this mode's
				// removed libraries.
				linkerLibrayValue.add(item);
				iterator.remove();
				break;
			}
		}
	}

	/**
	 * Drops unhandled entries that already appear in the option's value and logs them as moved.
	 * The test is a substring search in the Arrays.toString text: with a value ["-a -b"], "-a" is
	 * found inside "[-a -b]". The list is changed in place, so callers see the reduced list.
	 */
	private void updateUnhandledOptionLst(IConfiguration config, ITool tool, List<String> unhandledOptions,
			String optionId) {
		IOption option = tool.getOptionBySuperClassId(optionId);
		try {
			if (option != null && option.getStringListValue() != null) {
				List<String> removeOpt = new ArrayList<String>();
				String optionsValue = Arrays.toString(option.getStringListValue());
				for (String unhandledOption : unhandledOptions) {
					if (optionsValue.indexOf(unhandledOption) >= 0) {
						removeOpt.add(unhandledOption);
					}
				}
				if (!removeOpt.isEmpty()) {
					unhandledOptions.removeAll(removeOpt);
					for (String opt : removeOpt) {
						logger.setE2OptionMap(config.getName(), tool.getName(), opt, "movedOpt");
					}
				}
			}
		} catch (BuildException e) {			
			CCRLMBPluginUtils.logException("", e);
		}
	}
	
	/**
	 * Case-insensitive prefix test used to decide whether the security id option must be cleared.
	 */
	private boolean hasLinkerSecurityOptValue(List<String> stringOpts) {
		for (String str : stringOpts) {
			if (str.toUpperCase(Locale.ENGLISH).startsWith("-SECURITY_ID=")) {
				return true;
			}
		}
		return false;
	}
	
}
