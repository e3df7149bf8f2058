/*
 * Generates GNU make makefiles for one managed-build configuration and writes them into the build
 * directory. Callers first fill shared state through setup, setSubDirGenerator, setSourceExtension
 * and setupCustomTools; then one of the generate methods writes a single "makefile", or for a
 * two-pass build a "makefile.1st", a "makefile.2nd" and a top "makefile" that runs both through
 * recursive $(MAKE). Each generate method resets toolOutputVarible, emits the "all" rule, then
 * walks tools backwards from the target's extension and records each rule's output for the clean
 * rule. It then appends the clean, pre/post-build and footer text and inserts the header at the
 * front last. Side files CompilerSubCommand.tmp and udSubCommand.tmp list the inputs for the
 * compiler and the udcollector rule, and subclasses supply the tool lookups, header macros, clean
 * patterns and converter command.
 */
package com.velrator.cdt.managedbuild.velrator.core.makefile;

import com.velrator.cdt.managedbuild.velrator.core.AbstractLinkerOrderListValueSupportCalculator;
import com.velrator.cdt.managedbuild.velrator.core.VelratorBuildUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.core.internal.RTcMBPluginUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedCommandLineGenerator;
import org.eclipse.cdt.managedbuilder.core.IManagedCommandLineInfo;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.internal.core.Configuration;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public abstract class AbstractVelratorMakeGenerationHelper {
	/**
	 * Number of leading segments dropped from topBuildDir to form the second path given to
	 * getToolCommandFlags, and the segment count passed to the sub-command generator.
	 */
	private static final int INDEX_SEGMENTS = 2;
	protected IConfiguration config;
	/**
	 * Artifact path whose extension starts the backward tool walk; its name with the extension
	 * replaced by "x" is also the converter target.
	 */
	private IPath targetFile;
	protected IPath topBuildDir;
	private IProgressMonitor monitor;
	/**
	 * Copied in setup; each entry becomes one "-include" line in the header, in list order.
	 */
	private List<IPath> listSubdirFiles;
	// use for generate tool command line
	protected List<ITool> toolsForMake;
	/**
	 * Tools removed from toolsForMake before the chain walk; isCustomSource matches source
	 * extensions against these tools.
	 */
	private List<ITool> customTools = new ArrayList<>();
	/**
	 * Source resources from which the intermediate outputs to clean, the custom link order and the
	 * .ud lists are derived.
	 */
	private List<IResource> listSourceFiles = new ArrayList<>();
	/**
	 * Set by setSourceOutputMacro and iterated by generateCompilerSubCommandFile, so it must be
	 * non-null before a sim build generates the compiler rule.
	 */
	protected List<IPath> compilerSourceForSim;
	private static final String MAKEFILE = "makefile";
	private static final String MAKEFILE_1ST = "makefile.1st";
	private static final String MAKEFILE_2ND = "makefile.2nd";
	protected final String newLine = System.lineSeparator();
	private static final String TAB = "\t";
	private static final String ECHO = "@echo";
	private static final String RM = "-$(RM)";
	private static final String PRE_BUILD = "pre-build:";
	private static final String POST_BUILD = "post-build:";
	private static final String PHONY_COMMAND = ".PHONY: all clean ";
	private static final String LISTFILE_OPTION = "-listfile=";
	/**
	 * Regex for -listfile= followed by a double-quoted value with no inner quotes; replaceFirst
	 * turns e.g. -listfile="out dir" into -listfile=. for the main pass or -listfile=1st for the
	 * first pass.
	 */
	private static final String LISTFILE_PARTTERN = LISTFILE_OPTION + "\"[^\"]*\"";
	/**
	 * Tools whose needsRebuild is true; addMakeFileFooter lists their outputs under .PHONY and
	 * clears the list, so it only holds tools of the makefile being built.
	 */
	private List<ITool> rebuildedTools = new ArrayList<>();
	protected static final String ALL_ASMS = "ALL_ASMS";
	protected static final String[] asmSourceVars = {"SRC_UPPER_SRCS", "SRC_SRCS", "S_UPPER_SRCS", "S_SRCS"};
	// toolOutputVarible contains build macro and its value, as example:
	// COMPILER_OBJS : .\Objects\start.obj \
	// .\Objects\sbrk.obj
	// In this example,  "COMPILER_OBJS" is key, and ".\Objects\start.obj .\Objects\sbrk.obj" is value.
	protected Map<String, String> toolOutputVarible;
	/**
	 * Set by setSourceExtension; must be set before any header is built, because
	 * getAllCommonDepMacros iterates it.
	 */
	protected List<String> sourceExtension;
	protected VelratorMakeSubCommandGenerator subCommandGenerator = new VelratorMakeSubCommandGenerator();
	/**
	 * Flag prefixes whose remainder is copied into udSubCommand.tmp; neither prefix starts with
	 * the other, so the match order does not matter.
	 */
	private static final String[] MAKEUD_OPTIONS = new String[] { "-MAKEUD=", "-MAKEUD_LBG="};
	protected AbstractVelratorSubdirGenerator subDirGenerator;
	protected abstract String getCleanFilePattern();
	protected abstract StringBuilder getMacrosForHeader();
	protected abstract ITool getLinkerTool();
	protected abstract ITool getCompilerTool();
	/**
	 * Hook for generate1stMakeFile, which adds a non-null result to the rebuild list; the default
	 * adds nothing.
	 */
	protected ITool getToolNeedRebuild() {
		return null;
	};
	public abstract String get1stBuildTarget(String target);
	protected abstract boolean isLibraryProject();

	/**
	 * Must be called before any generate method. The tools list is kept by reference, and
	 * generateMakeFile and generate2ndMakeFile remove the tools they consume from it, so the
	 * caller's list changes; the subdir list is copied.
	 */
	public void setup(IConfiguration configuration, IPath target, List<ITool> tools, IPath buidDir, List<IPath> subdirFile) {
		this.targetFile = target;
		this.config = configuration;
		this.toolsForMake = tools;
		this.topBuildDir = buidDir;
		this.listSubdirFiles = new ArrayList<>(subdirFile);
	}

	public void setSubDirGenerator(AbstractVelratorSubdirGenerator subDirGenerator) {
		this.subDirGenerator = subDirGenerator;
	}

	/**
	 * Both arguments are cast to ArrayList, so passing any other List type throws
	 * ClassCastException; clone gives a shallow copy, so later changes to the caller's lists are
	 * not seen.
	 */
	public void setupCustomTools(List<ITool> cusTools, List<IResource> sourceFiles) {
		this.customTools = (List<ITool>)((ArrayList<ITool>)cusTools).clone();
		this.listSourceFiles = (List<IResource>)((ArrayList<IResource>) sourceFiles).clone();
	}

	/**
	 * Returns a shallow copy, so callers can change the list without affecting isCustomSource or
	 * the tool removal in the generate methods.
	 */
	public List<ITool> getCustomTools() {
		return (List<ITool>)((ArrayList<ITool>)this.customTools).clone();
	}

	public List<IResource> getSourceFiles() {
		return (List<IResource>)((ArrayList<IResource>)listSourceFiles).clone();
	}

	/**
	 * The target rule is built before the tool walk because getTargetBuildVariable looks the
	 * target tool up in toolsForMake, and the walk removes that tool from the list.
	 */
	public void generateMakeFile(boolean isSimBuild) {
		toolOutputVarible = new HashMap<>();
		StringBuilder makeFile = new StringBuilder();
		makeFile.append(calculateTargetRule(false));

		IPath output = targetFile;
		boolean isTargetTool = true;
		// With custom tools removed, neither the chain walk nor calculateRemainToolBuild emits a
		// rule for them.
		toolsForMake.removeAll(customTools);

		// Each pass finds the tool that produces the current output's extension, emits its rule
		// and moves to that tool's default input extension. Example: target "app.abs", the linker
		// outputs abs and takes obj, so the next output is "app.obj". When no tool matches, every
		// remaining enabled tool gets a standalone rule and the walk stops; each pass removes a
		// tool or breaks, so the loop ends.
		while (!toolsForMake.isEmpty()) {
			ITool tool = getToolFromOutputExtension(output.getFileExtension());
			if (tool == null) {
				makeFile.append(calculateRemainToolBuild());
				break;
			}

			toolsForMake.remove(tool);
			String input = calculateToolInput(tool);
			makeFile.append(calculateToolBuildFragment(tool, input, output.toString(), isTargetTool));
			if (tool.needsRebuild()) {
				rebuildedTools.add(tool);
			}
			makeFile.append(newLine).append(newLine);
			isTargetTool = false;
			output = output.removeFileExtension().addFileExtension(tool.getDefaultInputExtension());
		}

		// Sim builds add the compiler rule over all sources, with its list file pointed at the
		// current directory.
		if (isSimBuild) {
			String compilerToolCommand = getCompilerToolCommandForSimBuild().toString();
			if (compilerToolCommand.contains(LISTFILE_OPTION)) {
				compilerToolCommand = compilerToolCommand.replaceFirst(LISTFILE_PARTTERN, LISTFILE_OPTION + ".");
			}
			makeFile.append(compilerToolCommand).append(newLine);
		}

		// The velrator_cc_converter rule is skipped for dependency-only updates and for library
		// projects. getTargetBuildVariables applies the same condition when it leaves the ".x"
		// output out of its list.
		if (!(VelratorBuildState.isUpdateAllDependency() || isLibraryProject())) {
			makeFile.append(getVelratorCcConvertFragment());
		}

		// Empty unless isSupportUploadData is true, in which case it adds the rule that builds the
		// project's .udm file.
		makeFile.append(getUdCollectorFragment());
		makeFile.append(addCleanRule());
		makeFile.append(addPrePostBuildFragment(PRE_BUILD, config.getPrebuildStep(), config.getPreannouncebuildStep()));
		makeFile.append(addPrePostBuildFragment(POST_BUILD, config.getPostbuildStep(), config.getPostannouncebuildStep()));
		// Keeps make from running the linker-output targets in parallel in sim builds.
		if (isSimBuild) {
			makeFile.append(".NOTPARALLEL: $(LINKER_OUTPUT_OUTPUTS)").append(newLine);
		}

		// The header is computed only after the body is complete, then inserted at position 0 so
		// it still appears first in the file.
		makeFile.append(addMakeFileFooter());
		makeFile.insert(0, addMakeFileHeader());
		// Create or save failures are only logged, so the method returns normally even when no
		// makefile was written.
		try {
			IFile file = VelratorMakefileUtilities.createEmptyFile(this.topBuildDir.append(MAKEFILE), this.monitor);
			VelratorMakefileUtilities.save(makeFile, file);
		} catch (Exception e) {
			RTcMBPluginUtils.logException("", e);
		}
	}

	/**
	 * With a non-blank pre-build step, a normal build gives "all" a recipe that runs pre-build and
	 * then main-build through recursive make, followed by post-build when one is set, and
	 * "main-build" depends on the target. A map build uses "all: main-build" and never calls
	 * post-build. Without a pre-build step, "all" depends on the target directly. The completion
	 * echo is then the last recipe line of main-build or of all.
	 */
	private StringBuilder calculateTargetRule(boolean isMapBuild) {
		StringBuilder targetRule = new StringBuilder();
		targetRule.append(ManagedMakeMessages.makefileTargetComment).append(newLine);
		if (!config.getPrebuildStep().trim().isEmpty()) {
			if (isMapBuild) {
				targetRule.append("all: main-build");
			} else {
				targetRule.append("all:").append(newLine)
				.append(appendPreBuildTarget());
				targetRule.append(appendPostBuildCommand(isMapBuild));
			}

			targetRule.append(newLine).append(newLine)
			.append(ManagedMakeMessages.makefileMainBuildComment).append(newLine)
			.append("main-build: ").append(getTargetBuildVariable()).append(newLine);
		} else {
			targetRule.append("all: ").append(getTargetBuildVariable()).append(newLine);
			targetRule.append(appendPostBuildCommand(isMapBuild));
		}

		// A dependency-only update prints a different completion message from a real build.
		String finishedMessage = VelratorBuildState.isUpdateAllDependency() ? " 'Update dependencies complete.'"
				: " 'Build complete.'";
		targetRule.append(TAB).append(ECHO).append(finishedMessage);
		return targetRule.append(newLine).append(newLine);
	}

	/**
	 * Empty for map builds or a blank post-build step; otherwise one recursive make call of the
	 * post-build rule.
	 */
	private String appendPostBuildCommand(boolean isMapBuild) {
		StringBuilder targetRule = new StringBuilder();
		if (!config.getPostbuildStep().trim().isEmpty() && !isMapBuild) {
			targetRule.append(TAB).append("$(MAKE) --no-print-directory post-build").append(newLine);
		}
		return targetRule.toString();
	}

	protected StringBuilder calculateToolBuildFragment(ITool tool, String input, String output, boolean isTargetTool) {
		StringBuilder toolFragment = new StringBuilder();
		final String echo = TAB + ECHO;
		final String tab = TAB;
		output = VelratorMakefileUtilities.escapeSpaceForPath(output);
		if (output.indexOf('.') != -1) {
			toolOutputVarible.put(tool.getPrimaryOutputType().getBuildVariable(), output);
		}

		toolFragment.append(output).append(": ");
		toolFragment.append(input);

		String message = String.format(" 'Invoking %s: $@'", tool.getName());
		toolFragment.append(newLine).append(echo).append(message).append(newLine);
		toolFragment.append(tab).append(getToolBuildCommand(tool)).append(newLine);
		return toolFragment;
	}

	/**
	 * Handles tools the chain walk could not reach; disabled tools are skipped, and the tools stay
	 * in toolsForMake. A tool with no output extensions gets an empty output, which is not
	 * recorded for cleaning.
	 */
	protected StringBuilder calculateRemainToolBuild() {
		StringBuilder buildCmd = new StringBuilder();
		for (ITool tool : toolsForMake) {
			if (tool.isEnabled()) {
				String output = calculateToolOutput(tool);
				String input = calculateToolInput(tool);
				buildCmd.append(calculateToolBuildFragment(tool, input, output, false));
				if (tool.needsRebuild()) {
					rebuildedTools.add(tool);
				}

				buildCmd.append(newLine);
			}
		}
		return buildCmd;
	}

	/**
	 * Builds the line through the tool's own command-line generator, using the command after
	 * parseCommandMacro, flags computed against topBuildDir and topBuildDir without its first
	 * INDEX_SEGMENTS segments, the output flag and prefix, an empty output and no inputs, then
	 * resolves placeholders. Any exception is logged and an empty recipe line is returned.
	 */
	protected String getToolBuildCommand(ITool tool) {
		String buildCommand = "";

		try {
			IManagedCommandLineGenerator generator = tool.getCommandLineGenerator();
			IManagedCommandLineInfo cmdLInfo = generator.generateCommandLineInfo(tool, parseCommandMacro(tool.getToolCommand(), tool),
					tool.getToolCommandFlags(topBuildDir, topBuildDir.removeFirstSegments(INDEX_SEGMENTS)), tool.getOutputFlag(),
					tool.getOutputPrefix(), "", new String[0], tool.getCommandLinePattern());
			buildCommand = VelratorToolUtilities.parsePlaceHolder(this.config, cmdLInfo.getCommandLine()).trim();
		} catch (Exception e) {
			RTcMBPluginUtils.logException("", e);
		}

		return buildCommand;
	}

	// Concrete class should override this function to modify tool command (example: converter tool)
	protected String parseCommandMacro(String cmd, ITool tool) {
		return cmd;
	}

	/**
	 * The input is the tool's primary input variable; the tool whose base id matches the linker's
	 * also gets $(ALL_ASMS) appended right after it.
	 */
	protected String calculateToolInput(ITool tool) {
		String input = VelratorMakefileUtilities.wrapBuildVariable(tool.getPrimaryInputType().getBuildVariable());
		ITool linker = getLinkerTool();
		// Without a linker the id is empty, so no tool gets $(ALL_ASMS) unless its own base id is
		// empty.
		String linkerId = (linker != null) ? linker.getBaseId() : "";
		// the linker also depends on the assembly files
		if (linkerId.equals(tool.getBaseId())) {
			input += "$(ALL_ASMS)";
		}

		return input;
	}

	/**
	 * Uses the resolved artifact name and the first output extension only, e.g. artifact "app"
	 * with extensions ["lib", "x"] gives "app.lib"; it is "" when the tool lists no extensions.
	 */
	protected String calculateToolOutput(ITool tool) {
		String[] exts = tool.getAllOutputExtensions();
		if (exts.length > 0) {
			return VelratorToolUtilities.parsePlaceHolder(config, config.getArtifactName()) + "." + exts[0];
		}
		
		return "";
	}

	protected StringBuilder getVelratorCcConvertFragment() {
		return getVelratorCcConvertFragment(true);
	}

	/**
	 * Emits "<target>.x: <linker output>" with the converter command as recipe. When
	 * includeXVariable is true, the ".x" name is also added to the target tool's variable in
	 * toolOutputVarible so clean deletes it, e.g. "app.abs" becomes "app.abs \" plus a line break
	 * and "app.x". The rule line is written before convertedTarget is reassigned, so it keeps the
	 * plain name.
	 */
	protected StringBuilder getVelratorCcConvertFragment(boolean includeXVariable) {
		StringBuilder velratorConvert = new StringBuilder();
		String convertedTarget = targetFile.removeFileExtension().addFileExtension("x").toString();
		String linkerOutput = VelratorMakefileUtilities.escapeSpaceForPath(getLinkerOutput(this.config));
		// velrator_cc_converter command will be execute in rule below.
		velratorConvert.append(convertedTarget).append(": ").append(linkerOutput);
		if (includeXVariable && config != null) {
			ITool tool = config.calculateTargetTool();
			if (tool != null) {
				String value = toolOutputVarible.get(tool.getPrimaryOutputType().getBuildVariable());
				if (value != null) {
					convertedTarget = value + " \\" + newLine + convertedTarget;
				}

				toolOutputVarible.put(tool.getPrimaryOutputType().getBuildVariable(), convertedTarget);
			}
		}

		velratorConvert.append(newLine);
		velratorConvert.append(calculateVelratorConvertCommand());
		velratorConvert.append(newLine).append(newLine);
		return velratorConvert;
	}
	protected abstract String calculateVelratorConvertCommand();

	/**
	 * Returns a tab-indented velrator_cc_converter call taking the escaped linker output followed
	 * by the target name with its extension replaced by "x".
	 */
	protected final String calculateVelratorConvertCommand(String baseLocId) {
		String linkerOutput = " " + VelratorMakefileUtilities.escapeSpaceForPath(getLinkerOutput(this.config));
		String convertedTarget = " " + targetFile.removeFileExtension().addFileExtension("x").toString();
		return TAB + "velrator_cc_converter" + linkerOutput + convertedTarget;
	}

	/**
	 * Make's $(file ...) function writes every recorded output variable, the subclass extras and
	 * $(OUTPUT_FILES) into clean_file.tmp. xargs then runs $(RM) over that list with at most 2
	 * processes and command lines of at most 26000 characters, and the list file is removed
	 * afterwards. The leading '-' keeps make going when a step fails, and the HashMap key order
	 * decides the variable order.
	 */
	private StringBuilder addCleanRule() {
		StringBuilder cleanRule = new StringBuilder();
		cleanRule.append(ManagedMakeMessages.makefileOtherTargetComment).append(newLine);
		cleanRule.append("clean:").append(newLine);
		cleanRule.append(TAB).append("-$(file > clean_file.tmp,");
		for (String buildVariable : toolOutputVarible.keySet()) {
			cleanRule.append(" $(").append(buildVariable).append(")");
		}
		cleanRule.append(extraCleanRules());
		cleanRule.append(" $(OUTPUT_FILES)").append(")");
		cleanRule.append(newLine);
		// Remove the files listed in clean_file.tmp
		cleanRule.append(TAB).append("-@ xargs -P 2 -s 26000 -t -a clean_file.tmp $(RM)");
		cleanRule.append(newLine);
		cleanRule.append(TAB).append("-@$(RM) clean_file.tmp");
		cleanRule.append(newLine);
		cleanRule.append(TAB).append(ECHO).append(" ''").append(newLine);
		cleanRule.append(TAB).append(ECHO).append(" 'Clean complete.'").append(newLine);
		cleanRule.append(newLine);
		return cleanRule;
	}
	/**
	 * Returns quoted project-relative intermediate paths separated by spaces, adding a "1st/" copy
	 * of each during a first build. Sim builds at level 2 or 3 also add each bare file name and
	 * its "1st/" copy.
	 */
	private String ouptutFilesCleanRules() {
		StringBuilder filecleanRule = new StringBuilder();
		List<IPath> sourceOutputFiles = outputFilesForSource();
		for (IPath subDirOutFile : sourceOutputFiles) {
			filecleanRule.append(VelratorToolUtilities.doubleQuotePath(subDirOutFile.toString())).append(" ");
			if (VelratorBuildState.isFirstBuild()) {
				filecleanRule.append(VelratorToolUtilities.doubleQuotePath("1st/" + subDirOutFile.toString())).append(" ");
			}
		}

		if (subDirGenerator.isSimBuildLevel2 || subDirGenerator.isSimBuildLevel3) {
			for (IPath outFile : sourceOutputFiles) {
				
				filecleanRule.append(VelratorToolUtilities.doubleQuotePath(outFile.lastSegment())).append(" ");
				if (VelratorBuildState.isFirstBuild()) {
					filecleanRule.append(VelratorToolUtilities.doubleQuotePath("1st/" + outFile.lastSegment())).append(" ");
				}
			}
		}

		return filecleanRule.toString().trim();
	}

	/**
	 * Subclasses override this to change which intermediates are derived per source; "drv.ud" is
	 * added as one extension, so "main" becomes "main.drv.ud".
	 */
	protected List<String> outputFileExtsForSource() {
		return Arrays.asList("asm", "p", "pp", "src", "lst", "prn", "i", "drv.ud", "frt.ud", "asm.ud");
	}

	/**
	 * Drops the project segment and swaps the extension, e.g. "/proj/src/main.c" yields
	 * "src/main.asm", "src/main.p" and so on, one path per extension and source.
	 */
	private List<IPath> outputFilesForSource() {
		List<IPath> outputFiles = new ArrayList<>();
		List<String> outExts = outputFileExtsForSource();
		List<IResource> listSourceFiles = getSourceFiles();

		for (IResource sourceFile : listSourceFiles) {
			outExts.forEach(ext -> {
				outputFiles.add(sourceFile.getFullPath().removeFirstSegments(1).removeFileExtension().addFileExtension(ext));
			});
		}

		return outputFiles;
	}

	// Some concrete class should override this function to add other clean rules.
	protected StringBuilder extraCleanRules() {
		return new StringBuilder();
	}

	/**
	 * Returns nothing for a blank command. The recipe echoes a blank line, the description when it
	 * is non-blank, then runs the placeholder-resolved command prefixed with '-' so its failure
	 * does not stop make.
	 */
	private StringBuilder addPrePostBuildFragment(String rule, String command, String description) {
		StringBuilder prePostCommand = new StringBuilder();
		if (!command.trim().isEmpty()) {
			prePostCommand.append(rule).append(newLine);
			prePostCommand.append(TAB).append(ECHO).append(" ''").append(newLine);
			if (!description.trim().isEmpty()) {
				prePostCommand.append(TAB).append(ECHO).append(String.format(" '%s'", description)).append(newLine);
			}

			String resolvedCommand = VelratorToolUtilities.parsePlaceHolder(this.config, command).trim();
			prePostCommand.append(TAB).append("-").append(resolvedCommand).append(newLine);
			prePostCommand.append(TAB).append(ECHO).append(" ''").append(newLine);
			prePostCommand.append(newLine);
		}

		return prePostCommand;
	}

	/**
	 * Marking the outputs of tools that need a rebuild as .PHONY makes make run them on every
	 * build. Clearing the list keeps these tools out of the next generated makefile, and the
	 * leading '-' on the include ignores a missing makefile.targets.
	 */
	protected StringBuilder addMakeFileFooter() {
		StringBuilder footer = new StringBuilder();
		if (rebuildedTools != null) {
			footer.append(PHONY_COMMAND);
			for (ITool tool : rebuildedTools) {
				footer.append(VelratorMakefileUtilities.wrapBuildVariable(tool.getPrimaryOutputType().getBuildVariable()) + " ");
			}

			rebuildedTools.clear();
		}

		footer.append(newLine);
		footer.append("-include ../makefile.targets");
		return footer;
	}

	/**
	 * Content in order: generated-file notice, makefile.init include, RM, OUTPUT_FILES from the
	 * subclass pattern plus intermediates, ALL_COMMON_DEPS, sources.mk and subdir includes, then
	 * the subclass macros.
	 */
	private StringBuilder addMakeFileHeader() {
		StringBuilder header = new StringBuilder();
		header.append(VelratorMakefileUtilities.getAutogeneratedMessage()).append(newLine);
		header.append("-include makefile.init").append(newLine).append(newLine);
		header.append("RM := rm -rf").append(newLine);
		header.append("OUTPUT_FILES :=").append(getCleanFilePattern()).append(" ").append(ouptutFilesCleanRules()).append(newLine);
		header.append("ALL_COMMON_DEPS =");
		for (String depMacro : getAllCommonDepMacros()) {
			header.append(" ").append("$(" + depMacro + ")");
		}

		header.append(newLine).append(newLine);
		header.append(ManagedMakeMessages.makefileIncludeComment).append(newLine);
		header.append("-include sources.mk").append(newLine);
		for (IPath path : listSubdirFiles) {
			String subDirpath = VelratorMakefileUtilities.escapeSpaceForPath(path.toString());
			header.append("-include ").append(subDirpath).append(newLine);
		}

		header.append(newLine);
		header.append(getMacrosForHeader());
		return header;
	}

	/**
	 * E.g. extensions ["c", "s"] give C_DEPS, C_UPPER_DEPS, S_DEPS and S_UPPER_DEPS; the set drops
	 * duplicates such as "c" and "C", and its order is not fixed.
	 */
	private List<String> getAllCommonDepMacros() {
		Set<String> depMacroSet = new HashSet<>();
		for (String ext : this.sourceExtension) {
			String upperExt = ext.toUpperCase(Locale.ENGLISH);
			depMacroSet.add(upperExt + "_DEPS");
			depMacroSet.add(upperExt + "_UPPER_DEPS");
		}
		return new ArrayList<>(depMacroSet);
	}

	/**
	 * Gives the wrapped output variable of the first tool in toolsForMake that builds the target's
	 * extension; with no such tool, the escaped target path is used.
	 */
	protected String getTargetBuildVariable() {

		String ext = targetFile.getFileExtension();
		ITool tool = getToolFromOutputExtension(ext);

		if (tool != null) {
			return VelratorMakefileUtilities.wrapBuildVariable(tool.getPrimaryOutputType().getBuildVariable());
		}

		return VelratorMakefileUtilities.escapeSpaceForPath(targetFile.toString().stripTrailing());
	}

	/**
	 * Joins the ".x" output, the .udm output and the target variable with spaces; omitted parts
	 * stay as empty strings, so a library project without upload data yields two leading spaces
	 * before the variable.
	 */
	protected String getTargetBuildVariables() {

		ITool tool = getToolFromOutputExtension(targetFile.getFileExtension());
		if (tool != null) {
			String xConverterOutput = (VelratorBuildState.isUpdateAllDependency() || isLibraryProject()) ? "" : targetFile.removeFileExtension().addFileExtension("x").toString();
			String udmOutput = "";
			if (isSupportUploadData(config)) {
				IProject project = config.getOwner().getProject();
				udmOutput = project.getName() + ".udm";
			}

			return String.join(" ", xConverterOutput, udmOutput, VelratorMakefileUtilities.wrapBuildVariable(tool.getPrimaryOutputType().getBuildVariable()));
		}

		return VelratorMakefileUtilities.escapeSpaceForPath(targetFile.toString().stripTrailing());
	}

	/**
	 * Returns the first tool in list order with an output type for the extension, or null when the
	 * list is null or nothing matches.
	 */
	private ITool getToolFromOutputExtension(String extension) {
		if (toolsForMake != null) {
			for (ITool tool : toolsForMake) {
				if (tool.getOutputType(extension) != null) {
					return tool;
				}
			}
		}

		return null;
	}

	public void setSourceExtension(List<String> sourceExtension) {
		this.sourceExtension = sourceExtension;
	}

	protected void setSourceOutputMacro(List<IPath> sourceFiles) {
		compilerSourceForSim = sourceFiles;
	}

	/**
	 * The input depends on the project's dependency scan mode: "ScanBuildDep" gives $(C_DEPS), any
	 * other mode gives $(C_SRCS). CompilerSubCommand.tmp is written before the rule is built, and
	 * an empty builder is returned when there is no compiler tool.
	 */
	protected StringBuilder getCompilerToolCommandForSimBuild() {
		ITool compilerTool = getCompilerTool();
		StringBuilder buildCmd = new StringBuilder();

		if (compilerTool != null) {
			String input = "ScanBuildDep"
					.equals(VelratorBuildUtilities.getDependencyScanMode(this.config.getOwner().getProject())) ? "$(C_DEPS)"
							: "$(C_SRCS)";

			String output = "$(COMPILER_OBJS)";
			this.generateCompilerSubCommandFile();
			buildCmd.append(calculateToolBuildFragment(compilerTool, input, output, false));
		}

		return buildCmd;
	}

	/**
	 * One quoted project-relative path per line for each custom-built source the subdir generator
	 * reports for the sim-build compiler.
	 */
	protected StringBuilder computeCustomToolForCompilerSubcommand() {
		StringBuilder customCompiler = new StringBuilder();
		Set<IResource> compilerCustomSourceForSimBuild = subDirGenerator.getCompilerCustomSourceForSimBuild();
		for (IResource resource : compilerCustomSourceForSimBuild) {
		    customCompiler.append(normalizeSourcePathForOutputsOfCustomTool(resource)).append(newLine);
		}

		return customCompiler;
	}

	/**
	 * Source paths are made relative to "<project location>/<configuration name>" and quoted, one
	 * per line, and the custom-tool sources follow them. The file is looked up with
	 * IWorkspaceRoot.getFile, which reads topBuildDir as a workspace path. Failures are logged and
	 * leave no file or an empty one.
	 */
	protected void generateCompilerSubCommandFile() {
		IWorkspaceRoot root = CCorePlugin.getWorkspace().getRoot();
		IProject prj = this.config.getOwner().getProject();
		IPath buildDir = prj.getLocation().append(this.config.getName()); // e.g: ${workspace_loc}/test/HardwareDebug

		StringBuilder compilerSubCmd = new StringBuilder();
		for (IPath file : compilerSourceForSim) {
			String path = VelratorMakefileUtilities.wrapDoubleQuoteForPath(file.makeRelativeTo(buildDir).toString());
			compilerSubCmd.append(path).append(newLine);
		}

		compilerSubCmd.append(this.computeCustomToolForCompilerSubcommand());

		try {
			IPath subCommandPath = topBuildDir.append("CompilerSubCommand").addFileExtension("tmp");
			VelratorMakefileUtilities.createEmptyFile(subCommandPath, monitor);
			IFile file1 = root.getFile(subCommandPath);
			VelratorMakefileUtilities.save(compilerSubCmd, file1);
		} catch (Exception e) {
			RTcMBPluginUtils.logException("", e);
		}
	}

	/**
	 * First pass: the map-style target rule with no post-build call, only the linker rule building
	 * the target, and the sim compiler rule with its list file set to "1st". Then clean, .PHONY
	 * with the linker output when it needs a rebuild, .NOTPARALLEL for sim builds and the footer.
	 * It does not consume toolsForMake, and it is saved one directory above topBuildDir.
	 */
	public void generate1stMakeFile(boolean isSimBuild) {
		toolOutputVarible = new HashMap<>();
		StringBuilder makeFile = new StringBuilder();
		makeFile.append(calculateTargetRule(true));
		makeFile.append(get1stBuildToolsCommand());
		if (isSimBuild) {
			String compilerToolCommand = getCompilerToolCommandForSimBuild().toString();
			if (compilerToolCommand.contains(LISTFILE_OPTION)) {
				compilerToolCommand = compilerToolCommand.replaceFirst(LISTFILE_PARTTERN, LISTFILE_OPTION + "1st");
			}

			makeFile.append(compilerToolCommand).append(newLine);
		}

		makeFile.append(addCleanRule());
		ITool linker = getLinkerTool();
		makeFile.append(PHONY_COMMAND);
		if (linker != null) {
			String buildVar = VelratorMakefileUtilities.wrapBuildVariable(linker.getPrimaryOutputType().getBuildVariable());
			if (linker.needsRebuild()) {
				makeFile.append(buildVar);
			}

			makeFile.append(newLine);
			if (isSimBuild) {
				makeFile.append(".NOTPARALLEL: ").append(buildVar).append(newLine);
			}
		}

		ITool toolNeedReBuild = getToolNeedRebuild();
		if (toolNeedReBuild != null) {
			rebuildedTools.add(toolNeedReBuild);
		}

		makeFile.append(addMakeFileFooter());
		makeFile.insert(0, addMakeFileHeader());

		try {
			IFile file = VelratorMakefileUtilities.createEmptyFile(this.topBuildDir.removeLastSegments(1).append(MAKEFILE_1ST),
					monitor);
			VelratorMakefileUtilities.save(makeFile, file);
		} catch (Exception e) {
			RTcMBPluginUtils.logException("", e);
		}
	}

	/**
	 * Emits only the linker rule, with the target file itself as output; an empty builder when
	 * there is no linker.
	 */
	protected StringBuilder get1stBuildToolsCommand() {
		ITool linker = getLinkerTool();
		StringBuilder makeFile = new StringBuilder();
		if (linker != null) {
			String output = targetFile.toString();
			String input = calculateToolInput(linker);
			makeFile.append(calculateToolBuildFragment(linker, input, output, false));
			if (linker.needsRebuild()) {
				rebuildedTools.add(linker);
			}
		}

		return makeFile;
	}

	/**
	 * Same tool walk as generateMakeFile, and it also removes the tools it consumes from
	 * toolsForMake. Its target rule never calls pre- or post-build, no pre/post-build rules are
	 * written, and .NOTPARALLEL follows the footer. The file is makefile.2nd in topBuildDir.
	 */
	public void generate2ndMakeFile(boolean isSimBuild) {
		toolOutputVarible = new HashMap<>();
		StringBuilder makeFile = new StringBuilder();
		makeFile.append(calculate2ndBuildTargetRule());

		IPath output = targetFile;
		boolean isTargetTool = true;
		toolsForMake.removeAll(customTools);

		while (!toolsForMake.isEmpty()) {
			ITool tool = getToolFromOutputExtension(output.getFileExtension());
			if (tool == null) {
				makeFile.append(calculateRemainToolBuild()).append(newLine);
				break;
			}

			toolsForMake.remove(tool);
			String input = calculateToolInput(tool);
			makeFile.append(calculateToolBuildFragment(tool, input, output.toString(), isTargetTool)).append(newLine);
			if (tool.needsRebuild()) {
				rebuildedTools.add(tool);
			}

			isTargetTool = false;
			output = output.removeFileExtension().addFileExtension(tool.getDefaultInputExtension());
		}

		if (isSimBuild) {
			String compilerToolCommand = getCompilerToolCommandForSimBuild().toString();
			if (compilerToolCommand.contains(LISTFILE_OPTION)) {
				compilerToolCommand = compilerToolCommand.replaceFirst(LISTFILE_PARTTERN, LISTFILE_OPTION + ".");
			}

			makeFile.append(compilerToolCommand).append(newLine);
		}

		if (!(VelratorBuildState.isUpdateAllDependency() || isLibraryProject())) {
			makeFile.append(getVelratorCcConvertFragment());
		}

		makeFile.append(getUdCollectorFragment());
		makeFile.append(addCleanRule());
		makeFile.append(addMakeFileFooter());
		if (isSimBuild) {
			makeFile.append(newLine).append(".NOTPARALLEL: $(LINKER_OUTPUT_OUTPUTS)").append(newLine);
		}

		makeFile.insert(0, addMakeFileHeader());

		try {
			IFile file = VelratorMakefileUtilities.createEmptyFile(this.topBuildDir.append(MAKEFILE_2ND), this.monitor);
			VelratorMakefileUtilities.save(makeFile, file);
		} catch (Exception e) {
			RTcMBPluginUtils.logException("", e);
		}
	}

	/**
	 * With a pre-build step, "all" depends on main-build and main-build depends on the target;
	 * otherwise "all" depends on the target, and the completion echo always ends the last of these
	 * rules.
	 */
	private StringBuilder calculate2ndBuildTargetRule() {
		StringBuilder targetRule = new StringBuilder();
		targetRule.append(ManagedMakeMessages.makefileTargetComment).append(newLine);
		if (!config.getPrebuildStep().trim().isEmpty()) {
			targetRule.append("all: main-build");

			targetRule.append(newLine)
			.append(newLine)
			.append(ManagedMakeMessages.makefileMainBuildComment).append(newLine)
			.append("main-build: ").append(getTargetBuildVariable());
		} else {
			targetRule.append("all: ").append(getTargetBuildVariable());
		}

		targetRule.append(newLine);
		targetRule.append(TAB).append(ECHO).append(" 'Build complete.'");
		return targetRule.append(newLine).append(newLine);
	}

	/**
	 * Top makefile for the two-pass build: "all" and "clean" both run makefile.1st and then
	 * makefile.2nd with recursive make and pass on $(MAKECMDGOALS) and the parallel flag.
	 * isPostBuildAppend ensures post-build is called at most once, either inside "all" after
	 * pre-build or after the two passes, and its rule is only written when that call was made.
	 * This method tests the steps with isEmpty, not trim().isEmpty.
	 */
	public void generateMainMakefileForMapBuild() {
		StringBuilder makeFile = new StringBuilder();
		makeFile.append(VelratorMakefileUtilities.getAutogeneratedMessage()).append(newLine);
		makeFile.append(ManagedMakeMessages.makefileTargetComment).append(newLine);
		makeFile.append("all:");

		String[] commandAndStatusPostBuild = null;
		boolean isPostBuildAppend = false;
		if (!config.getPrebuildStep().isEmpty()) {
			makeFile.append(newLine);
			makeFile.append(appendPreBuildTarget());
			commandAndStatusPostBuild = generatePostBuildTarget(isPostBuildAppend);
			makeFile.append(commandAndStatusPostBuild[0]);
			isPostBuildAppend = Boolean.valueOf(commandAndStatusPostBuild[1]);

			makeFile.append(ManagedMakeMessages.makefileMainBuildComment).append(newLine);
			makeFile.append("main-build:");
		}

		makeFile.append(newLine);
		String parallelArg = getParallelArgument();
		String targetCmdFor1stBuild = "@$(MAKE) $(MAKECMDGOALS) --no-print-directory" + parallelArg + " -f " + MAKEFILE_1ST;
		String targetCmdFor2ndBuild = "@$(MAKE) $(MAKECMDGOALS) --no-print-directory" + parallelArg + " -f " + MAKEFILE_2ND;
		makeFile.append(TAB).append(targetCmdFor1stBuild).append(newLine);
		makeFile.append(TAB).append(targetCmdFor2ndBuild).append(newLine);
		makeFile.append(TAB).append(ECHO + " 'Build complete.'").append(newLine);

		commandAndStatusPostBuild = generatePostBuildTarget(isPostBuildAppend);
		makeFile.append(commandAndStatusPostBuild[0]);
		isPostBuildAppend = Boolean.valueOf(commandAndStatusPostBuild[1]);
		makeFile.append(newLine);

		makeFile.append(ManagedMakeMessages.makefileOtherTargetComment).append(newLine);
		makeFile.append("clean:").append(newLine);
		makeFile.append(TAB).append(ECHO).append(" ''").append(newLine);
		makeFile.append(TAB).append(targetCmdFor1stBuild).append(newLine);
		makeFile.append(TAB).append(targetCmdFor2ndBuild).append(newLine);
		makeFile.append(TAB).append(ECHO + " 'Clean complete.'").append(newLine);
		makeFile.append(newLine);

		makeFile.append(addPrePostBuildFragment(PRE_BUILD, config.getPrebuildStep(), config.getPreannouncebuildStep()));

		if (isPostBuildAppend) {
			makeFile.append(addPrePostBuildFragment(POST_BUILD, config.getPostbuildStep(), config.getPostannouncebuildStep()));
		}

		makeFile.append(PHONY_COMMAND);

		try {
			IFile file = VelratorMakefileUtilities.createEmptyFile(this.topBuildDir.append(MAKEFILE), this.monitor);
			VelratorMakefileUtilities.save(makeFile, file);
		} catch (Exception e) {
			RTcMBPluginUtils.logException("", e);
		}
	}

	/**
	 * Returns the recipe text and the updated flag as strings, e.g. with a post-build step, false
	 * gives the recursive post-build call and "true", and a later call with true gives "" and
	 * "true".
	 */
	private String[] generatePostBuildTarget(boolean isPostBuildAppend) {
		StringBuilder makeFile = new StringBuilder();
		if (!isPostBuildAppend && !config.getPostbuildStep().isEmpty()) {
			makeFile.append(TAB).append("$(MAKE) --no-print-directory post-build").append(newLine);
			makeFile.append(newLine);
			isPostBuildAppend = true;
		}
		return new String[] { makeFile.toString(), String.valueOf(isPostBuildAppend) };
	}

	/**
	 * The cast requires the CDT Configuration class. When parallel build is on, a job count above
	 * 1 other than Integer.MAX_VALUE gives e.g. " -j4"; any other count gives a bare " -j", which
	 * lets make run any number of jobs.
	 */
	private String getParallelArgument() {
		String parallelArg = "";
		Configuration cfg = (Configuration) this.config;
		if (cfg.getParallelDef()) {
			parallelArg = " -j";
			int thread = cfg.getParallelNumber();
			if (thread > 1 && thread != Integer.MAX_VALUE) {
				parallelArg = parallelArg + String.valueOf(thread);
			}

		}
		return parallelArg;
	}

	/**
	 * Recipe lines that run pre-build and then main-build through recursive make, so the pre-build
	 * step finishes before main-build starts.
	 */
	private String appendPreBuildTarget() {
		StringBuilder builder = new StringBuilder();
		builder.append(TAB).append("$(MAKE) --no-print-directory pre-build").append(newLine);
		builder.append(TAB).append("$(MAKE) --no-print-directory main-build").append(newLine);
		return builder.toString();
	}

	// Concrete class should override this function to add additional tool when rebuild is needed (example: custombuild).
	protected void addToolToRebuildList(ITool tool) {
		// Tools that are null or need no rebuild are ignored.
		if (tool != null && tool.needsRebuild() && rebuildedTools != null) {
			rebuildedTools.add(tool);
		}
	}

	// Add custom tool build result into link order
	protected String computeCustomToolLinkOrder() {
		// Sources not built by a custom tool are skipped. For each other source, the subdir
		// generator supplies its primary outputs, and each output path is turned into a link order
		// command using the last tool of its custom chain.
		StringBuilder customLinkOrder = new StringBuilder();
		for (IResource resource : getSourceFiles()) {
			if (!isCustomSource(resource.getFileExtension())) {
				continue;
			}

			ArrayList<IResource> primaryOutputs = new ArrayList<IResource>();
			subDirGenerator.calculateOutputsForCustomSource(resource, primaryOutputs, false);
			ITool toolOutputOfCustomSource = getToolOutputOfCustomSource(resource);
			for (IResource output : primaryOutputs) {
				customLinkOrder.append(AbstractLinkerOrderListValueSupportCalculator
						.transformToLinkOrderCommand(normalizeSourcePath(toolOutputOfCustomSource, output)));
			}

		}

		return customLinkOrder.toString();
	}

	/**
	 * Builds "./<dir>/<name>.<ext>" from the output's project-relative path, e.g. "src/foo.obj"
	 * gives "./src/foo.obj". For a compiler tool, a first build inserts "1st/" as in
	 * "./1st/src/foo.obj", and a sim build at level 2 or 3 drops the directory to "./foo.obj".
	 */
	private String normalizeSourcePath(ITool toolOutputOfCustomSource, IResource sourceFile) {
		IPath rcProjRelPath = sourceFile.getProjectRelativePath();
		String fileName = rcProjRelPath.removeFileExtension().lastSegment();
		String projPath = sourceFile.getParent().getProjectRelativePath().toOSString();

		boolean isSimBuild = subDirGenerator.isSimBuildLevel2 || subDirGenerator.isSimBuildLevel3;
		boolean isCompilerTool = subDirGenerator.isCompilerTool(toolOutputOfCustomSource);
		projPath = (projPath.isEmpty() || (isSimBuild && isCompilerTool)) ? "" : projPath + File.separator;

		StringBuilder pathBuilder = new StringBuilder();
		if (VelratorBuildState.isFirstBuild() && isCompilerTool) {
			pathBuilder.append('.').append(File.separator).append("1st").append(File.separator)
			.append(projPath).append(fileName).append('.').append(sourceFile.getFileExtension());
		} else {
			pathBuilder.append('.').append(File.separator).append(projPath).append(fileName).append('.').append(sourceFile.getFileExtension());
		}
		return VelratorToolUtilities.doubleQuotePath(pathBuilder.toString());
	}

	protected ITool getToolOutputOfCustomSource(IResource resource) {
		return this.getLastBuildToolForCustomSource(resource.getFileExtension());
	}

	/**
	 * Follows the chain while the extension belongs to a custom tool, e.g. if a custom tool turns
	 * "abc" into "c" and the compiler takes "c", it returns the compiler. It returns null when no
	 * tool accepts the extension.
	 */
	protected ITool getLastBuildToolForCustomSource(String ext) {
		ITool tool = config.getToolFromInputExtension(ext);
		if (tool != null && isCustomSource(ext)) {
			String outExt = tool.getOutputExtension(ext);
			return getLastBuildToolForCustomSource(outExt);
		}

		return tool;
	}

	/**
	 * E.g. "/proj/gen/a.c" in project "/proj" becomes the quoted "gen/a.c".
	 */
	private String normalizeSourcePathForOutputsOfCustomTool(IResource sourceFile) {
		IPath projPath = this.config.getOwner().getProject().getFullPath();
		IPath rcProjRelPath = sourceFile.getFullPath().makeRelativeTo(projPath);
		return VelratorToolUtilities.doubleQuotePath(rcProjRelPath.toString());
	}

	/**
	 * Checks both the lower-case and upper-case extension against each custom tool; ext must be
	 * non-null.
	 */
	private boolean isCustomSource(String ext) {
		boolean checker = false;
		for (ITool tool : customTools) {
			if (tool.buildsFileType(ext.toLowerCase(Locale.ENGLISH)) || tool.buildsFileType(ext.toUpperCase(Locale.ENGLISH))) {
				checker = true;
				break;
			}
		}

		return checker;
	}

	/**
	 * Returns cmd unchanged when sub-command mode is off; otherwise a delegation failure is logged
	 * and an empty command is returned.
	 */
	protected String getToolBuildSubCommand(ITool tool, String cmd) {
		if (!subDirGenerator.isUseSubCommand) {
			return cmd;
		}

		String buildCommand = "";
		try {
			buildCommand = subCommandGenerator.buildCommandAndSubCommand(tool, INDEX_SEGMENTS, topBuildDir, targetFile, monitor, cmd);
		} catch (Exception e) {
			RTcMBPluginUtils.logException("", e);
		}

		return buildCommand;
	}

	/**
	 * Same as the two-argument form, but with the given target path in place of targetFile.
	 */
	protected String getToolBuildSubCommand(ITool tool, String cmd, IPath targetFilePath) {
		if (!subDirGenerator.isUseSubCommand) {
			return cmd;
		}

		String buildCommand = "";
		try {
			buildCommand = subCommandGenerator.buildCommandAndSubCommand(tool, INDEX_SEGMENTS, topBuildDir, targetFilePath, monitor, cmd);
		} catch (Exception e) {
			RTcMBPluginUtils.logException("", e);
		}

		return buildCommand;
	}


	/**
	 * Hook; while it returns false, no .udm rule, .udm target entry or udSubCommand.tmp is
	 * produced.
	 */
	protected boolean isSupportUploadData(IConfiguration configuration) {
		return false;
	}

	/**
	 * The rule depends on the linker outputs, and on the converter outputs when the load-module
	 * converter is used. Its udcollector call reads udSubCommand.tmp, so generateUdSubCommand must
	 * have written that file before make runs the rule.
	 */
	private StringBuilder getUdCollectorFragment() {
		StringBuilder fragment = new StringBuilder();
		if (isSupportUploadData(config)) {
			IProject project = config.getOwner().getProject();
			String udmTarget = project.getName() + ".udm";
			String buildRuleBefore = "$(LINKER_OUTPUT_OUTPUTS)";
			if (isLoadModuleConverterToolUsed(config)) {
				buildRuleBefore += " $(CONVERTOR_OUTPUT_OUTPUTS)";
			}

			fragment.append(udmTarget).append(": ").append(buildRuleBefore);
			fragment.append(newLine);
			fragment.append(TAB).append("udcollector");
			fragment.append(" -subcommand=udSubCommand.tmp");
			fragment.append(" -output=").append(udmTarget);
			fragment.append(newLine).append(newLine);
		}

		return fragment;
	}

	/**
	 * Hook that adds the converter outputs to the .udm prerequisites when it returns true.
	 */
	protected boolean isLoadModuleConverterToolUsed(IConfiguration configuration) {
		return false;
	}

	/**
	 * Tools are matched by name, ignoring case: "compiler" lists .ud files per C/C++ source, and
	 * "assembler" goes to the subclass hook only when assembler upload data is supported. Every
	 * other tool contributes its MAKEUD flags, and the result is saved as "<configuration
	 * name>/udSubCommand.tmp" in the project.
	 */
	public void generateUdSubCommand(boolean isSimBuild) {
		if (isSupportUploadData(config)) {
			IProject project = config.getOwner().getProject();
			// /${projectName}
			String projectRelativePath = project.getFullPath().toString();			
			String buildDir = project.getFolder(config.getName()).getLocation().toString();

			StringBuilder subCommandContent = new StringBuilder();
			LinkedList<ITool> tools = new LinkedList<>(Arrays.asList(config.getTools()));
			for (ITool tool : tools) {
				if ("compiler".equalsIgnoreCase(tool.getName())) {
					generateUdSubCommandForCompiler(project, projectRelativePath, buildDir, isSimBuild, subCommandContent);
				} else if ("assembler".equalsIgnoreCase(tool.getName()) && isSupportUploadDataForAssembler(config)) {
					generateAsmUdSubCommandForAssembler(project, projectRelativePath, buildDir, subCommandContent);
				} else {
					generateUdSubCommandCommon(tool, subCommandContent);
				}
			}

			String path = config.getName() + File.separator + "udSubCommand.tmp";
			IFile file = project.getFile(path);
			VelratorMakefileUtilities.save(subCommandContent, file);
		}
	}

	/**
	 * Hook with no content by default, so the assembler adds no lines unless a subclass overrides
	 * it.
	 */
	protected void generateAsmUdSubCommandForAssembler(IProject project, String projectRelativePath, String buildDir, StringBuilder subCommandContent) {

	}

	protected boolean isSupportUploadDataForAssembler(IConfiguration configuration) {
		return false;
	}

	/**
	 * Only C sources, plus C++ sources in projects with the C++ nature, from this project are
	 * listed. Example: project "/proj", build dir "/ws/proj/Debug", source "/proj/src/main.c"
	 * gives "/ws/proj/Debug/src/main.drv.ud" and ".frt.ud"; a sim build drops the subfolder and
	 * gives "/ws/proj/Debug" plus separator plus "main.drv.ud". A CoreException is logged and
	 * keeps the lines already added.
	 */
	private void generateUdSubCommandForCompiler(IProject project, String projectRelativePath, String buildDir, boolean isSimBuild, StringBuilder subCommandContent) {
		try {
			boolean isCppProject = project.hasNature("org.eclipse.cdt.core.ccnature");
			int projectPathLength = projectRelativePath.length();

			List<IResource> listSourceFiles = getSourceFiles();
			for (IResource sourceFile : listSourceFiles) {
				if (!project.equals(sourceFile.getProject())) {
					continue;
				}

				if (!("c".equalsIgnoreCase(sourceFile.getFileExtension())
						|| (isCppProject && "cpp".equalsIgnoreCase(sourceFile.getFileExtension())))) {
					continue;
				}

				String udPath = "";
				IPath filePath = sourceFile.getFullPath().removeFileExtension();
				String sourceFileRelativePath = filePath.toString();
				if (isSimBuild) {
					udPath = buildDir + File.separator + filePath.lastSegment();
				} else if (sourceFileRelativePath.startsWith(projectRelativePath)) {
					udPath = buildDir + sourceFileRelativePath.substring(projectPathLength);
				}

				if (!udPath.isEmpty()) {
					subCommandContent.append(udPath).append(".drv.ud").append(System.lineSeparator());
					subCommandContent.append(udPath).append(".frt.ud").append(System.lineSeparator());
				}
			}
		} catch (CoreException e) {
			RTcMBPluginUtils.logException("Generate udSubCommand file", e);
		}
	}

	/**
	 * Each trimmed flag starting with a MAKEUD prefix has its placeholders resolved, and the text
	 * after the prefix is added as a line, e.g. "-MAKEUD=out/a.ud" gives "out/a.ud". Other flags
	 * are ignored, and an exception is logged.
	 */
	private void generateUdSubCommandCommon(ITool tool, StringBuilder subCommandContent) {
		try {
			String[] flags = tool.getToolCommandFlags(this.topBuildDir, this.topBuildDir.removeFirstSegments(INDEX_SEGMENTS));
			if (flags != null && flags.length != 0) {
				for (String flag : flags) {
					flag = flag.trim();
					int commandPrefexLenght = 0;
					for (String op : MAKEUD_OPTIONS) {
						if (flag.startsWith(op)) {
							commandPrefexLenght = op.length();
							break;
						}
					}

					if (commandPrefexLenght > 0) {
						String makeUdCommand = VelratorToolUtilities.parsePlaceHolder(config, flag).trim();
						subCommandContent.append(makeUdCommand.substring(commandPrefexLenght)).append("\n");
					}
				}
			}
		} catch (Exception e) {
			RTcMBPluginUtils.logException("Generate udSubCommand file", e);
		}
	}

	/**
	 * Overridable; the default delegates to the shared utility, and the result is used both in the
	 * converter rule and in its command.
	 */
	protected String getLinkerOutput(IConfiguration config) {
		return VelratorToolUtilities.getLinkerOutput(config);
	}
}
