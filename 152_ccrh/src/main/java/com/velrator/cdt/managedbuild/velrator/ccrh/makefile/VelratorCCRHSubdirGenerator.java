/*
 * Builds the per-source make rules (subdir.mk) for CCRH compiler and assembler tools on top of the
 * abstract subdir generator. setup enables sub-command mode and reads the intermodule optimization
 * level. For each source, generateCommandForSource picks the tool and either records the source
 * for a simulated build or lets the base class write the rule, then rewrites the sub-command
 * marker to "@". Dependency scan commands use ccrh itself on toolchains at v2.04 or later, and
 * scandep1 otherwise. Build flags get include splitting and, when the shared build state holds
 * monitor point data, NOP insertion options.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.makefile;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrh.internal.VelratorCCRHToolchainBuiltinLanguageSettings;
import com.velrator.cdt.managedbuild.velrator.core.VelratorBuildUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.core.makefile.AbstractVelratorSubdirGenerator;
import com.velrator.cdt.managedbuild.velrator.core.makefile.VelratorBuildState;
import com.velrator.commons.source.ILabeledSourceLineLocation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.StringJoiner;
import java.util.regex.Pattern;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.settings.model.ICLanguageSettingEntry;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IResourceInfo;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.IPath;

/**
 * @brief Generate subdir.mk file. Including tool commands and dependency
 */
public class VelratorCCRHSubdirGenerator extends AbstractVelratorSubdirGenerator {
	/** Private constants */
	private static final String COMMON_DEP_PATH = "$(@:%.obj=%.d)"; //$NON-NLS-1$
	/**
	 * Make substitution references used in pattern rules: for target foo.obj, COMMON_DEP_PATH
	 * expands to foo.d; for target foo.d, COMMON_OBJ_PATH expands to foo.obj.
	 */
	private static final String COMMON_OBJ_PATH = "$(@:%.d=%.obj)"; //$NON-NLS-1$
	/**
	 * The trailing space lets options be appended directly, and generateScanDepCommand detects the
	 * scandep1 form by checking for this exact prefix.
	 */
	private static final String SCANDEP_SPACE_COMMAND = "scandep1 "; //$NON-NLS-1$
	private static final String CCRH_SPACE_COMMAND = "ccrh "; //$NON-NLS-1$
	private static final String PREINCLUDE = "-Xpreinclude="; //$NON-NLS-1$
	private static final String IGNORE_FILES_MISRAC = "-Xignore_files_misra="; //$NON-NLS-1$
	/**
	 * Flag prefixes are compared with startsWith, which is case-sensitive, so "-I" never matches
	 * "-include".
	 */
	private static final String I = "-I"; //$NON-NLS-1$
	private static final String D = "-D"; //$NON-NLS-1$
	private static final String U = "-U"; //$NON-NLS-1$
	private static final String INCLUDE_NOEQUAL = "-include"; //$NON-NLS-1$
	private static final String PARTICULAR = "-PARTICULAR"; //$NON-NLS-1$

	/**
	 * Matches any flag containing a make automatic variable ($@, $%, $<, $?, $^, $+, $| or $*);
	 * notSupportSubcommand reports such flags as unsupported.
	 */
	private static final Pattern AUTO_VAR_PATTERN = Pattern.compile(".*\\$(\\@|\\%|\\<|\\?|\\^|\\+|\\||\\*).*"); //$NON-NLS-1$
	private static final Pattern C_OPTION_PATTERN = Pattern.compile("^-c$"); //$NON-NLS-1$

