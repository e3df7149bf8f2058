/*
 * Imports the build options of a converted CS project, held in a CommonProject, into the CDT
 * managed-build configurations of the workspace project with the same name. doConvertProject first
 * marks the active configuration. doConvertPartA then applies each build mode's option set to the
 * tools of the configuration with that mode's name, along with pre/post-build steps and link
 * order. doConvertPartB applies resource exclusions and per-file option sets. Each tool handler
 * maps known option strings onto CDT options, moves the rest into a user-defined "userAfter"
 * option and logs anything still unmapped. The linkOptionsOrigin field is rewritten for each build
 * mode in part A and read later by the converter handler, so calls made during part B see the last
 * mode's link options.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.csimportexport.importer;

import com.velrator.cdt.commonprojectconversion.CodeGennerationUtilities;
import com.velrator.cdt.commonprojectconversion.CommonProject;
import com.velrator.cdt.commonprojectconversion.CommonProject.IndividualOptionsSet;
import com.velrator.cdt.commonprojectconversion.CommonProject.OptionsSet;
import com.velrator.cdt.commonprojectconversion.CommonProjectLogger;
import com.velrator.cdt.commonprojectconversion.ImportUtilities;
import com.velrator.cdt.commonprojectconversion.ParsePlaceHolderImportUtilities;
import com.velrator.cdt.importexport.commonproject.RCommonImporterPlugin;
import com.velrator.cdt.importexport.commonproject.cubesuiteimporter.ICubeSuiteProjectOptionsConverter;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrx.utilities.CCRXLinkerOrderListValueInitializer;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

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

/**
 * A configuration matches a build mode only when its name equals the mode name exactly.
 * Configurations with no matching mode keep their existing settings.
 */
public class CCRXCSOptionsConverter implements ICubeSuiteProjectOptionsConverter {
	private static final String HYPHEN_NOLOGO = "-nologo";
	private static final String HYPHEN_DEBUG = "-debug";
	private static final String HYPHEN_INPUT = "-input=";
	private static final String HYPHEN_OUT_CODE = "-outcode=";
	/**
	 * Prefix that the CS side uses for converter output files. It is only used to rebuild the
	 * logged text of a changed division-output option.
	 */
	private static final String CS_HYPHEN_OUTPUT = "-OUtput=";

	/**
	 * Dropped from the compiler, assembler and library-generator lists before generic mapping, so
	 * it is never mapped, moved into userAfter or logged as unhandled. The assembler removes only
	 * an exact, case-sensitive match; the library generator ignores case.
	 */
	private static final String GOPTIMIZE = "-goptimize";
	/**
	 * Shared singleton. Every unhandled, moved or changed option entry for the Info tab goes
	 * through it.
	 */
	private CommonProjectLogger logger = CommonProjectLogger.getInstance();
	/**
	 * Superclass option IDs passed to ImportUtilities.processEmptyCommandOption by both the
	 * compiler and assembler handlers. It covers the compiler, assembler, linker, librarian,
	 * converter and RTOS-config option families.
	 */
	private static final Set<String> dummyBooleanOptList = new HashSet<String>(
			Arrays.asList("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.sectionHandle",
						"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.noStuffHandle",
						"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.showHandle",
						
						"com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.showCommand",
						
						"com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.showCommand",
						"com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.optimizeCommand",
						
						"com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headCommand",
						"com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.sectionCommand",
						"com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.stuffCommand",
						
						"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.commonOptions",
						"com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.commonOptions",
						"com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.commonOptions",
						"com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.commonOptions",
						"com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.commonOptions",
						"com.velrator.cdt.managedbuild.velrator.ccrx.rtosConfig.option.common"
						
						));
	/**
	 * The original (unmodified) link option list of the build mode currently being processed.
	 * getCSDivisionOutputOptValues reads it to recover the CS "-output=" values that follow the
	 * last "-end".
	 */
	private List<String> linkOptionsOrigin = new ArrayList<String>();

	/**
	 * Input that is null or not a CommonProject is ignored. Any exception thrown below, including
	 * a CoreException from handleForActiveConfiguration, is logged with an empty message and ends
	 * the conversion at that point. Configurations already changed stay changed, and saveBuildInfo
	 * may not run.
	 */
	@Override
	/**
	 * Convert CubeSuite project into CDT project.
	 *
	 * @param obj
	 *            CubeSuite Project
	 */
	public void doConvertProject(Object obj) {
		try {
			if (obj == null) {
				return;
			}

			if (obj instanceof CommonProject) {
				CommonProject commonProject = (CommonProject) obj;
				String projectName = commonProject.GetProjectName();
				IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
				ImportUtilities.setArtifact(project);
				// The active configuration is set through the project description before any
				// option is touched, so the description written here does not overwrite option
				// changes made later.
				handleForActiveConfiguration(commonProject, project);

				// Part A must run before part B. Part B's per-file settings are created on top of
				// the configuration-level options that part A writes.
				doConvertPartA(commonProject, project);
				doConvertPartB(commonProject, project);

				// Saving after both parts persists every option change made above in one step.
				ManagedBuildManager.saveBuildInfo(project, true);
				String codeExist = commonProject.GetCodeGenExist();
				// The exact string "CGExist=true" is both the trigger and the content written to
				// cgprojectDatas.datas. Any other value, including null, writes neither file.
				if ("CGExist=true".equals(codeExist)) {
					// The target paths are built with backslash separators appended to the project
					// location string, for example
					// "C:/ws/Proj\.settings\CodeGenerator\cgproject.cgp".
					String projLocation = project.getLocation().toString();
					CodeGennerationUtilities.setFileContent(projLocation + "\\.settings\\CodeGenerator\\cgprojectDatas.datas", codeExist, true);
					CodeGennerationUtilities.setFileContent(projLocation + "\\.settings\\CodeGenerator\\cgproject.cgp", commonProject.GetCodeGenSetting(), true);
				}
			}
		} catch (Exception e) {
			CCRXMBPluginUtils.logException("", e);
		}
	}

	/**
	 * Build mode i is paired by name with a configuration from getAllModeConfig. A mode with no
	 * matching configuration still has its placeholders rewritten and still updates
	 * linkOptionsOrigin, but changes no tool.
	 */
	private void doConvertPartA(CommonProject commonProject, IProject project) {
		// Individual-file resources are registered before any options are set. doConvertPartB
		// later looks these files up with project.getFile and skips those that do not exist.
		ImportUtilities.addResourceAndFileForIndividualFile(commonProject, project);

		int buildModeCount = commonProject.GetBuildModeCount();
		IConfiguration[] configs = ImportUtilities.getAllModeConfig(project);
		for (int i = 0; i < buildModeCount; i++) {
			OptionsSet optionsSet = commonProject.GetOptionSet(i);
			// This assignment happens before the configuration match, so it tracks mode i even
			// when no configuration has that name.
			linkOptionsOrigin = optionsSet.getOriginalLinkOptions();
			// Add Command or Option for %NEAR, %FAR, %INTO or %OVER
			ParsePlaceHolderImportUtilities.getInstance().modifyListCommandOption(optionsSet, ImportUtilities.getMapplaceholderconvert());
			for (IConfiguration iConfiguration : configs) {
				if (iConfiguration.getName().equals(commonProject.GetBuildModeName(i))) {
					ITool[] tools = iConfiguration.getFilteredTools();
					commonProject.GetLinkOrderFiles(i);

					// Convert Keyword or command to CUI option
					processCommandCCRXOptionEachTool(iConfiguration, tools, optionsSet);

					iConfiguration.setPrebuildStep(optionsSet.GetPreBuildStep());
					iConfiguration.setPostbuildStep(optionsSet.GetPostBuildStep());

					// Link order runs after the linker handler, so it merges external files into
					// the inputFile option the handler has already written.
					setLinkOrder(iConfiguration, commonProject.GetLinkOrderFiles(i));
				}
			}
		}
	}

