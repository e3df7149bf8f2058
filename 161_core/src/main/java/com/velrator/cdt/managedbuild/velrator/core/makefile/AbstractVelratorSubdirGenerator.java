/*
 * Generates one make fragment, subdir.mk, per source folder of a build configuration, together
 * with the macro lists that name its inputs and outputs. setup fixes the folder, resources, custom
 * tools and output paths, and must run before generateSubdirFile. generateSubdirFile then turns
 * each resource into a rule, echo lines and commands, and follows the outputs of custom tools
 * recursively to emit their rules as well. While rules are built they fill outputMacroFiles and
 * commonRules, so the header is assembled only after every rule exists. clearData resets that
 * shared state between folders. Subclasses supply compiler detection, scan-dependency commands,
 * extra commands, and hooks that move options into .tmp sub-command files passed through a
 * sub-command flag.
 */
package com.velrator.cdt.managedbuild.velrator.core.makefile;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.core.internal.RTcMBPluginUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IFileInfo;
import org.eclipse.cdt.managedbuilder.core.IManagedCommandLineGenerator;
import org.eclipse.cdt.managedbuilder.core.IManagedCommandLineInfo;
import org.eclipse.cdt.managedbuilder.core.IOutputType;
import org.eclipse.cdt.managedbuilder.core.IResourceInfo;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.internal.macros.BuildMacroProvider;
import org.eclipse.cdt.managedbuilder.internal.macros.FileContextData;
import org.eclipse.cdt.managedbuilder.macros.BuildMacroException;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacroProvider;
import org.eclipse.cdt.managedbuilder.makegen.IManagedBuilderMakefileGenerator;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.osgi.service.prefs.Preferences;

/**
 * Holds per-folder state between setup, generateSubdirFile and clearData, so an instance handles
 * one source folder at a time.
 */
@SuppressWarnings("restriction")
public abstract class AbstractVelratorSubdirGenerator {

	/**
	 * Set by setup and used for every resource-info lookup, macro resolution and placeholder
	 * parse.
	 */
	protected IConfiguration config;
	/**
	 * topBuildDir plus the folder's project-relative path, for example "Debug/src"; subdir.mk and
	 * the .tmp sub-command files are written here.
	 */
	private IPath outputFolder;

	private IContainer sourceFolder;
	private IProject project;
	/**
	 * generateSubdirFile replaces this with the original resources plus every custom-tool output,
	 * so the header also lists generated files under their extension macro.
	 */
	private List<IResource> resourcesForBuild;
	/**
	 * Maps a macro name to its continuation-line list of files, filled while rules are built and
	 * merged after the input macros in the header.
	 */
	protected Map<String, StringBuilder> outputMacroFiles = new HashMap<>();
	/**
	 * Project-relative path of the configuration folder, for example "Debug", or "Debug/1st" when
	 * the first build was flagged before setup.
	 */
	protected IPath topBuildDir;
	/**
	 * Location of the fragment, for example "Debug/src/subdir.mk".
	 */
	private IPath outputSubdirFile;
	/**
	 * Text of every pattern rule already emitted; an identical pattern rule later yields no
	 * output, so each appears once per fragment.
	 */
	private List<String> commonRules = new ArrayList<>();
	/**
	 * Level 2 sends compiler output of resources without file-level info to the top build folder
	 * and prefixes per-file outputs with INDIVIDUAL_.
	 */
	protected boolean isSimBuildLevel2 = false;
	/**
	 * Level 3 sends the output of every compiler-built source to the top build folder.
	 */
	protected boolean isSimBuildLevel3 = false;
	/**
	 * Copied in setup; isCustomTool matches against these tools directly or by base id.
	 */
	private List<ITool> customTools;
	/**
	 * True only when the project preference "DependecyMode" is "ScanBuildDep"; read once in setup.
	 */
	protected boolean isUseScanDep;
	protected static final String DEPENDENCY_EXT = "d";
	/**
	 * Returned by getCompilerSourceForSimBuild and emptied by clearData.
	 */
	protected List<IPath> compilerSourceForSimBuild = new ArrayList<>();
	/**
	 * Filled by generateCommandForCustomSource with generated resources that a compiler tool
	 * builds.
	 */
	protected Set<IResource> compilerCustomSourceForSimBuild = new HashSet<>();
	/**
	 * Either "", "1st" or "2nd"; it prefixes the echoed phase text, and "1st" also adds a folder
	 * to topBuildDir in setup.
	 */
	private String buildTimes = "";
	private final String newLine = System.lineSeparator();
	/**
	 * resolvePercent appends its result to this path when the output pattern starts with it.
	 */
	private static final IPath DOT_SLASH_PATH = new Path("./"); //$NON-NLS-1$
	/**
	 * Only filled by the deprecated setMakefileAdditionalOutput.
	 */
	private ArrayList<IPath> makefileAdditionalOutput = new ArrayList<>();
	/**
	 * When true, tools that accept it get their options written to a .tmp file instead of onto the
	 * command line.
	 */
	protected boolean isUseSubCommand = false;
	/**
	 * Prefix placed before the quoted .tmp path, for example -subcommand="src/cSubCommand.tmp".
	 */
	protected String subCommandLine = "-subcommand=";
	/**
	 * Chooses what displayCommandDependOnType prints before a sub-command call: "single", "multi"
	 * or "" (both print each line), "off" or anything else prints nothing.
	 */
	private String subcommandOutputType = ""; //$NON-NLS-1$

	/**
	 * Check whether the given tool is a compiler tool
	 *
	 */
	protected abstract boolean isCompilerTool(ITool tool);

	/**
	 * Get the complete dependency generation tool command, which consists of
	 * executable, scanner/importer input file, dependency file, various tool
	 * flags (compiler, target device, -ref and -dep-executable). It doesn't
	 * replace any eclipse variable
	 *
	 */
	protected abstract String generateScanDepCommand(ITool tool, String[] flags, IPath output,
			boolean isExplicitRule, IResource resource);

	/**
	 * Implemented by subclasses to return predefined macro text.
	 */
	protected abstract String addPreDefineMacro();

	/**
	 * Called by generateBuildCommandFlags only for pattern rules, with the output the flags were
	 * made for; it returns nothing, so any change must be made in the passed array.
	 */
	protected abstract void convertExplicitOutputCommandToCommon(String[] flags, IPath output);

	/**
	 * When true, generateBuildRule adds a .sub prerequisite for every tool, the same as
	 * tool.needsRebuild() does for a single tool.
	 */
	protected abstract boolean isCommonToolRebuild();

	/**
	 * Pass the essential data for generate subdir file
	 *
	 * @param sourceFolder : the source folder
	 * @param config       : the configuration that contains the source folder
	 * @param resources    : the resources inside source folder which is eligible
	 *                     for building
	 * @param customTools  : the list of custom tools
	 */
	public void setup(IContainer sourceFolder, IConfiguration config, List<IResource> resources,
			List<ITool> customTools) {
		// setup must run before any generation method, because all derived paths below depend on
		// these values.
		this.sourceFolder = sourceFolder;
		this.config = config;
		project = config.getOwner().getProject();
		// The project's own relative path is empty, so for configuration "Debug" this gives
		// "Debug".
		topBuildDir = project.getProjectRelativePath().append(this.config.getName());
		// topBuildDir contains an additional sub folder for the 1st build
		if ("1st".equals(buildTimes)) { //$NON-NLS-1$
			topBuildDir = topBuildDir.append(buildTimes);
		}
		// Copies are taken so later edits of the caller's lists do not reach this generator.
		resourcesForBuild = new ArrayList<>(resources);
		// For a source folder "src/drv" this is "Debug/src/drv", and the fragment below becomes
		// "Debug/src/drv/subdir.mk".
		outputFolder = topBuildDir.append(this.sourceFolder.getProjectRelativePath());
		outputSubdirFile = outputFolder.append("subdir").addFileExtension("mk"); //$NON-NLS-1$ //$NON-NLS-2$
		// initialize the custom tool to list
		this.customTools = new ArrayList<>(customTools);
		// get dependency scan mode from preference
		IScopeContext context = new ProjectScope(project);
		// The mode is read from the project-scope preference node, so each project decides
		// separately.
		Preferences depScanNode = context.getNode("Dependency_Scan_Preferences");
		// A missing key reads as "", which turns scan dependency off.
		String depscanMode = depScanNode.get("DependecyMode", ""); //$NON-NLS-1$ //$NON-NLS-2$
		isUseScanDep = "ScanBuildDep".equals(depscanMode); //$NON-NLS-1$

	}

	public IPath getOutputSubdirFile() {
		return outputSubdirFile;
	}

	public IPath getOutputFolder() {
		return outputFolder;
	}

