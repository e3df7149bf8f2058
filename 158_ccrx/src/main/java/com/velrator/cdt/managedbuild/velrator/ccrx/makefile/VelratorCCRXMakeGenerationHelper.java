/*
 * Generates makefile text for one toolchain by overriding the base helper's hooks for header
 * macros, clean patterns, per-tool inputs and outputs, command lines and the footer. Each hook
 * picks its behaviour from a tool's base id: linker, librarian, converter, configurator or
 * compiler. Several hooks also change tool rebuild flags, so hooks that run later see the updated
 * state. setup replaces the sub command generator and writes the linker sub command file. The
 * converter command is built from one flag group per output, and a whole-program compile can emit
 * a second sub command that lists preprocessing flags.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.makefile;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.core.makefile.AbstractVelratorMakeGenerationHelper;
import com.velrator.cdt.managedbuild.velrator.core.makefile.ManagedMakeMessages;
import com.velrator.cdt.managedbuild.velrator.core.makefile.VelratorBuildState;
import com.velrator.cdt.managedbuild.velrator.core.makefile.VelratorMakefileUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.eclipse.cdt.core.cdtvariables.CdtVariableException;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedCommandLineGenerator;
import org.eclipse.cdt.managedbuilder.core.IManagedCommandLineInfo;
import org.eclipse.cdt.managedbuilder.core.IManagedOutputNameProvider;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.IOutputType;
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

public class VelratorCCRXMakeGenerationHelper extends AbstractVelratorMakeGenerationHelper {

	/**
	 * Configurator outputs that calculateToolOutput stores for the configurator tool; each entry
	 * becomes one continued makefile line.
	 */
	private static final String[] CONFIGURATOR_OUTPUT_FILES = new String[] { "../cfg_output/ritable.src" }; //$NON-NLS-1$
	/**
	 * Lower-case extensions that mark a source as assembler input for the .asm.ud lines; callers
	 * lower-case the file extension before the lookup.
	 */
	private static final List<String> ASM_EXTENSION = Arrays.asList("s", "asm", "jmp", "src", "pp", "p", "fsy"); //$NON-NLS-1$
	/**
	 * Suffixes appended to the resolved artifact name in the clean list; e.g. artifact app gives
	 * app.sni, app.dbg and so on.
	 */
	private static final List<String> TOOL_OUT_FILE_EXTS = List.of(".sni", ".dbg", ".map", ".x", ".lbp", ".bls", ".libelf", // $NON-NLS-1$
			".rel", ".lbk", ".abs", ".jmp", ".fsy"); // $NON-NLS-1$
	/**
	 * Suffixes appended to the project name, not the artifact name, in the clean list.
	 */
	private static final List<String> PRJ_OUT_FILE_EXTS = List.of(".mi", ".udm", "_l.ud", "_c.ud", "_lbg.ud"); // $NON-NLS-1$ // $NON-NLS-2$ // $NON-NLS-3$ // $NON-NLS-4$ // $NON-NLS-5$ 
	/**
	 * Suffixes placed under the 1st/ directory and cleaned only when the compiler is in map build
	 * mode.
	 */
	private static final List<String> MAP_SRC_OUT_FILE_EXTS = List.of(".abs", ".jmp", ".fsy", ".map"); // $NON-NLS-1$ // $NON-NLS-2$ // $NON-NLS-3$ // $NON-NLS-4$
	/**
	 * Make special target appended to the footer so that make does not echo commands.
	 */
	private static final String SILENT = ".SILENT:"; //$NON-NLS-1$

	/**
	 * Configurator file path after placeholder resolution but before quote removal and space
	 * escaping; written each time calculateToolInput handles the configurator tool.
	 */
	private String cfgFilePath;

	/**
	 * Builds a space-separated list of quoted files for clean, in three parts: the artifact name
	 * with each tool suffix, the project name with each project suffix, then the 1st/ map outputs
	 * when map build is on. With artifact app, project prj and no map build, the list starts with
	 * app.sni and ends with prj_lbg.ud. trim only drops the final separator.
	 */
	protected String getCleanFilePattern() {
		StringBuilder filePattern = new StringBuilder();
		// Add tool's outputs
		String buildTargetName = VelratorToolUtilities.parsePlaceHolder(config, config.getArtifactName());
		for (String toolOutExt : TOOL_OUT_FILE_EXTS) {
			filePattern.append(VelratorToolUtilities.doubleQuotePath(buildTargetName + toolOutExt)).append(" "); //$NON-NLS-1$
		}
		// Add project outputs
		IProject prj = VelratorToolUtilities.getProject(config);
		String prjName = prj.getName();
		for (String prjOutExt: PRJ_OUT_FILE_EXTS) {
			filePattern.append(VelratorToolUtilities.doubleQuotePath(prjName + prjOutExt)).append(" "); //$NON-NLS-1$
		}
		// Add map source's outputs
		if (CCRXApplicationCalculatorUtilities.isMapBuild(getCompilerTool())) {
			for (String mapSourceOutExt : MAP_SRC_OUT_FILE_EXTS) {
				filePattern.append(VelratorToolUtilities.doubleQuotePath("1st/" + buildTargetName + mapSourceOutExt)).append(" "); //$NON-NLS-1$
			}
		}
		return filePattern.toString().trim();
	}

	/**
	 * Builds the makefile header. Dependency files are included only when the goal is not clean
	 * and the dependency variable is non-empty, so clean never reads them. Output entries are read
	 * from toolOutputVarible at call time, so only entries already stored, for example by
	 * calculateToolOutput or the converter fragment, appear here.
	 */
	protected StringBuilder getMacrosForHeader() {
		StringBuilder macros = new StringBuilder();

		//source with deps
		macros.append("ifneq ($(MAKECMDGOALS),clean)" + newLine); //$NON-NLS-1$
		// One guarded include per source extension, using the variable name from getDepMacroName.
		for (String ext : sourceExtension) {
			String dep = getDepMacroName(ext);
			macros.append("ifneq ($(strip $(" + dep + ")),)" + newLine); //$NON-NLS-1$ //$NON-NLS-2$
			macros.append("-include $(" + dep + ")" + newLine); //$NON-NLS-1$ //$NON-NLS-2$
			macros.append("endif ").append(newLine);  //$NON-NLS-1$
		}
		macros.append("endif" + newLine); //$NON-NLS-1$

		macros.append(newLine);
		//asm source
		for (String asm : asmSourceVars) {
			// Each assembler variable is added to ALL_ASMS only when it is non-empty.
			macros.append("ifneq ($(strip $(" + asm + ")),)" + newLine); //$NON-NLS-1$ //$NON-NLS-2$
			macros.append("ALL_ASMS += $(" + asm + ") " + newLine); //$NON-NLS-1$ //$NON-NLS-2$
			macros.append("endif" + newLine); //$NON-NLS-1$
		}

		macros.append(newLine).append(newLine);
		// The leading '-' lets make go on when makefile.defs does not exist.
		macros.append("-include ../makefile.defs"); //$NON-NLS-1$
		macros.append(newLine).append(newLine);

		//append input variables to output variables.
		macros.append(ManagedMakeMessages.makefileInputOutputComment).append(newLine);
		// Each key is written as 'KEY += \' followed by its stored value as is, then a blank line.
		Set<String> buildVariable = toolOutputVarible.keySet();
		for (String variable : buildVariable) {
			macros.append(variable).append(" += \\").append(newLine); //$NON-NLS-1$
			macros.append(toolOutputVarible.get(variable)).append(newLine).append(newLine);
		}

		//add All variables.
		macros.append("OBJS := \\").append(newLine); //$NON-NLS-1$
		macros.append("$(COMPILER_OBJS) \\").append(newLine); //$NON-NLS-1$
		macros.append("$(INDIVIDUAL_COMPILER_OBJS) \\").append(newLine); //$NON-NLS-1$
		macros.append("$(ASSEMBLER_OBJS) \\").append(newLine);//$NON-NLS-1$
		macros.append("$(CUSTOM_OBJS)").append(newLine); //$NON-NLS-1$
		macros.append(newLine);
		return macros;
	}

	/**
	 * Maps a source extension to its dependency variable name. An extension that is already all
	 * upper case gets _UPPER, so c and C get different variables: c gives C_DEPS, C gives
	 * C_UPPER_DEPS and cpp gives CPP_DEPS.
	 */
	public String getDepMacroName(String extensionName) {
		String macroName;
		String upperCase = extensionName.toUpperCase(Locale.ENGLISH);
		// Distinguish upper-case extensions from lower-case ones.
		if (extensionName.equals(upperCase)) {
			macroName = extensionName.toUpperCase(Locale.ENGLISH) + "_UPPER"; //$NON-NLS-1$
		} else {
			macroName = extensionName.toUpperCase(Locale.ENGLISH);
		}
		macroName = macroName + "_DEPS"; //$NON-NLS-1$
		return macroName;
	}

	/**
	 * Overwrite this method for linker input calculated by another target.
	 */
	@Override
	protected String calculateToolInput(ITool tool) {
		// For the linker, the input text is built in a fixed order. Library generator outputs come
		// first, then the configurator variable when that tool is enabled, then the base class
		// inputs, then user input files and an existing library, each on its own continued line. A
		// BuildException from the option lookup is logged, and the inputs gathered so far are
		// still returned.
		if (tool != null && "com.velrator.cdt.managedbuild.velrator.ccrx.base.linker".equals(tool.getBaseId())) { //$NON-NLS-1$
			StringBuilder inputs = new StringBuilder();
			inputs.append("$(LIBRARY_GENERATOR_OUTPUTTYPE_OUTPUTS) "); //$NON-NLS-1$
			//target tool
			ITool rtosTool = VelratorToolUtilities.getToolBySuperClassId(config,
					"com.velrator.cdt.managedbuild.velrator.ccrx.base.rtosConfig"); //$NON-NLS-1$
			if (rtosTool != null && rtosTool.isEnabled()) {
				inputs.append(VelratorMakefileUtilities
						.wrapBuildVariable(rtosTool.getPrimaryOutputType().getBuildVariable()));
			}
			//source
			inputs.append(super.calculateToolInput(tool));
			try {
				inputs.append(getLinkerInputs(tool));
			} catch (BuildException e) {
				CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
			}
			return inputs.toString();
		}
		// For the configurator tool, the input is its cfg file option. Placeholders are resolved,
		// the raw value is kept in cfgFilePath, and then quotes are removed and spaces escaped for
		// make. Any failure is logged and gives an empty input.
		if (tool != null && "com.velrator.cdt.managedbuild.velrator.ccrx.base.rtosConfig".equals(tool.getBaseId())) { //$NON-NLS-1$
			IOption cfgPath = tool
					.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.rtosConfig.option.cfgFilePath"); //$NON-NLS-1$
			try {
				// remove double quotes and escape spaces in the path
				String cfgPathVal = VelratorToolUtilities.parsePlaceHolder(config, cfgPath.getStringValue());
				cfgFilePath = cfgPathVal;
				return VelratorMakefileUtilities
						.escapeSpaceForPath(VelratorToolUtilities.removeDoubleQuotePath(cfgPathVal));
			} catch (Exception e) {
				CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
				return ""; //$NON-NLS-1$
			}
		}

		return super.calculateToolInput(tool);
	}

	/**
	 * Lists files in the given project directory whose names end with the given extension.
	 */
	public File[] listFilesInDirByExt(String dirName, String ext) {
		// Resolves <project location>/<dirName>/ on disk and keeps names ending with ext. The test
		// is a plain suffix match, so ext must include the dot when one is wanted. File.listFiles
		// returns null when the directory is missing or unreadable.
		IProject project =VelratorToolUtilities.getProject(config);
		StringBuilder cfgDirPath = new StringBuilder(project.getLocation().toFile().toString());
		cfgDirPath.append(File.separator).append(dirName).append(File.separator);

		File dir = new File(cfgDirPath.toString());
		// filter by extension "ext"
		return dir.listFiles ((dirToFilter, filename) -> filename.endsWith(ext));
	}

	/**
	 * Returns the compiler tool of the configuration.
	 *
	 * @return the compiler tool
	 */
	protected ITool getCompilerTool() {
		return VelratorToolUtilities.getToolBySuperClassId(config,
				"com.velrator.cdt.managedbuild.velrator.ccrx.base.compiler"); //$NON-NLS-1$
	}

	/**
	 * Looked up by superclass id; the result is null when the configuration has no such tool, and
	 * isGenerateLinkerSubCommand treats that as disabled.
	 */
	protected ITool getLinkerTool() {
		return VelratorToolUtilities.getToolBySuperClassId(config,
				"com.velrator.cdt.managedbuild.velrator.ccrx.base.linker"); //$NON-NLS-1$
	}

	/**
	 * Returns the library generator tool of the configuration.
	 *
	 * @return the library generator tool
	 */
	private ITool getLibraryGeneratorTool() {
		return VelratorToolUtilities.getToolBySuperClassId(config,
				"com.velrator.cdt.managedbuild.velrator.ccrx.base.librarian"); //$NON-NLS-1$
	}

	/**
	 * Returns the converter tool of the configuration
	 * 
	 * @return the converter tool
	 */
	private ITool getConverterTool() {
		return VelratorToolUtilities.getToolBySuperClassId(config,
				"com.velrator.cdt.managedbuild.velrator.ccrx.base.converter"); //$NON-NLS-1$
	}

	/**
	 * Returns the tool which needs rebuild state. Returns null if not any tool's
	 * rebuild state is <code> true</code>
	 *
	 * @return the tool which needs rebuild state
	 */
	protected ITool getToolNeedRebuild() {
		// The library generator is returned only when isLibraryGenerated rejects it and its own
		// rebuild flag is set. isLibraryGenerated may clear the linker's rebuild flag as a side
		// effect.
		ITool libGen = getLibraryGeneratorTool();
		if (!isLibraryGenerated(libGen) && libGen.needsRebuild()) {
			return libGen;
		}
		return null;
	}

	/**
	 * Returns true only when the librarian mode is useExistingLibrary (compared ignoring case) and
	 * the linker does not need a rebuild. In that case it also clears the linker's rebuild flag,
	 * so every caller changes linker state. Any other mode, a linker that needs rebuilding, or a
	 * BuildException while reading the enum gives false.
	 */
	private boolean isLibraryGenerated(ITool libGen) {
		ITool linker = getLinkerTool();
		IOption libGenModeOpt = libGen
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.mode"); //$NON-NLS-1$
		try {
			if (!"com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.mode.useExistingLibrary" //$NON-NLS-1$
					.equalsIgnoreCase(libGenModeOpt.getSelectedEnum())
					|| linker.needsRebuild()) {
				return false;
			} else {
				linker.setRebuildState(false);
				return true;
			}
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
		}
		return false;
	}

	@Override
	protected StringBuilder get1stBuildToolsCommand() {
		// Extends the base first-build commands with two rules, each added only when its tool
		// exists and is enabled. The library generator rule comes first, with the resolved
		// artifact name plus .lib as its output. The configurator rule follows, after the
		// multi-source rules from the base class.
		ITool libraryGen = getLibraryGeneratorTool();
		//added library generator.
		StringBuilder makeFile = new StringBuilder();
		makeFile.append(super.get1stBuildToolsCommand());

		makeFile.append(newLine);
		if (libraryGen != null && libraryGen.isEnabled()) {
			String output = VelratorToolUtilities.parsePlaceHolder(config, config.getArtifactName()) + ".lib";//$NON-NLS-1$
			String input = calculateToolInput(libraryGen);
			makeFile.append(calculateToolBuildFragment(libraryGen, input, output, false));
			makeFile.append(newLine);
		}

		//move after 1stbuild multi source.
		ITool rtos = VelratorToolUtilities.getToolBySuperClassId(config,
				"com.velrator.cdt.managedbuild.velrator.ccrx.base.rtosConfig"); //$NON-NLS-1$
		if (rtos != null && rtos.isEnabled()) {
			String output = calculateToolOutput(rtos);
			String input = calculateToolInput(rtos);
			makeFile.append(calculateToolBuildFragment(rtos, input, output, false));
			makeFile.append(newLine);
		}
		return makeFile;
	}

	@Override
	public void generate2ndMakeFile(boolean isSimBuild) {
		// Removes the library generator from the tools for the second makefile, then checks the
		// library state again. isLibraryGenerated clears the linker's rebuild flag, so the linker
		// is flagged again here when the library generator needs a rebuild. This happens before
		// the base class writes the rules.
		ITool libGen = getLibraryGeneratorTool();
		toolsForMake.remove(libGen);
		if (isLibraryGenerated(libGen)) {
			if (libGen.needsRebuild()) {
				getLinkerTool().setRebuildState(true);
			}
		}

		super.generate2ndMakeFile(isSimBuild);
	}

	/**
	 * Name of the first-build target; generateLinkerSubCmd compares the target with 1st/<this
	 * name>, e.g. app gives 1st/app.bls.
	 */
	public String get1stBuildTarget(String artifactname) {
		return artifactname + ".bls"; //$NON-NLS-1$
	}

	/**
	 * Calculate link inputs from Input and External library.
	 * 
	 * @param linker
	 * @return
	 * @throws BuildException
	 */
	private String getLinkerInputs(ITool linker) throws BuildException {
		// The first regex matches an input path that ends with an extension followed by text in
		// parentheses. The second regex strips from the first '(' to the end. E.g. lib/a.lib(mod1)
		// becomes lib/a.lib, and lib/a.lib is left unchanged.
		String fileParameterFormar = "\\.\\w+\\(.*\\)$"; //$NON-NLS-1$
		String removedParameterFormar = "\\(.*\\)$"; //$NON-NLS-1$
		StringBuilder inputs = new StringBuilder();
		IOption linkerInput = linker
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.inputFile"); //$NON-NLS-1$
		if (linkerInput != null) {
			// Each user input file is resolved, unquoted and space-escaped, then placed on its own
			// continued line after two spaces and a backslash.
			for (String val : VelratorToolUtilities.parsePlaceHolder(config, linkerInput.getBasicStringListValue())) {
				String path = VelratorMakefileUtilities.escapeSpaceForPath(VelratorToolUtilities.removeDoubleQuotePath(val));
				if (Pattern.compile(fileParameterFormar, Pattern.UNICODE_CHARACTER_CLASS).matcher(path).find()) {
					path = Pattern.compile(removedParameterFormar, Pattern.UNICODE_CHARACTER_CLASS).matcher(path).replaceFirst("");//$NON-NLS-1$
				}
				inputs.append("  \\").append(newLine).append(path); //$NON-NLS-1$
			}
		}
		// An existing library chosen in the library generator is appended last, after the user
		// input files.
		String extLibraryFile = getExternalLibraryFile();
		if (!extLibraryFile.isEmpty()) {
			inputs.append("  \\").append(newLine).append(extLibraryFile); //$NON-NLS-1$
		}
		return inputs.toString();
	}

	/**
	 * Returns the existing-library path only when the librarian mode equals useExistingLibrary
	 * exactly and the resolved path is non-empty and contains a '.' anywhere. E.g. lib/mylib gives
	 * an empty string, while lib/my.lib is returned space-escaped. A missing mode option or any
	 * exception also gives an empty string.
	 */
	private String getExternalLibraryFile() {
		ITool library = getLibraryGeneratorTool();
		try {
			IOption libGenMode = library
					.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.mode"); //$NON-NLS-1$
			if (libGenMode == null || !"com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.mode.useExistingLibrary"//$NON-NLS-1$
					.equals(libGenMode.getSelectedEnum())) {
				return ""; //$NON-NLS-1$
			}
			IOption externalLib = library
					.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.userSpecifiedLibrary"); //$NON-NLS-1$
			String path = VelratorToolUtilities.parsePlaceHolder(config, externalLib.getStringValue());
			if (path.isEmpty()) {
				return ""; //$NON-NLS-1$
			} else {
				if (path.indexOf('.') == -1) {
					return ""; //$NON-NLS-1$
				}
				return VelratorMakefileUtilities.escapeSpaceForPath(path);
			}
		} catch (Exception e) {
			CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
		}
		return ""; //$NON-NLS-1$
	}

	@Override
	public void setup(IConfiguration configuration, IPath target, List<ITool> tools, IPath buildDir,
			List<IPath> subDirFiles) {
		// The base setup runs first. Then the sub command generator is replaced and given the
		// subdir generator's output type, so later sub commands use this generator with the same
		// output type.
		super.setup(configuration, target, tools, buildDir, subDirFiles);
		//change sub command generator
		this.subCommandGenerator = new VelratorCCRXSubCommandGenerator(configuration);
		this.subCommandGenerator.setSubcommandOutputType(this.subDirGenerator.getSubcommandOutputType());

		// The linker sub command file is written during setup; a failure is logged and setup
		// continues.
		if (isGenerateLinkerSubCommand()) {
			try {
				generateLinkerSubCmd(target);
			} catch (Exception e) {
				CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
			}
		}
		ITool common = VelratorToolUtilities.getToolBySuperClassId(configuration,
				"com.velrator.cdt.managedbuild.velrator.ccrx.base.common"); //$NON-NLS-1$
		if (common == null) {
			return;
		}
		// if the common tool needs rebuild, the library generator also needs rebuild.
		if (common.needsRebuild()) {
			ITool library = VelratorToolUtilities.getToolBySuperClassId(configuration,
					"com.velrator.cdt.managedbuild.velrator.ccrx.base.librarian"); //$NON-NLS-1$
			library.setRebuildState(true);
		}
	}

	/**
	 * Writes LinkerSubCommand.tmp in the top build directory. Its content is the link-order option
	 * command, the custom tool link order and the -start section command, joined in that order.
	 * When the link-order option has no command generator, the file is still created with empty
	 * content. Without a linker, nothing is written.
	 */
	protected void generateLinkerSubCmd(IPath target) throws CdtVariableException {
		String fileName = "LinkerSubCommand.tmp";		 //$NON-NLS-1$
		StringBuilder cmd = new StringBuilder();
		ITool linker = getLinkerTool();
		if (linker != null) {
			IOption linkOrder = linker
					.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.noneLinkageOrderList"); //$NON-NLS-1$
			IOptionCommandGenerator commandGenerator = linkOrder.getCommandGenerator();
			if (commandGenerator != null) {
				String artifactname = VelratorToolUtilities.parsePlaceHolder(config, config.getArtifactName());
				// build "1st/ARTIFACT_NAME.bls" to check whether the command is generated for the first build
				IPath firstTarget = new Path("1st") //$NON-NLS-1$
						.append(get1stBuildTarget(artifactname));
				// if command is generated from the first build, we use the first build target path
				// as OwnerPath to replace 1st_BuildTargetPath macro
				IPath ownerPath = target.equals(firstTarget) ? firstTarget : new Path(""); //$NON-NLS-1$
				IBuildMacroProvider provider = ManagedBuildManager.getBuildMacroProvider();
				IMacroContextInfo info = ((IMacroContextInfoProvider) provider).getMacroContextInfo(
						IBuildMacroProvider.CONTEXT_FILE, new FileContextData(ownerPath, ownerPath, linkOrder, linker));
				// The substitutor is bound to a file context for the link-order option, so macros
				// in its value expand against the owner path chosen above.
				SupplierBasedCdtVariableSubstitutor macroSubstitutor = new BuildfileMacroSubstitutor(null, "", " "); //$NON-NLS-1$ //$NON-NLS-2$
				macroSubstitutor.setMacroContextInfo(info);
				cmd.append(commandGenerator.generateCommand(linkOrder, macroSubstitutor));
				cmd.append(computeCustomToolLinkOrder());
				cmd.append(getLinkerSectionCommand(linker));
			}
			try {
				IFile file = VelratorMakefileUtilities.createEmptyFile(topBuildDir.append(fileName),
						new NullProgressMonitor());
				VelratorMakefileUtilities.save(cmd, file);
			} catch (Exception e) {
				CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Returns -start=<value> for the linker section option. It returns an empty string when the
	 * value is blank or the applicability calculator reports the option disabled; no calculator
	 * counts as enabled. E.g. the value P,C gives -start=P,C. Exceptions are logged and give an
	 * empty string.
	 */
	private String getLinkerSectionCommand(ITool linker) {
		// -start option
		String command = ""; //$NON-NLS-1$
		try {
			if (linker != null) {
				IOption section = linker
						.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.linkerSection"); //$NON-NLS-1$
				IOptionApplicability appCalc = section.getApplicabilityCalculator();
				boolean isAvailable = (appCalc != null) ? appCalc.isOptionEnabled(config, linker, section) : true;
				if (section.getStringValue().isBlank() || !isAvailable) {
					return command;
				}
				command = "-start=" + section.getStringValue(); //$NON-NLS-1$
			}
		} catch (Exception e) {
			CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
		}
		return command;
	}

	/**
	 * @return true if the linker sub command file needs to be generated
	 */
	private boolean isGenerateLinkerSubCommand() {
		// Generation is skipped when the external sub command option is on and its file path is
		// non-blank. A missing linker, either option being absent, or an exception also gives
		// false.
		ITool linker = getLinkerTool();
		try {
			if (linker == null) {
				// tool is disabled
				return false;
			}
			IOption useExternalComand = linker
					.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.useExternalSubCommand"); //$NON-NLS-1$
			IOption externalFilePath = linker
					.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.subCommandFilePath"); //$NON-NLS-1$
			if (useExternalComand == null || externalFilePath == null) {
				return false;
			}
			if (useExternalComand.getBooleanValue() && !externalFilePath.getStringValue().trim().isEmpty()) {
				// Use external option with value -> not need generate
				return false;
			} 
			return true;

		} catch (Exception e) {
			CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
		}
		return false;
	}

	/**
	 * Starts from the base convert command for its fixed target name. When the OS supports the DSP
	 * assembler and the DSP tool is enabled, a non-blank DSP section value is appended as a space,
	 * the option's command and the value. E.g. command -x= and value S append ' -x=S'. Errors are
	 * logged and the base command is kept.
	 */
	protected String calculateVelratorConvertCommand() {
		String command = super.calculateVelratorConvertCommand("rx-ccrx-build"); //$NON-NLS-1$
		ITool dspTool = VelratorToolUtilities.getToolBySuperClassId(config,
				"com.velrator.cdt.managedbuild.velrator.ccrx.base.dsp"); //$NON-NLS-1$
		if (CCRXUtilities.isOSSupportDSPAssembler() 
				&& dspTool != null && dspTool.isEnabled()) {
			try {
				IOption dspSections = dspTool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.dsp.option.dspSection"); //$NON-NLS-1$
				String  value = dspSections.getStringValue();
				if (!value.trim().isEmpty()) {
					command += " " + dspSections.getCommand() + value;
				}
			} catch (Exception e) {
				CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
			}
		}
		return command;
	}

	@Override
	protected String calculateToolOutput(ITool tool) {
		//Customize output folder
		if ("com.velrator.cdt.managedbuild.velrator.ccrx.base.rtosConfig".equals(tool.getBaseId())) { //$NON-NLS-1$
			StringBuilder outputs = new StringBuilder();
			for (String output: CONFIGURATOR_OUTPUT_FILES) {
				outputs.append(output).append(" ").append("\\").append(newLine);
			}
			//drop the trailing line continuation
			outputs.setLength(outputs.length() - 2);
			toolOutputVarible.put(tool.getPrimaryOutputType().getBuildVariable(), outputs.toString());
			return VelratorMakefileUtilities.wrapBuildVariable(tool.getPrimaryOutputType().getBuildVariable());
		}
		// In a library project, the librarian's output is named after the project, e.g. prj gives
		// prj.libelf.
		if (CCRXApplicationCalculatorUtilities.isLibProject(config) && "com.velrator.cdt.managedbuild.velrator.ccrx.base.librarian".equals(tool.getBaseId())) { //$NON-NLS-1$
			return config.getOwner().getProject().getName() + ".libelf"; //$NON-NLS-1$
		}
		return super.calculateToolOutput(tool);
	}


	/**
	 * Returns whether the configuration is a library project.
	 */
	protected boolean isLibraryProject() {
		return CCRXApplicationCalculatorUtilities.isLibProject(config);
	}

	/**
	 * Adjusts rebuild flags before delegating, then handles the converter separately. The steps
	 * run in order, and later ones override earlier ones. The librarian's every-time mode sets its
	 * rebuild flag, and outside map builds the linker inherits a library rebuild. In
	 * donotAddLibrary mode, the librarian's flag is cleared and the linker is flagged on every
	 * build except the first.
	 */
	@Override
	protected StringBuilder calculateToolBuildFragment(ITool tool, String input, String output, boolean isTargetTool) {
		try {
			ITool compiler = getCompilerTool();
			if ("com.velrator.cdt.managedbuild.velrator.ccrx.base.librarian".equals(tool.getBaseId())) { //$NON-NLS-1$
				//for library generate every time.
				IOption libMode = tool
						.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.mode"); //$NON-NLS-1$
				if ("com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.mode.buildLibraryEveryTime" //$NON-NLS-1$
						.equals(libMode.getSelectedEnum())) {
					tool.setRebuildState(true);
				}
			} else {
				//for multi source make file
				if (!CCRXApplicationCalculatorUtilities.isMapBuild(compiler)
						&& "com.velrator.cdt.managedbuild.velrator.ccrx.base.linker".equals(tool.getBaseId())) { //$NON-NLS-1$
					// if Library need rebuild and linker not set generate ,should set to need rebuild.
					if (isLibraryGenerated(getLibraryGeneratorTool())) {
						if (getLibraryGeneratorTool().needsRebuild()) {
							tool.setRebuildState(true);
						}
					}
				}
			}

			ITool libGen = getLibraryGeneratorTool();
			IOption libMode = libGen
					.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.mode"); //$NON-NLS-1$
			if ("com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.mode.donotAddLibrary" //$NON-NLS-1$
					.equals(libMode.getSelectedEnum())) {
				//adjust rebuild state of library generator and linker
				if ("com.velrator.cdt.managedbuild.velrator.ccrx.base.librarian".equals(tool.getBaseId())) { //$NON-NLS-1$
					tool.setRebuildState(false);
				} else if ("com.velrator.cdt.managedbuild.velrator.ccrx.base.linker".equals(tool.getBaseId())) { //$NON-NLS-1$
					tool.setRebuildState(!VelratorBuildState.isFirstBuild());
				}

			}
			// Get linker output for single build
			if (!VelratorBuildState.isFirstBuild() && tool.getBaseId()
					.equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrx.base.linker")) { //$NON-NLS-1$
				// On builds after the first, the linker output name comes from getLinkerOutput
				// instead of the passed output.
				output = getLinkerOutput(config);
			}

			// For the converter, the rule is first built with its build variable as the output.
			// The first occurrence of that variable in the fragment is then replaced by the real
			// output names, with the artifact name turned into %, which makes a pattern rule. E.g.
			// artifact app with outputs app.a and app.b stores 'app.a app.b' under the variable
			// and writes '%.a %.b' as the target.
			if ("com.velrator.cdt.managedbuild.velrator.ccrx.base.converter".equalsIgnoreCase(tool.getBaseId())) { //$NON-NLS-1$
				String subRule = ""; //$NON-NLS-1$
				if (tool.needsRebuild()) {
					subRule = tool.getName() + ".sub"; //$NON-NLS-1$
					IPath subFile = Path
							.fromOSString(VelratorToolUtilities.parsePlaceHolder(config, tool.getName() + ".sub")); //$NON-NLS-1$
					writeToolSubCommand(subFile);
				}
				String buildVariable = getConverterTool().getPrimaryOutputType().getBuildVariable();
				StringBuilder buildFragment = super.calculateToolBuildFragment(tool, input + subRule, buildVariable, isTargetTool);
				output = Arrays.asList(getConverterOutput()).stream().map(IPath::toString).collect(Collectors.joining(" ")).trim(); //$NON-NLS-1$
				super.toolOutputVarible.put(buildVariable, output);
				// cut artifact name if output start with artifact name
				output = output.replace(VelratorToolUtilities.parsePlaceHolder(config, config.getArtifactName()), "%"); //$NON-NLS-1$
				int index = buildFragment.indexOf(buildVariable);

				if (index != -1) {
					buildFragment.replace(index, index + buildVariable.length(), output);
				}
				return buildFragment;
			}
		} catch (Exception e) {
			CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
		}
		return super.calculateToolBuildFragment(tool, input, output, isTargetTool);
	}

	private void writeToolSubCommand(IPath filePath) {
		StringBuilder subCommand = VelratorMakefileUtilities.getAutogeneratedMessage();
		// ControlProject/filePath
		IPath subFileRelPath = new Path(config.getName()).append(filePath);
		IProject project = VelratorToolUtilities.getProject(config);
		VelratorMakefileUtilities.save(subCommand, project.getFile(subFileRelPath));
	}

	/**
	 * Returns converter command generation as string
	 * 
	 * @return command line
	 */
	private String getConverterBuildCommand() {
		// Builds the converter line through the tool's command line generator. It uses the
		// macro-expanded tool command, the flags from getConverterCommandFlags, an empty output
		// name and no inputs. Placeholders are then resolved and the result trimmed.
		ITool converter = getConverterTool();
		String buildCommand = ""; //$NON-NLS-1$
		IManagedCommandLineGenerator generator = converter.getCommandLineGenerator();
		IManagedCommandLineInfo cmdLInfo = generator.generateCommandLineInfo(converter,
				parseCommandMacro(converter.getToolCommand(), converter), getConverterCommandFlags(),
				converter.getOutputFlag(), converter.getOutputPrefix(), "", new String[0], //$NON-NLS-1$
				converter.getCommandLinePattern());
		buildCommand = VelratorToolUtilities.parsePlaceHolder(config, cmdLInfo.getCommandLine()).trim();
		return buildCommand;
	}

	/**
	 * Get converter command line flags
	 * 
	 * @return converter command flags
	 */
	private String[] getConverterCommandFlags() {
		// Builds one flag group per converter output. Groups are separated by -end, the list ends
		// with -exit, and on Windows the MAKEUD command comes first. E.g. outputs app.a and app.b
		// without division give: -input="<linker output>", the a options, -end, -input=..., the b
		// options, -exit. Any exception yields an empty array.
		try {
			List<String> totalFlags = new ArrayList<>();
			IPath[] outputs = getConverterOutput();
			Iterator<IPath> outputsList = Arrays.asList(outputs).iterator();
			if ("win32".equals(Platform.getOS())) { //$NON-NLS-1$
				// Add MAKEUD flag
				IOption makeUD = VelratorToolUtilities.getOptionById(config,
						"com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.makeUploadDataOptions"); //$NON-NLS-1$
				String makeUDCommand = makeUD.getCommandGenerator().generateCommand(makeUD,
						VelratorToolUtilities.createMacroContextData(new Path(""), new Path(""), makeUD, getConverterTool())); //$NON-NLS-1$ //$NON-NLS-2$
				totalFlags.add(makeUDCommand);
			}
			while (outputsList.hasNext()) {
				IPath output = outputsList.next();
				List<String> flag = new ArrayList<>();
				// Every group starts with the linker output as input, followed by the option
				// commands for the output's extension, looked up in lower case.
				flag.add("-input=\"" + getLinkerOutput(config) + "\""); //$NON-NLS-1$ //$NON-NLS-2$
				// Add tool options and dependencies
				flag.addAll(CCRXUtilities.collectConverterCommands(config, output.getFileExtension().toLowerCase(Locale.ENGLISH)));
				// Check if division output being used
				IOption divOutputOption = CCRXUtilities.getDivisionOutputByOutputType(config, output.getFileExtension());
				if (divOutputOption.getStringListValue().length > 0) { // Resolve division output option command
					// The copy is taken before -space removal and before -end are applied to the
					// main group, so the division group keeps all options; only its -output is
					// swapped below.
					List<String> divisionOutputFlag = new ArrayList<>(flag);
					boolean isFixRecordLengthAndAlignUsed = flag.stream()
							.anyMatch(element -> element.contains("-fix_record_length_and_align")); //$NON-NLS-1$
					// Without -fix_record_length_and_align, every -space=... option is dropped
					// from the main group; the regex also consumes one trailing whitespace
					// character.
					if (!isFixRecordLengthAndAlignUsed) {
						String spaceRegex = "\\-space\\=\\S+\\s?"; //$NON-NLS-1$
						Pattern pattern = Pattern.compile(spaceRegex);
						flag.removeIf(command -> pattern.matcher(command).find());
					}
					// Closes the main group before the division group is appended to it.
					flag.add("-end"); //$NON-NLS-1$
					// Replace -output in the first flag
					// with the -file from the division output option
					String outputFile = VelratorToolUtilities.doubleQuotePath(config.getArtifactName() +
							"."+ output.getFileExtension().toLowerCase(Locale.ENGLISH));//$NON-NLS-1$
					// The replaced text must equal the generated option exactly: -output= with the
					// quoted artifact.ext after placeholder resolution. If it differs, the
					// division group keeps its original -output.
					String outputCmd = VelratorToolUtilities.parsePlaceHolder(config, "-output=" + outputFile); //$NON-NLS-1$					
					String divisionCmd = divOutputOption.getCommandGenerator()
							.generateCommand(divOutputOption,
									VelratorToolUtilities.createMacroContextData(null, null, divOutputOption, getConverterTool()));
					divisionCmd = VelratorToolUtilities.parsePlaceHolder(config, divisionCmd).trim();
					Collections.replaceAll(divisionOutputFlag, outputCmd, divisionCmd);
					flag.addAll(divisionOutputFlag);
				}
				totalFlags.addAll(flag);
				// -end separates groups but is not added after the last group, where -exit follows
				// instead.
				if (outputsList.hasNext()) {
					totalFlags.add("-end"); //$NON-NLS-1$
				}
			}
			totalFlags.add("-exit"); //$NON-NLS-1$
			return totalFlags.toArray(new String[0]);
		} catch (Exception e) {
			CCRXMBPluginUtils.logException("Error getting Converter command flags", e); //$NON-NLS-1$
		}
		return new String[0];
	}

	/**
	 * Returns the converter tool outputs
	 * 
	 * @return converter outputs
	 */
	private IPath[] getConverterOutput() {
		// Asks the primary output type's name provider for output names with no input. Returns
		// null when there is no primary output type or no name provider.
		ITool converter = getConverterTool();
		IPath[] output = null;
		IOutputType type = converter.getPrimaryOutputType();
		if (type != null) {
			IManagedOutputNameProvider converterProvider = type.getNameProvider();
			if (converterProvider != null) {
				output = converterProvider.getOutputNames(converter, null);
			}
		}
		return output;
	}

	@Override
	protected String getToolBuildCommand(ITool tool) {
		// The converter command is built here instead of by the base class, and the configurator
		// command is returned as is, with no sub command wrapping.
		String toolCommand = ""; //$NON-NLS-1$
		if ("com.velrator.cdt.managedbuild.velrator.ccrx.base.converter".equalsIgnoreCase(tool.getBaseId())) { //$NON-NLS-1$
			toolCommand = getConverterBuildCommand();
		} else {
			toolCommand = super.getToolBuildCommand(tool);
		}

		if (tool.getBaseId().startsWith("com.velrator.cdt.managedbuild.velrator.ccrx.base.rtosConfig")) { //$NON-NLS-1$
			return toolCommand;
		}

		// Add prep to subcommand for compiler tool if "Whole Program Compilation" option is ON and "prep" is not empty.
		if (tool.getBaseId().startsWith("com.velrator.cdt.managedbuild.velrator.ccrx.base.compiler") //$NON-NLS-1$
				&& CCRXApplicationCalculatorUtilities.isCompilerWholeProgram(config)
				&& this.subDirGenerator instanceof VelratorCCRXSubdirGenerator
				&& ((VelratorCCRXSubdirGenerator) this.subDirGenerator).isPreprocessedOptExist(tool)) {
			return generateToolBuildCommandPrepFileForSimBuild(tool, toolCommand);
		}
		return super.getToolBuildSubCommand(tool, toolCommand);
	}

	private boolean isExcludeCommandForPrepFile(String cmd) {
		for (String ele : VelratorCCRXSubdirGenerator.excludeCommandForPrepFile) {
			if (cmd.startsWith(ele)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Produces two commands joined by a newline and a tab. The first is the normal sub command
	 * with the prep flags removed. The second is a sub command whose flags go to Preprocessed.tmp
	 * in the parent of the top build directory. Both are derived from the same tool command.
	 */
	private String generateToolBuildCommandPrepFileForSimBuild(ITool tool, String toolCommand) {
		String toolBuildCommand = super.getToolBuildSubCommand(tool,
				removePrepCommandFromToolCommand(toolCommand));

		String toolBuildPrepCommand = getToolBuildCommandForPrepFile(tool, toolCommand);

		toolBuildCommand += "\n\t" + super.getToolBuildSubCommand(tool, toolBuildPrepCommand,  //$NON-NLS-1$
				topBuildDir.removeLastSegments(1).append("Preprocessed").addFileExtension("tmp")); //$NON-NLS-1$ //$NON-NLS-2$

		return toolBuildCommand;
	}

	private String removePrepCommandFromToolCommand(String toolCommand) {
		// Splits before each '-' that follows whitespace, starts a non-space token and lies
		// outside double quotes, meaning an even number of quotes remains to the end. E.g. 'cmd
		// -output=prep -noline -x' splits into 'cmd ', 'output=prep ', 'noline ' and 'x'.
		String[] flags = toolCommand.split("(?<=\\s)-(?=\\S)(?=([^\"]*\"[^\"]*\")*[^\"]*$)"); //$NON-NLS-1$

		StringBuilder toolBuildCommand = new StringBuilder();
		for (int i = 0; i < flags.length; i++) {
			// Do not generate for Preprocessed option in order to avoid empty sub command
			if (!"output=prep".equals(flags[i].trim()) && !flags[i].startsWith("prep_path=") //$NON-NLS-1$ //$NON-NLS-2$
					&& !"noline".equals(flags[i].trim())) { //$NON-NLS-1$
				// The first piece is the command itself and gets no dash back, so the example
				// above becomes 'cmd  -x '.
				String prefix = i > 0 ? "-" : ""; //$NON-NLS-1$ //$NON-NLS-2$
				toolBuildCommand.append(prefix + flags[i]).append(" "); //$NON-NLS-1$
			}
		}
		return toolBuildCommand.toString();
	}

	/**
	 * Flags from the current command come first, then the tool's own flags for the preprocessed
	 * output, skipping any already present.
	 */
	protected String getToolBuildCommandForPrepFile(ITool tool, String toolCommand) {
		StringBuilder toolBuildPrepCommand = new StringBuilder();

		appendListScanningFiles(toolBuildPrepCommand, toolCommand);

		appendPrepCommands(toolBuildPrepCommand, tool);

		return toolBuildPrepCommand.toString();
	}

	private void appendListScanningFiles(StringBuilder toolBuildPrepCommand, String toolCommand) {
		String[] flags = toolCommand.split("(?<=\\s)-(?=\\S)(?=([^\"]*\"[^\"]*\")*[^\"]*$)"); //$NON-NLS-1$

		for (String flag : flags) {
			// Ignore if use macro option or exclude option.
			if (!flag.matches(".*\\$\\(.*\\).*") //$NON-NLS-1$
					&& !VelratorCCRXMakefileUtilities.notSupportSubcommand(flag) && !isExcludeCommandForPrepFile("-" + flag) //$NON-NLS-1$
					&& !flag.startsWith("MAKEUD=")) { //$NON-NLS-1$
				toolBuildPrepCommand.append("-" + flag).append(" "); //$NON-NLS-1$
			}
		}
	}

	private void appendPrepCommands(StringBuilder toolBuildPrepCommand, ITool tool) {
		String[] flagPreps;
		try {
			// Flags are computed for an output path made of the top build directory minus its
			// first two segments, plus <project name>.p; e.g. a/b/c with project prj gives
			// c/prj.p.
			flagPreps = tool.getToolCommandFlags(topBuildDir,
					topBuildDir.removeFirstSegments(2).append(config.getOwner().getProject().getName()).addFileExtension("p")); //$NON-NLS-1$

			for (String flag : flagPreps) {
				// Ignore macro options, unsupported, excluded, duplicate and MAKEUD flags
				if (!flag.matches(".*\\$\\(.*\\).*") //$NON-NLS-1$
						&& !VelratorCCRXMakefileUtilities.notSupportSubcommand(flag) && !isExcludeCommandForPrepFile(flag)
						&& toolBuildPrepCommand.indexOf(flag) < 0
						&& !flag.startsWith("-MAKEUD=")) { //$NON-NLS-1$
					toolBuildPrepCommand.append(flag).append(" "); //$NON-NLS-1$
				}
			}
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
		}
	}

	@Override
	protected StringBuilder addMakeFileFooter() {
		// Starts from the base footer and removes the first occurrence of the converter's wrapped
		// build variable, so the converter output is not listed there.
		StringBuilder footer = new StringBuilder(super.addMakeFileFooter());

		//Need remove converter.
		String converterBuildVariable = VelratorMakefileUtilities
				.wrapBuildVariable(getConverterTool().getPrimaryOutputType().getBuildVariable() + " "); //$NON-NLS-1$
		int index = footer.indexOf(converterBuildVariable);
		if (index != -1) {
			footer.delete(index, index + converterBuildVariable.length());
		}
		// .NOTPARALLEL for the configurator outputs.
		ITool rtos = VelratorToolUtilities.getToolBySuperClassId(config,
				"com.velrator.cdt.managedbuild.velrator.ccrx.base.rtosConfig"); //$NON-NLS-1$
		if (rtos != null && rtos.isEnabled()) {
			// Configurator outputs are marked non-parallel only when that tool is enabled.
			footer.append(newLine).append(".NOTPARALLEL: $(CONFIGURATOR_OUTPUTS)"); //$NON-NLS-1$
		}

		// If the output execution option of the common tool is disabled, append .SILENT: to the footer
		// so that command lines are not echoed.
		ITool common = VelratorToolUtilities.getToolBySuperClassId(config,
				"com.velrator.cdt.managedbuild.velrator.ccrx.base.common"); //$NON-NLS-1$
		IOption outExecution = common.getOptionBySuperClassId(
				"com.velrator.cdt.managedbuild.velrator.ccrx.common.option.outExecution");//$NON-NLS-1$
		try {
			// .SILENT: is added only when the option exists and is off; a BuildException leaves
			// the footer without it.
			if (outExecution != null && !outExecution.getBooleanValue()) {
				footer.append(newLine);
				footer.append(newLine);
				footer.append(SILENT);
			}
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("Error getting option " + outExecution + " option", e);
		}

		return footer;
	}

	/**
	 * Expands macros in the tool command against the configuration that getCurrentConfig returns
	 * for config.
	 */
	protected String parseCommandMacro(String cmd, ITool tool) {
		IConfiguration configuration = VelratorToolUtilities.getCurrentConfig(config);
		return VelratorCCRXMakefileUtilities.parseCommandMacro(configuration, tool, new StringBuilder(cmd)).toString();
	}

	protected StringBuilder getVelratorCcConvertFragment() {
		return super.getVelratorCcConvertFragment(false);
	}

	protected String getTargetBuildVariable() {
		return super.getTargetBuildVariables();
	}
	
	
	/**
	 * True only on Windows when the toolchain comparison against the fixed threshold returns 1;
	 * any other return value counts as unsupported.
	 */
	protected boolean isSupportUploadData(IConfiguration configuration) {
		if ("win32".equals(Platform.getOS()) //$NON-NLS-1$ // upload data is only supported on Windows
				&& VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v3.02") == 1) { //$NON-NLS-1$
			return true;
		}
		return false;
	}

	/**
	 * Without a converter tool this returns false; otherwise the availability helper decides from
	 * the converter's sub command and output settings.
	 */
	protected boolean isLoadModuleConverterToolUsed(IConfiguration configuration) {
		ITool converter = VelratorToolUtilities.getToolBySuperClassId(configuration,
				"com.velrator.cdt.managedbuild.velrator.ccrx.base.converter"); //$NON-NLS-1$
		if (converter != null) {
			return CCRXApplicationCalculatorUtilities.isSubCommandAndOutputAvailable(configuration, converter);
		}
		return false;
	}

	/**
	 * Appends one line per assembler source of the given project: the build directory, then the
	 * source path after the project prefix without its extension, then .asm.ud. E.g.
	 * projectRelativePath /prj, buildDir Debug and /prj/src/a.s give Debug/src/a.asm.ud. The loop
	 * stops at the first null entry, and sources outside the project prefix are skipped.
	 */
	protected void generateAsmUdSubCommandForAssembler(IProject project, String projectRelativePath, String buildDir,
			StringBuilder subCommandContent) {
		int projectPathLength = projectRelativePath.length();
		List<IResource> listSourceFiles = getSourceFiles();
		for (IResource sourceFile : listSourceFiles) {
			String ext = ""; //$NON-NLS-1$ // variable for file extension
			if (sourceFile == null) {
				break;
			}
			ext = sourceFile.getFileExtension();

			if (project.equals(sourceFile.getProject()) && ASM_EXTENSION.contains(ext.toLowerCase(Locale.ENGLISH)) ) {
				String udPath = ""; //$NON-NLS-1$
				IPath filePath = sourceFile.getFullPath().removeFileExtension();
				String sourceFileRelativePath = filePath.toString();
				if (sourceFileRelativePath.startsWith(projectRelativePath)) {
					udPath = buildDir + sourceFileRelativePath.substring(projectPathLength);
				}
				if (!udPath.isEmpty()) {
					subCommandContent.append(udPath).append(".asm.ud").append(System.lineSeparator()); //$NON-NLS-1$				
				}
			}
		}
	}
	
	/**
	 * Same rule as isSupportUploadData, but with no OS check and a different threshold.
	 */
	protected boolean isSupportUploadDataForAssembler(IConfiguration configuration) {	
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v3.03.00") == 1) { //$NON-NLS-1$
			return true;
		}
		return false;
	}

	/**
	 * Returns ' $(OBJS) $(ALL_COMMON_DEPS) $(DSP_DEPS) $(DSP_UPPER_DEPS)'; each item has a leading
	 * space so the text can be appended to an existing clean command.
	 */
	protected StringBuilder extraCleanRules() {
		String[] macroList = {"OBJS", "ALL_COMMON_DEPS", "DSP_DEPS", "DSP_UPPER_DEPS"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		StringBuilder cleanRule = new StringBuilder();
		for (String macroName : macroList) {
			cleanRule.append(" $(").append(macroName).append(")");
		}
		
		return cleanRule;
	}

	/**
	 * Delegates to the shared helper. Used for the linker rule output on builds after the first,
	 * and for the converter's -input flag.
	 */
	protected String getLinkerOutput(IConfiguration config) {
		return CCRXUtilities.getLinkerOutput(config);
	}
}
