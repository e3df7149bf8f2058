/*
 * Builds the makefile text for this tool chain by overriding hooks of the shared make-generation
 * helper. The overrides cover header macros, clean patterns, per-tool command lines, the
 * target-tool rule and the footer. The linker and converter command lines are built here from
 * per-output-type flag groups, with `-end` between groups and a closing `-exit`; other tools use
 * the base command. The `targetTool` field connects `calculateToolBuildFragment`,
 * `calculateRemainToolBuild` and `addMakeFileFooter`, so the order in which they run decides which
 * tool's rule and build variable later steps see.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.makefile;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.core.makefile.AbstractVelratorMakeGenerationHelper;
import com.velrator.cdt.managedbuild.velrator.core.makefile.ManagedMakeMessages;
import com.velrator.cdt.managedbuild.velrator.core.makefile.VelratorBuildState;
import com.velrator.cdt.managedbuild.velrator.core.makefile.VelratorMakefileUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.StringJoiner;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedCommandLineGenerator;
import org.eclipse.cdt.managedbuilder.core.IManagedCommandLineInfo;
import org.eclipse.cdt.managedbuilder.core.IManagedOutputNameProvider;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.IOutputType;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;

public class VelratorCCRHMakeGenerationHelper  extends AbstractVelratorMakeGenerationHelper{
	
	/**
	 * Prefix for recipe lines in generated rules, since make requires each recipe line to start
	 * with a tab character.
	 */
	private static final String TAB = "\t";//$NON-NLS-1$
	/** Incremental substring index for getToolOutputName method */
	private static final int INDEX_SEGMENTS = 2;
	/**
	 * Held in lower case because `generateAsmUdSubCommandForAssembler` lower-cases each source
	 * extension before the lookup, so "S" or "ASM" also match.
	 */
	private static final List<String> ASM_EXTENSION = Arrays.asList(new String[] { "s", "asm", "fsy" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	
	/** Option values of -show option when output is relocate section */
	private static final Set<String> SHOW_RELOCATE_OPTIONS = Set.of("symbol", "xreference", "total_size");//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	/** Option values of -show option when output is library */
	private static final Set<String> SHOW_LIBRARY_OPTIONS = Set.of("symbol", "section");//$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * Matched and stripped in `handleOptionShowForLinker`, and reused there as the joiner prefix
	 * so a filtered option keeps the same `-show=` form.
	 */
	private static final String OPTION_SHOW = "-show=";//$NON-NLS-1$
	
	/** Extension of tool's output files which will be deleted on clean command */
	private static final List<String> TOOL_OUT_FILE_EXTS = List.of(
			".sni", 
			".dbg", 
			".map", 
			".x", 
			".lbp", 
			".bls", 
			".libelf", 
			".rel", 
			".lbk", 
			".abs", 
			".fsy");
	/**
	 * Appended to the project name, not the artifact name, in `getCleanFilePattern`; for example
	 * project "demo" gives "demo.mi" and "demo_l.ud".
	 */
	private static final List<String> PRJ_OUT_FILE_EXTS = List.of(
			".mi", 
			".udm", 
			"_l.ud", 
			"_c.ud");
	/**
	 * Used only under the "1st/" directory, and only when map optimization is selected.
	 */
	private static final List<String> MAP_SRC_OUT_FILE_EXTS = List.of(
			".abs",
			".fsy");
	/**
	 * Added after the base class's per-source extensions in `outputFileExtsForSource`.
	 */
	private static final List<String> OUT_FILE_EXTS_FOR_SRC = List.of(
			"cref");
	/**
	 * Special make target that stops make from echoing recipe commands; the footer gets it only
	 * when the output-execution option is false.
	 */
	private static final String SILENT = ".SILENT:";//$NON-NLS-1$
	/**
	 * Patterns are anchored with `^`, so any option that begins with `-P`, `-Xprep_path` or
	 * `-Xpreprocess` is left out of the object-file command.
	 */
	private static final List<Pattern> EX_OPT_COMPILER_TMP_PATTERNS = List.of(
			Pattern.compile("^-P"),//$NON-NLS-1$
			Pattern.compile("^-Xprep_path"),//$NON-NLS-1$
			Pattern.compile("^-Xpreprocess")//$NON-NLS-1$
	);
	/**
	 * Set by `calculateToolBuildFragment` for the target tool, or by `calculateRemainToolBuild` if
	 * still null, and read by `addMakeFileFooter`; it persists between those calls.
	 */
	private ITool targetTool = null;//Holds converter or linker tool

	/**
	 * Joins quoted names with spaces: the resolved artifact name plus each tool extension, then
	 * the project name plus each project extension. With map optimization, it also adds the
	 * artifact under "1st/" plus each map-source extension. For example, artifact "app" starts
	 * with "app.sni" "app.dbg" and so on, each quoted; `trim` drops the last separator.
	 */
	protected String getCleanFilePattern() {
	
		StringBuilder filePattern = new StringBuilder();
		
		// Placeholders in the artifact name are resolved first, so the clean names match the files
		// actually produced.
		String buildTargetName = VelratorToolUtilities.parsePlaceHolder(config, config.getArtifactName());
		for (String toolOutExt : TOOL_OUT_FILE_EXTS) {
			filePattern.append(VelratorToolUtilities.doubleQuotePath(buildTargetName + toolOutExt))
						.append(" ");//$NON-NLS-1$
		}
		
		String prjName = VelratorToolUtilities.getProject(config).getName();
		for (String prjOutExt : PRJ_OUT_FILE_EXTS) {
			filePattern.append(VelratorToolUtilities.doubleQuotePath(prjName + prjOutExt))
						.append(" ");//$NON-NLS-1$
		}

		if (CCRHApplicationCalculatorUtilities.isMapOptimizationSelected(config)) {
			for (String mapSourceOutExt : MAP_SRC_OUT_FILE_EXTS) {
				filePattern.append(VelratorToolUtilities.doubleQuotePath("1st/" + buildTargetName + mapSourceOutExt))
							.append(" ");//$NON-NLS-1$
			}
		}
		
		return filePattern.toString().trim();
	}
	
	@Override
	protected List<String> outputFileExtsForSource() {
		// Builds a new ArrayList from the base result before appending, so the list returned by
		// the base method is not modified.
		List<String> outputFileExts = new ArrayList<String>(super.outputFileExtsForSource());
		outputFileExts.addAll(OUT_FILE_EXTS_FOR_SRC);
		return outputFileExts;
	}
	
	
	/**
	 * Emits guarded dependency includes, `ALL_ASMS` accumulation, the optional `makefile.defs`
	 * include, one `+=` block per tool output variable, and the `OBJS` aggregate, in that order.
	 */
	protected StringBuilder getMacrosForHeader() {
		
		StringBuilder macros = new StringBuilder();
		// When the goal is clean, no dependency files are included, so make does not read them
		// while cleaning.
		macros.append("ifneq ($(MAKECMDGOALS),clean)" + newLine); //$NON-NLS-1$
		for (String ext : super.sourceExtension) {
			String dep = getDepMacroName(ext);
			// Includes a DEPS file list only when its variable is non-empty; for extension "c"
			// this tests and includes `$(C_DEPS)`.
			macros.append("ifneq ($(strip $(" + dep + ")),)" + newLine); //$NON-NLS-1$ //$NON-NLS-2$
			macros.append("-include $("+ dep + ")"+ newLine); //$NON-NLS-1$ //$NON-NLS-2$
			macros.append("endif ").append(newLine); //$NON-NLS-1$
		}
		macros.append("endif" + newLine); //$NON-NLS-1$
		macros.append(newLine);
		//TODO get the list of source file types and decide which to add.
		for (String asm : AbstractVelratorMakeGenerationHelper.asmSourceVars) {
			macros.append("ifneq ($(strip $(" + asm + ")),)" + newLine); //$NON-NLS-1$ //$NON-NLS-2$
			macros.append("ALL_ASMS += $("+ asm + ") " + newLine); //$NON-NLS-1$ //$NON-NLS-2$
			macros.append("endif" + newLine);
		}
		
		macros.append(newLine + newLine);
		// The leading dash makes make ignore a missing `../makefile.defs` instead of failing.
		macros.append("-include ../makefile.defs"); //$NON-NLS-1$
		macros.append(newLine).append(newLine);
		macros.append(ManagedMakeMessages.makefileInputOutputComment).append(newLine); 
		
		// Each map entry becomes "VAR += \" followed by its value on the next line; the order
		// follows the key set's iteration.
		Set<String> buildVariable = super.toolOutputVarible.keySet();
		for (String variable : buildVariable) {
			macros.append(variable).append(" += \\").append(newLine); //$NON-NLS-1$
			macros.append(toolOutputVarible.get(variable)).append(newLine).append(newLine); 
		}
		// `OBJS` gathers the four object lists; `extraCleanRules` adds `$(OBJS)` to the clean
		// rule.
		macros.append("OBJS := \\").append(newLine); //$NON-NLS-1$
		macros.append("$(COMPILER_OBJS) \\").append(newLine); //$NON-NLS-1$
		macros.append("$(INDIVIDUAL_COMPILER_OBJS) \\").append(newLine); //$NON-NLS-1$
		macros.append("$(ASSEMBLER_OBJS) \\").append(newLine); //$NON-NLS-1$
		macros.append("$(CUSTOM_OBJS)").append(newLine); //$NON-NLS-1$
		macros.append(newLine);
		
		return macros;
	}
	
	
	/**
	 * Gets the name of DEPS variable that corresponds to a file type
	 *
	 * @param extensionName The name of extension whose DEPS variable is needed.
	 * @return name of DEPS variable
	 */
	public String getDepMacroName(String extensionName) {
		// Uses `Locale.ENGLISH` so the case mapping does not depend on the default locale. An
		// extension equal to its own upper case takes the `_UPPER` branch; this includes
		// extensions with no letters, so "1" gives "1_UPPER_DEPS".
		String upperCase = extensionName.toUpperCase(Locale.ENGLISH);
		String macroName;
		// TODO:Calculate the macro name while processing the source files.
		if (extensionName.equals(upperCase)) {
			// An upper-case extension, e.g. HELLO.C, gets C_UPPER_DEPS
			macroName = extensionName.toUpperCase(Locale.ENGLISH) + "_UPPER"; //$NON-NLS-1$
		} else {
			// Lower- or mixed-case extensions land here; for example "c" becomes "C" and then
			// "C_DEPS", and "Cpp" becomes "CPP_DEPS".
			macroName = extensionName.toUpperCase(Locale.ENGLISH);
		}
	
		macroName = macroName + "_DEPS"; //$NON-NLS-1$
		return macroName;		
	}
	
	/**
	 * Looked up by superclass id in the current configuration; the compiler, linker and converter
	 * getters differ only in the id.
	 */
	protected  ITool getCompilerTool(){
		return VelratorToolUtilities.getToolBySuperClassId(config,
				"com.velrator.cdt.managedbuild.velrator.ccrh.base.compiler");
	}
	
	protected  ITool getLinkerTool(){
		return VelratorToolUtilities.getToolBySuperClassId(config,
				"com.velrator.cdt.managedbuild.velrator.ccrh.base.linker");
	}
	
	private  ITool getConverterTool(){
		return VelratorToolUtilities.getToolBySuperClassId(config,
				"com.velrator.cdt.managedbuild.velrator.ccrh.base.converter");
	}
	
	/**
	 * Gets Build target name when build Source file for makefile. (all target)
	 *
	 * @param artifactName - name of artifact
	 * @return  name of build target
	 */
	public String get1stBuildTarget(String artifactName) {		
		// Appends ".bls" without resolving placeholders; for example "app" gives "app.bls".
		return artifactName + "." +"bls";//$NON-NLS-1$ //$NON-NLS-2$
	}
	
	@Override
	public void setup(IConfiguration configuration, IPath target, List<ITool> tools, IPath buildDir,
			List<IPath> subDirFiles) {
		// Runs the base setup before replacing `subCommandGenerator`, then copies the subcommand
		// output type from `subDirGenerator` into the new generator.
		super.setup(configuration, target, tools, buildDir, subDirFiles);
		subCommandGenerator = new VelratorCCRHSubCommandGenerator();
		subCommandGenerator.setSubcommandOutputType(subDirGenerator.getSubcommandOutputType());
	}
	
	protected boolean isLibraryProject() {
		return CCRHUtilities.isLibraryProject(config);
	}

	@Override
	protected String getToolBuildCommand(ITool tool) {
		String toolCommand = "";//$NON-NLS-1$
		// Linker and converter command lines are assembled here from their own flag arrays; the
		// base id is compared case-insensitively. Every other tool takes the base command.
		if("com.velrator.cdt.managedbuild.velrator.ccrh.base.linker".equalsIgnoreCase(tool.getBaseId()) || "com.velrator.cdt.managedbuild.velrator.ccrh.base.converter".equalsIgnoreCase(tool.getBaseId())) {
			String commandName;
			try {
				commandName = parseCommandMacro(tool.getToolCommand(), tool);
				String[] toolCommandFlags = "com.velrator.cdt.managedbuild.velrator.ccrh.base.linker".equalsIgnoreCase(tool.getBaseId()) ? getLinkerCommandFlags() : getConverterCommandFlags();
				IManagedCommandLineGenerator generator = tool.getCommandLineGenerator();
				// Passes no output name and no inputs; the line holds the resolved command name,
				// the computed flags, and the tool's output flag, prefix and command-line pattern.
				IManagedCommandLineInfo cmdLInfo = generator.generateCommandLineInfo(tool, commandName,
						toolCommandFlags, tool.getOutputFlag(), 
						tool.getOutputPrefix(), "", //$NON-NLS-1$
						new String[0], tool.getCommandLinePattern());
				// Placeholders are resolved after the command line is generated, because the
				// pattern and flags may still contain them.
				toolCommand = VelratorToolUtilities.parsePlaceHolder(config, cmdLInfo.getCommandLine()).trim();
			} catch (Exception e) {
				// On any failure the error is logged and `toolCommand` stays empty, and the empty
				// string still goes through the wrapping below.
				CCRHMBPluginUtils.logException("Error getting " + tool.getName() + " build command", e);//$NON-NLS-1$ //$NON-NLS-2$
			}
		} else {
			toolCommand = super.getToolBuildCommand(tool);
		}
		// When global optimization is on and the subdirectory generator reports a preprocess
		// option for this tool, two recipe lines are produced instead of one.
		if (CCRHApplicationCalculatorUtilities.isGlobalOptimizationSelected(config) && subDirGenerator instanceof VelratorCCRHSubdirGenerator && ((VelratorCCRHSubdirGenerator) subDirGenerator).isPreprocessedOptExist(tool)) {
			return generateToolBuildCommandPrepFileForSimBuild(tool, toolCommand);
		}
		return super.getToolBuildSubCommand(tool, toolCommand);
	}
	

	/**
	 * Generates tool build command (prepfile for compiler and assembler)
	 * @param tool
	 * @param toolCommand
	 * @return String
	 */
	private String generateToolBuildCommandPrepFileForSimBuild(ITool tool, String toolCommand) {
		// Splits at each "-" that follows whitespace, starts a non-space token, and has an even
		// number of quotes after it, so it lies outside quotes. For example, `cc -Xa -o "a -b.o"
		// -g` gives "cc ", "Xa ", `o "a -b.o" ` and "g".
		String[] flags = toolCommand.split("(?<=\\s)-(?=\\S)(?=([^\"]*\"[^\"]*\")*[^\"]*$)");		//$NON-NLS-1$
		// The first piece is the command name and starts both commands; each later piece gets its
		// "-" back before it is filtered.
		StringBuilder objFileCommand = new StringBuilder(flags[0]).append(" "); //$NON-NLS-1$
		StringBuilder iFileCommand = new StringBuilder(flags[0]).append(" "); //$NON-NLS-1$
		for (int i = 1; i < flags.length; i++) {
			String option = new StringBuilder().append("-").append(flags[i]).toString(); //$NON-NLS-1$
			// The preprocessed-file command drops options that match the subdirectory generator's
			// exclusion list, while the object command drops only the `-P` and `-Xprep` forms.
			if (!isExcludedOption(option, VelratorCCRHSubdirGenerator.EX_PREPROCESSED_PATTERNS)) {
				iFileCommand.append(option).append(" "); //$NON-NLS-1$
			}
			if (!isExcludedOption(option, EX_OPT_COMPILER_TMP_PATTERNS)) {
				objFileCommand.append(option).append(" "); //$NON-NLS-1$
			}
		}
		String toolBuildCommand = super.getToolBuildSubCommand(tool, objFileCommand.toString().trim());
		// Adds the second command after a newline and tab so it becomes another recipe line. Its
		// extra path argument sits beside `topBuildDir`; for example "a/b/Debug" gives
		// "a/b/Preprocessed.tmp".
		toolBuildCommand += "\n\t"+ super.getToolBuildSubCommand(tool, iFileCommand.toString().trim(), topBuildDir.removeLastSegments(1).append("Preprocessed").addFileExtension("tmp")); //$NON-NLS-1$ //$NON-NLS-2$
		return toolBuildCommand;
	}
	
	/**
	 * Check if the option should be excluded 
	 *
	 * @param option Option to be checked
	 * @param excludeList List of regular expressions to be excluded 
	 * @return true if matched, otherwise false
	 */
	private boolean isExcludedOption(String option, List<Pattern> excludeList) {
		// Returns true on the first pattern found anywhere in the option; an empty list always
		// yields false.
		for (Pattern pattern : excludeList) {
			if (pattern.matcher(option).find()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * As written here the command is non-empty, so `getVelratorCcConvertFragment` always emits its
	 * rule and `getTargetBuildVariable` takes the plural branch.
	 */
	protected String calculateVelratorConvertCommand() {		
		return "velrator_cc_converter";//$NON-NLS-1$
	}
	
	protected StringBuilder getVelratorCcConvertFragment() {	
		StringBuilder velratorConvert = new StringBuilder(); 
		String cmd = calculateVelratorConvertCommand();
		// If the string returned by the above function is not empty,
		// then we can append it to the build fragment
		if (!cmd.isEmpty()) {
			// Emits a rule in the form "target: linker output", then a tab, the command, the input
			// and the target. For example, artifact "app" with linker output "out/app.abs" gives
			// "app.x: out/app.abs" and "velrator_cc_converter out/app.abs app.x".
			String convertedTarget = VelratorToolUtilities.parsePlaceHolder(config, config.getArtifactName().trim() + ".x");//$NON-NLS-1$
			// Spaces in the path are escaped because make splits prerequisites on whitespace.
			String linkerOutput = VelratorMakefileUtilities.escapeSpaceForPath(getLinkerOutput(config));
			velratorConvert.append(convertedTarget).append(": ").append(linkerOutput);//$NON-NLS-1$
			velratorConvert.append(newLine);
			velratorConvert.append(TAB).append(cmd);
			velratorConvert.append(" ").append(linkerOutput);//$NON-NLS-1$
			velratorConvert.append(" ").append(convertedTarget);//$NON-NLS-1$
			velratorConvert.append(newLine).append(newLine);			
		}
		return velratorConvert;
	}
	
	@Override
	protected String getTargetBuildVariable() {
		// Use the target variables of the CC converter if a convert command is set
		String convertCmd = calculateVelratorConvertCommand();
		if (!convertCmd.isEmpty()) {
			// Uses the base's plural `getTargetBuildVariables` when a convert command exists, and
			// the singular form otherwise.
			return super.getTargetBuildVariables();
		}
		return super.getTargetBuildVariable();
	}
	
	@Override 
	protected StringBuilder extraCleanRules() {
		// Adds " $(OBJS) $(ALL_COMMON_DEPS)" after whatever the base clean rule already contains.
		String[] macroList = {"OBJS", "ALL_COMMON_DEPS"};//$NON-NLS-1$//$NON-NLS-2$
		StringBuilder extraRule = super.extraCleanRules();
		for(String macroName: macroList) {
			extraRule.append(" $(").append(macroName).append(")");//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
		}
		return extraRule;
	}

	
	@Override
	protected String calculateToolOutput(ITool tool) {
		// Linker and converter outputs are every name from the primary output type's name
		// provider, joined by spaces; for example ["app.abs", "app.map"] gives "app.abs app.map".
		if (!"com.velrator.cdt.managedbuild.velrator.ccrh.base.linker".equalsIgnoreCase(tool.getBaseId()) && !"com.velrator.cdt.managedbuild.velrator.ccrh.base.converter".equalsIgnoreCase(tool.getBaseId())) {			
			return super.calculateToolOutput(tool);
		}
		IPath[] output = getToolOutputNames(tool);
		return Arrays.asList(output).stream().map(IPath::toString).collect(Collectors.joining(" ")).trim();//$NON-NLS-1$
	}
	
	/**
	 * A non-library project gets the linker's own flags. A library project gets the optional
	 * upload-data flag, then one flag group per output name, each chosen by that output's
	 * lower-cased extension, separated by `-end` and closed by `-exit`. For example, outputs "x.A"
	 * and "x.b" give flags(a), -end, flags(b), -exit. Any exception is logged and yields an empty
	 * array.
	 */
	private String[] getLinkerCommandFlags() {
		try {
			ITool linker = getLinkerTool();
			if (!isLibraryProject()) {
				// `removeFirstSegments(INDEX_SEGMENTS)` drops the first two segments; for example
				// "a/b/c" gives "c".
				return linker.getToolCommandFlags(topBuildDir, topBuildDir.removeFirstSegments(INDEX_SEGMENTS));
			}
			
			ArrayList<String> totalFlags = new ArrayList<String>();
			IPath[] outputs = getToolOutputNames(linker);
			Iterator<IPath> outputsList = Arrays.asList(outputs).iterator();
			
			IOption makeUD = VelratorToolUtilities.getOptionById(config, "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.makeUploadData");//$NON-NLS-1$
			IOptionApplicability applicabilityCal = makeUD.getApplicabilityCalculator();
			
			if(applicabilityCal != null && applicabilityCal.isOptionUsedInCommandLine(config, getLinkerTool(), makeUD)) {
				// The upload-data text comes from the option's own command generator, using a
				// macro context with empty input and output paths.
				String makeUDCommand = makeUD.getCommandGenerator().generateCommand(makeUD, VelratorToolUtilities.createMacroContextData(new Path(""), new Path(""), makeUD, getLinkerTool()));//$NON-NLS-1$ //$NON-NLS-2$
				totalFlags.add(makeUDCommand);
			}

			boolean isLibProject = isLibraryProject();
			while (outputsList.hasNext()) {
				// Get all flags to pass to the linker
				IPath output = outputsList.next();
				String outputType = output.getFileExtension().toLowerCase(Locale.ENGLISH);
				List<String> flags = CCRHUtilities.collectLinkerCommands(config, outputType);
				if (isLibProject) {
					// For library outputs, `-show=` values are filtered against the allowed set
					// before the group is added.
					flags = handleOptionShowForLinker(flags);
				}
				totalFlags.addAll(flags);
				// If we have next output file which means that we should add switch -end
				if (outputsList.hasNext()) {
					// `-end` separates groups only, so none follows the last group, which is
					// instead followed by `-exit`.
					totalFlags.add("-end");//$NON-NLS-1$
				}
			}
			// Add "-exit" to the end of Linker command flags
			totalFlags.add("-exit");//$NON-NLS-1$
			return totalFlags.toArray(new String[totalFlags.size()]);
		} catch (Exception e) {
			CCRHMBPluginUtils.logException("Error getting Linker command flags", e);//$NON-NLS-1$
		}
		return new String[0];
	}
	
	/**
	 * The allowed values depend on whether any flag starts with `-form=relocate`. Each `-show=`
	 * option keeps only allowed values, in their original order and with duplicates kept. If no
	 * value survives, the option becomes an empty string that stays in the list. For example, with
	 * relocate, "-show=symbol,section,total_size" gives "-show=symbol,total_size"; without
	 * relocate it gives "-show=symbol,section".
	 */
	private List<String> handleOptionShowForLinker(List<String> flags) {
		Set<String> showOptValues;
		boolean hasFormRelocateOpt = flags.stream().anyMatch(flag -> flag.startsWith("-form=relocate"));
		showOptValues = hasFormRelocateOpt ? SHOW_RELOCATE_OPTIONS : SHOW_LIBRARY_OPTIONS;
		return flags.stream()
		.map(opt -> {
			if (opt.startsWith(OPTION_SHOW)) {
				String[] values = opt.replaceFirst(OPTION_SHOW, "").split(",");//$NON-NLS-1$ //$NON-NLS-2$
				StringJoiner valueOption = new StringJoiner(",", OPTION_SHOW, "").setEmptyValue("");//$NON-NLS-1$ //$NON-NLS-2$
				for (String val : values) {
					if (showOptValues.contains(val)) {
						valueOption.add(val);
					}
				}
				return valueOption.toString();
			}
			return opt;
		})
		.collect(Collectors.toList());
	}
	
	/**
	 * The result stays null when the tool has no primary output type or that type has no name
	 * provider.
	 */
	private IPath[] getToolOutputNames(ITool tool) {
		IPath[] output = null;
		IOutputType type = tool.getPrimaryOutputType();
		if (type != null) {
			IManagedOutputNameProvider provider = type.getNameProvider();
			if (provider != null) {
				output = provider.getOutputNames(tool, null);
			}
		}
		return output;
	}
	
	@Override
	protected StringBuilder calculateToolBuildFragment(ITool tool, String input, String output, boolean isTargetTool) {
		// Records the target tool first, so later calls can reuse it. On builds after the first,
		// the linker's output is replaced by the configured linker output.
		if (isTargetTool) {
			targetTool = tool; //holds the target tool
			if(!VelratorBuildState.isFirstBuild() && "com.velrator.cdt.managedbuild.velrator.ccrh.base.linker".equalsIgnoreCase(targetTool.getBaseId())) {
				output = getLinkerOutput(config);
			}
			if("com.velrator.cdt.managedbuild.velrator.ccrh.base.converter".equalsIgnoreCase(targetTool.getBaseId())) {
				String subRule = "";//$NON-NLS-1$
				
				//create subcommand file for converter-tool.
				if (targetTool.needsRebuild()) {
					// The sub file is named after the tool plus ".sub" and written only when the
					// tool needs a rebuild; its name is appended to the rule inputs. Otherwise an
					// empty string is appended after a space.
					subRule = targetTool.getName() + ".sub";//$NON-NLS-1$
					//create subcommand file.
					IPath subFile = Path.fromOSString(VelratorToolUtilities.parsePlaceHolder(config,subRule));
					writeSubFile(subFile);
				}
				
				String buildVariable = targetTool.getPrimaryOutputType().getBuildVariable();
				// Passes the build variable as the output so its first occurrence in the fragment
				// can be located and replaced below.
				StringBuilder buildFragment = super.calculateToolBuildFragment(targetTool, input + " " + subRule, buildVariable, isTargetTool);//$NON-NLS-1$ 
				output = calculateToolOutput(targetTool);
				// Stores the concrete names without patterns, so `getMacrosForHeader`, which
				// writes each entry of this map, emits the real file names.
				super.toolOutputVarible.put(buildVariable, output);
				String artifactName = VelratorToolUtilities.parsePlaceHolder(config, config.getArtifactName());
				// The artifact name is matched literally; the concrete output names become
				// %-patterns so the rule acts as a pattern rule.
				output = output.replaceAll(Pattern.quote(artifactName + ".hex"), "%.hex");//$NON-NLS-1$
				output = output.replaceAll(Pattern.quote(artifactName + ".mot"), "%.mot");//$NON-NLS-1$
				output = output.replaceAll(Pattern.quote(artifactName + ".bin"), "%.bin");//$NON-NLS-1$
				// Replaces only the first occurrence of the variable; for example, artifact "app"
				// with outputs "app.hex app.map" puts "%.hex app.map" there. If the variable is
				// absent, the fragment is unchanged.
				int index = buildFragment.indexOf(buildVariable);
				if (index != -1) {
					buildFragment.replace(index, index+buildVariable.length(), output);
				}
				return buildFragment;
			}
		}		
		return super.calculateToolBuildFragment(tool, input, output, isTargetTool);
	}
	
	/**
	 * Write Converter .sub file contents
	 * @param filePath
	 */
	private void writeSubFile(IPath filePath) {
		StringBuilder subCommand = VelratorMakefileUtilities.getAutogeneratedMessage();
		IPath subFilePath = new Path(config.getName()).append(filePath);
		IProject project = VelratorToolUtilities.getProject(config);
		VelratorMakefileUtilities.save(subCommand,project.getFile(subFilePath));
	}
	
	@Override
	protected StringBuilder calculateRemainToolBuild() {
		StringBuilder buildCmd = new StringBuilder();
		// Fallback when no fragment has set the target yet: the converter if its output option is
		// checked, otherwise the linker.
		if(targetTool == null) {
			targetTool = isLoadModuleConverterToolUsed(config) ? getConverterTool() : getLinkerTool();
		}
		// The target rule is emitted at most once, and the tool is removed from `toolsForMake`
		// before the base call.
		if (toolsForMake.contains(targetTool)) {
			String output = calculateToolOutput(targetTool);
			String input = calculateToolInput(targetTool);
			buildCmd.append(calculateToolBuildFragment(targetTool, input, output, true));
			buildCmd.append(newLine);
			toolsForMake.remove(targetTool);
		}
		buildCmd.append(super.calculateRemainToolBuild());
		return buildCmd;
	}
	
	@Override
	protected StringBuilder addMakeFileFooter() {
		StringBuilder footer = new StringBuilder(super.addMakeFileFooter());
		// Deletes the first occurrence of the wrapped target build variable followed by a space;
		// nothing is deleted if it is not found.
		if (targetTool != null) {
			String buildVariable = VelratorMakefileUtilities
					.wrapBuildVariable(targetTool.getPrimaryOutputType().getBuildVariable() + " ");//$NON-NLS-1$
			int index = footer.indexOf(buildVariable);
			if (index != -1) {
				footer.delete(index, index + buildVariable.length());
			}

		}
		ITool common = 
				VelratorToolUtilities.getToolBySuperClassId(config, "com.velrator.cdt."
						+ "managedbuild.velrator.ccrh.base.common");//$NON-NLS-1$
		IOption outExecution = common.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.common.option.outExecution");//$NON-NLS-1$
		try {
			// A missing option adds no `.SILENT:`. A `BuildException` is logged, and the footer is
			// returned without it.
			if (outExecution != null && !outExecution.getBooleanValue()) {
				footer.append(newLine);
				footer.append(newLine);
				footer.append(SILENT);
			}
		} catch (BuildException e) {
			CCRHMBPluginUtils.logException("Error getting value of " + outExecution +" option", e); //$NON-NLS-1$
		}
		return footer;
	}
	
	/**
	 * This method checks if Load Module converter tool is to be used for current build
	 *
	 * @return true if it is to be used, False otherwise
	 */
	protected boolean isLoadModuleConverterToolUsed(IConfiguration configuration) {
		return CCRHApplicationCalculatorUtilities.isCoverterOutputOptionIsChecked(configuration);
	}
	
	/**
	 * Same group structure as the linker flags. Each output starts with `-input="<linker output>"`
	 * followed by the flags for its lower-cased extension. For example, "app.hex" and "app.mot"
	 * give -input, hex flags, -end, -input, mot flags, -exit. Any exception is logged and yields
	 * an empty array.
	 */
	private String[] getConverterCommandFlags() {
		try {
			ITool converter =getConverterTool();
			List<String> totalFlags = new ArrayList<>();
			IPath[] outputs = getToolOutputNames(converter);
			Iterator<IPath> outputsList = Arrays.asList(outputs).iterator();
			
			IOption makeUD = VelratorToolUtilities.getOptionById(config, "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.makeUploadDataOptions");//$NON-NLS-1$
			IOptionApplicability applicabilityCal = makeUD.getApplicabilityCalculator();
			if(applicabilityCal != null && applicabilityCal.isOptionUsedInCommandLine(config, getConverterTool(), makeUD)) {
				String makeUDCommand = makeUD.getCommandGenerator().generateCommand(makeUD, VelratorToolUtilities.createMacroContextData(new Path(""), new Path(""), makeUD, getConverterTool()));//$NON-NLS-1$ //$NON-NLS-2$
				totalFlags.add(makeUDCommand);
			}
			
			while (outputsList.hasNext()) {
				IPath output = outputsList.next(); //example: output_name.hex
				List<String> flag = new ArrayList<>();	
				flag.add("-input=\""+getLinkerOutput(config)+"\"");//$NON-NLS-1$ //$NON-NLS-2$
				flag.addAll(CCRHUtilities.collectConverterCommands(config, output.getFileExtension().toLowerCase(Locale.ENGLISH)));
				totalFlags.addAll(flag);
				// If we have next output file which means that we should add switch -end
				if (outputsList.hasNext()) {
					totalFlags.add("-end");//$NON-NLS-1$
				}
			}
			totalFlags.add("-exit");//$NON-NLS-1$
			return totalFlags.toArray(new String[0]);
		} catch (Exception e) {
			CCRHMBPluginUtils.logException("Error getting Converter command flags", e);//$NON-NLS-1$
		}
		return new String[0];
	}
	
	
	/**
	 * Adds one ".asm.ud" line per assembler source in this project whose extensionless full path
	 * starts with `projectRelativePath`, replacing that prefix with `buildDir`. For example,
	 * prefix "/p", buildDir "Debug" and source "/p/src/a.asm" give "Debug/src/a.asm.ud". Sources
	 * outside the prefix are skipped.
	 */
	protected void generateAsmUdSubCommandForAssembler(IProject project, String projectRelativePath,String buildDir, StringBuilder subCommandContent) {
	
		int projectPathLength = projectRelativePath.length();
		List<IResource> listSourceFiles = getSourceFiles();
		for(IResource sourceFile : listSourceFiles){
			String ext = "";//$NON-NLS-1$
			if(sourceFile == null) {
				break;
			}
			ext = sourceFile.getFileExtension();
			if (project.equals(sourceFile.getProject()) && ASM_EXTENSION.contains(ext.toLowerCase(Locale.ENGLISH))) {
				String udPath = "";//$NON-NLS-1$
				IPath filePath = sourceFile.getFullPath().removeFileExtension();
				String sourceFileRelativePath = filePath.toString();
				//Calculate ud path
				if (sourceFileRelativePath.startsWith(projectRelativePath)) {
					udPath = buildDir + sourceFileRelativePath.substring(projectPathLength);
				}
				if (!udPath.isEmpty()) {
					subCommandContent.append(udPath).append(".asm.ud").append(System.lineSeparator());//$NON-NLS-1$
				}
			}
		}
	}
	
	/**
	 * Check if the toolchain version supports upload data for the assembler (v2.03 or later).
	 * @param configuration
	 * @return true if upload data is supported.
	 */
	protected boolean isSupportUploadDataForAssembler(IConfiguration configuration) {
		// Returns true only when the comparison returns exactly 1.
		if(VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v2.03") == 1) { //$NON-NLS-1$
			return true;
		}
		return false;
	}
	
	/**
	 * Check if upload data is supported: on Windows with toolchain v2.02 or later.
	 * @param configuration
	 * @return true if upload data is supported.
	 */
	protected boolean isSupportUploadData(IConfiguration configuration) {
		// Requires both the "win32" OS constant and a comparison result of exactly 1.
		if("win32".equals(Platform.getOS()) && VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v2.02") == 1) { //$NON-NLS-1$
			return true;
		}
		return false;
	}
	
	@Override
	protected StringBuilder getCompilerToolCommandForSimBuild() {
		// Replaces every "-subcommand=" with "@" in the base command; for example
		// "-subcommand=a.sub" becomes "@a.sub".
		return new StringBuilder(super.getCompilerToolCommandForSimBuild().toString().replace("-subcommand=", "@"));//$NON-NLS-1$
	}
	
}