	/**
	 * Builds the rules first, then the header, because rule generation is what fills
	 * outputMacroFiles and the header must list those outputs.
	 */
	public void generateSubdirFile() {

		StringBuilder buildFragmentString = new StringBuilder();
		buildFragmentString.append(ManagedMakeMessages.buildingSourceComment).append(newLine);
		// In update-all-dependency mode outputs get the d extension and only scan commands are
		// emitted.
		boolean isUpdateDependency = VelratorBuildState.isUpdateAllDependency();
		// New outputs go into this copy, as adding to resourcesForBuild while iterating it would
		// throw ConcurrentModificationException.
		List<IResource> resourcesForBuildTmp = new ArrayList<>(resourcesForBuild);
		for (IResource resource : resourcesForBuild) {
			// generate build commands for normal file
			buildFragmentString.append(generateCommandForSource(resource, isUpdateDependency));
			// generate build commands for custom file
			List<IResource> primaryOutputs = new ArrayList<>();
			// true limits the chain to custom tools, so only their generated files get extra rules
			// here.
			calculateOutputsForCustomSource(resource, primaryOutputs, true);
			for (IResource customResource : primaryOutputs) {
				// Each generated file is kept so generateSubdirHeader lists it under its
				// extension's _SRCS macro.
				resourcesForBuildTmp.add(customResource);
				buildFragmentString.append(generateCommandForCustomSource(customResource, false));
			}
		}
		// From here on resourcesForBuild includes the generated files.
		resourcesForBuild = new ArrayList<>(resourcesForBuildTmp);
		// generate file define macros
		StringBuilder header = new StringBuilder();
		header.append(VelratorMakefileUtilities.getAutogeneratedMessage()).append(newLine);
		header.append(generateSubdirHeader());
		header.append(generateAdditionHeader());
		header.append(buildFragmentString);
		VelratorMakefileUtilities.save(header, project.getFile(outputSubdirFile));
	}

	/**
	 * Appends to primaryOutputs each file derived from resource and then, depth first, each file
	 * derived from that; recursion stops where no enabled tool builds the extension or where
	 * onlyCustomTool is set and the tool is not custom.
	 */
	public void calculateOutputsForCustomSource(IResource resource, List<IResource> primaryOutputs,
			boolean onlyCustomTool) {
		// false makes the lookup return the nearest existing resource info rather than create one.
		IResourceInfo info = config.getResourceInfo(resource.getProjectRelativePath(), false);
		ITool tool = getToolForSource(info, resource.getFileExtension());
		if (tool == null || (!isCustomTool(tool) && onlyCustomTool)) {
			return;
		}

		IOutputType[] outTypes = tool.getOutputTypes();
		// Config name plus the resource's parent folder, for example "Debug/src" for
		// "src/gen.idl".
		IPath relativePath = new Path(
				config.getName() + "/" + resource.getProjectRelativePath().removeLastSegments(1).toString()); //$NON-NLS-1$
		String outExt = tool.getOutputExtension(resource.getFullPath().getFileExtension());

		IWorkspaceRoot wsRoot = ResourcesPlugin.getWorkspace().getRoot();
		// With output types each type's name pattern decides the file; a null pattern from failed
		// macro resolution skips that type.
		if (outTypes != null && outTypes.length > 0) {
			for (IOutputType type : outTypes) {
				IPath namePatternPath = getNamePatternPath(type, relativePath, outExt);
				if (namePatternPath != null) {
					IResource newResource = wsRoot
							.getFile(resolvePercent(namePatternPath, resource.getFullPath().removeFirstSegments(1)));
					primaryOutputs.add(newResource);
					// check out chain for output
					calculateOutputsForCustomSource(newResource, primaryOutputs, onlyCustomTool);
				}

			}
		} else {
			// Without output types the name is "<relativePath>/<prefix>%.<ext>", built from the
			// tool's own prefix and extension.
			String outPrefix = tool.getOutputPrefix();
			IPath outPath = Path.fromOSString(relativePath.addTrailingSeparator() + outPrefix + "%"); //$NON-NLS-1$
			outPath = outPath.addFileExtension(outExt);
			IResource newResource = wsRoot.getFile(resolvePercent(outPath, resource.getFullPath()));
			primaryOutputs.add(newResource);
			calculateOutputsForCustomSource(newResource, primaryOutputs, onlyCustomTool);
		}

	}

	/**
	 * Without a name pattern the default is "<relativePath>/<prefix>%.<ext>". A single-segment
	 * pattern is placed inside the relativePath folder. Returns null when macro resolution fails, and the caller
	 * then skips that output type.
	 */
	private IPath getNamePatternPath(IOutputType type, IPath relativePath, String outExt) {
		IPath namePatternPath = null;
		try {
			// The prefix may contain build macros, so it is resolved in configuration context
			// before joining it to the pattern.
			String outputPrefix = ManagedBuildManager.getBuildMacroProvider().resolveValue(type.getOutputPrefix(), "", //$NON-NLS-1$
					" ", IBuildMacroProvider.CONTEXT_CONFIGURATION, config); //$NON-NLS-1$
			String namePattern = type.getNamePattern();
			if (namePattern == null || namePattern.length() == 0) {
				namePattern = relativePath + "/" + outputPrefix + "%"; //$NON-NLS-1$ //$NON-NLS-2$
				if (outExt != null && outExt.length() > 0) {
					namePattern += "." + outExt; //$NON-NLS-1$
				}
				namePatternPath = Path.fromOSString(namePattern);
			} else {
				if (outputPrefix.length() > 0) {
					// A non-empty prefix goes before the whole pattern, for example "lib" and
					// "%.a" give "lib%.a", which is then placed inside relativePath.
					namePattern = outputPrefix + namePattern;
				}
				namePatternPath = Path.fromOSString(namePattern);
				if (namePatternPath.segmentCount() == 1) {
					namePatternPath = Path.fromOSString(relativePath.addTrailingSeparator() + namePatternPath.toString());
				}
			}

		} catch (BuildMacroException e) {
			RTcMBPluginUtils.logException("", e); //$NON-NLS-1$
		}
		return namePatternPath;
	}

