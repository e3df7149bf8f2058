/*
 * Generates the per-folder makefile fragments for a CC-RL managed-build project by overriding
 * hooks of the inherited subdir generator. setup reads the intermodule optimization level into
 * flags that generateCommandForSource and generateBuildRule use later. Dependency-scan commands
 * are chosen by toolchain version and tool kind: newer toolchains use ccrl's own dependency
 * options, older ones use scandep1 with define, undefine and include flags converted from the
 * build flags. DSP and FAA tools, where the OS supports them, can get extra command lines for
 * assembly, Verilog and -E output. Build flags are split in place and may gain monitor-point NOP
 * labels, and sub-command helpers strip flags from newline-separated command text.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.makefile;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.VelratorCCRLToolchainBuiltinLanguageSettings;
import com.velrator.cdt.managedbuild.velrator.core.VelratorBuildUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolChainVersion;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.core.makefile.AbstractVelratorSubdirGenerator;
import com.velrator.cdt.managedbuild.velrator.core.makefile.VelratorBuildState;
import com.velrator.commons.source.ILabeledSourceLineLocation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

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
import org.eclipse.jdt.annotation.NonNull;

public class VelratorCCRLSubdirGenerator extends AbstractVelratorSubdirGenerator
{
	/**
	 * GNU make substitution on the target: for $@ = src/a.obj this gives src/a.d. It is used for
	 * pattern rules, where no concrete output path exists.
	 */
	private static final String COMMON_DEP_PATH	= "$(@:%.obj=%.d)";
	/**
	 * The same substitution mapped onto itself, so src/a.obj stays src/a.obj; it keeps the object
	 * target expressed through $@ in pattern rules.
	 */
	private static final String COMMON_OBJ_PATH  = "$(@:%.obj=%.obj)";
	
	// SCANDEP1 command
	private static final String SCANDEP_SPACE_COMMAND			= "scandep1 ";

	// CC-RL dependency command
	private static final String CCRL_SPACE_COMMAND			= "ccrl ";
	
	/**
	 * Macro name that putMacroToMap uses in place of the SMS assembler output macro.
	 */
	private static final String SMS_ASSEMBLER_H	= "SMS_ASSEMBLER_H";
	
	/**
	 * Prefixes matched at the start of build flags when converting them for scandep1. The spaced
	 * forms are matched as flags arrive, and the assembler forms carry defines through -asmopt.
	 */
	private static final String D_SPACE = "-D ";
	private static final String U_SPACE = "-U ";
	private static final String DEFINE_ASSEMBLER = "-asmopt=-define=";
	private static final String UNDEFINE_ASSEMBLER = "-asmopt=-undefine=";
	private static final String I_SPACE = "-I ";
	private static final String PREINCLUDE = "-preinclude=";
	private static final String IGNORE_FILES_MISRAC = "-ignore_files_misra=";
	
	/**
	 * Prefixes written into the scandep1 command in place of the forms above; -include replaces
	 * -preinclude=.
	 */
	private static final String I = "-I";
	private static final String D = "-D";
	private static final String U = "-U";
	private static final String INCLUDE_NOEQUAL = "-include";
	
	/**
	 * Flags that start with this are dropped from both the ccrl dependency command and the
	 * preprocessed sub-command.
	 */
	private static final String PARTICULAR = "-PARTICULAR";
	
	/**
	 * Matches any flag containing a make automatic variable ($@, $%, $<, $?, $^, $+, $| or $*).
	 * For example "-o $@" matches and "-cpu=S3" does not.
	 */
	private static final String AUTO_VAR_REGEX = ".*\\$(\\@|\\%|\\<|\\?|\\^|\\+|\\||\\*).*";
	/**
	 * Compared case-insensitively and left out of every extra DSP command line.
	 */
	private static final String LIST = "-list";

	/**
	 * super.setup runs first because the config used below is the inherited field. Sub-commands
	 * are then switched on, and the intermodule optimization enum is compared with the level2 and
	 * level3 ids. If the option is absent or reading it throws, both flags keep their earlier
	 * values and the exception is logged.
	 */
	@Override
	public void setup(IContainer folder, IConfiguration currentConfig, List<IResource> resources, List<ITool> listCustomTool) {
		super.setup(folder, currentConfig, resources, listCustomTool);
		isUseSubCommand = true;
		IOption mapOptimize = VelratorToolUtilities.getOptionById(config, "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.intermoduleOptimization");
		try {
			if (mapOptimize != null) {
				isSimBuildLevel2 = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.intermoduleOptimization.level2".equals(mapOptimize.getSelectedEnum());
				isSimBuildLevel3 = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.intermoduleOptimization.level3".equals(mapOptimize.getSelectedEnum());
			}
		} catch (Exception e) {
			CCRLMBPluginUtils.logException("", e);
		}
	}

	/**
	 * Converts the build command flags into the flags of the dependency scan command.
	 * 
	 * @param tool
	 * @param flags
	 * @param isScandep
	 * 
	 */
	private String convertBuildCommandToScandep(ITool tool, String[] flags, boolean isScandep) {
		// The compiler's "before" user options are joined with spaces removed. For example ["-Dx"]
		// gives "-Dx", which lets the compiler flag "-Dx -cpu=S3 -c" be recognised, because with
		// its spaces removed it starts with "-Dx-cpu=".
		String defineOptions = String.join("", getUserDefineOptionBefore(tool)).replace(" ", "");
		StringBuilder convertedCmd = new StringBuilder();
		// ccrl path. The recognised compiler flag is kept with "-c " replaced by a space. Every
		// other flag is kept in order with a trailing space, except those that select preprocessed
		// output, an object path, an output file, whole-program or merge-file optimization,
		// -MAKEUD=, -PARTICULAR or -g_line.
		if (!isScandep) {
			for (String cmd : flags) {
				boolean optionPreprocessed = "-P".equals(cmd) || cmd.startsWith("-prep_path=")
						|| cmd.startsWith("-preprocess=");
				if (tool.getBaseId().contains("com.velrator.cdt.managedbuild.velrator.ccrl.base.compiler") && cmd.replace(" ", "").startsWith(defineOptions + "-cpu=")) {
					convertedCmd.append(cmd.replace("-c ", " ")).append(" ");					
				} else if (!"-g_line".equals(cmd) && !optionPreprocessed && !cmd.startsWith("-obj_path") && !cmd.startsWith("-o ")
						&& !cmd.startsWith("-Owhole_program") && !cmd.startsWith("-Omerge_files")
						&& !cmd.startsWith("-MAKEUD=") && !cmd.startsWith(PARTICULAR)) {
					convertedCmd.append(cmd).append(" ");
				}
			}
		} else {
			// scandep1 path. The flags are rewritten rather than filtered.
			convertedCmd.append(convertToScandepCommand(tool, flags));
		}
		return convertedCmd.toString();
	}

	/**
	 * Returns the compiler's "before" user option list. It gives an empty array when the option is
	 * absent or when reading it throws a BuildException.
	 */
	private String[] getUserDefineOptionBefore(ITool tool) {
		IOption userDefOptBf = VelratorToolUtilities.getOptionById(tool, "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.userBefore");
		try {
			if (userDefOptBf != null) {
				return userDefOptBf.getStringListValue();
			}
		} catch (BuildException e) {
			CCRLMBPluginUtils.logException("", e);
		}
		return new String[]{};
	}

	/**
	 * Extra command lines are produced only for tools whose superclass base id is DSP or FAA, and
	 * only when the OS supports the DSP assembler. Every other tool gets an empty array.
	 */
	protected String[] getAdditionalBuildCommand(ITool tool, IPath input, IPath output) {
		if(CCRLUtilities.isOSSupportDSPAssembler() && ("com.velrator.cdt.managedbuild.velrator.ccrl.base.dsp".equals(tool.getSuperClass().getBaseId())
				|| "com.velrator.cdt.managedbuild.velrator.ccrl.base.faa".equals(tool.getSuperClass().getBaseId()))) {
			return getAdditionalCommandForDsp(tool, input, output);
		}
		return new String[0];
	}

	/**
	 * The SMS assembler gets an empty string, so no dependency scan is produced for it.
	 */
	protected String generateScanDepCommand(ITool tool, String[] toolCommands, IPath output, boolean isExplicitRule, IResource resource) {
		StringBuilder cmd = new StringBuilder();

		if (CCRLUtilities.isOSSupportSMSAssembler() && "com.velrator.cdt.managedbuild.velrator.ccrl.base.smsasm".equalsIgnoreCase(tool.getBaseId())) {
			return cmd.toString();
		}

		// The returned prefix starts with "scandep1 " only on the default path, and that prefix
		// decides the branch below.
		String depScanCommand= getDependencyScanOptionCommand(tool, output, isExplicitRule);
		cmd.append(depScanCommand);

		// Dependency scan through the SCANDEP1 module
		boolean isScandep1Module = depScanCommand.startsWith(SCANDEP_SPACE_COMMAND);

		//Preprocess
		String convertedCommand	= convertBuildCommandToScandep(tool, toolCommands, isScandep1Module);
		cmd.append(convertedCommand);

		// For scandep1, the include path "." is added, plus the DSP include directories for DSP or
		// FAA tools, followed by preprocess-only options and the quoted input "$<". The ccrl
		// prefix and its filtered flags go to the inherited sub-command builder instead, and its
		// result is returned directly.
		if (isScandep1Module) {
			String includeDir = "-I. ";
			if (CCRLUtilities.isOSSupportDSPAssembler() && ("com.velrator.cdt.managedbuild.velrator.ccrl.base.dsp".equals(tool.getBaseId())
					|| "com.velrator.cdt.managedbuild.velrator.ccrl.base.faa".equals(tool.getBaseId()))) {
				includeDir += getIncDirCommand(tool);
			}
			cmd.append("-E -quiet ").append(includeDir).append("-C ").append(" \"$<\"");
		} else {
			return super.generateScanDepSubCommand(tool, resource, isExplicitRule, cmd);
		}
		return cmd.toString();
	}
	
	/**
	 * Each non-blank include directory becomes -I plus the quoted path and a trailing space, for
	 * example ["inc", " "] gives -I"inc" with the blank entry skipped. The method returns an empty
	 * string when the list is empty or a BuildException is thrown.
	 */
	private String getIncDirCommand(ITool tool) {
		try {
			IOption incDirOpt = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.core.dsp.option.incDir");
			if (incDirOpt.getStringListValue().length > 0) {
				StringBuilder incDirCmd = new StringBuilder();
				for (String val : incDirOpt.getStringListValue()) {
					if (!val.isBlank()) {
						incDirCmd.append( "-I" + VelratorToolUtilities.doubleQuotePath(val) + " ");
					}
				}
				return incDirCmd.toString();
			}
		} catch (BuildException e) {
			CCRLMBPluginUtils.logException("Error occurred during getting -inc_dir command", e);
		}
		return "";
	}

	/**
	 * The compiler and assembler checks use contains, so ids derived from the base ids also match.
	 * With no current configuration, both version flags stay false and the scandep1 default is
	 * used.
	 */
	private String getDependencyScanOptionCommand(ITool tool, IPath output, boolean isExplicitRule) {
		IConfiguration configuration = VelratorToolUtilities.getCurrentConfig(config);
		String id = tool.getBaseId();
		boolean isCompiler = id.contains("com.velrator.cdt.managedbuild.velrator.ccrl.base.compiler");
		boolean isAssembler = id.contains("com.velrator.cdt.managedbuild.velrator.ccrl.base.assembler");
		boolean isV101OrLater = false;
		boolean isV103OrLater = false;
		if (configuration != null) {
			isV101OrLater = VelratorToolChainVersion.compareWithCurrentToolchainVersion(configuration, "v1.1.0") >= 0;
			isV103OrLater = VelratorToolChainVersion.compareWithCurrentToolchainVersion(configuration, "v1.3.0") >= 0;
		}
		String depPath;
		String objPath;

		// An explicit rule derives the paths from the real output, for example src/a.obj gives the
		// dependency file src/a.d. Pattern rules use the make expressions instead.
		if (isExplicitRule) {
			depPath	= output.removeFileExtension().addFileExtension("d").toString();
			objPath = output.toString();
		} else {
			depPath = COMMON_DEP_PATH;
			objPath = COMMON_OBJ_PATH;
		}
		// The compiler is checked first and uses ccrl from v1.1.0 on. The assembler uses ccrl only
		// from v1.3.0 on, and every other case falls back to scandep1.
		if (isV101OrLater && isCompiler) {
			return getDependencyCommandsCCRLV101ForC(depPath, objPath, tool);
		} else if (isV103OrLater && isAssembler) {
			return getDependencyCommandsCCRLV103ForAsm(objPath, depPath);
		} else {
			return getDefaultDependencyCommands(depPath, objPath, tool);
		}
	}

	/**
	 * Passes each dependency option to the assembler through -asmopt=. There are two -MT entries,
	 * the object path first and then the dependency path. Note that the parameter order here is
	 * object then dependency, the reverse of the two sibling methods.
	 */
	private String getDependencyCommandsCCRLV103ForAsm(String objPath, String depPath) {
		StringBuilder cmd = new StringBuilder();
		cmd.append(CCRL_SPACE_COMMAND);
		cmd.append("-asmopt=-MM ");
		cmd.append("-asmopt=-MP ");
		cmd.append(String.format("-asmopt=-MF=\"%s\" ", depPath));
		cmd.append(String.format("-asmopt=-MT=\"%s\" ", objPath));
		cmd.append(String.format("-asmopt=-MT=\"%s\" ", depPath));
		return cmd.toString();
	}

	/**
	 * DSP and FAA tools get -M and all others get -MM. The dependency file is written with -o, and
	 * the -MT targets use an '=' before the quoted path.
	 */
	private String getDependencyCommandsCCRLV101ForC(String depPath, String objPath, ITool tool) {
		StringBuilder cmd = new StringBuilder();
		cmd.append(CCRL_SPACE_COMMAND);
		if (CCRLUtilities.isOSSupportDSPAssembler() && ("com.velrator.cdt.managedbuild.velrator.ccrl.base.dsp".equals(tool.getBaseId())
				|| "com.velrator.cdt.managedbuild.velrator.ccrl.base.faa".equals(tool.getBaseId()))) {
			cmd.append("-M ");
		} else {
			cmd.append("-MM ");
		}
		cmd.append("-MP ");
		cmd.append(String.format("-o \"%s\" ", depPath));
		cmd.append(String.format(" -MT=\"%s\" ", objPath));
		cmd.append(String.format(" -MT=\"%s\" ", depPath));
		return cmd.toString();
	}

	/**
	 * Has the same shape as the ccrl form, but -MF and -MT are joined directly to the quoted path
	 * with no '='.
	 */
	private String getDefaultDependencyCommands(String depPath, String objPath, ITool tool) {
		StringBuilder cmd = new StringBuilder();
		cmd.append(SCANDEP_SPACE_COMMAND);
		if (CCRLUtilities.isOSSupportDSPAssembler() && ("com.velrator.cdt.managedbuild.velrator.ccrl.base.dsp".equals(tool.getBaseId())
				|| "com.velrator.cdt.managedbuild.velrator.ccrl.base.faa".equals(tool.getBaseId()))) {
			cmd.append("-M ");
		} else {
			cmd.append("-MM ");
		}
		cmd.append("-MP ");
		cmd.append(String.format("-MF\"%s\" ", depPath));
		cmd.append(String.format("-MT\"%s\" ", objPath));
		cmd.append(String.format("-MT\"%s\" ", depPath));
		return cmd.toString();
	}

	/**
	 * Contributes no predefined macro text.
	 */
	protected String addPreDefineMacro() {
		return "";
	}

	/**
	 * Sources chosen for the intermodule optimization build are recorded and their object name is
	 * registered in the macro map. They then get a rule only when scan dependencies are on, and
	 * that rule is always built with dependency update forced on. Other sources, including those
	 * with no tool, go to the inherited method unchanged.
	 */
	@Override
	protected StringBuilder generateCommandForSource(IResource resource, boolean isUpdateDependency) {
		IPath res = resource.getProjectRelativePath();
		IResourceInfo info = config.getResourceInfo(res, false);
		ITool tool = getToolForSource(info, resource.getFileExtension());

		if (tool != null && isApplySimBuildForSource(tool, res)) {
			compilerSourceForSimBuild.add(resource.getLocation());

			String output = tool.getOutputExtension(resource.getFileExtension());
			// The object file sits directly in topBuildDir minus its first segment, with the
			// source folders dropped. For example topBuildDir proj/Debug, source src/a.c and
			// extension obj give Debug/a.obj.
			IPath outputFile = topBuildDir.removeFirstSegments(1).append(res.removeFileExtension().addFileExtension(output).lastSegment());
			putOutputFileToMacroMap(tool, resource, outputFile);

			if (isUseScanDep) {
				return super.generateCommandForSource(resource, true);
			} else {
				// An empty builder means no command is emitted for this source.
				return new StringBuilder();
			}
		} else {
			return super.generateCommandForSource(resource, isUpdateDependency);
		}

	}

	/**
	 * Compares the extension tool's base id exactly, unlike the contains checks used elsewhere.
	 */
	protected boolean isCompilerTool(ITool tool) {
		return "com.velrator.cdt.managedbuild.velrator.ccrl.base.compiler".equals(ManagedBuildManager.getExtensionTool(tool).getBaseId());
	}
	
	/**
	 * Rewrites, in place, only the first flag that contains the output path. For example "-o
	 * obj/a.obj" becomes "-o $(@:%.d=%.obj)". If no flag matches, the array is left unchanged.
	 */
	protected void convertExplicitOutputCommandToCommon(String[] flags, IPath output) {
		String command = "$(@:%.d=%." + output.getFileExtension() + ")";
		for (int i = 0; i < flags.length; i++) {
			if (flags[i].contains(output.toString())) {
				flags[i] = flags[i].replace(output.toString(), command);
				return;
			}
		}
	}

	@Override
	protected String[] generateBuildCommandFlags(IPath input, IPath output, ITool tool, boolean isExplicitRule) {
		// The inherited flags are split in place before any monitor-point flag is added, so the
		// added flag is never split.
		String[] flags = super.generateBuildCommandFlags(input, output, tool, isExplicitRule);
		splitBuildCommandFlags(tool, flags);

		// Only an exact TRUE result from the v1.05 comparison enables monitor points.
		boolean isMonitorPointAvailable = VelratorToolUtilities.compareToolchainVersionMatchOrLater(tool, "v1.05") == VelratorToolChainVersion.TRUE;
		if (isMonitorPointAvailable) {
			// Toolchain v1.05 or later can insert a labeled NOP for each monitor point.
			Iterable<ILabeledSourceLineLocation> monitorPoint = VelratorBuildState.getMonitorPointData();
			if (monitorPoint != null) {
				StringBuilder nop = new StringBuilder();
				// Each point contributes its option followed by a space, so the builder is
				// non-empty as soon as any point exists, even when every option string comes back
				// empty.
				monitorPoint.forEach(e -> nop.append(getMonitorPointCommand(e)).append(" "));

				if (nop.length() != 0) {
					// Java arrays have a fixed size, so a copy one element longer holds the
					// combined NOP options as a single flag. For example two points give
					// -insert_nop_with_label="a.c,10,L1" -insert_nop_with_label="b.c,20,L2".
					flags = Arrays.copyOf(flags, flags.length + 1);
					flags[flags.length - 1] = nop.toString();
				}
			}
		}

		return flags;
	}

	/**
	 * Changes the caller's array in place. Compiler tools split -I, -preinclude= and
	 * -ignore_files_misra= flags, and assembler and SMS assembler tools split only -I. Ids are
	 * matched with startsWith, and any other tool is left untouched.
	 */
	private void splitBuildCommandFlags(ITool tool, String[] flags){
		if (tool.getBaseId().startsWith("com.velrator.cdt.managedbuild.velrator.ccrl.base.compiler")) {
			for (int i = 0; i < flags.length; i++) {
				flags[i] = VelratorBuildUtilities.replaceBuildCommandFlag(flags[i], I_SPACE);
				flags[i] = VelratorBuildUtilities.replaceBuildCommandFlag(flags[i], PREINCLUDE);
				flags[i] = VelratorBuildUtilities.replaceBuildCommandFlag(flags[i], IGNORE_FILES_MISRAC);
			}
		} else if (tool.getBaseId().startsWith("com.velrator.cdt.managedbuild.velrator.ccrl.base.assembler")
				|| tool.getBaseId().startsWith("com.velrator.cdt.managedbuild.velrator.ccrl.base.smsasm")) {
			for (int j = 0; j < flags.length; j++) {
				flags[j] = VelratorBuildUtilities.replaceBuildCommandFlag(flags[j], I_SPACE);
			}
		}
	}
	
	/**
	 * Produces -insert_nop_with_label="file,line,label", for example ../src/a.c, 42 and MP1. It
	 * returns an empty string when the point is null, its label is null or empty, or its file
	 * location cannot be resolved.
	 */
	private String getMonitorPointCommand(ILabeledSourceLineLocation data) {
		if (data != null) {
			String file = data.getFileLocation() != null ? getFileLocation(data.getFileLocation()) : "";
			int line = data.getLineNumber();
			String label = data.getLabel();
			if (!VelratorToolUtilities.isStringNullOrEmpty(label) && !VelratorToolUtilities.isStringNullOrEmpty(file)) {
				return String.format("-insert_nop_with_label=\"%s,%s,%s\"", file, line, label);
			}
		}
		return "";
	}

	private String getFileLocation(IPath location) {
		// Only paths that do not exist on disk are resolved through the workspace. A path that
		// exists as a file system location yields an empty string, as do resources outside the
		// current project.
		if (!location.toFile().exists()) {
			IWorkspaceRoot workspace = CCorePlugin.getWorkspace().getRoot();
			IProject project = config.getOwner().getProject();
			IResource resource = workspace.findMember(location);
			if (resource != null && resource.getProject() != null && resource.getProject().equals(project)) {
				// The linked check must come first, because a linked resource's workspace path
				// does not reflect where the file really is.
				if (resource.isLinked(IResource.CHECK_ANCESTORS)) {
					// Linked resource: use its real location.
					return resource.getLocation().toString();
				}
				if (project.findMember(location) != null) {
					// Use the path relative to the build directory.
					return location.makeRelativeTo(topBuildDir).toString();
				}
				// Otherwise the first segment, taken to be the project segment, is dropped before
				// the path is made relative to the build directory.
				return location.removeFirstSegments(1).makeRelativeTo(topBuildDir).toString();
			}
		}
		return "";
	}

	/**
	 * DSP and FAA object macros are merged into ASSEMBLER_OBJS, and the SMS output macro is
	 * renamed. SMSASM_DEPS is never put into the map, and every other macro passes through
	 * unchanged.
	 */
	@Override
	protected void putMacroToMap(Map<String, StringBuilder> map, IPath location, String macro) {
		if ("DSP ASSEMBLER_OBJS".equals(macro)
				|| "FAA ASSEMBLER_OBJS".equals(macro)) {
			super.putMacroToMap(map, location, "ASSEMBLER_OBJS");
		} else if ("SMS ASSEMBLER_SMS_OUTPUT_OUTPUTS".equals(macro)) {
			super.putMacroToMap(map, location, SMS_ASSEMBLER_H);
		} else if (!"SMSASM_DEPS".equals(macro)) {
			super.putMacroToMap(map, location, macro);
		}
	}

	/**
	 * Flags are checked in this order, so "-D " wins over the assembler forms. A flag that matches
	 * no prefix goes to handleSplitCommand, which returns an empty string except for -I and
	 * -preinclude=, so flags such as "-Dfoo" without a space or "-cpu=S3" are dropped. Compiler
	 * predefined macros and assembler scandep macros are appended afterwards.
	 */
	private String convertToScandepCommand(ITool tool, String[] flags) {
		StringBuilder command = new StringBuilder();
		for (String flag : flags) {
			if (flag.startsWith(D_SPACE)) {
				command.append(VelratorBuildUtilities.splitCommand(D_SPACE, flag, D));
			} else if (flag.startsWith(U_SPACE)) {
				command.append(VelratorBuildUtilities.splitCommand(U_SPACE, flag, U));
			} else if (flag.startsWith(DEFINE_ASSEMBLER)) {
				command.append(VelratorBuildUtilities.splitCommand(DEFINE_ASSEMBLER, flag, D));
			} else if (flag.startsWith(UNDEFINE_ASSEMBLER)) {
				command.append(VelratorBuildUtilities.splitCommand(UNDEFINE_ASSEMBLER, flag, U));
			} else {
				command.append(handleSplitCommand(tool, flag));
			}
		}
		for (ICLanguageSettingEntry macro : getPreDefineMacros(tool)) {
			// Each macro is written as -Dname=value with a trailing space, even when the value is
			// empty. For example X with an empty value gives "-DX= ".
			command.append(D).append( macro.getName() + "=" +  macro.getValue() ).append(" ");
		}
		
		getAdditionScandepMacros(command, tool);
		return command.toString();
	}
	
	/**
	 * Compiler, assembler and SMS assembler flags were already split by splitBuildCommandFlags, so
	 * only the space is removed here, turning "-I src" into "-Isrc". Other tools go through
	 * splitCommand. The compiler's -preinclude= becomes -include, and any other flag returns an
	 * empty string.
	 */
	protected String handleSplitCommand(ITool tool, String command) {
		String result = "";
		if (command.startsWith(I_SPACE)) {
			if (!tool.getBaseId().startsWith("com.velrator.cdt.managedbuild.velrator.ccrl.base.compiler")
					&& !tool.getBaseId().startsWith("com.velrator.cdt.managedbuild.velrator.ccrl.base.assembler")
					&& !tool.getBaseId().startsWith("com.velrator.cdt.managedbuild.velrator.ccrl.base.smsasm")) {
				result = VelratorBuildUtilities.splitCommand(I_SPACE, command, I);
			} else {
				// Not have a "=" character after "-I" option.
				result = command.replace(I_SPACE, I);
			}
		} else if (command.startsWith(PREINCLUDE)) {
			if (tool.getBaseId().startsWith("com.velrator.cdt.managedbuild.velrator.ccrl.base.compiler")) {
				// Not have a "=" character after "-include" option.
				result = command.replace(PREINCLUDE, INCLUDE_NOEQUAL);
			} else {
				result = VelratorBuildUtilities.splitCommand(PREINCLUDE, command, INCLUDE_NOEQUAL);
			}
		}
		return result;
	}

	/**
	 * Only tools whose superclass base id is exactly the assembler get these macros. Each is
	 * appended as name or name=value followed by a space, with no -D prefix added here.
	 */
	private void getAdditionScandepMacros(StringBuilder command, ITool tool) {
		VelratorCCRLToolchainBuiltinLanguageSettings langSetting = new VelratorCCRLToolchainBuiltinLanguageSettings();
		List<ICLanguageSettingEntry> allMacros = new ArrayList<>();

		if("com.velrator.cdt.managedbuild.velrator.ccrl.base.assembler".equals(tool.getSuperClass().getBaseId())) {
			langSetting.getAssemblerScandepPredefinedMacros(allMacros, config);
		}
		for (ICLanguageSettingEntry macro : allMacros) {
			command.append(macro.getName());
			if (!macro.getValue().isEmpty()) {
				command.append("=").append(macro.getValue());
			}
			command.append(" ");
		}
	}
	
	/**
	 * Only the compiler, matched by exact base id, gets built-in predefined macros. Every other
	 * tool gets an empty list, and a new settings object is made on each call.
	 */
	private List<ICLanguageSettingEntry> getPreDefineMacros(ITool tool) {
		VelratorCCRLToolchainBuiltinLanguageSettings langSetting = new VelratorCCRLToolchainBuiltinLanguageSettings();
		List<ICLanguageSettingEntry> allMacros = new ArrayList<>();
		
		if("com.velrator.cdt.managedbuild.velrator.ccrl.base.compiler".equals(tool.getBaseId())) {
			langSetting.getCompilerPredefinedMacros(allMacros, config, "" );
		}
		
		return allMacros;
	}
	
	/**
	 * Returns true only when the common tool exists and reports that it needs a rebuild.
	 */
	protected boolean isCommonToolRebuild() {
		ITool common = VelratorToolUtilities.getToolBySuperClassId(config, "com.velrator.cdt.managedbuild.velrator.ccrl.base.common");
		if (common != null && common.needsRebuild()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Return true if command '-asm' is set on DSP assembler tool
	 *
	 * @param dspAssembler
	 * 	dspAssembler tool instance
	 * @return
	 *  True if command '-asm' is executed, false otherwise.
	 */
	private boolean isOutputAsmFileForDsp(@NonNull ITool dspAssembler) {
		// Any exception while reading the option, not only a BuildException, is logged and reads
		// as false.
		try {
			IOption outputAsm = dspAssembler.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.core.dsp.option.format.asm");
			if(outputAsm != null &&  outputAsm.getBooleanValue()) {
				return true;
			}
			return false;
		} catch (Exception e) {
			CCRLMBPluginUtils.logException("", e);
			return false;
		}
	}
	
	/**
	 * Return true if command '-verilog' is set on DSP assembler tool
	 *
	 * @param dspAssembler
	 * 	dspAssembler tool instance
	 * @return
	 *  True if command '-verilog' is executed, false otherwise.
	 */
	private boolean isOutputVerilogFileForDsp(@NonNull ITool dspAssembler) {
		// As with the assembly check, any exception is logged and the result is false.
		try {
			IOption outputVerilog = dspAssembler.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.core.dsp.option.format.verilog");
			if (outputVerilog != null && outputVerilog.getBooleanValue()) {
				return true;
			}
			return false;
		} catch (Exception e) {
			CCRLMBPluginUtils.logException("", e);
			return false;
		}
	}
	
	private boolean isECommandForDsp(@NonNull ITool dspAssembler) {
		// Here only a BuildException is caught, and it is logged before returning false.
		try {
			IOption eOption = dspAssembler.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.core.dsp.option.e");
			if(eOption != null && eOption.getBooleanValue()) {
				return true;
			}
			return false;
		} catch (BuildException e) {
			CCRLMBPluginUtils.logException("Error getting command of -E option", e);
			return false;
		}
	}
	
	/**
	 * The flags are generated for the same input with the output renamed to .src, for example
	 * a.obj becomes a.src, and every -list flag is dropped. If an exception is thrown, the text
	 * appended up to that point is still returned.
	 */
	private String getAddCommandOutputAsmForDsp(ITool tool, IPath input, IPath output) {
		StringBuilder asmCommand = new StringBuilder();
		try {
			asmCommand.append(tool.getToolCommand()).append(" ");
			String[] flags = tool.getToolCommandFlags(input, output.removeFileExtension().addFileExtension("src"));
			for (String cmd : flags) {
				if (!LIST.equalsIgnoreCase(cmd)) {
					asmCommand.append(cmd).append(" ");
				}
			}
		} catch (Exception e) {
			CCRLMBPluginUtils.logException("", e);
		}
		return asmCommand.toString();
	}
	
	/**
	 * The same as the assembly command, but the output is renamed to .cmem.
	 */
	private String getAddCommandOutputVerilogForDsp(ITool tool, IPath input, IPath output) {
		StringBuilder verilogCommand = new StringBuilder();
		try {
			verilogCommand.append(tool.getToolCommand()).append(" ");
			String[] flags = tool.getToolCommandFlags(input, output.removeFileExtension().addFileExtension("cmem"));
			for (String cmd : flags) {
				if (!LIST.equalsIgnoreCase(cmd)) {
					verilogCommand.append(cmd).append(" ");
				}
			}
		} catch (Exception e) {
			CCRLMBPluginUtils.logException("", e);
		}
		return verilogCommand.toString();
	}
	
	/**
	 * The tool command has its macros parsed first. The obj-format option's command is placed
	 * before the flags, the output is renamed to .ecommand, and -list flags are dropped.
	 */
	private String getAddCommandEForDsp(ITool tool, IPath input, IPath output) {
		StringBuilder eCommand = new StringBuilder();
		try {
			eCommand.append(parseCommandMacro(tool.getToolCommand(), tool)).append(" ");
			eCommand.append(tool.getOptionById("com.velrator.cdt.managedbuild.velrator.core.dsp.option.format.obj").getCommand()).append(" ");
			String[] flags = tool.getToolCommandFlags(input, output.removeFileExtension().addFileExtension("ecommand"));

			for(String cmd : flags) {
				if(!LIST.equalsIgnoreCase(cmd)) {
					eCommand.append(cmd).append(" ");
				}
			}
		} catch (BuildException e) {
			CCRLMBPluginUtils.logException("Error generating command for -E option", e);
		}
		return eCommand.toString();
	}
	
	/**
	 * Get additional DSP Assembler commands if '-asm', '-verilog' or '-E' is set. 
	 *
	 * @param tool
	 * 	DSP tool instance
	 * @param input
	 * 	input path of DSP tool
	 * @param output
	 * 	output path of DSP tool
	 * @return
	 *  String array of additional command.
	 */
	private String[] getAdditionalCommandForDsp(ITool tool, IPath input, IPath output) {
		// The checks run independently in a fixed order (assembly, Verilog, -E), so the array
		// holds zero to three lines in that order. A null tool gives an empty array.
		List<String> addedCommands = new ArrayList<>();
		if(tool != null) {
			if(isOutputAsmFileForDsp(tool)) {
				addedCommands.add(getAddCommandOutputAsmForDsp(tool, input, output));
			}
			if(isOutputVerilogFileForDsp(tool)) {
				addedCommands.add(getAddCommandOutputVerilogForDsp(tool, input, output));
			}
			if(isECommandForDsp(tool)) {
				addedCommands.add(getAddCommandEForDsp(tool, input, output));
			}
		}
		return addedCommands.toArray(new String[addedCommands.size()]);
	}
	
	/**
	 * Tools without custom output always count as part of the toolchain. With custom output, only
	 * the compiler, the assembler (matched by exact superclass id) and DSP or FAA tools count.
	 */
	protected boolean isPartOfCustomToolChain(ITool tool, boolean isCustomOutput) {
		if (!isCustomOutput) {
			return true;
		}
		if ("com.velrator.cdt.managedbuild.velrator.ccrl.base.compiler".equals(tool.getSuperClass().getBaseId()) 
				|| "com.velrator.cdt.managedbuild.velrator.ccrl.base.assembler".equals(tool.getSuperClass().getBaseId()) 
				|| isDSPAssemblerToolSuport(tool)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * DSP and FAA tools are the only ones reported as not supporting sub-commands.
	 */
	protected boolean isToolSupportSubCommand(ITool tool) {
		return !isDSPAssemblerToolSuport(tool);
	}
	
	/**
	 * Requires both OS support for the DSP assembler and a DSP or FAA superclass base id.
	 */
	private boolean isDSPAssemblerToolSuport(ITool tool) {
		if(CCRLUtilities.isOSSupportDSPAssembler() 
				&& ("com.velrator.cdt.managedbuild.velrator.ccrl.base.dsp".equals(tool.getSuperClass().getBaseId())
				|| "com.velrator.cdt.managedbuild.velrator.ccrl.base.faa".equals(tool.getSuperClass().getBaseId()))) {
			return true;
		} 
		return false;
	}
	
	@Override
	protected String generateBuildRule(boolean isExpicitRule, IPath input, IPath output, ITool tool) {
		// In the second build of a level 2 or level 3 intermodule optimization, compiler rules
		// gain the first build's _vfi.h file as a dependency. For example artifact "app" appends "
		// 1st/app_vfi.h"; all other rules are returned unchanged.
		String buildRule = super.generateBuildRule(isExpicitRule, input, output, tool);
		if (isSecondBuild() && isCompilerTool(tool) && (isSimBuildLevel2 || isSimBuildLevel3)) {
			String artifactname = VelratorToolUtilities.parsePlaceHolder(config, config.getArtifactName());
			String vfinfoPath = "1st/" + artifactname + "_vfi.h";
			return buildRule + " " + vfinfoPath;
		}

		return buildRule;
	}
	
	protected boolean isPreprocessedOptExist(ITool tool) {
		// The option is read from the configuration, not from the tool.
		IOption preProcessedOpt = VelratorToolUtilities.getOptionById(config, "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.ouputPreprocessed");
		try {
			// isCompilerTool is evaluated first, so the option value is never read for tools other
			// than the compiler.
			if (isCompilerTool(tool) && preProcessedOpt.getBooleanValue()) {
				return true;
			}
		} catch (BuildException e) {
			CCRLMBPluginUtils.logException("", e);
		}
		return false;
	}
	
	/**
	 * The builder holds one flag per line. A line is removed when its trimmed text is -P or it
	 * starts with -prep_path= or -preprocess=, and each removal deletes the first occurrence of
	 * that line together with its newline.
	 */
	protected void handlePreprocessedOpt(StringBuilder subCommand) {
		String[] flags = subCommand.toString().split("\n");
		for (String flag : flags) {
			if ("-P".equals(flag.trim()) || flag.startsWith("-prep_path=") || flag.startsWith("-preprocess=")) {
				int startIndex = subCommand.indexOf(flag + "\n");
				subCommand.delete(startIndex, startIndex + flag.length() + "\n".length());
			}
		}

	}
	
	/**
	 * Uses the same line-removal scheme to strip -c, -MAKEUD=, -PARTICULAR and "-o " lines.
	 */
	protected void handleSubCommandPreprocessed(StringBuilder subCommand) {
		String[] flags = subCommand.toString().split("\n");
		for (String flag : flags) {
			if ("-c".equals(flag.trim()) || flag.startsWith("-MAKEUD=")
					|| flag.startsWith(PARTICULAR) || flag.startsWith("-o ")) {
				int startIndex = subCommand.indexOf(flag + "\n");
				subCommand.delete(startIndex, startIndex + flag.length() + "\n".length());
			}
		}

	}
	
	/**
	 * A flag is reported unsupported when it starts with "msg_lang=", with no leading dash, or
	 * when it contains a make automatic variable.
	 */
	protected boolean notSupportSubcommand(String flag) {
		if (flag.startsWith("msg_lang=") || flag.matches(AUTO_VAR_REGEX)) {
			return true;
		}

		return false;
	}
	
	/**
	 * The SMS assembler, identified by its root tool's base id, gets the "@" prefix. Every other
	 * tool gets the inherited subCommandLine.
	 */
	protected String getSubcommandLine(ITool tool) {
		if (CCRLUtilities.isOSSupportSMSAssembler() && CCRLUtilities.getRootToolBaseId(tool).equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrl.base.smsasm")) { 
			return "@"; //For SMSASMCC toolchain case, '@' is used for subcommand file syntax
		}
		return subCommandLine;
	}
}