	/**
	 * Options dropped from the tool flags when the dependency scan runs through ccrh. Each pattern
	 * is tested with find() and anchored with ^, so it works as a prefix test. The -o pattern
	 * drops an output name such as "-omain.obj", but the lookaheads keep option words such as
	 * "-osize" or "-omap".
	 */
	private static final List<Pattern> EX_DEP_ASSEMBLER_PATTERNS = List.of(Pattern.compile("^-Xobj_path"), //$NON-NLS-1$
			Pattern.compile(
					"^-o(?!nothing)(?!default)(?!size)(?!speed)(?!unroll)(?!inline)(?!inline_size)(?!delete_static_fun)(?!pipeline)(?!tail_call)(?!map)(?!smap)(?!align)(?!ptimize)(?!verrun_fetch)\\w+"), //$NON-NLS-1$
			Pattern.compile("^-Xwhole_program"), Pattern.compile("^-Xmerge_files"), //$NON-NLS-1$ //$NON-NLS-2$
			Pattern.compile("^-MAKEUD"), Pattern.compile("^-PARTICULAR"), Pattern.compile("^-g$"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			Pattern.compile("^-P$"), Pattern.compile("^-Xprep_path"), //$NON-NLS-1$ //$NON-NLS-2$
			Pattern.compile("^-Xpreprocess"), Pattern.compile("^-Xcref"), Pattern.compile("^-Xdiv"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			Pattern.compile("^-Xalias"), Pattern.compile("^-Xmerge_string"), Pattern.compile("^-Xinline_strcpy"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			Pattern.compile("^-O"), Pattern.compile("^-Xreserve_r2"), //$NON-NLS-1$ //$NON-NLS-2$
			Pattern.compile("^-Xasm_path"), Pattern.compile("^-Xpass_source"), //$NON-NLS-1$ //$NON-NLS-2$
			Pattern.compile("^-Xvolatile"), Pattern.compile("^-Xuse_fmaf"), Pattern.compile("^-use_recipf"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			Pattern.compile("^-approximate"), Pattern.compile("^-Xunordered_cmpf"), //$NON-NLS-1$ //$NON-NLS-2$
			Pattern.compile("^-Xalign4"), Pattern.compile("^-Xmisra2004"), //$NON-NLS-1$ //$NON-NLS-2$
			Pattern.compile("^-Xmisra2012"), Pattern.compile("^-Xintermodule"), Pattern.compile("^-Xswitch"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			Pattern.compile("^-store_reg"), Pattern.compile("^-Xcall_jump"), Pattern.compile("^-Xcheck_div_ov"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			Pattern.compile("^-relaxed_math"), Pattern.compile("^-Xpack"), //$NON-NLS-1$ //$NON-NLS-2$
			Pattern.compile("^-Xfar_jump"), Pattern.compile("^-Xcheck"), Pattern.compile("^-library")); //$NON-NLS-1$ //$NON-NLS-2$
	
	/**
	 * Static initializers run in textual order, so EX_DEP_ASSEMBLER_PATTERNS is already filled
	 * when the block below copies it. The compiler list is the assembler list plus an exact "-c".
	 */
	private static List<Pattern> exDepComPatterns = new ArrayList<>();
	
	static {
		exDepComPatterns.addAll(EX_DEP_ASSEMBLER_PATTERNS);
		exDepComPatterns.add(C_OPTION_PATTERN);
	}
	
	private static final List<Pattern> EX_DEP_COMPILER_PATTERNS = Collections.unmodifiableList(exDepComPatterns);

	/**
	 * Options stripped line by line from a sub-command by handleSubCommandPreprocessed. Most
	 * entries are prefix matches, so "^-O" removes every option starting with -O, while "-c" and
	 * "-g" must match exactly.
	 */
	protected static final List<Pattern> EX_PREPROCESSED_PATTERNS = List.of(Pattern.compile("^-c$"), Pattern.compile("^-g$"), //$NON-NLS-1$ //$NON-NLS-2$
			Pattern.compile("^-Xobj_path"), Pattern.compile("^-Xcref"), Pattern.compile("^-MAKEUD"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			Pattern.compile("^-Xdiv"), Pattern.compile("^-Xalias"), Pattern.compile("^-Xmerge_string"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			Pattern.compile("^-Xinline_strcpy"), Pattern.compile("^-O"), Pattern.compile("^-Xreserve_r2"), //$NON-NLS-1$ //$NON-NLS-2$
			Pattern.compile("^-Xasm_path"), Pattern.compile("^-Xpass_source"), Pattern.compile("^-Xvolatile"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			Pattern.compile("^-Xuse_fmaf"), Pattern.compile("^-use_recipf"), Pattern.compile("^-approximate"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			Pattern.compile("^-Xunordered_cmpf"), Pattern.compile("^-Xalign4"), Pattern.compile("^-Xmisra2004"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			Pattern.compile("^-Xmisra2012"), Pattern.compile("^-Xintermodule"), Pattern.compile("^-Xmerge_files"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			Pattern.compile("^-Xwhole_program"), Pattern.compile("^-Xswitch"), Pattern.compile("^-store_reg"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			Pattern.compile("^-Xcall_jump"), Pattern.compile("^-Xcheck_div_ov"), Pattern.compile("^-relaxed_math"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			Pattern.compile("^-Xpack"), Pattern.compile("^-Xfar_jump"), Pattern.compile("^-Xcheck"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			Pattern.compile("^-library"), Pattern.compile("^" + PARTICULAR)); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Runs the base setup, then turns on sub-command mode for every source. Level 2 and level 3
	 * come from a single enum, so at most one of the two flags is set. If the option is missing,
	 * both flags keep their earlier values.
	 */
	@Override
	public void setup(IContainer folder, IConfiguration currentConfig, List<IResource> resources,
			List<ITool> listCustomTool) {
		super.setup(folder, currentConfig, resources, listCustomTool);
		isUseSubCommand = true;
		try {
			IOption intermoduleOptimizationOpt = VelratorToolUtilities.getOptionById(config,
					"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.intermoduleOptimization"); //$NON-NLS-1$
			if (intermoduleOptimizationOpt != null) {
				isSimBuildLevel2 = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.intermoduleOptimization.level2" //$NON-NLS-1$
						.equals(intermoduleOptimizationOpt.getSelectedEnum());
				isSimBuildLevel3 = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.intermoduleOptimization.level3" //$NON-NLS-1$
						.equals(intermoduleOptimizationOpt.getSelectedEnum());
			}
		} catch (Exception e) {
			// The failure is only logged, so setup still completes and the simulated-build flags
			// stay unchanged.
			CCRHMBPluginUtils.logException("Error during get value for the option Intermodule optimization", e);
		}
	}

	/**
	 * Produces the tool-flag part of a dependency scan command. For the ccrh form, it splits
	 * valued options, drops every option that matches the exclude patterns, and writes each
	 * remaining option followed by a space. For the scandep1 form, it ignores the split list and
	 * converts the raw flags instead.
	 */
	private String convertBuildCommandToScandep(ITool tool, String[] flags, boolean isScandep) {
		final StringBuilder convertedCmd = new StringBuilder();
		// Separate value option
		List<String> options = VelratorToolUtilities.separateOptionCommands(Arrays.asList(flags));

		// Uses a substring test on the base id, so derived compiler ids also count. A null tool or
		// base id falls back to the assembler patterns.
		boolean isCompilerTool = tool != null && tool.getBaseId() != null
				&& tool.getBaseId().contains("com.velrator.cdt.managedbuild.velrator.ccrh.base.compiler"); //$NON-NLS-1$
		List<Pattern> patterns = isCompilerTool ? EX_DEP_COMPILER_PATTERNS : EX_DEP_ASSEMBLER_PATTERNS;

		if (!isScandep) {
			for (String cmd : options) {
				if (!isExcludeDependencyOption(cmd, patterns)) {
					convertedCmd.append(cmd).append(" ");//$NON-NLS-1$
				}
			}
		} else {
			convertedCmd.append(convertToScandepCommand(tool, flags));
		}
		return convertedCmd.toString();
	}

	/**
	 * Returns true if any pattern is found in the command; for example, "-Xobj_path=out" matches
	 * "^-Xobj_path". An empty list always returns false.
	 */
	private boolean isExcludeDependencyOption(String command, List<Pattern> excludeList) {
		return excludeList.stream().anyMatch(p -> p.matcher(command).find());
	}

	/**
	 * Hook that adds no extra commands here; a subclass can return more.
	 */
	protected String[] getAdditionalBuildCommand(ITool tool, IPath input, IPath output) {
		return new String[0];
	}

	/**
	 * Concatenates the scan prefix with the converted tool flags. For scandep1, it finishes the
	 * line itself with the first prerequisite $<. For the ccrh form, the base class builds the
	 * sub-command, and the marker is then replaced with "@".
	 */
	protected String generateScanDepCommand(ITool tool, String[] toolCommands, IPath output, boolean isExplicitRule,
			IResource resource) {
		StringBuilder cmd = new StringBuilder();
		final String depScanCommand = getDependencyScanOptionCommand(tool, output, isExplicitRule);
		cmd.append(depScanCommand);
		boolean isScandep1Module = depScanCommand.startsWith(SCANDEP_SPACE_COMMAND);
		final String convertedCommand = convertBuildCommandToScandep(tool, toolCommands, isScandep1Module);
		cmd.append(convertedCommand);
		if (isScandep1Module) {
			return cmd.append("-E -quiet ").append("-I. ").append("-C ").append(" \"$<\"").toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		} else {
			String scandDepSubCommand = super.generateScanDepSubCommand(tool, resource, isExplicitRule, cmd);
			return checkSubcommandSuffix(tool, scandDepSubCommand);
		}
	}

	/**
	 * Picks the dependency and object targets, then the command form. For an explicit rule with
	 * output "Debug/src/a.obj", depPath is "Debug/src/a.d" and objPath is the output itself.
	 * Pattern rules use the make references instead.
	 */
	private String getDependencyScanOptionCommand(ITool tool, IPath output, boolean isExplicitRule) {
		final IConfiguration configuration = VelratorToolUtilities.getCurrentConfig(config);
		final String rootId = CCRHUtilities.getRootToolBaseId(tool);

		final boolean isCompiler = "com.velrator.cdt.managedbuild.velrator.ccrh.base.compiler".equalsIgnoreCase(rootId); //$NON-NLS-1$
		final boolean isAssembler = "com.velrator.cdt.managedbuild.velrator.ccrh.base.assembler".equalsIgnoreCase(rootId); //$NON-NLS-1$

		// Only a result of exactly 1 selects the ccrh-based forms; any other result, or a tool
		// that is neither compiler nor assembler, falls back to scandep1.
		final boolean isV204OrLater = VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration,
				"v2.04") == 1; //$NON-NLS-1$

		String depPath;
		String objPath;

		// If output is explicitly rule
		if (isExplicitRule) {
			depPath = output.removeFileExtension().addFileExtension("d").toString(); //$NON-NLS-1$
			objPath = output.toString();
		} else {
			depPath = COMMON_DEP_PATH;
			objPath = COMMON_OBJ_PATH;
		}

		if (isV204OrLater && isCompiler) {
			return getDependencyCommandsCCRHV204ForC(depPath, objPath);
		} else if (isV204OrLater && isAssembler) {
			return getDependencyCommandsCCRHV204ForAsm(depPath, objPath);
		} else {
			return getDefaultDependencyCommands(depPath, objPath);
		}
	}
	
	/**
	 * With depPath "a.d" and objPath "a.obj", this yields ccrh -MM -o"a.d" -MP -MT="a.obj"
	 * -MT="a.d" . Both the object and the .d file become targets of the generated dependencies.
	 */
	private String getDependencyCommandsCCRHV204ForC(String depPath, String objPath) {
		StringBuilder cmd = new StringBuilder();
		cmd.append(CCRH_SPACE_COMMAND);
		cmd.append("-MM "); //$NON-NLS-1$
		cmd.append(String.format("-o\"%s\" ", depPath)); //$NON-NLS-1$
		cmd.append("-MP "); //$NON-NLS-1$
		cmd.append(String.format("-MT=\"%s\" ", objPath)); //$NON-NLS-1$
		cmd.append(String.format("-MT=\"%s\" ", depPath)); //$NON-NLS-1$
		return cmd.toString();
	}

	/**
	 * Same targets as the C form, but each option is passed through -Xasm_option=, and the
	 * dependency file is named with -MF= instead of -o.
	 */
	private String getDependencyCommandsCCRHV204ForAsm(String depPath, String objPath) {
		StringBuilder cmd = new StringBuilder();
		cmd.append(CCRH_SPACE_COMMAND);
		cmd.append("-Xasm_option=-MM "); //$NON-NLS-1$
		cmd.append(String.format("-Xasm_option=-MF=\"%s\" ", depPath)); //$NON-NLS-1$
		cmd.append("-Xasm_option=-MP "); //$NON-NLS-1$
		cmd.append(String.format("-Xasm_option=-MT=\"%s\" ", objPath)); //$NON-NLS-1$
		cmd.append(String.format("-Xasm_option=-MT=\"%s\" ", depPath)); //$NON-NLS-1$
		return cmd.toString();
	}

	/**
	 * Unlike the ccrh forms, -MT takes its quoted target without "=", and no output file option is
	 * written.
	 */
	private String getDefaultDependencyCommands(String depPath, String objPath) {
		StringBuilder cmd = new StringBuilder();
		cmd.append(SCANDEP_SPACE_COMMAND);
		cmd.append("-MM "); //$NON-NLS-1$
		cmd.append("-MP "); //$NON-NLS-1$
		cmd.append(String.format("-MT\"%s\" ", objPath)); //$NON-NLS-1$
		cmd.append(String.format("-MT\"%s\" ", depPath)); //$NON-NLS-1$
		return cmd.toString();
	}

	/**
	 * Hook that contributes no predefined macros here.
	 */
	protected String addPreDefineMacro() {
		return ""; //$NON-NLS-1$
	}

	/**
	 * Returns an empty builder, meaning no rule, when no tool handles the extension. Sources
	 * eligible for the simulated build are only recorded, and their output name goes into the
	 * macro map. They get at most a dependency rule, and only when scan dependencies are enabled.
	 */
	@Override
	protected StringBuilder generateCommandForSource(IResource resource, boolean isUpdateDependency) {
		IPath res = resource.getProjectRelativePath();
		IResourceInfo info = config.getResourceInfo(res, false);
		ITool tool = getToolForSource(info, resource.getFileExtension());
		if (tool == null) {
			return new StringBuilder();
		}
		if (isApplySimBuildForSource(tool, res)) {
			compilerSourceForSimBuild.add(resource.getLocation());
			String output = tool.getOutputExtension(resource.getFileExtension());
			// Only the source file name is kept, so the subfolder is dropped. With topBuildDir
			// "P/Debug", source "src/a.c" and output extension "obj", this gives "Debug/a.obj".
			IPath outputFile = topBuildDir.removeFirstSegments(1)
					.append(res.removeFileExtension().addFileExtension(output).lastSegment());
			putOutputFileToMacroMap(tool, resource, outputFile);
			if (isUseScanDep) {
				StringBuilder commands = super.generateCommandForSource(resource, true);
				return new StringBuilder(checkSubcommandSuffix(tool, commands.toString()));
			} else {
				return new StringBuilder();
			}
		}
		StringBuilder commands = super.generateCommandForSource(resource, isUpdateDependency);
		return new StringBuilder(checkSubcommandSuffix(tool, commands.toString()));
	}

	/**
	 * String.replace swaps every literal occurrence of the base marker with "@". Tools other than
	 * the compiler and assembler, or a disabled sub-command mode, leave the text unchanged.
	 */
	private String checkSubcommandSuffix(ITool tool, String commands) {
		String rootId = CCRHUtilities.getRootToolBaseId(tool);
		if (super.isUseSubCommand && ("com.velrator.cdt.managedbuild.velrator.ccrh.base.compiler".equalsIgnoreCase(rootId) //$NON-NLS-1$
				|| "com.velrator.cdt.managedbuild.velrator.ccrh.base.assembler".equalsIgnoreCase(rootId))) { //$NON-NLS-1$
			return commands.replace(super.subCommandLine, "@"); //$NON-NLS-1$
		} else {
			return commands;
		}
	}

	/**
	 * An exact, case-sensitive comparison on the extension tool's base id. This is stricter than
	 * the substring test in convertBuildCommandToScandep.
	 */
	protected boolean isCompilerTool(ITool tool) {
		return "com.velrator.cdt.managedbuild.velrator.ccrh.base.compiler" //$NON-NLS-1$
				.equals(ManagedBuildManager.getExtensionTool(tool).getBaseId());
	}

	/**
	 * Rewrites only the first flag containing the output path, in place. For output "Debug/a.obj",
	 * "-oDebug/a.obj" becomes "-o$(@:%.d=%.obj)", so a .d target can name its object.
	 */
	protected void convertExplicitOutputCommandToCommon(String[] flags, IPath output) {
		final String command = "$(@:%.d=%." + output.getFileExtension() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		for (int i = 0; i < flags.length; i++) {
			if (flags[i].contains(output.toString())) {
				flags[i] = flags[i].replace(output.toString(), command);
				return;
			}
		}
	}

	/**
	 * Takes the base flags and splits include-style flags in place. Monitor point options are then
	 * appended as one extra element, joined by spaces. Each entry adds at least a space, so any
	 * non-empty monitor data adds an element.
	 */
	@Override
	protected String[] generateBuildCommandFlags(IPath input, IPath output, ITool tool, boolean isExplicitRule) {
		String[] flags = super.generateBuildCommandFlags(input, output, tool, isExplicitRule);
		splitBuildCommandFlags(tool, flags);

		final Iterable<ILabeledSourceLineLocation> monitorPoint = VelratorBuildState.getMonitorPointData();

		// Insert NOP
		if (monitorPoint != null) {
			final StringBuilder nop = new StringBuilder();
			monitorPoint.forEach(e -> nop.append(getMonitorPointCommand(e)).append(" ")); //$NON-NLS-1$
			if (nop.length() != 0) {
				// copyOf returns a new, longer array, so callers must use the returned array
				// rather than the one they passed in.
				flags = Arrays.copyOf(flags, flags.length + 1);
				flags[flags.length - 1] = nop.toString();
			}
		}
		return flags;
	}

	/**
	 * Applies replaceBuildCommandFlag in place: for the compiler it handles -I, -Xpreinclude= and
	 * -Xignore_files_misra=, and for the assembler only -I. Other tools are left untouched.
	 */
	private void splitBuildCommandFlags(ITool tool, String[] flags) {
		String rootId = CCRHUtilities.getRootToolBaseId(tool);
		if ("com.velrator.cdt.managedbuild.velrator.ccrh.base.compiler".equalsIgnoreCase(rootId)) { //$NON-NLS-1$
			for (int i = 0; i < flags.length; i++) {
				flags[i] = VelratorBuildUtilities.replaceBuildCommandFlag(flags[i], I);
				flags[i] = VelratorBuildUtilities.replaceBuildCommandFlag(flags[i], PREINCLUDE);
				flags[i] = VelratorBuildUtilities.replaceBuildCommandFlag(flags[i], IGNORE_FILES_MISRAC);
			}
		} else if ("com.velrator.cdt.managedbuild.velrator.ccrh.base.assembler".equalsIgnoreCase(rootId)) { //$NON-NLS-1$
			for (int j = 0; j < flags.length; j++) {
				flags[j] = VelratorBuildUtilities.replaceBuildCommandFlag(flags[j], I);
			}
		}
	}

	private String getMonitorPointCommand(ILabeledSourceLineLocation data) {
		if (data != null) {
			String file = data.getFileLocation() != null ? getFileLocation(data.getFileLocation()) : ""; //$NON-NLS-1$
			int line = data.getLineNumber();
			String label = data.getLabel();

			if (!VelratorToolUtilities.isStringNullOrEmpty(label) && !VelratorToolUtilities.isStringNullOrEmpty(file)) {
				return String.format("-insert_nop_with_label=\"%s,%s,%s\"", file, line, label); //$NON-NLS-1$
			}
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * Resolves only locations that do not exist on the local file system, treating them as
	 * workspace paths. An existing file, an unknown member or a member of another project yields
	 * "". Linked resources give their absolute location. Other resources give a path relative to
	 * topBuildDir; the first segment is dropped when the project cannot find the location as
	 * given.
	 */
	private String getFileLocation(IPath location) {
		// Checking for absolute location
		if (!location.toFile().exists()) {
			IWorkspaceRoot workspace = CCorePlugin.getWorkspace().getRoot();
			IProject project = config.getOwner().getProject();

			IResource resource;
			// Checking for workspace relative location
			resource = workspace.findMember(location);
			if (resource != null) {
				if (resource.getProject() != null && resource.getProject().equals(project)) {
					// Return Linked resource absolute location
					if (resource.isLinked(IResource.CHECK_ANCESTORS)) {
						return resource.getLocation().toString();
					} else {
						// Return Project relative location
						if (project.findMember(location) != null) {
							return location.makeRelativeTo(topBuildDir).toString();
						} else {
							return location.removeFirstSegments(1).makeRelativeTo(topBuildDir).toString();
						}
					}
				}
			}
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * Builds scandep1 options from the raw flags. -D and -U are split, -I is kept or split, and
	 * -Xpreinclude= becomes -include; any other flag yields "" and is dropped. For the compiler
	 * and assembler, the four listed macros are then undefined. Last, each toolchain predefined
	 * macro is written as -Dname=value.
	 */
	private String convertToScandepCommand(ITool tool, String[] flags) {
		final StringBuilder command = new StringBuilder();
		for (String flag : flags) {
			if (flag.startsWith(D)) {
				command.append(VelratorBuildUtilities.splitCommand(D, flag, D));
			} else if (flag.startsWith(U)) {
				command.append(VelratorBuildUtilities.splitCommand(U, flag, U));
			} else {
				// Split preinclude and include command
				command.append(handleSplitCommand(tool, flag));
			}
		}

		final String[] depMacros = { "-U_STDC_HOSTED_", "-U_GNUC_", "-U_GNUC_MINOR_", "-U_GNUC_PATCHLEVEL_" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

		if ("com.velrator.cdt.managedbuild.velrator.ccrh.base.compiler".equals(CCRHUtilities.getRootToolBaseId(tool)) //$NON-NLS-1$
				|| "com.velrator.cdt.managedbuild.velrator.ccrh.base.assembler" //$NON-NLS-1$
						.equals(CCRHUtilities.getRootToolBaseId(tool))) {
			for (String macro : depMacros) {
				command.append(macro).append(" ");//$NON-NLS-1$
			}
		}

		for (ICLanguageSettingEntry macro : getPreDefineMacros(tool)) {
			command.append(D).append(macro.getName() + "=" + macro.getValue()).append(" ");//$NON-NLS-1$//$NON-NLS-2$
		}
		return command.toString();
	}
	
	/**
	 * Creates a new settings object on each call and fills the list with compiler or assembler
	 * built-in macros. Any other tool gets an empty list.
	 */
	private List<ICLanguageSettingEntry> getPreDefineMacros(ITool tool) {
		VelratorCCRHToolchainBuiltinLanguageSettings langSetting = new VelratorCCRHToolchainBuiltinLanguageSettings();
		List<ICLanguageSettingEntry> allMacros = new ArrayList<>();
		if ("com.velrator.cdt.managedbuild.velrator.ccrh.base.compiler".equals(CCRHUtilities.getRootToolBaseId(tool))) { //$NON-NLS-1$
			langSetting.getCompilerPredefinedMacros(allMacros, config, ""); //$NON-NLS-1$
		} else if ("com.velrator.cdt.managedbuild.velrator.ccrh.base.assembler" //$NON-NLS-1$
				.equals(CCRHUtilities.getRootToolBaseId(tool))) {
			langSetting.getAssemblerPredefinedMacros(allMacros, config);
		}
		return allMacros;
	}

	/**
	 * Handles -I before -Xpreinclude=, and returns "" for any other flag. For the compiler,
	 * "-Xpreinclude=a.h" becomes "-includea.h" by a literal replace. Other tools map it through
	 * splitCommand.
	 */
	protected String handleSplitCommand(ITool tool, String command) {
		String result = ""; //$NON-NLS-1$
		// Split preinclude and include command
		String rootId = CCRHUtilities.getRootToolBaseId(tool);
		if (command.startsWith(I)) {
			if ("com.velrator.cdt.managedbuild.velrator.ccrh.base.compiler".equalsIgnoreCase(rootId) //$NON-NLS-1$
					|| "com.velrator.cdt.managedbuild.velrator.ccrh.base.assembler".equalsIgnoreCase(rootId)) { //$NON-NLS-1$
				result = command;
			} else {
				result = VelratorBuildUtilities.splitCommand(I, command, I);
			}
		} else if (command.startsWith(PREINCLUDE)) {
			if ("com.velrator.cdt.managedbuild.velrator.ccrh.base.compiler".equalsIgnoreCase(rootId)) { //$NON-NLS-1$
				result = command.replace(PREINCLUDE, INCLUDE_NOEQUAL);
			} else {
				result = VelratorBuildUtilities.splitCommand(PREINCLUDE, command, INCLUDE_NOEQUAL);
			}
		}
		return result;
	}

	/**
	 * Returns true only if the configuration has the common tool and that tool reports that it
	 * needs a rebuild.
	 */
	protected boolean isCommonToolRebuild() {
		ITool common = VelratorToolUtilities.getToolBySuperClassId(config,
				"com.velrator.cdt.managedbuild.velrator.ccrh.base.common"); //$NON-NLS-1$
		if (common != null) {
			if (common.needsRebuild()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Every tool counts when the output is not custom. With a custom output, only tools rooted in
	 * the CCRH compiler or assembler count, compared case-sensitively.
	 */
	protected boolean isPartOfCustomToolChain(ITool tool, boolean isCustomOutput) {
		if (!isCustomOutput) {
			return true;
		}
		String rootId = CCRHUtilities.getRootToolBaseId(tool);
		if ("com.velrator.cdt.managedbuild.velrator.ccrh.base.compiler".equals(rootId) //$NON-NLS-1$
				|| "com.velrator.cdt.managedbuild.velrator.ccrh.base.assembler".equals(rootId)) { //$NON-NLS-1$
			return true;
		}
		return false;
	}

	/**
	 * On the second build of a compiler rule with level 2 or 3 intermodule optimization, the first
	 * pass's .bls file is appended. For artifact "app", the result is the rule text followed by "
	 * 1st/app.bls".
	 */
	@Override
	protected String generateBuildRule(boolean isExpicitRule, IPath input, IPath output, ITool tool) {
		String buildRule = super.generateBuildRule(isExpicitRule, input, output, tool);

		if (isSecondBuild() && isCompilerTool(tool) && (isSimBuildLevel2 || isSimBuildLevel3)) {
			String artifactname = VelratorToolUtilities.parsePlaceHolder(config, config.getArtifactName());
			String blsFilePath = "1st/" // Forward separator for suitable with Make command //$NON-NLS-1$
					+ artifactname + ".bls"; //$NON-NLS-1$
			return buildRule + " " + blsFilePath;//$NON-NLS-1$
		}
		return buildRule;
	}
	
	/**
	 * True only for the compiler tool when the XprepPath option exists in the configuration and is
	 * set. A BuildException is logged and treated as false.
	 */
	protected boolean isPreprocessedOptExist(ITool tool) {
		IOption preProcessedOpt = VelratorToolUtilities.getOptionById(config,
				"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.XprepPath"); //$NON-NLS-1$
		try {
			if (isCompilerTool(tool) && preProcessedOpt != null) {
				return preProcessedOpt.getBooleanValue();
			}
			return false;
		}
		catch (BuildException e) {
			CCRHMBPluginUtils.logException("Error during get value for option output preprocessed.", e);
			return false;
		}
	}
	
	/**
	 * The sub-command is one option per line. It drops lines that trim to "-P", lines starting
	 * with -Xprep_path= or -Xpreprocess=, and -Oalign lines when the whole text contains both
	 * -stuff and -Oalign. The builder is refilled in place, with order kept and trailing empty
	 * lines removed by split.
	 */
	protected void handlePreprocessedOpt(StringBuilder subCommand) {
		StringJoiner joiner = new StringJoiner("\n");
		//Tokenize for detecting command.
		for (String flag : subCommand.toString().split("\n")) { //$NON-NLS-1$
			//Remove -P, -Xprep_path, -Xpreprocess commands
			if(!"-P".equals(flag.trim()) && !flag.startsWith("-Xprep_path=") //$NON-NLS-1$ //$NON-NLS-2$
					&& !flag.startsWith("-Xpreprocess=") && !checkOalignOption(flag, subCommand.toString())) { //$NON-NLS-1$
				joiner.add(flag);
			}
		}
		subCommand.setLength(0);
		subCommand.append(joiner.toString());
	}
	
	/**
	 * The two contains checks look at the whole sub-command, and the third checks the single line,
	 * so one -Oalign line plus a -stuff anywhere is enough.
	 */
	private boolean checkOalignOption(String flag, String subcommand) {
		if (subcommand.contains("-stuff") && subcommand.contains("-Oalign") && flag.startsWith("-Oalign")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			return true;
		}
		return false;
	}
	
	/**
	 * Trims each line before matching, so indented options such as "  -c" are still removed. The
	 * result replaces the builder's contents.
	 */
	protected void handleSubCommandPreprocessed(StringBuilder subCommand) {
		StringJoiner joiner = new StringJoiner("\n");
		//Tokenize for detecting command.
		for (String flag : subCommand.toString().split("\n")) { //$NON-NLS-1$
			if (!isExcludeDependencyOption(flag.trim(), EX_PREPROCESSED_PATTERNS)) {
				joiner.add(flag);
			}
		}
		subCommand.setLength(0);
		subCommand.append(joiner.toString());
	}
	
	/**
	 * "Xmsg_lang=" is checked without a leading dash. A flag such as "-o$@" is reported as
	 * unsupported because it contains an automatic variable.
	 */
	protected boolean notSupportSubcommand(String flag) {
		// Filter support CCRH commands
		if (flag.startsWith("Xmsg_lang=") || AUTO_VAR_PATTERN.matcher(flag).find()) { //$NON-NLS-1$
			return true;
		}
		return false;
	}
	
	/**
	 * Compiler and assembler tools use "@"; any other tool keeps the base class's marker.
	 */
	protected String getSubcommandLine(ITool tool) {
		String rootId = CCRHUtilities.getRootToolBaseId(tool);
		if ("com.velrator.cdt.managedbuild.velrator.ccrh.base.compiler".equalsIgnoreCase(rootId) //$NON-NLS-1$
				|| "com.velrator.cdt.managedbuild.velrator.ccrh.base.assembler".equalsIgnoreCase(rootId)) { //$NON-NLS-1$
			return "@";//$NON-NLS-1$
		}
		return super.subCommandLine;
	}
	
	/**
	 * Answers true for every tool, whatever its kind.
	 */
	protected boolean isToolSupportSubCommand(ITool tool) {
		// All CCRH tools should support sub-command
		return true;
	}
}