	/**
	 * Every mode flagged active whose name matches a configuration calls setActiveConfiguration
	 * and setProjectDescription. When several modes are flagged, the last one in mode order ends
	 * up active. A CoreException from setProjectDescription propagates to doConvertProject.
	 */
	private void handleForActiveConfiguration(CommonProject commonProject, IProject project) throws CoreException {
		int buildModeCount = commonProject.GetBuildModeCount();
		IConfiguration[] configs = ImportUtilities.getAllModeConfig(project);
		for (int i = 0; i < buildModeCount; i++) {
			for (IConfiguration iConfiguration : configs) {
				if (commonProject.IsBuildModeActive(i)) {
					if (iConfiguration.getName().equals(commonProject.GetBuildModeName(i))) {
						// The description is fetched afresh for each match, so the change from an
						// earlier match is already in place when the next one is applied.
						ICProjectDescriptionManager mngr = CoreModel.getDefault().getProjectDescriptionManager();
						ICProjectDescription des = mngr.getProjectDescription(project);
						des.setActiveConfiguration(des.getConfigurationById(iConfiguration.getId()));
						mngr.setProjectDescription(project, des);
					}
				}
			}
		}
	}

	private void doConvertPartB(CommonProject commonProject, IProject project) {
		// The second argument requests a writable description, which is required because the
		// exclusion helpers change it and it is written back below.
		ICProjectDescription projectDescription = CoreModel.getDefault().getProjectDescription(project, true);
		if (projectDescription != null) {
			ICConfigurationDescription[] configDescriptions = projectDescription.getConfigurations();

			int modeCount = commonProject.GetBuildModeCount();
			// Both exclusion passes edit the same in-memory description. It is written once
			// afterwards, so a failure in setProjectDescription is only logged and per-file
			// options are still processed.
			ImportUtilities.handlerImplicitExclusionNotInImportList(configDescriptions, commonProject, project, modeCount);
			ImportUtilities.handlerImplicitExclusion(configDescriptions, commonProject, project);
			try {
				CoreModel.getDefault().setProjectDescription(project, projectDescription);
			} catch (Exception ex) {
				CCRXMBPluginUtils.logException("", ex);
			}
		}

		IConfiguration[] configs = ImportUtilities.getAllModeConfig(project);

		// The break below stops at the first configuration whose name matches, so each mode's
		// per-file options are applied to at most one configuration.
		for (int i = 0, modeCount = commonProject.GetBuildModeCount(); i < modeCount; i++) {

			for (IConfiguration iConfiguration : configs) {
				if (iConfiguration.getName().equals(commonProject.GetBuildModeName(i))) {
					List<IndividualOptionsSet> sets = commonProject.GetIndividualOptions(i);
					handleForEachIndividualOpt(project, iConfiguration, sets);
					break;
				}
			}

		}
	}

	/**
	 * Entries whose file does not exist in the project are skipped. Otherwise a file resource
	 * configuration is looked up by workspace path and created on first use.
	 */
	private void handleForEachIndividualOpt(IProject project, IConfiguration iConfiguration, List<IndividualOptionsSet> sets) {
		// One IResourceInfo variable is reused across entries; each iteration reassigns it before
		// use. An empty set list does nothing.
		IResourceInfo resourceConfiguration = null;
		for (IndividualOptionsSet set : sets) {
			// set.Name is resolved relative to the project. The lookup below uses the full
			// workspace path, for example "/Proj/src/a.c" for Name "src/a.c".
			IFile file = project.getFile(set.Name);
			if (file.exists()) {
				String location = file.getFullPath().toString();
				resourceConfiguration = iConfiguration.getResourceConfiguration(location);
				if (resourceConfiguration == null) {
					// Creating the file resource configuration gives the file its own tool option
					// storage, which handleOptForIndividualResource then writes into.
					resourceConfiguration = iConfiguration.createResourceConfiguration(file);
				}
				handleOptForIndividualResource(resourceConfiguration, iConfiguration, set);
			}
		}
	}

	/**
	 * Only file-level resource infos are handled. A folder-level IResourceInfo found under the
	 * same path is skipped without changes.
	 */
	private void handleOptForIndividualResource(IResourceInfo resourceConfiguration, IConfiguration iConfiguration, IndividualOptionsSet set) {
		ITool[] tools;
		if (resourceConfiguration instanceof IFileInfo) {
			tools = ((IFileInfo) resourceConfiguration).getToolsToInvoke();

			// Add Command for %NEAR, %FAR, %INTO or %OVER
			ParsePlaceHolderImportUtilities.getInstance().modifyListCommandOption(set.Options, ImportUtilities.getMapplaceholderconvert());

			if (tools.length != 0) {
				for (ITool tool : tools) {
					processCcrxOptions(tool, iConfiguration, set.Options);
				}
			}
		}
	}

	/**
	 * Tools are processed in the order getFilteredTools returns them. Each tool handler reads and
	 * may trim the same shared optionsSet.
	 */
	private void processCommandCCRXOptionEachTool(IConfiguration iConfiguration, ITool[] tools, OptionsSet optionsSet) {
		for (ITool tool : tools) {
			processCcrxOptions(tool, iConfiguration, optionsSet);
		}
	}

	/**
	 * Dispatch compares the tool's display name without regard to case. A tool whose name matches
	 * none of the five branches gets no options at all.
	 */
	private void processCcrxOptions(ITool tool, IConfiguration iConfiguration, OptionsSet optionsSet) {
		if ("Compiler".equalsIgnoreCase(tool.getName())) { //$NON-NLS-1$
			processCCRXCompilerToolOption(tool, iConfiguration, optionsSet);
		} else if ("Assembler".equalsIgnoreCase(tool.getName())) { //$NON-NLS-1$
			processCCRXAssemblerToolOption(tool, iConfiguration, optionsSet);
		} else if ("Linker".equalsIgnoreCase(tool.getName())) { //$NON-NLS-1$
			processCCRXLinkerToolOption(tool, iConfiguration, optionsSet);
		} else if ("Library Generator".equalsIgnoreCase(tool.getName())) { //$NON-NLS-1$
			processCCRXLibraryGeneratorToolOption(tool, iConfiguration, optionsSet);
		} else if ("Converter".equalsIgnoreCase(tool.getName())) { //$NON-NLS-1$
			processCCRXConverterToolOption(tool, iConfiguration, optionsSet);
		}
	}