	/**
	 * Direct membership is tried first; then a trailing numeric id suffix is stripped so a tool
	 * derived from a custom tool also counts as custom.
	 */
	private boolean isCustomTool(ITool tool) {
		// Compare with baseName first as child's id field can be extension of
		// parent with a number;
		if (customTools.contains(tool)) {
			return true;
		}
		// Removes one trailing ".digits" group, for example "x.tool.12" becomes "x.tool"; an id
		// without it stays unchanged.
		String parentToolId = tool.getBaseId().replaceAll("\\.\\d+$", ""); //$NON-NLS-1$ //$NON-NLS-2$
		for (ITool cusTool : customTools) {
			if (parentToolId.equals(cusTool.getBaseId())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Hook placed between the macro header and the rules; the base class adds nothing.
	 */
	protected StringBuilder generateAdditionHeader() {
		return new StringBuilder();
	}

	/**
	 * Builds the full rule block for one resource: tool lookup, output name, macro registration,
	 * rule text, dedupe, flags, scan and build commands. It returns an empty builder when there is
	 * no tool or when the pattern rule was already emitted.
	 */
	protected StringBuilder generateCommandForSource(IResource resource, boolean isUpdateDependency) {
		IPath inputPath;

		// Linked resources keep their absolute location; others are made relative to the config
		// folder, so "src/a.c" becomes "../src/a.c" against "Debug".
		if (resource.isLinked(IResource.CHECK_ANCESTORS)) {
			inputPath = resource.getLocation();
		} else {
			inputPath = resource.getProjectRelativePath()
					.makeRelativeTo(project.getProjectRelativePath().append(config.getName()));
		}
		IResourceInfo info = config.getResourceInfo(resource.getProjectRelativePath(), false);
		ITool tool = getToolForSource(info, resource.getFileExtension());
		if (tool == null) {
			return new StringBuilder();
		}

		// Returns the first per-file tool that is not a custom build step, or the first tool when
		// all are custom steps, or tool itself when there is no file-level info.
		ITool rcbsTool = getRcbsOverridingTool(tool, info);
		// This branch is taken only when every per-file tool is a custom build step, or when there
		// are none and the tool itself is one.
		if (rcbsTool.getCustomBuildStep()) {
			return generateRcbsOverridingCommand(tool, rcbsTool, resource, info, inputPath);
		}

		IPath outputFile = calculateOutputFile(tool, resource.getLocation(), isUpdateDependency);
		// Registered before the dedupe check, so a file covered by an earlier identical pattern
		// rule is still listed in the output macro.
		putOutputFileToMacroMap(tool, resource, outputFile);
		boolean isExplicitRule = isExplicitRule(inputPath, outputFile, info, resource);
		String buildRule = generateBuildRule(isExplicitRule, inputPath, outputFile, tool);
		// Dependencies are appended before dedupe, so two pattern rules that differ only in
		// dependencies are both kept.
		buildRule += getRcbsDependency(info, tool);
		// An identical pattern rule already matches this file through %, so no second block is
		// written.
		if (!addBuildRuleToCommonRule(isExplicitRule, buildRule)) {
			return new StringBuilder();
		}

		String[] commandFlags = generateBuildCommandFlags(inputPath, outputFile, tool, isExplicitRule);
		String buildCommand = ""; //$NON-NLS-1$
		boolean needExplicitRuleForFile = isNeedExplicitRuleForFile(isExplicitRule, tool);
		
		String scanDepCommand = computeScanDepCommand(tool, resource, commandFlags, outputFile, isExplicitRule,
				isUpdateDependency, needExplicitRuleForFile);
		// In update mode buildCommand stays empty and only the scan command reaches the fragment.
		if (!isUpdateDependency) {
			IManagedCommandLineGenerator generator = tool.getCommandLineGenerator();
			if (isCustomTool(tool)) {
				buildCommand = buildCommandForCustomTool(tool, commandFlags);
			} else {
				// The output argument is empty and the input is "$<", so the line relies on make
				// variables rather than concrete file names.
				IManagedCommandLineInfo cmdLInfo = generator.generateCommandLineInfo(tool,
						parseCommandMacro(tool.getToolCommand(), tool), commandFlags, tool.getOutputFlag(),
						tool.getOutputPrefix(), "", new String[] { "$<" }, tool.getCommandLinePattern()); //$NON-NLS-1$ //$NON-NLS-2$
				buildCommand = cmdLInfo.getCommandLine();

				// Placeholders are resolved now only when no per-file macros are involved; an
				// empty result keeps the unresolved command.
				if (!needExplicitRuleForFile) {
					String resolvedCommand = VelratorToolUtilities.parsePlaceHolder(config, buildCommand).trim();
					buildCommand = resolvedCommand.length() > 0 ? resolvedCommand : buildCommand;
				}
				// generate preprocessed command for sub command
				if (isPreprocessedOptExist(tool)) {
					buildCommand = generateSubCommandPreprocessed(tool, resource, generator, isExplicitRule, buildCommand,
							inputPath, outputFile);
				} else {
					buildCommand = generateSubCommand(tool, resource, generator, isExplicitRule, buildCommand);
				}
			}
		}
		// outputFile is passed as both input and output to the subclass.
		String[] aditionalCmd = getAdditionalBuildCommand(tool, outputFile, outputFile);
		return putCommandsToSubDir(buildRule, scanDepCommand, buildCommand, aditionalCmd, tool, info);
	}
	
	/**
	 * Hook that builds the options text for the preprocessed command; it is called before
	 * handlePreprocessedOpt edits subCommand, so it sees the options as split. The base class
	 * returns an unchanged copy.
	 */
	protected StringBuilder createSubCommandPreprocessed(ITool tool, IPath inputFile, IPath outputFile,
										StringBuilder subCommand) {
		return new StringBuilder(subCommand);
	}
	
	private String generateSubCommandPreprocessed(ITool tool, IResource resource, IManagedCommandLineGenerator generator,
			boolean isExplicitRule, String buildCommand, IPath inputFile, IPath outputFile) {
		// Produces two recipe lines, the normal sub-command call and a preprocessed one, each with
		// its own .tmp options file.
		if (isUseSubCommand && isToolSupportSubCommand(tool)) {
			StringBuilder subCommand = new StringBuilder();
			List<String> specialFlags = new ArrayList<>();
			separateOptionCommand(buildCommand, subCommand, specialFlags);
			StringBuilder subCommandPreprocessed = createSubCommandPreprocessed(tool, inputFile, outputFile, subCommand);
			// handle preprocessed special flag case
			handlePreprocessedOpt(subCommand);
			String buildCommandInfo = "";
			// The first call still sees all special flags, including any "-o ..." output flag.
			buildCommandInfo = generateSubCommand(tool, resource, generator, isExplicitRule, subCommand, specialFlags,
					false);
			// remove output file flag before generating the preprocess command
			handlePreprocessSpecialFlags(specialFlags);
			// set output file for preprocess command
			handleSubCommandPreprocessed(subCommandPreprocessed);
			// "\n\t" starts the preprocessed call as its own recipe line.
			buildCommandInfo = buildCommandInfo
					+ "\n\t"
					+ generateSubCommand(tool, resource, generator, isExplicitRule, subCommandPreprocessed, specialFlags,
							true);
			return buildCommandInfo;
		}
		return buildCommand;
	}
	
	/**
	 * Only flags that begin with "-o " and a space are removed; a joined form such as "-ofile" is
	 * kept.
	 */
	private void handlePreprocessSpecialFlags(List<String> specialFlags) {
		// remove output file for normal command
		Iterator<String> itr = specialFlags.iterator();
		while (itr.hasNext()) {
			String flag = itr.next();
			if (flag.startsWith("-o ")) {
				itr.remove();
			}
		}
	}
	
	/**
	 * for-subclasses set output file for preprocess command
	 * 
	 * @param subCommandPreprocessed
	 */
	protected void handleSubCommandPreprocessed(StringBuilder subCommandPreprocessed) {
		// for-subclasses set output file for preprocess command
	}

	/**
	 * Custom tools never get a scan command; others get one when the preference is on or
	 * dependencies are being updated. Placeholders are resolved only when no per-file macros are
	 * needed, and an empty result is ignored.
	 */
	private String computeScanDepCommand(ITool tool, IResource resource, String[] commandFlags, IPath outputFile,
			boolean isExplicitRule, boolean isUpdateDependency, boolean needExplicitRuleForFile) {
		String scanDepCommand = ""; //$NON-NLS-1$
		if (!isCustomTool(tool) && (isUseScanDep || isUpdateDependency)) {
			scanDepCommand = generateScanDepCommand(tool, commandFlags, outputFile, isExplicitRule, resource);
			if (!needExplicitRuleForFile) {
				String resolvedCommand = VelratorToolUtilities.parsePlaceHolder(config, scanDepCommand).trim();
				if (resolvedCommand.length() > 0) {
					scanDepCommand = resolvedCommand;
				}
			}
		}
		return scanDepCommand;
	}

	/**
	 * Explicit rules always pass and are not recorded; a pattern rule passes only when its exact
	 * text, including the trailing space or .sub part, was not stored before.
	 */
	private boolean addBuildRuleToCommonRule(boolean isExplicitRule, String buildRule) {
		if (!isExplicitRule) {
			if (commonRules.contains(buildRule)) {
				return false;
			} else {
				commonRules.add(buildRule);
			}
		}
		return true;
	}

	/**
	 * A per-file rule is needed when the output name has special characters, the resource has
	 * file-level settings, it is linked, or its input path has a space; otherwise one % rule
	 * serves all files of the extension.
	 */
	private boolean isExplicitRule(IPath input, IPath outputFile, IResourceInfo info, IResource resource) {
		if (VelratorToolUtilities.containsSpecialCharacters(outputFile.toOSString()) || (info instanceof IFileInfo)
				|| resource.isLinked() || VelratorMakefileUtilities.isPathWithSpace(input.toString())) {
			return true;
		}
		return false;
	}

	/**
	 * True also for pattern rules whose tool options or command refer to file-context macros;
	 * callers then skip parsePlaceHolder.
	 */
	private boolean isNeedExplicitRuleForFile(boolean isExplicitRule, ITool tool) {
		if (isExplicitRule || BuildMacroProvider.getReferencedExplitFileMacros(tool).length > 0
				|| BuildMacroProvider.getReferencedExplitFileMacros(
						parseCommandMacro(tool.getToolCommand(), tool), IBuildMacroProvider.CONTEXT_FILE,
						config).length > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Like generateCommandForSource for a file produced by a custom tool, but it has no
	 * custom-build-step branch, no extra commands and no sub-command handling.
	 */
	protected StringBuilder generateCommandForCustomSource(IResource resource, boolean isUpdateDependency) {
		IResourceInfo info = config.getResourceInfo(resource.getProjectRelativePath(), false);
		ITool tool = getToolForSource(info, resource.getFileExtension());
		if (tool != null
				&& (isPartOfCustomToolChain(tool, true) || isCustomTool(tool))) {
			if (isCompilerTool(tool)) {
				// Generated sources that a compiler builds are collected for callers through
				// getCompilerCustomSourceForSimBuild.
				compilerCustomSourceForSimBuild.add(resource);
			}

			// The absolute location is assembled from the project location and the resource's
			// project-relative path.
			IPath resourceLocation = new Path(project.getLocation().append(resource.getProjectRelativePath()).toString());
			IPath outputFile = calculateOutputFile(tool, resourceLocation, isUpdateDependency);
			putOutputFileToMacroMap(tool, resource, outputFile);
			IPath inputPath = resource.getFullPath().makeRelativeTo(project.getProjectRelativePath().append(config.getName()));
			boolean isExplicitRule = isExplicitRule(inputPath, outputFile, info, resource);
			String buildRule = generateBuildRule(isExplicitRule, inputPath, outputFile, tool);
			if (!addBuildRuleToCommonRule(isExplicitRule, buildRule)) {
				return new StringBuilder();
			}
			String[] commandFlags = generateBuildCommandFlags(inputPath, outputFile, tool, isExplicitRule);
			boolean needExplicitRuleForFile = isNeedExplicitRuleForFile(isExplicitRule, tool);
			String scanDepCommand = computeScanDepCommand(tool, resource, commandFlags, outputFile, isExplicitRule,
					isUpdateDependency, needExplicitRuleForFile);
			String buildCommand = ""; //$NON-NLS-1$
			boolean isSimBuild = isSimBuildLevel2 || isSimBuildLevel3;
			// No build command is written in update mode, nor for a compiler tool under either sim
			// build level.
			if (!isUpdateDependency && !(isSimBuild && isCompilerTool(tool))) {
				buildCommand = buildCommandForCustomTool(tool, commandFlags);
			}
			return putCommandsToSubDir(buildRule, scanDepCommand, buildCommand, new String[0], tool, info);
		}
		return new StringBuilder();
	}

	/**
	 * Lets the generator split command, flags, output and inputs, then substitutes them into the
	 * tool's own pattern, ignoring case. For example "${COMMAND} ${FLAGS} -o ${OUTPUT} ${INPUTS}"
	 * with command "cc" and flags "-g" gives cc -g -o followed by the generator's output text and
	 * "$<" in quotes.
	 */
	private String buildCommandForCustomTool(ITool tool, String[] commandFlags) {
		IManagedCommandLineGenerator generator = tool.getCommandLineGenerator();
		IManagedCommandLineInfo cmdLInfo = generator.generateCommandLineInfo(tool,
				parseCommandMacro(tool.getToolCommand(), tool), commandFlags, tool.getOutputFlag(),
				tool.getOutputPrefix(), "$@", new String[] { "$<" }, //$NON-NLS-1$ //$NON-NLS-2$
				tool.getCommandLinePattern());
		// Keys are matched ignoring case so ${command}-style keys in any case match. Literal text
		// in the pattern is kept as it is.
		return tool.getCommandLinePattern().replaceAll("(?i)\\$\\{COMMAND\\}", Matcher.quoteReplacement(cmdLInfo.getCommandName())) //$NON-NLS-1$
				.replaceAll("(?i)\\$\\{FLAGS\\}", Matcher.quoteReplacement(cmdLInfo.getFlags())).replaceAll("(?i)\\$\\{INPUTS\\}", Matcher.quoteReplacement("\"" + cmdLInfo.getInputs() + "\"")) //$NON-NLS-1$ //$NON-NLS-2$
				.replaceAll("(?i)\\$\\{OUTPUT\\}", Matcher.quoteReplacement(cmdLInfo.getOutput())); //$NON-NLS-1$
	}

	/**
	 * Hook applied to every tool command before a command line is generated; the base class
	 * returns it unchanged.
	 */
	protected String parseCommandMacro(String cmd, ITool tool) {
		return cmd;
	}

	@Deprecated
	protected String parseCommand(String cmd, ITool tool) {
		return cmd;
	}

	/**
	 * The base class accepts every tool, so any enabled tool found for a generated file gets a
	 * rule.
	 */
	protected boolean isPartOfCustomToolChain(ITool tool, boolean isCustomOutput) {
		return true;
	}

	private ITool getRcbsOverridingTool(ITool tool, IResourceInfo info) {
		ITool buildTool = tool;
		ITool[] tools = getBuildAndRcbsTool(info);
		if (tools != null && tools.length > 0) {
			buildTool = tools[0];
			// check to find out buildTool
			for (ITool btool : tools) {
				if (!btool.getCustomBuildStep()) {
					buildTool = btool;
					break;
				}
			}
			return buildTool;
		}
		return buildTool;
	}

	/**
	 * Writes one block in which a custom build step replaces the tool. The rule is deduplicated
	 * even when explicit, and there is no scan command or extra command.
	 */
	private StringBuilder generateRcbsOverridingCommand(ITool tool, ITool rcbsTool, IResource resource,
			IResourceInfo info, IPath inputFile) {

		// The output is registered under the macro of the tool the resource would normally use,
		// not under the custom step's name.
		IPath outputFile = computeRcbsOutputFile(rcbsTool, inputFile, resource);
		defineRcbsOutputObjectByResourceTool(tool, outputFile);

		String buildRule = computeRcbsOverridingRule(rcbsTool, info, inputFile, outputFile);

		for (String rule : commonRules) {
			if (rule.equals(buildRule)) {
				return new StringBuilder();
			}
		}
		commonRules.add(buildRule);
		String buildCommand = computeRcbsBuildCommand(rcbsTool);
		return putCommandsToSubDir(buildRule, "", buildCommand, new String[0], rcbsTool, info); //$NON-NLS-1$
	}

	/**
	 * Uses only the first output name of the primary output type; it returns an empty path when
	 * there are no output types or no names.
	 */
	private IPath computeRcbsOutputFile(ITool rcbsTool, IPath inputFile, IResource resource) {

		IOutputType[] outTypes = rcbsTool.getOutputTypes();
		IPath outputFile = new Path(""); //$NON-NLS-1$
		if (outTypes == null || outTypes.length == 0) {
			return outputFile;
		}
		for (IOutputType type : outTypes) {
			if (type == rcbsTool.getPrimaryOutputType()) {
				String[] outputNames = type.getOutputNames();
				if (outputNames == null || outputNames.length == 0) {
					return outputFile;
				}
				String outputName = resolveRcbsOutputName(rcbsTool, inputFile, outputNames[0]);
				IPath outPath = Path.fromOSString(outputName);
				// A bare file name is placed beside the resource, so "%.lst" for "src/a.asm"
				// becomes "src/a.lst" after % is resolved.
				if (outPath.segmentCount() == 1) {
					outPath = resource.getProjectRelativePath().removeLastSegments(1).append(outPath);
				}
				outputFile = resolvePercent(outPath, inputFile);
			}
		}
		return outputFile;
	}

	/**
	 * Resolves macros in file context for the input and custom step; an empty or failed resolution
	 * keeps the raw name.
	 */
	private String resolveRcbsOutputName(ITool rcbsTool, IPath inputFile, String name) {
		String resolved;
		String outputName = name;
		try {
			resolved = ManagedBuildManager.getBuildMacroProvider()
					.resolveValueToMakefileFormat(outputName, "", " ", //$NON-NLS-1$ //$NON-NLS-2$
							IBuildMacroProvider.CONTEXT_FILE,
							new FileContextData(inputFile, null, null, rcbsTool))
					.trim();
			if (resolved.length() > 0) {
				outputName = resolved;
			}
		} catch (BuildMacroException e) {
			RTcMBPluginUtils.logException("", e); //$NON-NLS-1$
		}
		return outputName;
	}

	private void defineRcbsOutputObjectByResourceTool(ITool tool, IPath outputFile) {
		// Macro name is the upper-cased tool name, "_" and the build variable, for example tool
		// "cc" and variable "OBJS" give "CC_OBJS".
		String outMacro = tool.getName().toUpperCase(Locale.ENGLISH) + "_" + tool.getPrimaryOutputType().getBuildVariable(); //$NON-NLS-1$
		putMacroToMap(outputMacroFiles, outputFile, outMacro);
	}

	private String computeRcbsOverridingRule(ITool rcbsTool, IResourceInfo info, IPath inputFile, IPath outputFile) {
		StringBuilder rule = new StringBuilder();
		// Gives "out: in " followed by dependencies, each of which starts with a space.
		rule.append(outputFile.toString()).append(": ").append(inputFile.toString()).append(" ") //$NON-NLS-1$ //$NON-NLS-2$
				.append(getRcbsDependency(info, rcbsTool));
		return rule.toString();
	}

	/**
	 * The command gets no flags, and placeholders are always resolved here; an empty result keeps
	 * the unresolved line.
	 */
	private String computeRcbsBuildCommand(ITool rcbsTool) {
		IManagedCommandLineInfo cmdLInfo = rcbsTool.getCommandLineGenerator().generateCommandLineInfo(rcbsTool,
				parseCommandMacro(rcbsTool.getToolCommand(), rcbsTool), new String[0], rcbsTool.getOutputFlag(),
				rcbsTool.getOutputPrefix(), "", new String[] { "$<" }, rcbsTool.getCommandLinePattern()); //$NON-NLS-1$ //$NON-NLS-2$
		String buildCommand = cmdLInfo.getCommandLine();
		String resolvedCommand = VelratorToolUtilities.parsePlaceHolder(config, buildCommand).trim();
		if (resolvedCommand.length() > 0) {
			buildCommand = resolvedCommand;
		}
		return buildCommand;

	}

	/**
	 * Every % in outPath becomes the last segment of sourceLocation without extension, so
	 * "Debug/src/%.o" with ".../a.c" gives "Debug/src/a.o".
	 */
	private IPath resolvePercent(IPath outPath, IPath sourceLocation) {
		String fileName = sourceLocation.removeFileExtension().lastSegment();
		// The file name is inserted literally.
		String outName = outPath.toOSString().replace("%", fileName); //$NON-NLS-1$
		IPath result = Path.fromOSString(outName);
		return DOT_SLASH_PATH.isPrefixOf(outPath) ? DOT_SLASH_PATH.append(result) : result;
	}

	/**
	 * Only file-level info carries its own tools to invoke; folder-level info yields an empty
	 * array.
	 */
	private ITool[] getBuildAndRcbsTool(IResourceInfo rcInfo) {
		if (rcInfo instanceof IFileInfo) {
			return ((IFileInfo) rcInfo).getToolsToInvoke();
		}
		return new ITool[0];
	}

	/**
	 * Returns the path relative to the config folder. For outputFolder "Debug/src" and input a.c
	 * with extension "o" the result is "src/a.o"; in update mode it is "src/a.d".
	 */
	protected IPath calculateOutputFile(ITool tool, IPath inputFile, boolean isUpdateDependency) {
		// get output extension
		String ext = tool.getOutputExtension(inputFile.getFileExtension());
		// A null extension for this input falls back to the first extension the tool lists.
		if (ext == null && tool.getAllOutputExtensions() != null && tool.getAllOutputExtensions().length > 0) {
			ext = tool.getAllOutputExtensions()[0];
		}

		// if update dependency after build, set output extension to d
		final String output = isUpdateDependency ? DEPENDENCY_EXT : ext;

		IPath path;
		// check if source file is applied sim build
		if (isApplySimBuildForSource(tool, inputFile.makeRelativeTo(project.getLocation()))) {
			// put the d file directly into the top build folder
			path = topBuildDir.removeFirstSegments(1)
					.append(inputFile.removeFileExtension().addFileExtension(DEPENDENCY_EXT).lastSegment());
		} else {
			// otherwise put the output file into the output folder
			path = outputFolder.append(inputFile.removeFileExtension().lastSegment()).addFileExtension(output)
					.removeFirstSegments(1);
		}
		// remove the config prefix folder for non-compiler tools in the first build
		if (!isCompilerTool(tool) && VelratorBuildState.isFirstBuild()) {
			path = path.removeFirstSegments(1);
		}
		return path;
	}

	/**
	 * Older layout that also echoes an "Invoking" line and a "Finished" line, but writes no
	 * custom-build-step commands.
	 */
	@Deprecated
	public StringBuilder putCommandsToSubDir(String buildRule, String scandepCmd, String buildCmd,
			String[] aditionalCmd, ITool tool) {
		StringBuilder output = new StringBuilder();
		// Combine names of tool and scan dependency to display into echo message
		String echo = "\t@echo"; //$NON-NLS-1$
		String tab = "\t"; //$NON-NLS-1$
		String inputMacro = "$<"; //$NON-NLS-1$
		String toolNames = ""; //$NON-NLS-1$
		String buildPhase = ""; //$NON-NLS-1$
		output.append(buildRule);
		output.append(newLine);
		// The phase text depends on which commands are non-empty; with neither, the phase stays
		// empty.
		if (!buildCmd.isEmpty() && !scandepCmd.isEmpty()) {
			buildPhase = "Scanning and building"; //$NON-NLS-1$
			toolNames = "Invoking: Scanner and " + tool.getName() + "'"; //$NON-NLS-1$ //$NON-NLS-2$
		} else if (!buildCmd.isEmpty()) {
			buildPhase = "Building"; //$NON-NLS-1$
			toolNames = "Invoking: " + tool.getName() + "'"; //$NON-NLS-1$ //$NON-NLS-2$
		} else if (!scandepCmd.isEmpty()) {
			buildPhase = "Scanning"; //$NON-NLS-1$
			toolNames = "Invoking: Scanner'"; //$NON-NLS-1$
		}
		if (!buildTimes.isEmpty()) {
			buildPhase = buildTimes + buildPhase;
			toolNames = buildTimes + toolNames;
		}

		output.append(String.format("%s '%s file: %s'", echo, buildPhase, inputMacro)); //$NON-NLS-1$
		output.append(newLine);
		output.append(echo).append(" '" + toolNames); //$NON-NLS-1$
		output.append(newLine);

		if (!scandepCmd.isEmpty()) {
			output.append(tab).append(scandepCmd);
			output.append(newLine);
		}

		if (!buildCmd.isEmpty()) {
			output.append(tab).append(buildCmd);
			output.append(newLine);
		}

		if (aditionalCmd.length != 0) {
			for (String cmd : aditionalCmd) {
				output.append(tab).append(cmd).append(" ").append("\"$<\"");
				output.append(newLine);
			}
		}
		output.append(echo).append(String.format(" 'Finished %s: %s'", buildPhase, inputMacro)); //$NON-NLS-1$
		output.append(newLine);
		output.append(echo).append(" ''"); //$NON-NLS-1$
		output.append(newLine).append(newLine);
		return output;
	}

	/**
	 * Writes the rule line, an echo with the phase and "$<", custom steps run before the tool, the
	 * scan and build commands, each extra command followed by "$<" in quotes, custom steps run
	 * after the tool, then a blank line.
	 */
	public StringBuilder putCommandsToSubDir(String buildRule, String scandepCmd, String buildCmd,
			String[] aditionalCmd, ITool tool, IResourceInfo rcInfo) {
		StringBuilder output = new StringBuilder();
		// Combine names of tool and scan dependency to display into echo message
		String echo = "\t@echo"; //$NON-NLS-1$
		String tab = "\t"; //$NON-NLS-1$
		String inputMacro = "$<"; //$NON-NLS-1$
		String buildPhase = ""; //$NON-NLS-1$
		output.append(buildRule);
		output.append(newLine);
		if (!buildCmd.isEmpty() && !scandepCmd.isEmpty()) {
			buildPhase = "Scanning and building"; //$NON-NLS-1$
		} else if (!buildCmd.isEmpty()) {
			buildPhase = "Building"; //$NON-NLS-1$
		} else if (!scandepCmd.isEmpty()) {
			buildPhase = "Scanning"; //$NON-NLS-1$
		}
		if (!buildTimes.isEmpty()) {
			// The prefix is joined without a space, so "1st" and "Building" give "1stBuilding".
			buildPhase = buildTimes + buildPhase;
		}

		output.append(String.format("%s '%s file: %s'", echo, buildPhase, inputMacro)); //$NON-NLS-1$
		output.append(newLine);
		// get the RCBS shell command before tool command
		output.append(getRcbsToolCommands(rcInfo, 2));

		if (!scandepCmd.isEmpty()) {
			output.append(tab).append(scandepCmd);
			output.append(newLine);
		}

		if (!buildCmd.isEmpty()) {
			output.append(tab).append(buildCmd);
			output.append(newLine);
		}

		if (aditionalCmd.length != 0) {
			for (String cmd : aditionalCmd) {
				output.append(tab).append(cmd).append(" ").append("\"$<\"");
				output.append(newLine);
			}
		}

		// get the RCBS shell command after tool command
		output.append(getRcbsToolCommands(rcInfo, 3));

		output.append(newLine).append(newLine);
		return output;
	}

	/**
	 * When file-level tools exist, only their custom steps' additional dependencies are used and
	 * the tool's own list is dropped. Each entry is returned with a leading space and escaped
	 * whitespace.
	 */
	private String getRcbsDependency(IResourceInfo rcInfo, ITool tool) {
		StringBuilder dependencies = new StringBuilder();
		IPath[] depPaths = tool.getAdditionalDependencies();

		ITool[] tools = getBuildAndRcbsTool(rcInfo);
		if (tools != null && tools.length > 0) {

			List<IPath> paths = new ArrayList<>();
			for (ITool t : tools) {
				if (t.getCustomBuildStep()) {
					Collections.addAll(paths, t.getAdditionalDependencies());
				}
			}
			depPaths = paths.toArray(new IPath[paths.size()]);
		}

		for (IPath depPath : depPaths) {
			IPath addPath = depPath;
			// check if additional path is already variable format
			// if not, make relative path to build directory
			if (!addPath.toString().startsWith("$(") && !addPath.isAbsolute()) { //$NON-NLS-1$
				IPath tempPath = project.getLocation()
						.append(new Path(VelratorToolUtilities.ensureUnquoted(addPath.toString())));
				if (tempPath != null) {
					IPath topDir = new Path(project.getLocationURI().getPath()).append(topBuildDir);
					addPath = ManagedBuildManager.calculateRelativePath(topDir, tempPath);
				}
			}
			// Escape the additional path in case it contains special characters
			String suitablePath = VelratorToolUtilities.escapeWhitespaces(VelratorToolUtilities.ensureUnquoted(addPath.toString()));
			dependencies.append(" ").append(suitablePath);//$NON-NLS-1$
		}
		return dependencies.toString();
	}

	/**
	 * Emits commands only when the file's applicability equals the requested value. Each custom
	 * step gives a tab, its escaped announcement echo, another tab and its command.
	 */
	private String getRcbsToolCommands(IResourceInfo rcInfo, int rcbsApplicability) {
		StringBuilder commands = new StringBuilder();
		if (rcInfo instanceof IFileInfo) {
			IFileInfo fi = (IFileInfo) rcInfo;
			ITool[] tools = fi.getToolsToInvoke();
			if (tools != null && fi.getRcbsApplicability() == rcbsApplicability) {
				for (ITool tool : tools) {
					if (tool.getCustomBuildStep()) {
						commands.append("\t").append("@").append(VelratorToolUtilities.escapedEcho(tool.getAnnouncement())) //$NON-NLS-1$ //$NON-NLS-2$
								.append("\t").append(parseCommandMacro(tool.getToolCommand(), tool)) //$NON-NLS-1$
								.append(IManagedBuilderMakefileGenerator.NEWLINE);
					}
				}
			}
		}
		return commands.toString();
	}

	/**
	 * Pattern example: input "../src/a.c" and output "src/a.o" give "src/%.o: ../src/%.c " with a
	 * trailing space; a file with no folder gives "%.c". When a rebuild is needed a .sub file is
	 * written and added as a prerequisite.
	 */
	protected String generateBuildRule(boolean isExpicitRule, IPath input, IPath output, ITool tool) {
		/**
		 * - 1 resource = 1 rule is applied in the following cases: - RCBS/DBS commands: to run them once per resource -
		 * declaring explicit output file or make rule will not work if there are dash (-) or at sign (@) in the output
		 * file - DBS declaration: to generate correct IManagedDependency declaration. - path with space: Make can only
		 * escape % with \\, it fails with space escaping use % will avoid space but % is also not always reliable as it
		 * uses make logic and is handled differently between GCC and XCC - optimization for long list of
		 * resource
		 */
		String subRule = ""; //$NON-NLS-1$
		String inputRule;
		String outputRule;

		if (isExpicitRule) {
			// explicit rule
			inputRule = VelratorMakefileUtilities.escapeSpaceForPath(input.toString());
			outputRule = VelratorMakefileUtilities.escapeSpaceForPath(output.toString());
			if (tool.needsRebuild() || isCommonToolRebuild()) {
				// Explicit rules use a .sub named after the output, such as "src/a.sub".
				IPath subFile = output.removeFileExtension().addFileExtension("sub"); //$NON-NLS-1$
				writeToolSubCommand(subFile);
				subRule = VelratorMakefileUtilities.escapeSpaceForPath(subFile.toString());
			}

		} else {
			// common rule
			if (input.removeLastSegments(1).isEmpty()) {
				inputRule = "%." + input.getFileExtension(); //$NON-NLS-1$
			} else {
				inputRule = VelratorMakefileUtilities.escapeSpaceForPath(input.removeLastSegments(1).toString()) + "/%." //$NON-NLS-1$
						+ input.getFileExtension();
			}
			if (output.removeLastSegments(1).isEmpty()) {
				outputRule = "%." + output.getFileExtension(); //$NON-NLS-1$
			} else {
				outputRule = VelratorMakefileUtilities.escapeSpaceForPath(output.removeLastSegments(1).toString()) + "/%." //$NON-NLS-1$
						+ output.getFileExtension();
			}
			if (tool.needsRebuild() || isCommonToolRebuild()) {
				// Pattern rules use a .sub named after the tool with spaces removed, for example
				// "GCC Compiler" gives "src/GCCCompiler.sub".
				IPath subFile = renameFilePath(output, tool.getName().replace(" ", ""));//$NON-NLS-1$
				subFile = subFile.removeFileExtension().addFileExtension("sub"); //$NON-NLS-1$
				writeToolSubCommand(subFile);
				subRule = VelratorMakefileUtilities.escapeSpaceForPath(subFile.toString());
			}
		}
		return outputRule + ": " + inputRule + " " + subRule; //$NON-NLS-1$ //$NON-NLS-2$

	}

	/**
	 * Lists each resource under the upper-cased extension plus "_SRCS", for example "c" gives
	 * "C_SRCS", then adds the output macros. Each key becomes "KEY += " followed by its list and a
	 * blank line.
	 */
	private StringBuilder generateSubdirHeader() {

		StringBuilder header = new StringBuilder();
		IPath configDir = project.getProjectRelativePath().append(config.getName());
		String macro;
		String srcMacroSuffix = "_SRCS"; //$NON-NLS-1$
		// LinkedHashMap keeps macros in first-seen order, so the header order follows the resource
		// order.
		Map<String, StringBuilder> inputMacroFiles = new LinkedHashMap<>();
		header.append(ManagedMakeMessages.makefileInputOutputComment).append(newLine);
		for (IResource res : resourcesForBuild) {
			macro = res.getFileExtension().toUpperCase(Locale.ENGLISH) + srcMacroSuffix;
			IPath location;
			if (res.isLinked(IResource.CHECK_ANCESTORS)) {
				location = res.getLocation();
			} else {
				location = res.getProjectRelativePath().makeRelativeTo(configDir);
			}
			putMacroToMap(inputMacroFiles, location, macro);

		}
		// combines macros between inputs and outputs macro
		inputMacroFiles.putAll(outputMacroFiles);
		Set<String> keys = inputMacroFiles.keySet();
		for (String key : keys) {
			StringBuilder listFiles = inputMacroFiles.get(key);
			header.append(key).append(" += "); //$NON-NLS-1$
			if (listFiles.length() != 0) {
				header.append(listFiles);
			}
			header.append(newLine).append(newLine);
		}
		return header;
	}

	/**
	 * Every entry adds a backslash, a newline, the escaped path and a space, so two files give
	 * "C_SRCS += \", "a.c \" and "b.c ". An existing builder is extended in place.
	 */
	protected void putMacroToMap(Map<String, StringBuilder> map, IPath location, String macro) {
		Object listLocation = map.get(macro);
		String path = VelratorMakefileUtilities.escapeSpaceForPath(location.toString());
		if (listLocation instanceof StringBuilder) {
			((StringBuilder) listLocation).append("\\").append(newLine).append(path).append(" "); //$NON-NLS-1$ //$NON-NLS-2$
			map.put(macro, (StringBuilder) listLocation);
		} else {
			StringBuilder locations = new StringBuilder();
			locations.append("\\").append(newLine).append(path).append(" "); //$NON-NLS-1$ //$NON-NLS-2$
			map.put(macro, locations);
		}
	}

	/**
	 * If the tool throws while building flags, the error is logged and an empty array is returned,
	 * so the command is still written but without flags.
	 */
	protected String[] generateBuildCommandFlags(IPath input, IPath output, ITool tool, boolean isExplicitRule) {

		String[] flags;
		try {
			flags = tool.getToolCommandFlags(input, output);
			if (!isExplicitRule) {
				convertExplicitOutputCommandToCommon(flags, output);
			}
		} catch (Exception e) {
			RTcMBPluginUtils.logException("", e); //$NON-NLS-1$
			return new String[0];
		}
		return flags;
	}

	/**
	 * Subclass commands are each written on their own recipe line, followed by "$<" in quotes.
	 */
	protected abstract String[] getAdditionalBuildCommand(ITool tool, IPath input, IPath output);

	/**
	 * Returns the first enabled tool, in the info's order, that builds the lower- or upper-case
	 * form of ext; a mixed form like "Cpp" is tested only as "cpp" and "CPP". A null ext gives
	 * null.
	 */
	protected ITool getToolForSource(IResourceInfo info, String ext) {
		if (ext != null) {
			for (ITool tool : info.getTools()) {
				if (tool.isEnabled()
						&& (tool.buildsFileType(ext.toLowerCase(Locale.ENGLISH))
								|| tool.buildsFileType(ext.toUpperCase(Locale.ENGLISH)))) {
					return tool;
				}
			}
			return null;
		}
		return null;
	}

	/**
	 * Keeps the folder and extension and replaces the file name, so "src/a.o" with "cc" gives
	 * "src/cc.o".
	 */
	private IPath renameFilePath(IPath path, String newName) {
		String ext = path.getFileExtension();
		return path.removeLastSegments(1).append(newName).addFileExtension(ext);
	}

	private void writeToolSubCommand(IPath filePath) {
		StringBuilder subCommand = VelratorMakefileUtilities.getAutogeneratedMessage();
		IPath subFileRelPath = new Path(config.getName()).append(filePath);
		VelratorMakefileUtilities.save(subCommand, project.getFile(subFileRelPath));
	}

	/**
	 * An output with the tool's extension goes under CUSTOM_OBJS for custom tools, or under tool
	 * name plus build variable; a d output goes under DEPS or "<EXT>_DEPS"; any other output is
	 * not listed.
	 */
	protected void putOutputFileToMacroMap(ITool tool, IResource resource, IPath outputFile) {
		String outMacro = null;
		String inputExt = resource.getFileExtension();
		String outputExt = tool.getOutputExtension(inputExt);
		if (outputExt == null && tool.getAllOutputExtensions() != null && tool.getAllOutputExtensions().length > 0) {
			outputExt = tool.getAllOutputExtensions()[0];
		}
		if (outputFile.getFileExtension().equals(outputExt)) {
			if (isCustomTool(tool)) {
				outMacro = "CUSTOM_OBJS"; //$NON-NLS-1$
			} else {
				outMacro = tool.getName().toUpperCase(Locale.ENGLISH) + "_" + tool.getPrimaryOutputType().getBuildVariable(); //$NON-NLS-1$
			}
			IResourceInfo info = config.getResourceInfo(resource.getProjectRelativePath(), false);
			if (isCompilerTool(tool) && isSimBuildLevel2 && (info instanceof IFileInfo)) {
				// Under sim build level 2, files with their own settings get a separate list, for
				// example "INDIVIDUAL_CC_OBJS".
				outMacro = "INDIVIDUAL_" + outMacro; //$NON-NLS-1$
			}

			// Do not generate separated dep output for individual tool as dep output file
			// will be the same with primary output
			if (isUseScanDep && (!isSimBuildLevel2 || !(info instanceof IFileInfo)) && !isCustomTool(tool)) {
				String outMacroDep;
				// "_UPPER" keeps an upper-case extension separate, so a.c lists under C_DEPS and
				// a.C under C_UPPER_DEPS.
				String upperCase = inputExt.toUpperCase(Locale.ENGLISH);
				if (inputExt.equals(upperCase)) {
					outMacroDep = inputExt.toUpperCase(Locale.ENGLISH) + "_UPPER"; //$NON-NLS-1$
				} else {
					outMacroDep = inputExt.toUpperCase(Locale.ENGLISH);
				}
				outMacroDep += "_DEPS"; //$NON-NLS-1$
				IPath depFile = outputFile.removeFileExtension().addFileExtension(DEPENDENCY_EXT);
				putMacroToMap(outputMacroFiles, depFile, outMacroDep);
			}
		} else if (DEPENDENCY_EXT.equals(outputFile.getFileExtension())) {
			// d outputs arise in update mode or under sim build; update-all mode uses one DEPS
			// list, otherwise the input extension picks it.
			outMacro = VelratorBuildState.isUpdateAllDependency() ? "DEPS" //$NON-NLS-1$
					: inputExt.toUpperCase(Locale.ENGLISH) + "_DEPS"; //$NON-NLS-1$
		}

		if (outMacro != null) {
			putMacroToMap(outputMacroFiles, outputFile, outMacro);
		}
	}

	/**
	 * Returns the live list, so later clearData calls empty what the caller holds.
	 */
	public List<IPath> getCompilerSourceForSimBuild() {
		return compilerSourceForSimBuild;
	}

	/**
	 * Only compiler tools qualify; level 3 applies to all their sources, and level 2 only to those
	 * without file-level info.
	 */
	protected boolean isApplySimBuildForSource(ITool tool, IPath relativePath) {

		if (isCompilerTool(tool)) {
			IResourceInfo info = config.getResourceInfo(relativePath, false);
			if (isSimBuildLevel3 || (isSimBuildLevel2 && !(info instanceof IFileInfo))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Must run between folders so macros and pattern-rule dedupe do not carry over; buildTimes
	 * also returns to "", so set1stBuild or set2ndBuild must be called again before the next
	 * setup.
	 */
	public void clearData() {
		outputFolder = null;
		sourceFolder = null;
		buildTimes = ""; //$NON-NLS-1$
		resourcesForBuild.clear();
		outputMacroFiles.clear();
		commonRules.clear();
		compilerSourceForSimBuild.clear();
	}

	/**
	 * Call before setup so topBuildDir gets the extra folder; it also prefixes echoed phase text.
	 */
	public void set1stBuild() {
		buildTimes = "1st"; //$NON-NLS-1$
	}

	/**
	 * Only prefixes echoed phase text; unlike "1st" it adds no folder in setup.
	 */
	public void set2ndBuild() {
		buildTimes = "2nd"; //$NON-NLS-1$
	}
	protected boolean isFirstBuild() {
		return "1st".equals(buildTimes); //$NON-NLS-1$
	}

	/**
	 * Writes subCommand to "<name>SubCommand.tmp", or "<name>SubCommandPreprocessed.tmp" when the
	 * flag is set, so both files can coexist. It returns the display lines followed by the tool
	 * called with the sub-command flag and the special flags.
	 */
	private String generateSubCommand(ITool tool, IResource resource, IManagedCommandLineGenerator generator,
			boolean isExplicitRule, StringBuilder subCommand, List<String> specialFlags, boolean isPreprocessedOptExist) {
		
		String filename = isPreprocessedOptExist ? "SubCommandPreprocessed" : "SubCommand";  //$NON-NLS-1$//$NON-NLS-2$
		
		IPath filePath = saveSubCommandFile(resource, isExplicitRule, subCommand, filename);
		// generate string content for console when run make file
		StringBuilder console = generateBuildSubCommand(filePath);

		// generate build command line when compiling
		StringBuilder buildSubCommand = new StringBuilder();
		// The config segment is dropped because the path is written relative to the config folder,
		// for example "Debug/src/cSubCommand.tmp" becomes -subcommand="src/cSubCommand.tmp". This
		// variant uses the field directly rather than getSubcommandLine.
		buildSubCommand.append(subCommandLine).append("\"").append(filePath.removeFirstSegments(1).toOSString())
				.append("\""); //$NON-NLS-1$
		for (String flag : specialFlags) {
			buildSubCommand.append(" ").append(flag); //$NON-NLS-1$
		}

		String[] commandFlagsSub = new String[] { buildSubCommand.toString() };
		IManagedCommandLineInfo cmdLInfoSub = generator.generateCommandLineInfo(tool,
				parseCommandMacro(tool.getToolCommand(), tool), commandFlagsSub, tool.getOutputFlag(),
				tool.getOutputPrefix(), "", new String[] { "$<" }, tool.getCommandLinePattern()); //$NON-NLS-1$ //$NON-NLS-2$

		// The display lines end with a newline, so a tab is needed to keep the tool call a recipe
		// line.
		if (!console.toString().trim().isEmpty()) {
			console.append("\t"); //$NON-NLS-1$
		}

		console.append(cmdLInfoSub.getCommandLine());
		return console.toString();
	}

	/**
	 * Returns buildCommand unchanged unless sub-commands are on and the tool supports them;
	 * otherwise the options go to "<name>SubCommand.tmp" and only special flags stay on the line.
	 */
	private String generateSubCommand(ITool tool, IResource resource, IManagedCommandLineGenerator generator,
			boolean isExplicitRule, String buildCommand) {
		if (isUseSubCommand && isToolSupportSubCommand(tool)) {
			StringBuilder subCommand = new StringBuilder();
			List<String> specialFlags = new ArrayList<>();
			separateOptionCommand(buildCommand, subCommand, specialFlags);
			IPath filePath = saveSubCommandFile(resource, isExplicitRule, subCommand, "SubCommand"); //$NON-NLS-1$
			// generate string content for console when run make file
			StringBuilder console = generateBuildSubCommand(filePath);

			// generate build command line when compiling
			StringBuilder buildSubCommand = new StringBuilder();
			// Subclasses may choose a different flag prefix per tool through getSubcommandLine.
			buildSubCommand.append(getSubcommandLine(tool)).append("\"")
					.append(filePath.removeFirstSegments(1).toOSString()).append("\""); //$NON-NLS-1$
			for (String flag : specialFlags) {
				buildSubCommand.append(" ").append(flag); //$NON-NLS-1$
			}

			String[] commandFlagsSub = new String[] { buildSubCommand.toString() };
			IManagedCommandLineInfo cmdLInfoSub = generator.generateCommandLineInfo(tool,
					parseCommandMacro(tool.getToolCommand(), tool), commandFlagsSub, tool.getOutputFlag(),
					tool.getOutputPrefix(), "", new String[] { "$<" }, tool.getCommandLinePattern()); //$NON-NLS-1$ //$NON-NLS-2$

			if (!console.toString().trim().isEmpty()) {
				console.append("\t"); //$NON-NLS-1$
			}

			console.append(cmdLInfoSub.getCommandLine());
			return console.toString();
		}

		return buildCommand;
	}

	/**
	 * Hook for a per-tool flag prefix; the base class returns subCommandLine for every tool.
	 */
	protected String getSubcommandLine(ITool tool) {
		return subCommandLine;
	}

	/**
	 * When a subclass returns true, generateCommandForSource writes an extra preprocessed
	 * sub-command.
	 */
	protected boolean isPreprocessedOptExist(ITool tool) {
		return false;
	}
	
	/**
	 * Hook that may edit the normal options text before it is written; the base class leaves it
	 * unchanged.
	 */
	protected void handlePreprocessedOpt(StringBuilder subCommand) {
		// handle preprocessed in a flag
	}

	/**
	 * The base class supports no tool, so sub-commands stay off unless a subclass opts in.
	 */
	protected boolean isToolSupportSubCommand(ITool tool) {
		return false;
	}

	/**
	 * Explicit rules name the file after the resource with slashes, dots and whitespace removed,
	 * so "my file.c" gives "myfilec". Pattern rules use the extension, so all files sharing one
	 * pattern rule share one file, such as "Debug/src/cSubCommand.tmp".
	 */
	private IPath saveSubCommandFile(IResource resource, boolean isExplicitRule, StringBuilder subCmd, String postfix) {
		String commandSubName = isExplicitRule
				? resource.getName().replaceAll("[\\/\\.]", "").replaceAll("\\s", "") //$NON-NLS-1$ //$NON-NLS-2$
				: resource.getFileExtension();
		commandSubName = commandSubName + postfix;

		IPath filePath = outputFolder.append(commandSubName).addFileExtension("tmp"); //$NON-NLS-1$
		IFile file = project.getFile(filePath);
		VelratorMakefileUtilities.save(subCmd, file);
		return filePath;
	}

	private StringBuilder generateBuildSubCommand(IPath filePath) {
		StringBuilder console = new StringBuilder();
		// correct path inside build configuration
		String sPath = filePath.removeFirstSegments(1).toOSString();
		console = displayCommandDependOnType(console, sPath);
		return console;
	}

	/**
	 * "single" echoes "path=" and a sed loop that joins all lines of the file with spaces; "multi"
	 * and "" echo it with each line indented by one space. The first line has no tab because the
	 * caller adds one.
	 */
	protected StringBuilder displayCommandDependOnType(StringBuilder console, String sPath) {
		switch (subcommandOutputType) {
		case "single": //$NON-NLS-1$
			console.append("@echo ").append(sPath).append("=\n"); //$NON-NLS-1$ //$NON-NLS-2$
			console.append("\t@sed -e :a -e N -e 's/\\n/ /' -e ta \"").append(sPath).append("\"\n"); //$NON-NLS-1$ //$NON-NLS-2$
			break;
		case "multi": //$NON-NLS-1$
		case "": //$NON-NLS-1$
			console.append("@echo ").append(sPath).append("=\n"); //$NON-NLS-1$ //$NON-NLS-2$
			console.append("\t@sed -e \"s/^/ /\" \"").append(sPath).append("\"\n"); //$NON-NLS-1$//$NON-NLS-2$
			break;
		case "off": //$NON-NLS-1$
		default:
			break;
		}
		return console;
	}

	private String separateOptionCommand(String originalCmd, StringBuilder subCmd, List<String> specialFlags) {
		// Splits at "-" preceded by whitespace and followed by a non-space, but only outside
		// double quotes, since the lookahead needs an even number of quotes after it. "cc -O2
		// -I\"a -b\" -o $(OUT)" splits into "cc ", "O2 ", "I\"a -b\" " and "o $(OUT)".
		String[] flags = originalCmd.split("(?<=\\s)-(?=\\S)(?=([^\"]*\"[^\"]*\")*[^\"]*$)"); //$NON-NLS-1$
		String toolCommand = "";//$NON-NLS-1$
		for (int i = 0; i < flags.length; i++) {
			// The quoted "$<" input is removed from every piece, so it is never written into the
			// .tmp file.
			String flag = flags[i].replace("\"$<\"", "").trim(); //$NON-NLS-1$ //$NON-NLS-2$
			if (i == 0) {
				// The first piece is the tool command with tabs removed; it is returned and never
				// written to the file.
				toolCommand = flag.replace("\t", ""); //$NON-NLS-1$//$NON-NLS-2$
			} else if (flag.matches(".*\\$\\(.*\\).*") || notSupportSubcommand(flag)) { //$NON-NLS-1$
				// move special flag into extra list
				specialFlags.add("-" + flag); //$NON-NLS-1$
			} else {
				// Each remaining option is written as "-" plus the piece on its own line, with
				// carriage returns removed.
				subCmd.append("-").append(flag.replace("\r", "")).append("\n"); //$NON-NLS-1$//$NON-NLS-2$
			}
		}
		return toolCommand;
	}

	/**
	 * override in the case some opts are not supported when sub-commands are used
	 * 
	 * @param flag
	 * @return
	 */
	protected boolean notSupportSubcommand(String flag) {
		// A null flag fails this assertion before any subclass logic runs.
		Assert.isNotNull(flag);
		return false;
	}

	/**
	 * Without sub-commands it appends quoted "$<" to originalCmd in place and returns it.
	 * Otherwise it resolves placeholders unless per-file macros are needed, and an empty result
	 * keeps the original.
	 */
	protected String generateScanDepSubCommand(ITool tool, IResource resource, boolean isExplicitRule,
			StringBuilder originalCmd) {
		if (!isUseSubCommand) {
			return originalCmd.append(" \"$<\"").toString();//$NON-NLS-1$
		}
		boolean needExplicitRuleForFile = isNeedExplicitRuleForFile(isExplicitRule, tool);
		StringBuilder parsedCmd = originalCmd;
		if (!needExplicitRuleForFile) {
			String resolvedCommand = VelratorToolUtilities.parsePlaceHolder(config, originalCmd.toString()).trim();
			parsedCmd = resolvedCommand.length() > 0 ? new StringBuilder(resolvedCommand) : originalCmd;
		}
		return generateScanDepSubCommand(resource, isExplicitRule, parsedCmd);
	}

	/**
	 * Unlike generateSubCommand, the tool command is kept in front here because no command-line
	 * generator rebuilds this line; the options go to "<name>DepSubCommand.tmp" and the input
	 * macro comes last.
	 */
	protected String generateScanDepSubCommand(IResource resource, boolean isExplicitRule, StringBuilder originalCmd) {
		String inputMacro = " \"$<\""; //$NON-NLS-1$
		if (!isUseSubCommand) {
			return originalCmd.append(inputMacro).toString();
		}
		StringBuilder subCommand = new StringBuilder();
		List<String> specialFlags = new ArrayList<>();
		String toolCommand = separateOptionCommand(originalCmd.toString(), subCommand, specialFlags);
		IPath filePath = saveSubCommandFile(resource, isExplicitRule, subCommand, "DepSubCommand"); //$NON-NLS-1$
		StringBuilder console = generateBuildSubCommand(filePath);

		StringBuilder buildSubCommand = new StringBuilder();
		buildSubCommand.append(toolCommand).append(" ").append(subCommandLine).append("\"") //$NON-NLS-1$
				.append(filePath.removeFirstSegments(1).toOSString()).append("\""); //$NON-NLS-1$
		for (String flag : specialFlags) {
			buildSubCommand.append(" ").append(flag); //$NON-NLS-1$
		}
		buildSubCommand.append(inputMacro);

		if (!console.toString().trim().isEmpty()) {
			console.append("\t"); //$NON-NLS-1$
		}

		console.append(buildSubCommand);
		return console.toString();
	}

	/**
	 * True only after set2ndBuild until clearData runs.
	 */
	protected boolean isSecondBuild() {
		return "2nd".equals(buildTimes); //$NON-NLS-1$
	}

	@Deprecated
	public void setMakefileAdditionalOutput(IPath additional) {
		// Entries are only stored; nothing in this class reads them.
		makefileAdditionalOutput.add(additional);
	}

	/**
	 * Takes effect the next time displayCommandDependOnType runs; clearData does not reset it.
	 */
	public void setSubcommandOutputType(String subcommandOutputType) {
		this.subcommandOutputType = subcommandOutputType;
	}

	public String getSubcommandOutputType() {
		return subcommandOutputType;
	}

	/**
	 * Returns the live set; clearData does not empty it, so entries build up across folders.
	 */
	public Set<IResource> getCompilerCustomSourceForSimBuild() {
		return compilerCustomSourceForSimBuild;
	}
}
