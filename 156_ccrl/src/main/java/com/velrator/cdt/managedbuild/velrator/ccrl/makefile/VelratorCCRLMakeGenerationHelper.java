/*
 * Generates makefile text for the CC-RL toolchain by overriding the hooks of
 * AbstractVelratorMakeGenerationHelper, using the inherited config, topBuildDir, toolsForMake and
 * subDirGenerator. The build runs in two steps. In the first step the makefile targets
 * "1st/<artifact>_vfi.h" and emits the library generator rule. The second makefile leaves that
 * tool out and feeds its output to the linker first. setup writes a linker sub-command file
 * holding link-order and section options. Several commands are split into two recipe lines: the
 * converter when division output is set, and the compiler under global optimization.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.makefile;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.core.makefile.AbstractVelratorMakeGenerationHelper;
import com.velrator.cdt.managedbuild.velrator.core.makefile.ManagedMakeMessages;
import com.velrator.cdt.managedbuild.velrator.core.makefile.VelratorBuildState;
import com.velrator.cdt.managedbuild.velrator.core.makefile.VelratorMakefileUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.core.cdtvariables.CdtVariableException;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.internal.macros.BuildfileMacroSubstitutor;
import org.eclipse.cdt.managedbuilder.internal.macros.FileContextData;
import org.eclipse.cdt.managedbuilder.internal.macros.IMacroContextInfo;
import org.eclipse.cdt.managedbuilder.internal.macros.IMacroContextInfoProvider;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacroProvider;
import org.eclipse.cdt.utils.cdtvariables.SupplierBasedCdtVariableSubstitutor;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;

public class VelratorCCRLMakeGenerationHelper extends AbstractVelratorMakeGenerationHelper {

	/**
	 * Appended by addMakeFileFooter and its SMS_ASSEMBLER_H macro is added to the clean list, but
	 * only when the OS supports the SMS assembler and that tool exists and is enabled.
	 */
	private static final String NOTPARALLEL_SMS_ASSEMBLER_H = ".NOTPARALLEL: $(SMS_ASSEMBLER_H)";
	private static final String TAB = "\t";
	private static final String RM = "-rm -rf";

	/**
	 * Kept in lower case because generateAsmUdSubCommandForAssembler lowercases each file
	 * extension before looking it up here.
	 */
	private static final List<String> ASM_EXTENSION = Arrays.asList(new String[] { "s", "asm", "fsy" });
	/**
	 * Option ids read from the DSP tool and appended to the convert command; the FAA list below is
	 * used only when no enabled DSP tool exists.
	 */
	private static final List<String> RL78DSP_OPTIONS_FOR_XCONVERTOR = List.of("com.velrator.cdt.managedbuild.velrator.ccrl.dsp.option.dspSection");
	private static final List<String> RL78FAA_OPTIONS_FOR_XCONVERTOR = List.of("com.velrator.cdt.managedbuild.velrator.ccrl.faa.option.dspSection",
			"com.velrator.cdt.managedbuild.velrator.ccrl.faa.option.rom");

	/**
	 * Suffixes joined to the resolved artifact name for the clean list, e.g. artifact "app" gives
	 * "app.sni", "app_vfi.h" and "app.lbk".
	 */
	private static final List<String> TOOL_OUT_FILE_EXTS = List.of(".sni", ".dbg", ".map", ".x", ".lbp", "_vfi.h", ".bls", ".libelf", ".rel", ".lbk", ".abs", ".fsy");
	/**
	 * Suffixes joined to the project name instead, e.g. project "demo" gives "demo.mi" and
	 * "demo_lbg.ud".
	 */
	private static final List<String> PRJ_OUT_FILE_EXTS = List.of(".mi", ".udm", "_l.ud", "_c.ud", "_lbg.ud");
	/**
	 * Used only when map optimization is selected; the names are placed under the "1st/" directory
	 * of the first build step.
	 */
	private static final List<String> MAP_SRC_OUT_FILE_EXTS = List.of(".abs", ".fsy", ".map");

	/**
	 * Written at the end of the footer when the common tool's outExecution option is false.
	 */
	private static final String SILENT = ".SILENT:";

	/**
	 * Each artifact-based name and project-based name is passed through doubleQuotePath and
	 * followed by a space. With map optimization, names such as "1st/app.map" are added, and trim
	 * drops the final separator.
	 */
	protected String getCleanFilePattern() {
		StringBuilder filePattern = new StringBuilder();
		String buildTargetName = VelratorToolUtilities.parsePlaceHolder(config, config.getArtifactName());
		for (String toolOutExt : TOOL_OUT_FILE_EXTS) {
			filePattern.append(VelratorToolUtilities.doubleQuotePath(buildTargetName + toolOutExt)).append(" ");
		}
		String prjName = VelratorToolUtilities.getProject(config).getName();
		for (String prjOutExt : PRJ_OUT_FILE_EXTS) {
			filePattern.append(VelratorToolUtilities.doubleQuotePath(prjName + prjOutExt)).append(" ");
		}

		if (CCRLApplicationCalculatorUtilities.isMapOptimizationSelected(config)) {
			for (String mapSourceOutExt : MAP_SRC_OUT_FILE_EXTS) {
				filePattern.append(VelratorToolUtilities.doubleQuotePath("1st/" + buildTargetName + mapSourceOutExt)).append(" ");
			}
		}
		return filePattern.toString().trim();
	}

	/**
	 * Builds the makefile header. Dependency files are included only when the goal is not clean,
	 * and each include sits inside an "ifneq strip" guard so make never runs -include on an empty
	 * list. Each variable in asmSourceVars that is non-empty is gathered into ALL_ASMS.
	 */
	protected StringBuilder getMacrosForHeader() {
		StringBuilder macros = new StringBuilder();
		// include the dependency files unless cleaning
		macros.append("ifneq ($(MAKECMDGOALS),clean)" + newLine);
		for (String ext : sourceExtension) {
			String dep = getDepMacroName(ext);
			macros.append("ifneq ($(strip $(" + dep + ")),)" + newLine);
			macros.append("-include $(" + dep + ")" + newLine);
			macros.append("endif ").append(newLine);
		}
		macros.append("endif" + newLine);

		macros.append(newLine);
		for (String asm : asmSourceVars) {
			macros.append("ifneq ($(strip $(" + asm + ")),)" + newLine);
			macros.append("ALL_ASMS += $(" + asm + ") " + newLine);
			macros.append("endif" + newLine);
		}
		macros.append(newLine + newLine);

		macros.append("-include ../makefile.defs");
		macros.append(newLine).append(newLine);
		macros.append(ManagedMakeMessages.makefileInputOutputComment).append(newLine);
		// Each tool output variable is written as "VAR += \" on one line, its stored value on the
		// next, then a blank line.
		Set<String> buildVariable = toolOutputVarible.keySet();
		for (String variable : buildVariable) {
			macros.append(variable).append(" += \\").append(newLine);
			macros.append(toolOutputVarible.get(variable)).append(newLine).append(newLine);
		}
		// OBJS joins the compiler, individual compiler, assembler and custom object lists into one
		// list.
		macros.append("OBJS := \\").append(newLine);
		macros.append("$(COMPILER_OBJS) \\").append(newLine);
		macros.append("$(INDIVIDUAL_COMPILER_OBJS) \\").append(newLine);
		macros.append("$(ASSEMBLER_OBJS) \\").append(newLine);
		macros.append("$(CUSTOM_OBJS)").append(newLine);
		macros.append(newLine);
		// When the SMS assembler is enabled, the generated SMS header is made a prerequisite so it
		// exists before C sources are processed. Under global optimization the dependency goes on
		// C_DEPS; otherwise it goes on COMPILER_OBJS.
		if (CCRLUtilities.isOSSupportSMSAssembler()
				&& VelratorToolUtilities.getToolBySuperClassId(config, "com.velrator.cdt.managedbuild.velrator.ccrl.base.smsasm") != null && VelratorToolUtilities
						.getToolBySuperClassId(config, "com.velrator.cdt.managedbuild.velrator.ccrl.base.smsasm").isEnabled()) {
			if (CCRLUtilities.isGlobalOptimizationSelected(config)) {
				macros.append("$(C_DEPS): $(SMS_ASSEMBLER_H)").append(newLine);
			} else {
				macros.append("$(COMPILER_OBJS): $(SMS_ASSEMBLER_H)").append(newLine);
			}
		}
		macros.append(newLine);
		return macros;
	}

	/**
	 * Lower- and upper-case forms of an extension get different macro names, so "c" maps to
	 * "C_DEPS" and "C" to "C_UPPER_DEPS". An extension without letters, such as "123", equals its
	 * own upper case and becomes "123_UPPER_DEPS".
	 */
	public String getDepMacroName(String extensionName) {

		String macroName;
		String upperCase = extensionName.toUpperCase(Locale.ENGLISH);
		if (extensionName.equals(upperCase)) {
			// Means it is upper case
			macroName = extensionName.toUpperCase(Locale.ENGLISH) + "_UPPER";
		} else {
			macroName = extensionName.toUpperCase(Locale.ENGLISH);
		}

		macroName = macroName + "_DEPS";
		return macroName;
	}

	protected ITool getCompilerTool() {
		return VelratorToolUtilities.getToolBySuperClassId(config, "com.velrator.cdt.managedbuild.velrator.ccrl.base.compiler");
	}

	protected ITool getLinkerTool() {
		return VelratorToolUtilities.getToolBySuperClassId(config, "com.velrator.cdt.managedbuild.velrator.ccrl.base.linker");
	}

	/**
	 * Unlike the compiler and linker lookups, this one matches on the base id of the filtered
	 * tools. It returns the first match, or null when the configuration has no librarian.
	 */
	private ITool getLibraryGeneratorTool() {
		for (ITool tool : config.getFilteredTools()) {
			if ("com.velrator.cdt.managedbuild.velrator.ccrl.base.librarian".equals(tool.getBaseId())) {
				return tool;
			}
		}
		return null;
	}

	@Override
	protected String calculateToolInput(ITool tool) {
		if (tool == null) {
			return super.calculateToolInput(tool);
		}

		// Linker inputs keep this order: the library generator output, then the inherited inputs,
		// then values from the inputFile option. If reading that option fails, the error is logged
		// and the inputs gathered so far are still returned.
		if ("com.velrator.cdt.managedbuild.velrator.ccrl.base.linker".equals(tool.getBaseId())) {
			StringBuilder inputs = new StringBuilder();
			inputs.append(getLibGenInput());
			inputs.append(super.calculateToolInput(tool));
			try {
				inputs.append(getLinkerInputs(tool));
			} catch (BuildException e) {
				CCRLMBPluginUtils.logException("", e);
			}
			return inputs.toString();
		} else {
			return super.calculateToolInput(tool);
		}
	}

	/**
	 * Returns the librarian only when it is present and flagged for rebuild; every other case
	 * gives null.
	 */
	protected ITool getToolNeedRebuild() {
		ITool libGen = getLibraryGeneratorTool();
		if (libGen != null && libGen.needsRebuild()) {
			return libGen;
		}
		return null;
	}

	/**
	 * Process for CC-RL Toolchain
	 */
	@Override
	protected StringBuilder get1stBuildToolsCommand() {
		// After the inherited first-step commands, adds the library generator rule when that tool
		// exists and is in use. Its output is "<artifact>.lib", and its input comes from
		// calculateToolInput, which for a non-linker tool is the inherited input.
		ITool libGen = getLibraryGeneratorTool();
		StringBuilder makeFile = new StringBuilder();
		makeFile.append(super.get1stBuildToolsCommand()).append(newLine);
		if (libGen != null && CCRLApplicationCalculatorUtilities.isLibGenUsed(config)) {
			String output = VelratorToolUtilities.parsePlaceHolder(config, config.getArtifactName()) + ".lib";
			String input = calculateToolInput(libGen);
			makeFile.append(calculateToolBuildFragment(libGen, input, output, false)).append(newLine);
		}

		return makeFile;
	}

	@Override
	public void generate2ndMakeFile(boolean isSimBuild) {
		// The librarian rule was already written in the first step, so it is removed from the
		// shared toolsForMake list before the inherited generation runs; otherwise the second
		// makefile would emit it again.
		ITool libGen = getLibraryGeneratorTool();
		// For CC-RL toolchain. Remove libGen tool out from toolOutPut because it created at first
		// step.
		if (libGen != null && toolsForMake.contains(libGen)) {
			toolsForMake.remove(libGen);
		}
		super.generate2ndMakeFile(isSimBuild);
	}

	/**
	 * Example: artifact "app" gives "app_vfi.h". generateLinkerSubCmd prefixes this with "1st" to
	 * recognise the first-step target.
	 */
	public String get1stBuildTarget(String artifactName) {
		// For CC-RL toolchain
		return artifactName + "_vfi.h";
	}

	/**
	 * Helper to compute the linker input.
	 *
	 * @param linker - The linker {@link ITool}.
	 * @return A single string containing the names of all the linker input.
	 * @throws BuildException
	 */
	private String getLinkerInputs(ITool linker) throws BuildException {
		// The first pattern finds a trailing ".ext(...)", as in "lib.a(mod1.o)". Only then does
		// the second pattern drop the trailing "(mod1.o)", leaving "lib.a". A value such as
		// "x(y)", with no extension before the parenthesis, is kept whole.
		String fileParameterFormar = "\\.\\w+\\(.*\\)$";
		String removedParameterFormar = "\\(.*\\)$";
		StringBuilder inputs = new StringBuilder();
		// For CC-RL linker,use custom option instead of "Obeject" buildOption
		IOption linkerInput = linker
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.inputFile");
		if (linkerInput == null) {
			// Option not available, so there is no extra input.
			return inputs.toString();
		}
		// Placeholders are resolved and quotes removed before spaces are escaped for make. Each
		// value is then put on its own continuation line, starting with "  \" and a newline.
		String[] values = VelratorToolUtilities.parsePlaceHolder(config, linkerInput.getBasicStringListValue());
		for (String val : values) {
			val = VelratorMakefileUtilities.escapeSpaceForPath(VelratorToolUtilities.removeDoubleQuotePath(val));
			// need to strip out the parts like this :xxxxx.a(xxxx_mod1.o)
			Matcher isFileName = Pattern.compile(fileParameterFormar, Pattern.CANON_EQ).matcher(val);
			if (isFileName.find()) {
				Matcher replaceParameters = Pattern.compile(removedParameterFormar, Pattern.CANON_EQ).matcher(val);
				val = replaceParameters.replaceFirst("");
			}
			inputs.append("  \\").append(newLine).append(val);
		}
		return inputs.toString();
	}

	/**
	 * Library generator output as first linker input
	 */
	private String getLibGenInput() {
		// The trailing space keeps the make variable apart from the inherited inputs that are
		// appended right after it.
		ITool libGenTool = getLibraryGeneratorTool();
		if (libGenTool != null && CCRLApplicationCalculatorUtilities.isLibGenUsed(config)) {
			return "$(LIBRARY_GENERATOR_OUTPUTTYPE_OUTPUTS) ";
		}
		return "";
	}

	@Override
	public void setup(IConfiguration configuration, IPath target, List<ITool> tools, IPath buildDir,
			List<IPath> subDirFiles) {
		// The inherited setup runs first. The lines after it read subDirGenerator, and
		// generateLinkerSubCmd reads config and topBuildDir, none of which this class assigns
		// itself. A failure while writing the sub-command file is logged and does not stop setup.
		super.setup(configuration, target, tools, buildDir, subDirFiles);
		subCommandGenerator = new VelratorCCRLSubCommandGenerator(configuration);
		subCommandGenerator.setSubcommandOutputType(subDirGenerator.getSubcommandOutputType());
		// Write the linker link order and section options to a sub-command file
		try {
			generateLinkerSubCmd(target);
		} catch (Exception e) {
			CCRLMBPluginUtils.logException("", e);
		}
	}

	/**
	 * Writes three things to LinkerSubCommand.tmp under topBuildDir: the link-order option
	 * command, the custom tool link order, then the section option command. If either command
	 * generator is null, the file is still created but left empty. If there is no linker, no file
	 * is written.
	 */
	protected void generateLinkerSubCmd(IPath target) throws CdtVariableException {
		String fileName = "LinkerSubCommand.tmp";

		StringBuilder cmd = new StringBuilder();
		ITool linker = getLinkerTool();

		if (linker != null) {
			IOption linkOrder = linker.getOptionBySuperClassId(
					"com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.noneLinkageOrderList");
			IOption sections = linker
					.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.section");

			IOptionCommandGenerator commandGeneratorLinkOrder = linkOrder.getCommandGenerator();
			IOptionCommandGenerator commandGeneratorSections = sections.getCommandGenerator();

			if (commandGeneratorLinkOrder != null && commandGeneratorSections != null) {
				String artifactname = VelratorToolUtilities.parsePlaceHolder(config, config.getArtifactName());
				// Macros are resolved against the first-step target path only when setup was
				// called for that target; any other target uses an empty path.
				IPath firstTarget = new Path("1st")
						.append(get1stBuildTarget(artifactname));
				IPath path;
				if (target.equals(firstTarget)) {
					path = firstTarget;
				} else {
					path = new Path("");
				}

				IBuildMacroProvider provider = ManagedBuildManager.getBuildMacroProvider();
				IMacroContextInfo info = ((IMacroContextInfoProvider) provider)
						.getMacroContextInfo(1, new FileContextData(path, path, linkOrder, linker));
				SupplierBasedCdtVariableSubstitutor macroSubstitutor = new BuildfileMacroSubstitutor(null, "", " "); // $NON-NLS-1$
				// $NON-NLS-2$
				macroSubstitutor.setMacroContextInfo(info);
				cmd.append(commandGeneratorLinkOrder.generateCommand(linkOrder, macroSubstitutor));
				cmd.append(computeCustomToolLinkOrder());

				cmd.append(commandGeneratorSections.generateCommand(sections, macroSubstitutor));
			}

			try {
				IFile file = VelratorMakefileUtilities.createEmptyFile(topBuildDir.append(fileName),
						new NullProgressMonitor());
				VelratorMakefileUtilities.save(cmd, file);
			} catch (Exception e) {
				CCRLMBPluginUtils.logException("", e);
			}
		}
	}

	protected String calculateVelratorConvertCommand() {
		StringBuilder command = new StringBuilder();
		// Starts from the inherited convert command, then appends DSP options or, failing that,
		// FAA options. Each option is added as " " plus its command text and its value, and only
		// when the value is not blank. If the FAA tool exists but is disabled, the option list
		// stays empty and nothing is added.
		command.append(super.calculateVelratorConvertCommand("rl78-ccrl-build"));

		List<String> optionList = new ArrayList<>();
		// Append specific options when building DSP library.
		ITool dspTool = VelratorToolUtilities.getToolBySuperClassId(config, "com.velrator.cdt.managedbuild.velrator.ccrl.base.dsp");
		if (dspTool != null && dspTool.isEnabled()) {
			optionList = RL78DSP_OPTIONS_FOR_XCONVERTOR;
		} else {
			dspTool = VelratorToolUtilities.getToolBySuperClassId(config, "com.velrator.cdt.managedbuild.velrator.ccrl.base.faa");
			if (dspTool != null && dspTool.isEnabled()) {
				optionList = RL78FAA_OPTIONS_FOR_XCONVERTOR;
			}
		}
		if (CCRLUtilities.isOSSupportDSPAssembler() && dspTool != null) {
			for (String optionId : optionList) {
				IOption option = dspTool.getOptionBySuperClassId(optionId);
				try {
					if (option != null) {
						String value = option.getStringValue();
						if (!value.isBlank()) {
							command.append(" ").append(option.getCommand() + value);
						}
					}
				} catch (BuildException e) {
					CCRLMBPluginUtils.logException("Error calculating Velrator convert command", e);
				}
			}
			return command.toString();
		}
		return command.toString();
	}

	/**If project is library project, will return true
	 */
	protected boolean isLibraryProject() {
		// Any output type other than absolute counts as a library project.
		return !CCRLApplicationCalculatorUtilities.isAbsoluteTypeSelected(config);
	}

	@Override
	protected String calculateToolOutput(ITool tool) {
		// The converter's output name is the resolved artifact name plus the configured artifact
		// extension.
		if ("com.velrator.cdt.managedbuild.velrator.ccrl.base.converter".equals(tool.getBaseId())) {
			return VelratorToolUtilities.parsePlaceHolder(config, config.getArtifactName()) + "."
					+ config.getArtifactExtension();
		}
		return super.calculateToolOutput(tool);
	}

	@Override
	protected String getToolBuildCommand(ITool tool) {
		// Three cases are handled. A converter with division output becomes two commands. Under
		// global optimization, a tool with the preprocessed option is split for the simultaneous
		// build. Any other tool gets the inherited sub-command.
		String toolCommand = super.getToolBuildCommand(tool);
		if (tool.getBaseId().startsWith("com.velrator.cdt.managedbuild.velrator.ccrl.base.converter") && isDivisionOutputFileSpecifed(tool)) {
			return super.getToolBuildSubCommand(tool, calculateConverterCommand(toolCommand, tool));
		}
		//In case of simultaneous build, split the command to also create individual preprocessed (.i) files
		if (CCRLUtilities.isGlobalOptimizationSelected(config)
				&& subDirGenerator instanceof VelratorCCRLSubdirGenerator) {
			if (((VelratorCCRLSubdirGenerator) subDirGenerator).isPreprocessedOptExist(tool)) {
				return generateToolBuildCommandForSimBuild(tool, toolCommand);
			}
		}
		return super.getToolBuildSubCommand(tool, toolCommand);
	}

	/**
	 * In case of simultaneous build, split the command into one creating the object file and one
	 * creating the individual preprocessed (.i) file
	 */
	private String generateToolBuildCommandForSimBuild(ITool tool, String toolCommand) {
		// Splits at each "-" that follows whitespace, precedes a non-space, and is not inside
		// double quotes, which the even-quote lookahead ensures. For `ccrl -c -P -o "a -b" x.c`
		// the parts are "ccrl ", "c ", "P " and `o "a -b" x.c`, and the leading "-" is restored on
		// each.
		String[] flags = toolCommand.split("(?<=\\s)-(?=\\S)(?=([^\"]*\"[^\"]*\")*[^\"]*$)");
		StringBuilder objFileCommand = new StringBuilder(flags[0]).append(" ");
		StringBuilder iFileCommand = new StringBuilder(flags[0]).append(" ");
		for (int i = 1; i < flags.length; i++) {
			flags[i] = new StringBuilder().append("-").append(flags[i]).toString();
			// -P and the prep_path or preprocess options go only to the preprocessing command.
			// Whole-program, merge-files, -c and MAKEUD options go only to the object command. All
			// other flags go to both.
			if ("-P".equals(flags[i].trim()) || flags[i].trim().startsWith("-prep_path=")
					|| flags[i].trim().startsWith("-preprocess=")) {
				iFileCommand.append(flags[i]).append(" ");
			} else if ("-Owhole_program".equals(flags[i].trim()) || "-Omerge_files".equals(flags[i].trim())
					|| "-c".equals(flags[i].trim()) || flags[i].trim().startsWith("-MAKEUD=")) {
				objFileCommand.append(flags[i]).append(" ");
			} else {
				objFileCommand.append(flags[i]).append(" ");
				iFileCommand.append(flags[i]).append(" ");
			}
		}
		// The object command forms the first recipe line. The preprocessing command follows after
		// a newline and tab, and its sub-command path is "Preprocessed.tmp" in the parent of
		// topBuildDir.
		String toolBuildCommand = super.getToolBuildSubCommand(tool, objFileCommand.toString().trim());
		toolBuildCommand += "\n" + TAB
				+ super.getToolBuildSubCommand(tool, iFileCommand.toString().trim(),
						topBuildDir.removeLastSegments(1).append("Preprocessed").addFileExtension("tmp"));
		return toolBuildCommand;
	}

	/**
	 * True only when the divisionOutput option has at least one entry. Any exception, such as a
	 * missing option, is logged and counts as false.
	 */
	private boolean isDivisionOutputFileSpecifed(ITool tool) {
		try {
			IOption option = tool.getOptionBySuperClassId(
					"com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.divisionOutput");
			if (option.getStringListValue().length > 0) {
				return true;
			}
		} catch (Exception e) {
			CCRLMBPluginUtils.logException("", e);
		}
		return false;
	}

	/**
	 * For converter, filepath will be generated if divisionOutput is specified
	 */
	private String calculateConverterCommand(String originalCommand, ITool tool) {
		StringBuilder command = new StringBuilder();
		String modifiedCommand = originalCommand;
		// Unless -fix_record_length_and_align is present, every "-space=<value> " token is removed
		// from the first command; for example "-space=x -o=a" becomes "-o=a". The division command
		// is still built from the unmodified original, so it keeps -space.
		if (!originalCommand.contains("-fix_record_length_and_align")) {
			String spaceRegex = "\\-space\\=\\S+\\s";
			Pattern pattern = Pattern.compile(spaceRegex);
			Matcher matcher = pattern.matcher(originalCommand);
			if (matcher.find()) {
				modifiedCommand = originalCommand.replaceAll("\\-space\\=\\S+\\s", "");
			}
		}
		String divisionCmd = getConverterCommandForDivisionOutput(originalCommand, tool);
		divisionCmd = VelratorToolUtilities.parsePlaceHolder(config, divisionCmd).trim();
		command.append(modifiedCommand).append(newLine);
		command.append(TAB).append(divisionCmd);
		return command.toString();
	}

	/**
	 * Replaces the text generated for the outputFilePath option with the text generated for
	 * divisionOutput inside the original command. On any exception the error is logged and an
	 * empty string is returned.
	 */
	private String getConverterCommandForDivisionOutput(String originalCommand, ITool tool) {

		String divisonCommand = "";
		try {
			IOption output = tool.getOptionBySuperClassId(
					"com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.outputFilePath");
			String outputCmd = output.getCommandGenerator().generateCommand(output,
					VelratorToolUtilities.createMacroContextData(null, null, output, tool));

			IOption divOutput = tool.getOptionBySuperClassId(
					"com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.divisionOutput");
			String divisionCmd = divOutput.getCommandGenerator().generateCommand(divOutput,
					VelratorToolUtilities.createMacroContextData(null, null, divOutput, tool));
			divisonCommand = originalCommand.replace(outputCmd, divisionCmd);
		} catch (Exception e) {
			CCRLMBPluginUtils.logException("", e);
		}
		return divisonCommand;
	}

	protected StringBuilder getVelratorCcConvertFragment() {
		return super.getVelratorCcConvertFragment(false);
	}

	protected String getTargetBuildVariable() {
		return super.getTargetBuildVariables();
	}

	@Override
	protected StringBuilder addMakeFileFooter() {
		// Adds .NOTPARALLEL when the SMS assembler is enabled, then .SILENT after two newlines
		// when the outExecution option is false. An error reading that option is logged, and the
		// footer is returned without .SILENT.
		StringBuilder footer = new StringBuilder(super.addMakeFileFooter());
		ITool sms = VelratorToolUtilities.getToolBySuperClassId(config, "com.velrator.cdt.managedbuild.velrator.ccrl.base.smsasm");
		ITool common = VelratorToolUtilities.getToolBySuperClassId(config, "com.velrator.cdt.managedbuild.velrator.ccrl.base.common");
		IOption outExecution = common.getOptionBySuperClassId(
				"com.velrator.cdt.managedbuild.velrator.ccrl.common.option.outExecution");
		if (CCRLUtilities.isOSSupportSMSAssembler() && sms != null && sms.isEnabled()) {
			footer.append(this.newLine).append(NOTPARALLEL_SMS_ASSEMBLER_H);
		}
		try {
			if (outExecution != null && !outExecution.getBooleanValue()) {
				footer.append(this.newLine);
				footer.append(this.newLine);
				footer.append(SILENT);
			}
		} catch (BuildException e) {
			CCRLMBPluginUtils.logException("Error getting value of " + outExecution + " option",e);
		}
		return footer;
	}

	@Override
	protected StringBuilder extraCleanRules() {
		// Additional macros to clean
		String[] macroList = { "OBJS", "ALL_COMMON_DEPS", "DSP_DEPS", "DSP_UPPER_DEPS" };
		ITool sms = VelratorToolUtilities.getToolBySuperClassId(config, "com.velrator.cdt.managedbuild.velrator.ccrl.base.smsasm");
		StringBuilder extraRule = new StringBuilder();
		if (CCRLUtilities.isOSSupportSMSAssembler() && sms != null && sms.isEnabled()) {
			extraRule.append(" $(SMS_ASSEMBLER_H)");
		} else {
			extraRule = super.extraCleanRules();
		}
		for (String macroName : macroList) {
			extraRule.append(" ").append("$(").append(macroName).append(")");
		}
		return extraRule;
	}

	/**
	 * True only on win32 when the toolchain version comparison against "v1.09" returns 1.
	 */
	protected boolean isSupportUploadData(IConfiguration configuration) {
		// CC-RL support custom upload command from V1.09 under win32 platform
		if ("win32".equals(Platform.getOS())
				&& VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.09") == 1) {
			return true;
		}
		return false;
	}

	/**
	 * The converter counts as used only when it exists and the configuration outputs a hex file.
	 */
	protected boolean isLoadModuleConverterToolUsed(IConfiguration configuration) {
		ITool converter = VelratorToolUtilities.getToolBySuperClassId(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.base.converter");
		if (converter != null) {
			return CCRLApplicationCalculatorUtilities.isOutputHexFile(configuration);
		}
		return false;
	}

	/**
	 * For each assembler source in the given project, drops the extension and replaces the project
	 * path prefix with buildDir, then appends ".asm.ud". For example, "/demo/src/a.asm" with
	 * prefix "/demo" and buildDir "Debug" gives "Debug/src/a.asm.ud". A null entry ends the loop,
	 * and files outside the prefix are skipped.
	 */
	protected void generateAsmUdSubCommandForAssembler(IProject project, String projectRelativePath, String buildDir, StringBuilder subCommandContent) {
		int projectPathLength = projectRelativePath.length();

		List<IResource> listSourceFiles = getSourceFiles();
		for (IResource sourceFile : listSourceFiles) {
			String ext = "";
			if (sourceFile == null) {
				break;
			}
			ext = sourceFile.getFileExtension();
			if (project.equals(sourceFile.getProject()) && ASM_EXTENSION.contains(ext.toLowerCase(Locale.ENGLISH))) {
				String udPath = "";
				IPath filePath = sourceFile.getFullPath().removeFileExtension();
				String sourceFileRelativePath = filePath.toString();
				if (sourceFileRelativePath.startsWith(projectRelativePath)) {
					udPath = buildDir + sourceFileRelativePath.substring(projectPathLength);
				}
				if (!udPath.isEmpty()) {
					subCommandContent.append(udPath).append(".asm.ud").append(System.lineSeparator());
				}
			}
		}
	}

	/**
	 * True only when the toolchain version comparison against "v1.10.00" returns 1.
	 */
	protected boolean isSupportUploadDataForAssembler(IConfiguration configuration) {
		// CC-RL support custom upload for assembly since V1.10.00
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.10.00") == 1) {
			return true;
		}
		return false;
	}

	@Override
	protected StringBuilder calculateToolBuildFragment(ITool tool, String input, String output, boolean isTargetTool) {
		// Outside the first build, the linker's output is replaced by the name from
		// getLinkerOutput. The librarian's generateCStandard option may then change the tool's
		// rebuild state before the inherited fragment is built.
		if (!VelratorBuildState.isFirstBuild()
				&& tool.getBaseId().equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrl.base.linker")) {
			output = getLinkerOutput(config);
		}

		ITool libGen = getLibraryGeneratorTool();
		if (libGen != null) {
			IOption generateStandardLibOpt = libGen.getOptionBySuperClassId(
					"com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.generateCStandard");
			handleLibGenBuildMode(tool, generateStandardLibOpt);
		}
		return super.calculateToolBuildFragment(tool, input, output, isTargetTool);
	}

	/**
	 * "yesEveryTime" always marks the librarian for rebuild. "no" clears the librarian's flag, and
	 * marks the linker for rebuild except during the first build, when its flag is cleared. Any
	 * other value changes nothing, and an error reading the option is only logged.
	 */
	private void handleLibGenBuildMode(ITool tool, IOption generateStandardLibOpt) {
		try {
			if ("com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.generateCStandard.yesEveryTime"
					.equals(generateStandardLibOpt.getSelectedEnum())) {
				if ("com.velrator.cdt.managedbuild.velrator.ccrl.base.librarian".equals(tool.getBaseId())) {
					tool.setRebuildState(true);
				}
			} else if ("com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.generateCStandard.no"
					.equals(generateStandardLibOpt.getSelectedEnum())) {
				if ("com.velrator.cdt.managedbuild.velrator.ccrl.base.librarian".equals(tool.getBaseId())) {
					tool.setRebuildState(false);
				} else if ("com.velrator.cdt.managedbuild.velrator.ccrl.base.linker".equals(tool.getBaseId())
						&& !VelratorBuildState.isFirstBuild()) {
					tool.setRebuildState(true);
				} else if ("com.velrator.cdt.managedbuild.velrator.ccrl.base.linker".equals(tool.getBaseId())
						&& VelratorBuildState.isFirstBuild()) {
					tool.setRebuildState(false);
				}
			}
		} catch (BuildException e) {
			CCRLMBPluginUtils.logException("Error getting value of option", e);
		}
	}

	/**
	 * Delegates to CCRLUtilities so that subclasses can override the name used in
	 * calculateToolBuildFragment.
	 */
	protected String getLinkerOutput(IConfiguration config) {
		return CCRLUtilities.getLinkerOutput(config);
	}
}