	/**
	 * The order of steps matters. Entries that the special handlers consume (dpfpu, misra,
	 * inter-module checking, -lang=) are removed from CompileOptions before generic mapping. That
	 * keeps them from being mapped twice or landing in userAfter.
	 */
	private void processCCRXCompilerToolOption(ITool tool, IConfiguration iConfiguration, OptionsSet optionsSet) {
		// Don't generate default value of include option
		IOption includeOpt = VelratorToolUtilities.getOptionById(iConfiguration, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.include"); //$NON-NLS-1$
		ImportUtilities.removeGenerateDefaultValueIOpt(iConfiguration, tool, includeOpt);
		// In original CS Project, “Input	Character Set” is default value sjis
		IOption incharCode = VelratorToolUtilities.getOptionById(iConfiguration,
				"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.inputCharCode"); //$NON-NLS-1$
		// Input character set is always set to the sjis value first. A later mapping of an
		// explicit CS option in setToolOptions can still replace it.
		ImportUtilities.setOptionValue(iConfiguration, tool, incharCode, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.inputCharCode.sjis", false, null); //$NON-NLS-1$

		// The outcode default is written only when no "-outcode=" entry is found, so an explicit
		// CS value is left to the generic mapping below.
		int ioutputCode = ImportUtilities.stringListContains(optionsSet.CompileOptions, HYPHEN_OUT_CODE, true);
		// In original CS Project, “Output Code” is default value sjis
		if (ioutputCode < 0) {
			IOption outCode = VelratorToolUtilities.getOptionById(iConfiguration,
					"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.outcode"); //$NON-NLS-1$
			ImportUtilities.setOptionValue(iConfiguration, tool, outCode, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.outcode.sjis", false, null); //$NON-NLS-1$
		}

		CCRXCSImportSpecialOption.handleForFpuOpt(iConfiguration, optionsSet);

		// Set Double Precision Floating-point Unit
		handleDpfpuOpt(optionsSet, iConfiguration);

		// processMisraOpt returns the index of the entry it applied. Removing that entry keeps the
		// raw "-misra2004=..." or "-misra2012=..." string out of the unhandled list.
		int misraCommandIndex = processMisraOpt(optionsSet, iConfiguration, tool);
		if (misraCommandIndex > -1) {
			optionsSet.CompileOptions.remove(misraCommandIndex);
		} else {
			setDefaultNoneMisraC(iConfiguration, tool);
		}

		IOption misraInterModuleChecking = tool
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraintermodulechecking"); //$NON-NLS-1$
		// The entry searched for is the CDT option's own command string, so the match follows
		// however that option's command is defined.
		int misraInterModuleCheckingIndex = ImportUtilities.stringListContains(optionsSet.CompileOptions, misraInterModuleChecking.getCommand(), true);
		if (misraInterModuleCheckingIndex > -1) {
			ImportUtilities.setOptionValue(iConfiguration, tool, misraInterModuleChecking, "", true, null); //$NON-NLS-1$
			optionsSet.CompileOptions.remove(misraInterModuleCheckingIndex);
		}
		// External-variable optimisation is forced to its "none" value whenever the option exists,
		// whatever the CS options contain.
		IOption optimizeOption = VelratorToolUtilities.getOptionById(iConfiguration, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.optimForExternalVariables");
		if (optimizeOption != null) {
			// Set none
			ImportUtilities.setOptionValue(iConfiguration, tool, optimizeOption, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.optimForExternalVariables.none",
					false, null);
		}

		// handleSpecialOption returns the very list it was given, so unhandledOptions is the list
		// returned by GetCompileOptions. Removing GOPTIMIZE below removes it from that list too.
		List<String> unhandledOptions = handleSpecialOption(tool, iConfiguration, optionsSet.GetCompileOptions());
		unhandledOptions.remove(GOPTIMIZE);
		// setToolOptions returns the strings it could not map, and that result becomes the working
		// unhandled list from here on.
		unhandledOptions = ImportUtilities.setToolOptions(tool, iConfiguration, unhandledOptions);
		ImportUtilities.processEmptyCommandOption(tool, iConfiguration, optionsSet.GetCompileOptions(), dummyBooleanOptList, true);

		// "-loop=" and "-inline=" are added back from CompileOptions after generic mapping, so the
		// common tool and setCcrxCompilerOptions get a chance at them. Only the first entry of
		// each prefix is added.
		int iLoop = ImportUtilities.stringListContains(optionsSet.CompileOptions, "-loop=", true); //$NON-NLS-1$
		if (iLoop >= 0) {
			unhandledOptions.add(optionsSet.CompileOptions.get(iLoop));
		}
		iLoop = ImportUtilities.stringListContains(optionsSet.CompileOptions, "-inline=", true); //$NON-NLS-1$
		if (iLoop >= 0) {
			unhandledOptions.add(optionsSet.CompileOptions.get(iLoop));
		}

		// With no "-nologo" entry in the CS list, the compiler's noLogo option is written with
		// true. With "-nologo" present, generic mapping has already handled it.
		int iNologo = ImportUtilities.stringListContains(optionsSet.CompileOptions, HYPHEN_NOLOGO, true);
		if (iNologo == -1) {
			IOption nologo = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.noLogo"); //$NON-NLS-1$
			ImportUtilities.setOptionValue(iConfiguration, tool, nologo, "", true, null); //$NON-NLS-1$
		}
		// With no "-debug" entry, the debug option is written with false instead of keeping the
		// tool default.
		int iDebug = ImportUtilities.stringListContains(optionsSet.CompileOptions, HYPHEN_DEBUG, true);
		if (iDebug == -1) {
			IOption debug = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.debug"); //$NON-NLS-1$
			ImportUtilities.setOptionValue(iConfiguration, tool, debug, "", false, null); //$NON-NLS-1$
		}

		CCRXCSImportSpecialOption.handleEnumCommonSpecialOpt(iConfiguration, optionsSet);

		// Strings still unhandled are offered to the common tool, which holds options shared by
		// all tools. The result again replaces the working list.
		ITool commonTool = VelratorToolUtilities.getToolBySuperClassId(iConfiguration, "com.velrator.cdt.managedbuild.velrator.ccrx.base.common"); //$NON-NLS-1$
		unhandledOptions = ImportUtilities.setToolOptions(commonTool, iConfiguration, unhandledOptions);

		unhandledOptions = CCRXCSImportSpecialOption.setCcrxCompilerOptions(tool, iConfiguration, unhandledOptions);
		unhandledOptions = CCRXCSImportSpecialOption.ignoreCommomCategory(unhandledOptions);
		// Message-related strings are dropped here because handleCCRXMessageOptions reads them
		// directly from CompileOptions below.
		unhandledOptions = ImportUtilities.removeMessageOptions(unhandledOptions);

		// Whatever is still unmapped is written into the userAfter option.
		// updateUnhandledOptionLst then removes the strings that now appear there and logs them as
		// moved, so the final log only reports the rest.
		ImportUtilities.setUserDefinedOptions(tool, iConfiguration, unhandledOptions, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.userAfter"); //$NON-NLS-1$
		if (!unhandledOptions.isEmpty()) {
			updateUnhandledOptionLst(iConfiguration, tool, unhandledOptions, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.userAfter");
		}

		// Include paths and macros come from their own lists in the option set, not from
		// CompileOptions.
		ImportUtilities.setSpecificToolOptions(tool, iConfiguration, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.include", //$NON-NLS-1$
				optionsSet.GetIncludePathsForC(), false);
		ImportUtilities.setSpecificToolOptions(tool, iConfiguration, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.define", //$NON-NLS-1$
				optionsSet.GetMacrosForC(), false);
		// convert relative paths
		ImportUtilities.convertRelativePaths(iConfiguration, tool, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.include", false);
		ImportUtilities.convertRelativePaths(iConfiguration, tool, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.preInclude", false);

		handleCCRXMessageOptions(tool, iConfiguration, optionsSet.CompileOptions);
		logUnhandledOption(unhandledOptions, iConfiguration.getName(), tool.getName());

	}

	/**
	 * Every "-lang=" entry is passed to handleCompilerLangOpt, which may add it to
	 * handledStringOpt. removeAll then deletes every equal string from optionStrings. The same
	 * list object is returned, now trimmed, and the caller's list is changed as well.
	 */
	private List<String> handleSpecialOption(ITool tool, IConfiguration iConfiguration, List<String> optionStrings) {
		List<String> handledStringOpt = new ArrayList<String>();
		for (String optionString : optionStrings) {
			if (optionString.startsWith("-lang=")) { //$NON-NLS-1$
				CCRXCSImportCommand.handleCompilerLangOpt(tool, iConfiguration, optionString, handledStringOpt);
			}
		}
		if (!handledStringOpt.isEmpty()) {
			optionStrings.removeAll(handledStringOpt);
		}
		return optionStrings;
	}

	/**
	 * Used only when no MISRA command was found. The check-source option is set to its "no" value
	 * through the configuration's resource info; a BuildException is logged and the step is
	 * skipped.
	 */
	private void setDefaultNoneMisraC(IConfiguration iConfiguration, ITool tool) {
		try {
			IResourceInfo resource = VelratorToolUtilities.getResourceInfoFromConfig(iConfiguration);
			IOption misraCDisplayOpt = tool
					.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC"); //$NON-NLS-1$
			resource.setOption(tool, misraCDisplayOpt, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC.no"); //$NON-NLS-1$
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("", e);
		}
	}

	/**
	 * Each remaining string becomes one "unhandledOpt" entry under the configuration and tool
	 * name. An empty list logs nothing.
	 */
	private void logUnhandledOption(List<String> unhandledOptions, String configName, String toolName) {
		if (!unhandledOptions.isEmpty()) {
			for (String opt : unhandledOptions) {
				logger.setE2OptionMap(configName, toolName, opt, "unhandledOpt");
			}
		}
	}

	/**
	 * The debug option is set to false before mapping, so only an explicit CS entry turns it back
	 * on.
	 */
	private void processCCRXAssemblerToolOption(ITool tool, IConfiguration iConfiguration, OptionsSet optionsSet) {
		// Set debug information
		IOption debugInfoOption = VelratorToolUtilities.getOptionById(iConfiguration,
				"com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.debug"); //$NON-NLS-1$
		if (debugInfoOption != null) {
			ImportUtilities.setOptionValue(iConfiguration, tool, debugInfoOption, "", false, null); //$NON-NLS-1$
		}

		ImportUtilities.processEmptyCommandOption(tool, iConfiguration, optionsSet.GetAssembleOptions(), dummyBooleanOptList, true);
		// Only an exact, case-sensitive "-goptimize" entry is removed here, and it is removed from
		// the list that is mapped next.
		optionsSet.GetAssembleOptions().remove(GOPTIMIZE);
		List<String> unhandledOptions = ImportUtilities.setToolOptions(tool, iConfiguration, optionsSet.GetAssembleOptions());
		// As in the compiler, a missing "-nologo" entry leads to noLogo being written with true.
		int iNologo = ImportUtilities.stringListContains(optionsSet.AssembleOptions, HYPHEN_NOLOGO, true);
		if (iNologo == -1) {
			IOption nologo = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.noLogo"); //$NON-NLS-1$
			ImportUtilities.setOptionValue(iConfiguration, tool, nologo, "", true, null); //$NON-NLS-1$
		}
		// Here the common category is ignored before the special assembler handling, which is the
		// reverse of the compiler's order.
		unhandledOptions = CCRXCSImportSpecialOption.ignoreCommomCategory(unhandledOptions);
		unhandledOptions = CCRXCSImportSpecialOption.setSpecialCcrxAssemblerOptions(tool, iConfiguration, unhandledOptions);
		ImportUtilities.setUserDefinedOptions(tool, iConfiguration, unhandledOptions, "com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.userAfter"); //$NON-NLS-1$
		if (!unhandledOptions.isEmpty()) {
			updateUnhandledOptionLst(iConfiguration, tool, unhandledOptions, "com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.userAfter");
		}
		ImportUtilities.setSpecificToolOptions(tool, iConfiguration, "com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.include", //$NON-NLS-1$
				optionsSet.GetIncludePathsForAsm(), false);
		ImportUtilities.setSpecificToolOptions(tool, iConfiguration, "com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.define", //$NON-NLS-1$
				optionsSet.GetMacrosForAsm(), false);

		ImportUtilities.convertRelativePaths(iConfiguration, tool, "com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.include", false);
		logUnhandledOption(unhandledOptions, iConfiguration.getName(), tool.getName());

		// In original CS Project, "Character Code" is default value "sjis" 
		IOption incharCode = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.characterCode"); //$NON-NLS-1$
		// Check the Compiler Version >= V2.04.00 to show option for Source character set Option
		int versionCompare = VelratorToolUtilities.compareToolchainVersionMatchOrLater(iConfiguration, "V2.04.00"); //$NON-NLS-1$
		if (versionCompare == 1) {
			setCharCodeOption(iConfiguration, tool, incharCode, optionsSet.GetAssembleOptions());
		}
	}

	/**
	 * Builds the list of command strings behind every applicable value of the enumerated option
	 * and skips values whose command is null or empty. If none of those commands appears as an
	 * exact element of optionString, the option is set to sjis. For example, a list that already
	 * holds one of the enum commands keeps the user's choice. A BuildException is logged and the
	 * option is left unchanged.
	 */
	public static void setCharCodeOption(IConfiguration iConfiguration, ITool tool, IOption incharCode, List<String> optionString) {
		try {
			ArrayList<String> possibleCommand = new ArrayList<String>();
			String[] possibleValue = incharCode.getApplicableValues();
			String tempCharCodeCommand = ""; //$NON-NLS-1$

			for (String charCodeCommand : possibleValue) {
				tempCharCodeCommand = incharCode.getCommand(incharCode.getId(charCodeCommand));
				if (tempCharCodeCommand != null && !tempCharCodeCommand.isEmpty()) {
					possibleCommand.add(tempCharCodeCommand);
				}
			}
			if (Collections.disjoint(optionString, possibleCommand)) {
				ImportUtilities.setOptionValue(iConfiguration, tool, incharCode, "com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.characterCode.sjis", //$NON-NLS-1$
						false, null);
			}
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("", e);
		}
	}

	/**
	 * Returns the index of the first entry equal to "-END", ignoring case, or -1 when there is
	 * none. The caller uses that index to cut the linker's own options off from what follows.
	 */
	public int getFirstEndOptionIndex(List<String> targetOption) {
		int firstEndOptionIndex = getFirstIndexForOptionTag(targetOption, "-END");
		if (firstEndOptionIndex >= 0) {
			int firstExitOptionIndex = getFirstIndexForOptionTag(targetOption, "-EXIT");
			if (firstExitOptionIndex >= 0) {
				// The slice runs from "-END" up to but not including "-EXIT" and is joined with
				// "|". For example, [-END, -input=a.abs, -EXIT] gives "-END|-input=a.abs". subList
				// throws IllegalArgumentException when "-EXIT" comes before "-END".
				String optString = targetOption.subList(firstEndOptionIndex, firstExitOptionIndex).stream().collect(Collectors.joining("|"));
				if (!optString.isEmpty() && optString.indexOf(HYPHEN_INPUT) >= 0) {
					return firstEndOptionIndex;
				}
			}
		}

		return firstEndOptionIndex;
	}

	/**
	 * Linear scan for the first element equal to optTag, ignoring case. Returns -1 for an empty
	 * list or no match.
	 */
	public int getFirstIndexForOptionTag(List<String> targetOption, String optTag) {
		int firstEndOptionIndex = -1;
		for (int i = 0; i < targetOption.size(); i++) {
			if (optTag.equalsIgnoreCase(targetOption.get(i))) {
				firstEndOptionIndex = i;
				break;
			}
		}
		return firstEndOptionIndex;
	}

	private void processCCRXLinkerToolOption(ITool tool, IConfiguration iConfiguration, OptionsSet optionsSet) {
		// Working on a copy keeps the later subList views independent of changes that the helpers
		// make to the option set's list.
		List<String> targetOption = new ArrayList<String>();
		targetOption.addAll(optionsSet.GetLinkOptions());

		List<String> linkerOptions = new ArrayList<String>();
		int firstEndOptionIndex = getFirstEndOptionIndex(targetOption);
		// Only strings before the first "-END" belong to the linker. For example, [-list, -nologo,
		// -END, -input=a] gives [-list, -nologo]. A leading "-END" (index 0) or no "-END" at all
		// keeps the whole list.
		if (firstEndOptionIndex > 0) {
			linkerOptions.addAll(targetOption.subList(0, firstEndOptionIndex));
		} else {
			linkerOptions.addAll(targetOption);
		}

		// BooleanOpt
		CCRXCSImportCommand.processLinkerBooleanOpt(iConfiguration, tool, optionsSet, "-entry", "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.specifyAddress"); //$NON-NLS-1$ //$NON-NLS-2$

		CCRXCSImportCommand.processLinkerCpuOpt(iConfiguration, tool, optionsSet);

		CCRXCSImportSpecialOption.processLinkerRomOpt(iConfiguration, tool, linkerOptions);

		IOption sameSize = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.samesize"); //$NON-NLS-1$
		// Same-size is set to false before mapping, so only an explicit CS entry enables it.
		ImportUtilities.setOptionValue(iConfiguration, tool, sameSize, "", false, null); //$NON-NLS-1$

		List<String> unhandledOptions = ImportUtilities.setToolOptions(tool, iConfiguration, linkerOptions);
		int iNologo = ImportUtilities.stringListContains(linkerOptions, HYPHEN_NOLOGO, true);
		if (iNologo == -1) {
			IOption nologo = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.nologo"); //$NON-NLS-1$
			ImportUtilities.setOptionValue(iConfiguration, tool, nologo, "", true, null); //$NON-NLS-1$
		}
		// Unlike "-nologo", "-list" is searched in the full LinkOptions, converter part included.
		// When it is absent, the list option is set to false.
		int iList = ImportUtilities.stringListContains(optionsSet.LinkOptions, "-list", true); //$NON-NLS-1$
		if (iList == -1) {
			IOption listOpt = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.list"); //$NON-NLS-1$
			ImportUtilities.setOptionValue(iConfiguration, tool, listOpt, "", false, null); //$NON-NLS-1$
		}

		// special optimize opt
		linkerOptions = CCRXCSImportSpecialOption.handleLinkerOptimizeOpt(iConfiguration, tool, optionsSet, linkerOptions);
		CCRXCSImportSpecialOption.removeLinkerOptimizeOpt(unhandledOptions, linkerOptions);

		CCRXCSImportSpecialOption.handleForStringListLinkerOpt(iConfiguration, tool, optionsSet.GetLinkOptions());
		CCRXCSImportCommand.handleCCRXLinkerOuputOpt(iConfiguration, optionsSet);

		// Opt handle
		unhandledOptions = CCRXCSImportSpecialOption.setCcrxLinkerOptions(tool, iConfiguration, unhandledOptions, optionsSet.GetPreLinker());
		unhandledOptions = ImportUtilities.removeMessageOptions(unhandledOptions);
		
		ImportUtilities.setUserDefinedOptions(tool, iConfiguration, unhandledOptions, "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.userAfter"); //$NON-NLS-1$
		if (!unhandledOptions.isEmpty()) {
			updateUnhandledOptionLst(iConfiguration, tool, unhandledOptions, "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.userAfter");
		}

		logUnhandledOption(unhandledOptions, iConfiguration.getName(), tool.getName());

		// Strings that stayed unhandled are taken out of linkerOptions, so the message pass below
		// only works on strings that were mapped or are message options.
		linkerOptions.removeAll(unhandledOptions);
		handleCCRXMessageOptions(tool, iConfiguration, linkerOptions);
		// The inputFile option is path-converted last, after the output and string-list handlers
		// may have filled it.
		ImportUtilities.convertRelativePaths(iConfiguration, tool, "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.inputFile", true);

	}

	private void processCCRXLibraryGeneratorToolOption(ITool tool, IConfiguration iConfiguration, OptionsSet optionsSet) {
		// ignoreCommomCategory's result becomes the working list. removeIf drops every
		// "-goptimize" regardless of case before mapping.
		List<String> unhandledOptions = CCRXCSImportSpecialOption.ignoreCommomCategory(optionsSet.GetLibraryOptions());
		unhandledOptions.removeIf(option -> GOPTIMIZE.equalsIgnoreCase(option));
		
		unhandledOptions = ImportUtilities.setToolOptions(tool, iConfiguration, unhandledOptions);

		int iNologo = ImportUtilities.stringListContains(optionsSet.LibraryOptions, HYPHEN_NOLOGO, true);
		if (iNologo == -1) {
			IOption nologo = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.noLogo"); //$NON-NLS-1$
			ImportUtilities.setOptionValue(iConfiguration, tool, nologo, "", true, null); //$NON-NLS-1$
		}

		// Same re-adding of "-loop=" and "-inline=" as in the compiler, taken from LibraryOptions
		// so that setCommonOpt can apply them.
		int iLoop = ImportUtilities.stringListContains(optionsSet.LibraryOptions, "-loop=", true); //$NON-NLS-1$
		if (iLoop >= 0) {
			unhandledOptions.add(optionsSet.LibraryOptions.get(iLoop));
		}
		iLoop = ImportUtilities.stringListContains(optionsSet.LibraryOptions, "-inline=", true); //$NON-NLS-1$
		if (iLoop >= 0) {
			unhandledOptions.add(optionsSet.LibraryOptions.get(iLoop));
		}

		unhandledOptions = CCRXCSImportSpecialOption.setCommonOpt(iConfiguration, unhandledOptions);

		// Standard-library options depend on the generate mode and the existing library path as
		// well as on the leftover strings.
		unhandledOptions = CCRXCSImportSpecialOption.setSpecialCcrxStdLibOptions(tool, iConfiguration, optionsSet.GetGenerateMode(),
				optionsSet.GetExistingStandardLibraryPath(), unhandledOptions);

		ImportUtilities.setUserDefinedOptions(tool, iConfiguration, unhandledOptions, "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.userAfter"); //$NON-NLS-1$
		if (!unhandledOptions.isEmpty()) {
			updateUnhandledOptionLst(iConfiguration, tool, unhandledOptions, "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.userAfter");
		}
		logUnhandledOption(unhandledOptions, iConfiguration.getName(), tool.getName());
	}

	/**
	 * The converter's options live inside the link option list after an "-end" marker.
	 */
	private void processCCRXConverterToolOption(ITool tool, IConfiguration iConfiguration, OptionsSet optionsSet) {
		List<String> targetOption = new ArrayList<String>();
		targetOption.addAll(optionsSet.GetLinkOptions());

		List<String> linkerOptions = new ArrayList<String>();
		List<String> converterOptions = new ArrayList<String>();

		int firstEndOptionIndex = 0;
		for (int i = 0; i < targetOption.size(); i++) {
			// The split point is the first exact, lowercase "-end" immediately followed by an
			// entry starting with "-input=". For example, [-nologo, -end, -input=a.abs, -form=s]
			// gives linker [-nologo] and converter [-input=a.abs, -form=s]; the "-end" itself
			// belongs to neither list.
			if ("-end".equals(targetOption.get(i)) && i + 1 < targetOption.size() && targetOption.get(i + 1).startsWith(HYPHEN_INPUT)) {
				firstEndOptionIndex = i;
				break;
			}
		}

		// When no split point is found, or it is at index 0, both lists stay empty. The converter
		// then falls back to defaults such as noLogo set to true.
		if (firstEndOptionIndex > 0) {
			linkerOptions.addAll(targetOption.subList(0, firstEndOptionIndex));
			converterOptions.addAll(targetOption.subList(firstEndOptionIndex + 1, targetOption.size()));
		}
		// The last "-end" in the live LinkOptions tells getDivisionOutputFileOptionIdFromFormValue
		// where the final segment starts. Its result names the option that is compared when
		// logging changed outputs.
		int iLastEnd = optionsSet.LinkOptions.lastIndexOf("-end"); //$NON-NLS-1$
		String divisionOutputFileOptionId = CCRXCSImportCommand.getDivisionOutputFileOptionIdFromFormValue(optionsSet, iLastEnd);

		int iNologo = ImportUtilities.stringListContains(converterOptions, HYPHEN_NOLOGO, true);
		if (iNologo == -1) {
			IOption nologo = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.noLogo"); //$NON-NLS-1$
			ImportUtilities.setOptionValue(iConfiguration, tool, nologo, "", true, null); //$NON-NLS-1$
		}
		// When the converter's message options are not tied to the linker's, messageRelated is set
		// to false and the converter's own message strings are applied.
		Boolean checkMessRelate = ImportUtilities.checkConverterRelatedMessage(linkerOptions, converterOptions);
		if (!checkMessRelate) {
			IOption useSameCommandOpt = VelratorToolUtilities.getOptionById(iConfiguration,
					"com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.messageRelated"); //$NON-NLS-1$
			if (useSameCommandOpt != null) {
				ImportUtilities.setOptionValue(iConfiguration, tool, useSameCommandOpt, "", false, null); //$NON-NLS-1$
			}
			handleCCRXMessageOptions(tool, iConfiguration, converterOptions);
		}

		// The strings returned here are removed from converterOptions. What then remains of
		// converterOptions, after message strings are dropped, is what goes into userAfter and the
		// unhandled log.
		List<String> unhandledOptions = CCRXCSImportSpecialOption.setCcrxConverterOptions(iConfiguration, tool, converterOptions);
		if (!unhandledOptions.isEmpty()) {
			converterOptions.removeAll(unhandledOptions);
		}
		converterOptions = ImportUtilities.removeMessageOptions(converterOptions);

		ImportUtilities.setUserDefinedOptions(tool, iConfiguration, converterOptions, "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.userAfter"); //$NON-NLS-1$
		if (!converterOptions.isEmpty()) {
			updateUnhandledOptionLst(iConfiguration, tool, converterOptions, "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.userAfter");
		}
		logUnhandledOption(converterOptions, iConfiguration.getName(), tool.getName());

		// Runs after all converter options are written, so the comparison sees the final converted
		// output list.
		logDivisionOutputOptChanged(iConfiguration, tool, divisionOutputFileOptionId);
	}

	/**
	 * Compares the CS output file values with the converted option's values. If they differ as
	 * multisets, it logs one "changedOpt" entry. For example, CS [a.mot, b.mot] against converted
	 * [x/a.mot] logs "-OUtput=a.mot -OUtput=b.mot -> -output="x/a.mot" ".
	 */
	private void logDivisionOutputOptChanged(IConfiguration iConfiguration, ITool tool, String divisionOutputFileOptionId) {
		List<String> csOptValues = getCSDivisionOutputOptValues();
		// With no CS output values, for example fewer than two "-end" markers in the original
		// options, nothing is compared or logged.
		if(csOptValues.isEmpty()) {
			return;
		}
		
		List<String> csOptValuesConverted = getOptValuesConverted(tool, divisionOutputFileOptionId);
		if(isValueChanged(csOptValues, csOptValuesConverted)) {
			// for error logging: the format from CS is "-OUtput=file1 -OUtput=file2" -> convert to "-output="file1" -output="file2""
			StringBuilder logValue = new StringBuilder();
			for(String val : csOptValues) {
				logValue.append(CS_HYPHEN_OUTPUT).append(val).append(" ");
			}
			logValue.append("-> ");
			for(String val : csOptValuesConverted) {
				logValue.append("-output=").append("\"" + val + "\"").append(" ");
			}
			
			try {
				// Add log for Info tab
				CommonProjectLogger.getInstance().setE2OptionMap(iConfiguration.getName(), tool.getName(), logValue.toString(), "changedOpt");
			} catch (Exception e) {
				RCommonImporterPlugin.logException(e);
			}
		}
	}
		
	/**
	 * Returns an empty list when the option is missing, holds no values, or
	 * getBasicStringListValue throws. Otherwise it returns a fixed-size view of the array, which
	 * callers here only read.
	 */
	private List<String> getOptValuesConverted(ITool tool, String optionId) {
		List<String> optValues = new ArrayList<String>();
		IOption option = tool.getOptionBySuperClassId(optionId);
		if(option != null) {
			try {
				String[] values = option.getBasicStringListValue();
				if(values.length > 0) {
					optValues = Arrays.asList(values);
				}
			} catch (BuildException e) {
				CCRXMBPluginUtils.logException("", e);
			}
		}
		
		return optValues;
	}
	
	/**
	 * Values come from linkOptionsOrigin, the unmodified CS list, from the last exact "-end" to
	 * the end. At least two "-end" entries are needed. For example, [.., -end, -input=a, -end,
	 * -OUtput=f1.mot, -OUtput=f2.mot] gives [f1.mot, f2.mot].
	 */
	private List<String> getCSDivisionOutputOptValues() {
		List<String> csOptValues = new ArrayList<String>();
		int iLastEnd = linkOptionsOrigin.lastIndexOf("-end");
		int iFirstEnd = linkOptionsOrigin.indexOf("-end");
		if (iLastEnd == -1 || iLastEnd == iFirstEnd) {
			return csOptValues;
		}

		List<String> converterOptions = new ArrayList<String>();
		converterOptions.addAll(linkOptionsOrigin.subList(iLastEnd, linkOptionsOrigin.size()));
		if (!converterOptions.isEmpty()) {
			int hyphenOutputLengh = "-output=".length();
			for (String option : converterOptions) {
				// Lowercasing with Locale.ENGLISH keeps the prefix test independent of the default
				// locale. The value is cut from the original string, so its case is kept.
				if (option.toLowerCase(Locale.ENGLISH).startsWith("-output=")) {
					String optVal = option.substring(hyphenOutputLengh);
					csOptValues.add(optVal);
				}
			}
		}
		
		return csOptValues;
	}
	
	/**
	 * Different sizes always count as changed. Equal sizes are compared as sorted copies, so order
	 * does not matter but duplicates do: [b, a] equals [a, b], while [a, a] differs from [a, b].
	 * The inputs are not modified.
	 */
	private boolean isValueChanged(List<String> oldOptValues, List<String> newOptValues) {
		if (oldOptValues.size() == newOptValues.size()) {
			List<String> oldValues = new ArrayList<String>(oldOptValues);
			List<String> newValues = new ArrayList<String>(newOptValues);
			Collections.sort(oldValues);
			Collections.sort(newValues);
			return !oldValues.toString().equals(newValues.toString()); // Check both lists (contain file names or paths) are equal or not
			
		} else {
			return true;
		}
	}

	/**
	 * Option IDs are chosen by an exact, case-sensitive tool name. "Compiler" and "Linker" get
	 * their own IDs, and every other tool name gets the converter IDs.
	 */
	private void handleCCRXMessageOptions(ITool tool, IConfiguration configuration, List<String> optionsSet) {
		String messageId;
		String noMessageId;
		String messageInfo;
		String messageInfoNum;
		String messageError;
		String messageErrorNum;
		String messageWaring;
		String messageWaringNum;
		if ("Compiler".equals(tool.getName())) {
			messageId = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.message";
			noMessageId = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.nomessage";

			// change_message=information
			messageInfo = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.changeMessageInfo";
			messageInfoNum = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.changeMessageInfoNum";

			// change_message=error
			messageError = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.changeMessageError";
			messageErrorNum = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.changeMessageErrorNum";

			// change_message=warning
			messageWaring = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.changeMessageWarning";
			messageWaringNum = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.changeMessageWarningNum";

		} else if ("Linker".equals(tool.getName())) {
			messageId = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.message";
			noMessageId = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.noMessage";

			// change_message=information
			messageInfo = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.changeMessage";
			messageInfoNum = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.messageNumber";

			// change_message=error
			messageError = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.changeMessageError";
			messageErrorNum = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.messageNumberError";

			// change_message=warning
			messageWaring = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.changeMessageWarning";
			messageWaringNum = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.messageNumberWarning";
		} else {
			messageId = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.message";
			noMessageId = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.noMessage";

			// change_message=information
			messageInfo = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.changeMessageInform";
			messageInfoNum = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.changeMessageInformNum";

			// change_message=error
			messageError = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.changeMessageError";
			messageErrorNum = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.changeMessageErrorNum";

			// change_message=warning
			messageWaring = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.changeMessageWarning";
			messageWaringNum = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.changeMessageWaringNum";
		}

		// When any "-message" entry is found, the message option is written with Boolean.FALSE. No
		// entry leaves it unchanged.
		int message = ImportUtilities.stringListContains(optionsSet, "-message", true); //$NON-NLS-1$
		// Boolean 
		if (message >= 0) {
			IOption messageOption = tool.getOptionBySuperClassId(messageId);
			ImportUtilities.setOptionValue(configuration, tool, messageOption, "", Boolean.FALSE, null); //$NON-NLS-1$
		}
		// Textbox
		ImportUtilities.setTextboxOptionValue(tool, configuration, "-nomessage", noMessageId, optionsSet);

		// change_message=information
		ImportUtilities.handleChangeMessageOption(optionsSet, configuration, tool, messageInfo, messageInfoNum, "-change_message=information"); //$NON-NLS-1$

		// change_message=warning
		ImportUtilities.handleChangeMessageOption(optionsSet, configuration, tool, messageWaring, messageWaringNum, "-change_message=warning"); //$NON-NLS-1$

		// change_message=error
		ImportUtilities.handleChangeMessageOption(optionsSet, configuration, tool, messageError, messageErrorNum, "-change_message=error"); //$NON-NLS-1$
	}

	/**
	 * Acts only when misraString starts with "-misra2004" or "-misra2012", chosen by
	 * checkMisra2012. It first selects that standard in the check-source option, then splits on
	 * "=". For example, "-misra2012=all" gives two parts and goes to handleMisraCommand.
	 * "-misra2004=apply=5" gives three parts ["-misra2004", "apply", "5"] and goes to the
	 * rule-number handler. Any other part count leaves only the check-source setting. A
	 * BuildException is logged.
	 */
	private void processRXCMisra(String misraString, IConfiguration iConfiguration, ITool tool, boolean checkMisra2012) {
		String name;
		String misraApplyRule;
		String misraC;

		if (!checkMisra2012) {
			name = "-misra2004";
			misraApplyRule = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2004Rule";
			misraC = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC.misra2004";
		} else {
			name = "-misra2012";
			misraApplyRule = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2012Rule";
			misraC = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC.misra2012";
		}
		try {
			if (misraString.startsWith(name)) {
				IResourceInfo resource = VelratorToolUtilities.getResourceInfoFromConfig(iConfiguration);
				IOption misraCDisplayOpt = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC"); //$NON-NLS-1$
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
			CCRXMBPluginUtils.logException("", e);
		}
	}

	/**
	 * Picks the 2004 or 2012 option IDs, then switches on the value after "=". "all" and
	 * "required" (case-sensitive) select their preset. Any other value is treated as a rule file
	 * name, so "-misra2012=rules.txt" selects apply-all-with-file and stores "rules.txt" in the
	 * file option.
	 */
	private void handleMisraCommand(IConfiguration iConfiguration, ITool tool, IOption applyDisplayOpt, String splitValue, boolean checkMisra2012) {
		String subAll;
		String subAllRequired;
		String subAllFile;
		String misraFile;

		if (!checkMisra2012) {
			subAll = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2004Rule.all";
			subAllRequired = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2004Rule.applyAllRequired";
			subAllFile = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2004Rule.applyAllFile";
			misraFile = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraFile";
		} else {
			subAll = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2012Rule.all";
			subAllRequired = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2012Rule.applyAllRequired";
			subAllFile = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2012Rule.applyAllFile";
			misraFile = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2012File";
		}

		switch (splitValue) {
		case "all": //$NON-NLS-1$
			ImportUtilities.setOptionValue(iConfiguration, tool, applyDisplayOpt, subAll, false, null);
			break;
		case "required": //$NON-NLS-1$
			ImportUtilities.setOptionValue(iConfiguration, tool, applyDisplayOpt, subAllRequired, false, null);
			break;
		default:
			handleApplyAllRuleMisra(iConfiguration, tool, applyDisplayOpt, subAllFile, misraFile, splitValue);
			break;
		}
	}

	private void handleApplyAllRuleMisra(IConfiguration iConfiguration, ITool tool, IOption applyDisplayOpt, String subAllFile, String misraFile, String splitValue) {
		// The selector is set before the file option, so the file value is stored alongside the
		// apply-all-with-file choice.
		ImportUtilities.setOptionValue(iConfiguration, tool, applyDisplayOpt, subAllFile, false, null);
		IOption misraFileOpt = tool.getOptionBySuperClassId(misraFile); // Apply all rules, but ignore the rule numbers specified in MisraCファイル

		ImportUtilities.setOptionValue(iConfiguration, tool, misraFileOpt, splitValue, false, null);
	}

	/**
	 * splitValue[1] is the sub-command and splitValue[2] the rule numbers. apply, ignore,
	 * required_add and required_remove, matched ignoring case, each set the selector and then
	 * their own number option directly on the resource info. Any other sub-command changes
	 * neither, and a BuildException is logged.
	 */
	private void handleMisraCommandAndRuleNumber(IResourceInfo resource, ITool tool, IOption applyDisplayOpt, String[] splitValue, boolean checkMisra2012) {
		String subApply;
		String subIgnore;
		String subApplyRequired;
		String subIgnoreRequired;
		String applyNum;
		String ignoreNum;
		String addNum;
		String removeNum;

		if (!checkMisra2012) {
			subApply = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2004Rule.applySpec";
			subIgnore = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2004Rule.ignoreSpec";
			subApplyRequired = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2004Rule.applyRequiredSpec";
			subIgnoreRequired = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2004Rule.ignoreRequiredSpec";
			applyNum = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraApply";
			ignoreNum = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraIgnore";
			addNum = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraRequiredAdd";
			removeNum = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraRequiredRemove";
		} else {
			subApply = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2012Rule.applySpec";
			subIgnore = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2012Rule.ignoreSpec";
			subApplyRequired = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2012Rule.applyRequiredSpec";
			subIgnoreRequired = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2012Rule.ignoreRequiredSpec";
			applyNum = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2012Apply";
			ignoreNum = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2012Ignore";
			addNum = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2012RequiredAdd";
			removeNum = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2012RequiredRemove";
		}

		// Get the Number String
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
			CCRXMBPluginUtils.logException("", e);
		}
	}

	/**
	 * An empty link order leaves the linker untouched. Without a linker tool nothing is set.
	 * Without the order-list option, only the custom-order switch is turned on.
	 */
	private void setLinkOrder(IConfiguration config, List<String> linkOrder) {
		if (!linkOrder.isEmpty()) {
			ITool linkerTool = VelratorToolUtilities.getToolBySuperClassId(config, "com.velrator.cdt.managedbuild.velrator.ccrx.base.linker"); //$NON-NLS-1$
			if (linkerTool == null) {
				return;
			}

			IOption useLinkorder = linkerTool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.useCustomLinkageOrder"); //$NON-NLS-1$
			IOption linkorderList = linkerTool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.noneLinkageOrderList"); //$NON-NLS-1$
			IOption inputFileOption = linkerTool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.inputFile"); //$NON-NLS-1$
			if (useLinkorder != null) {
				ImportUtilities.setOptionValue(config, linkerTool, useLinkorder, "", true, null); //$NON-NLS-1$
			}

			if (linkorderList == null) {
				return;
			}
			CCRXLinkerOrderListValueInitializer linkOrderInit = new CCRXLinkerOrderListValueInitializer(config);
			// The default items are the configuration's full link order. Tokens found among them
			// are moved out in CS order, and the rest are appended after them. For example,
			// defaults [..\a.obj, ..\b.obj, ..\c.obj] with CS order [b.obj, a.obj] give [b, a, c].
			ArrayList<String> defaultValues = (ArrayList<String>) linkOrderInit.getAllLinkOrderItems(config, true);
			ArrayList<String> values = new ArrayList<String>();
			ArrayList<String> externalFiles = new ArrayList<String>();

			for (String token : linkOrder) {
				supportAddValueLinkerOrderObject(defaultValues, externalFiles, token, values);
			}

			// Supported files that matched no default item are merged into the linker's input file
			// option rather than into the order list.
			if (!externalFiles.isEmpty()) {
				ImportUtilities.mergeStringListOption(config, linkerTool, inputFileOption, externalFiles, false);
			}
			try {
				values.addAll(defaultValues);
				// A failure while writing the order list is logged, and the custom-order switch
				// stays on.
				config.setOption(linkerTool, linkorderList, values.toArray(new String[values.size()]));
			} catch (Exception e) {
				CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
			}
		}
	}

	/*
	 Moves the default link order item whose path ends with the token's file name into values;
	 otherwise a supported input file token is added to externalFiles.
	*/
	private void supportAddValueLinkerOrderObject(ArrayList<String> defaultValues, ArrayList<String> externalFiles, String tokenInput, ArrayList<String> values) {
		// The raw token is kept because tokenInput is rewritten for matching, while the
		// external-file path needs the original.
		String originalToken = tokenInput;
		boolean isAdded = false;
		// The file name is taken after the last backslash or slash and compared with a leading
		// backslash, so "src\\main.obj", "src/main.obj" and "main.obj" match items ending in
		// "\\main.obj" and not "xmain.obj".
		int filenameIndex = Math.max(tokenInput.lastIndexOf('\\'), tokenInput.lastIndexOf('/'));
		String linkItemNoneQuote;
		tokenInput = "\\" + tokenInput.substring(filenameIndex + 1);
		for (String linkItem : defaultValues) {
			// Default items are unquoted and use backslashes only before comparison. The item
			// added to values is the quoted original.
			linkItemNoneQuote = VelratorToolUtilities.removeDoubleQuotePath(linkItem).replace('/', '\\');
			if (linkItemNoneQuote.endsWith(tokenInput) || linkItemNoneQuote.equals(tokenInput.substring(1))) {
				values.add(VelratorToolUtilities.doubleQuotePath(linkItem));
				// Removing during the for-each is followed at once by break, so iteration never
				// continues past the change and no ConcurrentModificationException occurs. Each
				// token claims at most one default item.
				defaultValues.remove(linkItem);
				isAdded = true;
				break;
			}
		}

		// When token is input file and path is relative path then correct it
		if (!isAdded) {
			File file = new File(originalToken);
			String extension = VelratorToolUtilities.getFileExtension(originalToken);
			// Unmatched tokens are kept only when their lowercased extension is in the supported
			// input set; others are dropped. A relative token such as "lib\x.lib" becomes
			// "../lib\x.lib" and is then quoted.
			if (ImportUtilities.getInputFilesSupport().contains(extension.toLowerCase(Locale.ENGLISH))) {
				if (!file.isAbsolute()) {
					originalToken = "../" + originalToken;
				}
				originalToken = VelratorToolUtilities.doubleQuotePath(originalToken);
				externalFiles.add(originalToken);
			}
		}
	}

	/**
	 * Returns the index of the first "-misra2004=" entry, otherwise of the first "-misra2012="
	 * entry, after applying it; otherwise -1. A list holding both only applies the 2004 one, and
	 * an empty list returns -1.
	 */
	private int processMisraOpt(OptionsSet optionsSet, IConfiguration iConfiguration, ITool tool) {
		for (int i = 0; i < optionsSet.CompileOptions.size(); i++) {
			int iMisraCommand = ImportUtilities.stringListContains(optionsSet.CompileOptions, "-misra2004=", true);
			if (iMisraCommand > -1) {
				processRXCMisra(optionsSet.CompileOptions.get(iMisraCommand), iConfiguration, tool, false);
				return iMisraCommand;
			} else {
				iMisraCommand = ImportUtilities.stringListContains(optionsSet.CompileOptions, "-misra2012=", true);
				if (iMisraCommand > -1) {
					processRXCMisra(optionsSet.CompileOptions.get(iMisraCommand), iConfiguration, tool, true);
					return iMisraCommand;
				}
			}
		}
		return -1;
	}

	/**
	 * The double-precision FPU option lives on the common tool, not the compiler. It is set to
	 * true and its entry removed when "-dpfpu" is found, and set to false otherwise.
	 */
	private void handleDpfpuOpt(OptionsSet optionSet, IConfiguration iConfiguration) {
		IOption dpfpuOpt = VelratorToolUtilities.getOptionById(iConfiguration, "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.doublePrecisionFPU");
		ITool common = VelratorToolUtilities.getToolBySuperClassId(iConfiguration, "com.velrator.cdt.managedbuild.velrator.ccrx.base.common"); //$NON-NLS-1$

		// Case active
		int iDpfpuCommand = ImportUtilities.stringListContains(optionSet.GetCompileOptions(), "-dpfpu", true);
		if (iDpfpuCommand > -1) {
			ImportUtilities.setOptionValue(iConfiguration, common, dpfpuOpt, "", true, null);
			optionSet.CompileOptions.remove(iDpfpuCommand);
		} else {
			ImportUtilities.setOptionValue(iConfiguration, common, dpfpuOpt, "", false, null);
		}

		// Case inactive
		int iNoDpfpuCommand = ImportUtilities.stringListContains(optionSet.GetCompileOptions(), "-nodpfpu", true);
		if (iNoDpfpuCommand > -1) {
			optionSet.CompileOptions.remove(iNoDpfpuCommand);
		}
	}

	/**
	 * The option's current list is turned into one string such as "[-a, -b=1]". Every unhandled
	 * string found as a substring is dropped from unhandledOptions and logged as "movedOpt".
	 * Because this is a substring test, "-b" would also match inside "-b=1". The caller's list is
	 * changed in place, so the later unhandled log leaves these out.
	 */
	private void updateUnhandledOptionLst(IConfiguration config, ITool tool, List<String> unhandledOptions, String optionId) {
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
						// Log to info tab
						logger.setE2OptionMap(config.getName(), tool.getName(), opt, "movedOpt");
					}
				}
			}
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("", e);
		}
	}

}
