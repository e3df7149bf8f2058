/*
 * Extends the base subdirectory makefile generator with the command lines this toolchain needs. It
 * builds dependency-scan commands for each source: the compiler or assembler's own dependency mode
 * on new enough toolchain versions, otherwise a scandep1 preprocessing run with rewritten -D, -U
 * and -I options. It rewrites build flags in place, appends monitor-point nop options for the
 * compiler, and adds extra output commands for the DSP assembler. It also collects sources chosen
 * for SimBuild instead of emitting their rules, and filters flags for the preprocessed-output
 * subcommand. setup must run first, since it sets the SimBuild level flags and sub-command mode
 * that later generation reads.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.makefile;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.VelratorCCRXToolchainBuiltinLanguageSettings;
import com.velrator.cdt.managedbuild.velrator.core.VelratorBuildUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolChainVersion;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.core.makefile.AbstractVelratorSubdirGenerator;
import com.velrator.cdt.managedbuild.velrator.core.makefile.VelratorBuildState;
import com.velrator.commons.source.ILabeledSourceLineLocation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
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

/**
 * This class is used to contribute generating command and collecting additional
 * target to createSubMakefile.
 * 
 */
public class VelratorCCRXSubdirGenerator extends AbstractVelratorSubdirGenerator {

  // common predefine value for depend file
  private static final String COMMON_DEP_PATH = "$(@:%.obj=%.d)";
  /**
   * Make substitution references applied to the rule target: COMMON_DEP_PATH turns a .obj target
   * into its .d name and COMMON_OBJ_PATH does the reverse. They are used for pattern rules, where
   * no concrete output path is known when the command is written.
   */
  private static final String COMMON_OBJ_PATH = "$(@:%.d=%.obj)";

  /**
   * The trailing space matters: generateScanDepCommand tests the dependency command with
   * startsWith on this exact prefix to decide whether flags need scandep1 conversion.
   */
  private static final String SCANDEP_SPACE_COMMAND = "scandep1 ";
  /**
   * Option prefixes as they appear in the tool flags; convertToScandepCommand and
   * handleSplitCommand rewrite them into the short -D, -U and -I forms defined just below.
   */
  private static final String DEFINE = "-define=";
  private static final String UNDEFINE = "-undefine=";
  private static final String INCLUDE = "-include=";
  private static final String PREINCLUDE = "-preinclude=";
  private static final String IGNORE_FILES_MISRAC = "-ignore_files_misra=";
  private static final String I = "-I";
  private static final String D = "-D";
  private static final String U = "-U";

  /**
   * Replacement for -preinclude= in scandep commands; it carries no '=' sign.
   */
  private static final String INCLUDE_NOEQUAL = "-include";
  /**
   * Dropped from dependency commands in convertBuildCommandToScandep and removed from preprocessed
   * subcommands in handleSubCommandPreprocessed.
   */
  private static final String PARTICULAR = "-PARTICULAR";

  /**
   * Compared with equalsIgnoreCase against the whole flag, so only a bare -list is dropped from
   * DSP extra commands, not -list=... forms.
   */
  private static final String LIST = "-list";

  /**
   * Matches a whitespace character followed by a dash that begins a new option token, where that
   * token either contains a quoted section or is a run of non-space, non-quote characters.
   */
  @Deprecated
  protected static final String OPT_SEPARATOR_REGREX = "(\\s[-](?=(([^\\s\"]*)\"[^\"]*\")|([^\\s\"]+)))";

  /**
   * Prefixes matched with startsWith in isExcludeCommandForPrepFile, so "-optimize" also removes
   * "-optimize=max" and "-inline" removes "-inline=..." while "-noinline" needs its own entry.
   * Only the "-output=obj" form of -output is excluded. The list is wrapped as unmodifiable, so
   * add or remove on it throws.
   */
  protected static List<String> excludeCommandForPrepFile = Collections.unmodifiableList(Arrays.asList("-asm_path=",
      "-listfile=", "-show", "-goptimize", "-optimize", "-speed", "-whole_program", "-merge_files", "-ip_optimize",
      "-smap=", "-map=", "-case=", "-const_div", "-library", "-schedule", "-noschedule", "-scope", "-noscope", "-loop",
      "-inline", "-noinline", "-const_copy", "-volatile", "-alias", "-misra", "-check_language_extension",
      "-ignore_files_misra", "-output=obj"));



  /**
   * Reads configuration state after the base setup has run, so the option lookup below sees the
   * config that super.setup was given.
   */
  @Override
  public void setup(IContainer folder, IConfiguration currentConfig, List<IResource> resources,
      List<ITool> listCustomTool) {
    super.setup(folder, currentConfig, resources, listCustomTool);
    // Enabled for every folder this generator handles; whether a given tool takes part is answered
    // separately by isToolSupportSubCommand.
    isUseSubCommand = true;

    // If the option is missing, both SimBuild level flags keep whatever value they already had.
    // Since one enum value is selected, level 2 and level 3 cannot both become true.
    IOption option = VelratorToolUtilities.getOptionById(config,
        "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.intermoduleOptimization");
    try {
      if (option != null) {
        isSimBuildLevel2 = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.intermoduleOptimization.level2"
            .equals(option.getSelectedEnum());
        isSimBuildLevel3 = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.intermoduleOptimization.level3"
            .equals(option.getSelectedEnum());
      }
    } catch (Exception e) {
      // A failure reading the enum is only logged; the flags stay as they were and setup
      // completes.
      CCRXMBPluginUtils.logException("", e);
    }

  }

  /**
   * Two modes. For the compiler's or assembler's own dependency mode, the flags pass through
   * unchanged except for output, map, whole-program, merge, noline, MAKEUD and PARTICULAR options,
   * because the dependency command already sets its own output file. For scandep1, only define,
   * undefine and include style options survive, after conversion.
   */
  private String convertBuildCommandToScandep(ITool tool, String[] flags, boolean isScandep, IResource resource) {
    StringBuilder convertedCmd = new StringBuilder();
    if (!isScandep) {
      for (final String cmd : flags) {
        if (cmd.startsWith("-output=") || cmd.startsWith("-map=") || cmd.startsWith("-whole_program")
            || cmd.startsWith("-merge_files") || cmd.startsWith("-noline") || cmd.startsWith("-MAKEUD=")
            || cmd.startsWith(PARTICULAR)) {
          continue;
        }
        convertedCmd.append(cmd).append(" ");
      }
    } else {
      convertedCmd.append(convertToScandepCommand(tool, flags, resource));
    }
    return convertedCmd.toString();
  }

  /**
   * Builds the whole dependency-scan command: the tool and dependency flags from
   * getDependencyScanOptionCommand, then the converted build flags. For example, a pattern rule
   * for the compiler on an older toolchain yields scandep1 -MM -MP -MF"$(@:%.obj=%.d)"
   * -MT"$(@:%.d=%.obj)" -MT"$(@:%.obj=%.d)" followed by -D/-I options and -E -quiet -I. -C "$<".
   */
  protected String generateScanDepCommand(ITool tool, String[] toolCommandFlags, IPath output,
      boolean isExplicitRule, IResource resource) {

    boolean isDSPASM = "com.velrator.cdt.managedbuild.velrator.ccrx.base.dsp".equals(tool.getSuperClass().getBaseId());

    StringBuilder cmd = new StringBuilder();
    String depScanCommand = getDependencyScanOptionCommand(tool, output, isExplicitRule);
    cmd.append(depScanCommand);
    // Chosen by prefix only, so the decision follows whatever getDependencyScanOptionCommand
    // returned for this tool and toolchain version.
    boolean isScandep1Module = depScanCommand.startsWith(SCANDEP_SPACE_COMMAND);
    String convertedCommand = convertBuildCommandToScandep(tool, toolCommandFlags, isScandep1Module, resource);
    cmd.append(convertedCommand);

    if (isScandep1Module) {
      // The DSP assembler needs its -inc_dir directories as -I options between -I. and -C so
      // scandep1 can resolve its includes.
      if (CCRXUtilities.isOSSupportDSPAssembler() && isDSPASM) {
        cmd.append("-E -quiet -I. ");
        cmd.append(getValueofIncOption(tool));
        cmd.append("-C ").append(" \"$<\"");
        return cmd.toString();
      }
      return cmd.append("-E -quiet -I. -C ").append(" \"$<\"").toString();
    }

    // Native ccrx or asrx dependency commands are completed by the base class rather than getting
    // the scandep1 preprocessing tail.
    return super.generateScanDepSubCommand(tool, resource, isExplicitRule, cmd);

  }

  /**
   * get value of -inc_dir option
   * 
   * @param dspAssembler
   *          - The dsp assembler tool
   * @return the value of -inc_dir option
   */
  private String getValueofIncOption(@NonNull ITool dspAssembler) {
    // Example: if the merged option text is "-inc_dir inc1,inc2", stripping the prefix and
    // splitting on commas gives "-Iinc1 -Iinc2 ". An empty merge result returns "".
    StringBuilder result = new StringBuilder();
    IConfiguration configuration = VelratorToolUtilities.getCurrentConfig(config);
    IOption incDirOpt = dspAssembler
        .getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.dsp.option.incDir");
    String cmd = VelratorToolUtilities.mergeCommandForStringListOptions(configuration, incDirOpt, " ", true, true)
        .replace("-inc_dir ", "");

    if (!"".equals(cmd)) {
      String[] flags = cmd.split(",");
      for (String flag : flags) {
        result.append(I).append(String.format("%s ", flag));
      }
    }
    return result.toString();
  }

  /**
   * Selects the dependency generator. The compiler on toolchain v2.3.0 or later uses ccrx, and the
   * assembler on v2.4.0 or later uses asrx. Every other case, including a null configuration where
   * both version checks stay false, falls back to scandep1.
   */
  private String getDependencyScanOptionCommand(ITool tool, IPath output, boolean isExplicitRule) {

    IConfiguration configuration = VelratorToolUtilities.getCurrentConfig(config);
    boolean isCompiler = "com.velrator.cdt.managedbuild.velrator.ccrx.base.compiler"
        .equals(tool.getSuperClass().getBaseId());
    boolean isAssembler = "com.velrator.cdt.managedbuild.velrator.ccrx.base.assembler"
        .equals(tool.getSuperClass().getBaseId());
    boolean isV203OrLater = false;
    boolean isV204OrLater = false;
    if (configuration != null) {
      isV203OrLater = VelratorToolChainVersion.compareWithCurrentToolchainVersion(configuration, "v2.3.0") >= 0;
      isV204OrLater = VelratorToolChainVersion.compareWithCurrentToolchainVersion(configuration, "v2.4.0") >= 0;
    }

    String depPath;
    String objPath;
    // Explicit rules know the real output, e.g. src/main.obj gives dependency file src/main.d and
    // object src/main.obj, in OS separator form. Pattern rules use the make substitution
    // references instead.
    if (isExplicitRule) {
      depPath = output.removeFileExtension().addFileExtension("d").toOSString();
      objPath = output.toOSString();
    } else {
      depPath = COMMON_DEP_PATH;
      objPath = COMMON_OBJ_PATH;
    }

    if (isV203OrLater && isCompiler) {
      return getDependencyCommandsV203ForC(depPath, objPath);
    } else if (isV204OrLater && isAssembler) {
      return getDependencyCommandsV204ForASM(depPath, objPath);
    }

    return SCANDEP_SPACE_COMMAND + getDefaultDependencyCommands(depPath, objPath, tool);
  }

  /**
   * The compiler form writes the dependency file with -output=dep= and uses '=' after -MT. The
   * object and the dependency file are both named as targets, so the generated rule covers each.
   */
  private String getDependencyCommandsV203ForC(String depPath, String objPath) {
    StringBuilder cmd = new StringBuilder();
    cmd.append("ccrx ").append("-MM ").append("-MP ");
    cmd.append(String.format("-output=dep=\"%s\" ", depPath));
    cmd.append(String.format(" -MT=\"%s\" ", objPath));
    cmd.append(String.format(" -MT=\"%s\" ", depPath));

    return cmd.toString();
  }

  /**
   * The assembler form takes the dependency file through -MF= and also uses '=' after -MT, unlike
   * the scandep1 form.
   */
  private String getDependencyCommandsV204ForASM(String depPath, String objPath) {
    StringBuilder cmd = new StringBuilder();
    cmd.append("asrx ").append("-MM ").append("-MP ");
    cmd.append(String.format("-MF=\"%s\" ", depPath));
    cmd.append(String.format("-MT=\"%s\" ", objPath));
    cmd.append(String.format("-MT=\"%s\" ", depPath));

    return cmd.toString();
  }

  /**
   * The scandep1 form attaches the quoted path directly to -MF and -MT with no '='; the caller
   * prepends "scandep1 ".
   */
  private String getDefaultDependencyCommands(String depPath, String objPath, ITool tool) {
    StringBuilder cmd = new StringBuilder();

    boolean isDSPASM = "com.velrator.cdt.managedbuild.velrator.ccrx.base.dsp".equals(tool.getSuperClass().getBaseId());
    // DSP assembler uses -M option instead of -MM option.
    if (CCRXUtilities.isOSSupportDSPAssembler() && isDSPASM) {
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
   * Contributes no extra macro text; a subclass can override it to supply some.
   */
  protected String addPreDefineMacro() {
    // no predefined macros are added here
    return "";
  }

  /**
   * Sources selected for SimBuild get no compile rule of their own. Their location is collected,
   * and their expected object path, topBuildDir minus its first segment plus the source file name
   * with the tool's output extension, is still registered. For example, if topBuildDir is
   * Proj/Debug, src/a/main.c with output extension obj maps to Debug/main.obj, so the folder
   * hierarchy is flattened.
   */
  @Override
  protected StringBuilder generateCommandForSource(IResource resource, boolean isUpdateDependency) {
    // With exactPath false, CDT returns the closest resource info up the path, so folder-level
    // tool settings apply to files without their own.
    IResourceInfo info = config.getResourceInfo(resource.getProjectRelativePath(), false);
    ITool tool = getToolForSource(info, resource.getFileExtension());
    IPath res = resource.getProjectRelativePath();

    if (isApplySimBuildForSource(tool, res)) {
      // source selected for SimBuild is collected instead of getting its own build command
      compilerSourceForSimBuild.add(resource.getLocation());
      String output = tool.getOutputExtension(resource.getFileExtension());

      IPath outputFile = topBuildDir.removeFirstSegments(1)
          .append(res.removeFileExtension().addFileExtension(output).lastSegment());
      putOutputFileToMacroMap(tool, resource, outputFile);

      // With scan-dependency mode on, the base class is still asked for the command with
      // dependency update forced on; otherwise an empty builder means no rule is written.
      if (isUseScanDep) {
        return super.generateCommandForSource(resource, true);
      }
      return new StringBuilder();
    }
    return super.generateCommandForSource(resource, isUpdateDependency);
  }

  /**
   * Resolves macros in a tool command against the current configuration through the makefile
   * utilities.
   */
  protected String parseCommandMacro(String cmd, ITool tool) {
    IConfiguration configuration = VelratorToolUtilities.getCurrentConfig(config);
    return VelratorCCRXMakefileUtilities.parseCommandMacro(configuration, tool, new StringBuilder(cmd)).toString();
  }

  /**
   * Identifies the compiler through the extension tool's base id rather than the superclass id
   * used elsewhere; a null tool is never a compiler.
   */
  protected boolean isCompilerTool(ITool tool) {
    if (tool != null)
      return "com.velrator.cdt.managedbuild.velrator.ccrx.base.compiler"
          .equals(ManagedBuildManager.getExtensionTool(tool).getBaseId());
    return false;
  }

  /**
   * Returns extra DSP output commands only for the DSP assembler on an OS that supports it; all
   * other cases get an empty array, never null.
   */
  protected String[] getAdditionalBuildCommand(ITool tool, IPath input, IPath output) {
    if (CCRXUtilities.isOSSupportDSPAssembler() && tool != null
        && "com.velrator.cdt.managedbuild.velrator.ccrx.base.dsp".equals(tool.getSuperClass().getBaseId()))
      return getAdditionalCommandForDsp(tool, input, output);
    return new String[0];
  }

  /**
   * Prefix match against excludeCommandForPrepFile; any single matching entry excludes the flag.
   */
  private boolean isExcludeCommandForPrepFile(String cmd) {
    for (String element : excludeCommandForPrepFile) {
      if (cmd.startsWith(element))
        return true;
    }
    return false;
  }

  /**
   * Check Option Preprocessor output file is enabled or not
   * 
   * @param compiler
   *          the compiler tool
   * @return true if the option is enabled
   */
  private boolean isOutputPrepFile(@NonNull ITool compiler) {
    // A missing option or any exception during lookup counts as disabled, and the exception is
    // logged.
    try {
      IOption outputPrep = compiler
          .getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.outputPreprocessed");
      if (outputPrep != null && outputPrep.getBooleanValue()) {
        return true;
      }
      return false;
    } catch (Exception e) {
      CCRXMBPluginUtils.logException("", e);
    }
    return false;
  }

  /**
   * Performs no conversion; the flags and output are left exactly as passed.
   */
  protected void convertExplicitOutputCommandToCommon(String[] flags, IPath output) {

  }

  @Override
  protected void putMacroToMap(final Map<String, StringBuilder> map, final IPath location, final String macro) {
    // Objects from the DSP assembler are filed under the same ASSEMBLER_OBJS macro as the regular
    // assembler's objects; every other macro name passes through unchanged.
    if ("DSP ASSEMBLER_OBJS".equals(macro)) {
      super.putMacroToMap(map, location, "ASSEMBLER_OBJS");
    } else {
      super.putMacroToMap(map, location, macro);
    }
  }


  /**
   * Generate the sub-command which includes DEFINE and UNDEFINE subcommand.
   * 
   * @param flags
   *          the build command flags
   * @return the converted command
   */
  private String convertToScandepCommand(ITool tool, String[] flags, IResource resource) {
    StringBuilder command = new StringBuilder();
    for (String flag : flags) {
      if (flag.startsWith(DEFINE)) {
        command.append(VelratorBuildUtilities.splitCommand(DEFINE, flag, D));
      } else if (flag.startsWith(UNDEFINE)) {
        command.append(VelratorBuildUtilities.splitCommand(UNDEFINE, flag, U));
      } else {
        command.append(handleSplitCommand(tool, flag));
      }
    }
    for (ICLanguageSettingEntry macro : getPreDefineMacros(tool, resource)) {
      // Every predefined macro is written as -Dname=value, so a macro with an empty value becomes
      // "-DNAME= ".
      command.append(D).append(macro.getName() + "=" + macro.getValue()).append(" ");
    }
    // Appends straight into the same builder, after the -D entries added above.
    getAdditionScandepMacros(command, tool);
    return command.toString();
  }

  /**
   * For compiler and assembler base ids, -include= is replaced textually, e.g. "-include=inc"
   * becomes "-Iinc". Other tools go through splitCommand. -preinclude= becomes -include, textually
   * for the compiler and through splitCommand otherwise. Any other flag yields "", which removes
   * it from the scandep command.
   */
  protected String handleSplitCommand(ITool tool, String command) {
    String result = "";
    if (command.startsWith(INCLUDE)) {
      if (tool.getBaseId().startsWith("com.velrator.cdt.managedbuild.velrator.ccrx.base.compiler")
          || tool.getBaseId().startsWith("com.velrator.cdt.managedbuild.velrator.ccrx.base.assembler"))
        result = command.replace(INCLUDE, I);
      else
        result = VelratorBuildUtilities.splitCommand(INCLUDE, command, I);
    } else if (command.startsWith(PREINCLUDE)) {
      if (tool.getBaseId().startsWith("com.velrator.cdt.managedbuild.velrator.ccrx.base.compiler"))
        result = command.replace(PREINCLUDE, INCLUDE_NOEQUAL);
      else
        result = VelratorBuildUtilities.splitCommand(PREINCLUDE, command, INCLUDE_NOEQUAL);
    }

    return result;
  }

  /**
   * Appends the additional macros for scandep
   * 
   * @param command
   *          the command to append to
   */
  private void getAdditionScandepMacros(StringBuilder command, ITool tool) {
    VelratorCCRXToolchainBuiltinLanguageSettings langSetting = new VelratorCCRXToolchainBuiltinLanguageSettings();
    List<ICLanguageSettingEntry> allMacros = new ArrayList<ICLanguageSettingEntry>();
    if ("com.velrator.cdt.managedbuild.velrator.ccrx.base.compiler".equals(tool.getSuperClass().getBaseId())) {
      langSetting.getCompilerScandepPredefinedMacros(allMacros);
    } else if ("com.velrator.cdt.managedbuild.velrator.ccrx.base.assembler".equals(tool.getSuperClass().getBaseId())) {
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
   * gets predefine macros with tool
   * 
   * @param tool
   *          the input tool
   * @param resource
   *          the {@link IResource} of source file
   * @return the predefined macros
   */

  private List<ICLanguageSettingEntry> getPreDefineMacros(ITool tool, IResource resource) {
    VelratorCCRXToolchainBuiltinLanguageSettings langSetting = new VelratorCCRXToolchainBuiltinLanguageSettings();
    List<ICLanguageSettingEntry> allMacros = new ArrayList<>();
    if ("com.velrator.cdt.managedbuild.velrator.ccrx.base.compiler".equals(tool.getSuperClass().getBaseId())) {
      if (CCRXApplicationCalculatorUtilities.isCppSource(resource.getName()))
        langSetting.addPredefineMacroForCPP(allMacros);
      else
        langSetting.addPredefineMacroForC(allMacros, config, resource);

      langSetting.getCompilerPredefinedMacros(allMacros, config, "");
    } else if (CCRXUtilities.isOSSupportDSPAssembler()
        && ("com.velrator.cdt.managedbuild.velrator.ccrx.base.assembler".equals(tool.getSuperClass().getBaseId())
            || "com.velrator.cdt.managedbuild.velrator.ccrx.base.dsp".equals(tool.getSuperClass().getBaseId()))) {
        langSetting.getAssemblerPredefinedMacros(allMacros, config, "");
    }
    return allMacros;
  }

  /**
   * True only when the common tool exists and reports that it needs a rebuild.
   */
  protected boolean isCommonToolRebuild() {
    ITool common = VelratorToolUtilities.getToolBySuperClassId(config,
        "com.velrator.cdt.managedbuild.velrator.ccrx.base.common");
    if (common != null && common.needsRebuild()) {
      return true;
    }
    return false;
  }

  /**
   * Check Option Output Assembly file is enabled or not
   * 
   * @param dspAssembler
   *          the DSP assembler tool
   * @return true if the option is enabled
   */
  private boolean isOutputAsmFileForDsp(@NonNull ITool dspAssembler) {
    // A missing option or any exception counts as disabled, and the exception is logged.
    try {
      IOption outputAsm = dspAssembler
          .getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.dsp.option.format.asm");
      if (outputAsm != null && outputAsm.getBooleanValue()) {
        return true;
      }
      return false;
    } catch (Exception e) {
      CCRXMBPluginUtils.logException("", e);
    }

    return false;
  }

  /**
   * Check Option Output Verilog is enabled or not
   * 
   * @param dspAssembler
   *          the DSP assembler tool
   * @return true if the option is enabled
   */
  private boolean isOutputVerilogFileForDsp(@NonNull ITool dspAssembler) {
    // A missing option or any exception counts as disabled, and the exception is logged.
    try {
      IOption outputVerilog = dspAssembler
          .getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.dsp.option.format.verilog");
      if (outputVerilog != null && outputVerilog.getBooleanValue()) {
        return true;
      }
      return false;
    } catch (Exception e) {
      CCRXMBPluginUtils.logException("", e);
    }
    return false;
  }

  /**
   * Check E command is enabled
   * 
   * @param dspAssembler
   *          the DSP assembler tool
   * @return true if the -E option is enabled
   */
  private boolean isECommandForDsp(@NonNull ITool dspAssembler) {
    // Only BuildException is caught here; any other runtime exception propagates to the caller.
    try {
      IOption eOption = dspAssembler.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.dsp.option.e");
      if (eOption != null && eOption.getBooleanValue()) {
        return true;
      }
      return false;
    } catch (BuildException e) {
      CCRXMBPluginUtils.logException("Error getting command of -E option", e);
    }
    return false;
  }

  /**
   * Get additional command for output file src
   * 
   * @param tool
   * @param input
   * @param output
   * @return the additional command
   */
  private String getAddCommandOutputAsmForDsp(ITool tool, IPath input, IPath output) {
    // Builds a second assembler invocation whose flags are regenerated for a .src output, e.g.
    // foo.obj becomes foo.src. Excluded prefixes and a bare -list are left out. If an exception
    // occurs, the partial command built so far is returned.
    StringBuilder asmCommand = new StringBuilder();
    try {

      asmCommand.append(parseCommandMacro(tool.getToolCommand(), tool)).append(" ");
      String[] flags = tool.getToolCommandFlags(input, output.removeFileExtension().addFileExtension("src"));
      for (String cmd : flags) {
        if (isExcludeCommandForPrepFile(cmd) || LIST.equalsIgnoreCase(cmd)) {
          continue;
        }

        asmCommand.append(cmd).append(" ");
      }
    } catch (Exception e) {
      CCRXMBPluginUtils.logException("", e);
    }

    return asmCommand.toString();
  }

  /**
   * Get additional command for output file cmem
   * 
   * @param tool
   * @param input
   * @param output
   * @return the additional command
   */
  private String getAddCommandOutputVerilogForDsp(ITool tool, IPath input, IPath output) {
    // Same pattern as the .src command, but the flags are regenerated for a .cmem output next to
    // the object.
    StringBuilder verilogCommand = new StringBuilder();
    try {

      verilogCommand.append(parseCommandMacro(tool.getToolCommand(), tool)).append(" ");
      String[] flags = tool.getToolCommandFlags(input, output.removeFileExtension().addFileExtension("cmem"));
      for (String cmd : flags) {
        if (isExcludeCommandForPrepFile(cmd) || LIST.equalsIgnoreCase(cmd)) {
          continue;
        }
        verilogCommand.append(cmd).append(" ");
      }
    } catch (Exception e) {
      CCRXMBPluginUtils.logException("", e);
    }

    return verilogCommand.toString();
  }

  /**
   * Get additional command to print the macro definitions
   * 
   * @param tool
   * @param input
   * @param output
   * @return the additional command
   */
  private String getAddCommandEForDsp(ITool tool, IPath input, IPath output) {
    // The object-format option's command is inserted right after the tool command, before the
    // regenerated flags, which target a .ecommand file.
    StringBuilder eCommand = new StringBuilder();
    try {

      eCommand.append(parseCommandMacro(tool.getToolCommand(), tool)).append(" ");
      eCommand.append(tool.getOptionById("com.velrator.cdt.managedbuild.velrator.ccrx.dsp.option.format.obj")
          .getCommand()).append(" ");
      String[] flags = tool.getToolCommandFlags(input, output.removeFileExtension().addFileExtension("ecommand"));
      for (String cmd : flags) {
        if (isExcludeCommandForPrepFile(cmd) || LIST.equalsIgnoreCase(cmd)) {
          continue;
        }
        eCommand.append(cmd).append(" ");
      }
    } catch (BuildException e) {
      CCRXMBPluginUtils.logException("Error generating command for -E option", e);
    }


    return eCommand.toString();
  }


  /**
   * Gets additional command for different output extension when user enable
   * option
   * 
   * @param input
   * @param output
   * @return the additional commands
   */
  private String[] getAdditionalCommandForDsp(ITool tool, IPath input, IPath output) {

    // Each enabled option adds one command in the fixed order asm, verilog, -E, so the array holds
    // zero to three entries.
    List<String> addedCommands = new ArrayList<>();
    if (tool != null) {
      if (isOutputAsmFileForDsp(tool)) {
        addedCommands.add(getAddCommandOutputAsmForDsp(tool, input, output));
      }

      if (isOutputVerilogFileForDsp(tool)) {
        addedCommands.add(getAddCommandOutputVerilogForDsp(tool, input, output));
      }

      if (isECommandForDsp(tool)) {
        addedCommands.add(getAddCommandEForDsp(tool, input, output));
      }
    }
    return addedCommands.toArray(new String[addedCommands.size()]);
  }

  @Override
  protected String[] generateBuildCommandFlags(IPath input, IPath output, ITool tool, boolean isExplicitRule) {

    // The base flags are modified in place by splitBuildCommandFlags before any monitor-point flag
    // is added.
    String[] flags = super.generateBuildCommandFlags(input, output, tool, isExplicitRule);

    splitBuildCommandFlags(tool, flags);

    // Monitor points are only emitted for compiler tools on toolchain v2.07.00 or later. The point
    // data comes from shared build state rather than from this configuration.
    boolean isMonitorPointAvailable = VelratorToolUtilities.compareToolchainVersionMatchOrLater(tool,
        "v2.07.00") == VelratorToolChainVersion.TRUE;
    if (tool.getBaseId().startsWith("com.velrator.cdt.managedbuild.velrator.ccrx.base.compiler")
        && isMonitorPointAvailable) {
      // Gets monitor point data in SimBuild
      Iterable<ILabeledSourceLineLocation> monitorPoint = VelratorBuildState.getMonitorPointData();

      if (monitorPoint != null) {
        StringBuilder nop = new StringBuilder();
        // All points are joined into one space-separated string that becomes a single extra array
        // element. Because a space follows each entry, nop is non-empty whenever at least one
        // point exists.
        monitorPoint.forEach(e -> {
          nop.append(getMonitorPointCommand(e)).append(" ");
        });
        if (nop.length() != 0) {
          // The copy makes room for the extra flag, so the array from the base class keeps its
          // length.
          flags = Arrays.copyOf(flags, flags.length + 1);
          flags[flags.length - 1] = nop.toString();
        }
      }
    }
    return flags;
  }


  /**
   * Rewrites elements in place and never changes the array length. The compiler handles include,
   * preinclude and ignore-files-misra prefixes, the assembler handles include only, and other
   * tools are untouched.
   */
  private void splitBuildCommandFlags(ITool tool, String[] flags) {
    if (tool.getBaseId().startsWith("com.velrator.cdt.managedbuild.velrator.ccrx.base.compiler")) {

      for (int i = 0; i < flags.length; i++) {
        flags[i] = VelratorBuildUtilities.replaceBuildCommandFlag(flags[i], INCLUDE);
        flags[i] = VelratorBuildUtilities.replaceBuildCommandFlag(flags[i], PREINCLUDE);
        flags[i] = VelratorBuildUtilities.replaceBuildCommandFlag(flags[i], IGNORE_FILES_MISRAC);
      }
    } else if (tool.getBaseId().startsWith("com.velrator.cdt.managedbuild.velrator.ccrx.base.assembler")) {
      for (int i = 0; i < flags.length; i++) {
        flags[i] = VelratorBuildUtilities.replaceBuildCommandFlag(flags[i], INCLUDE);
      }
    }
  }

  private String getMonitorPointCommand(ILabeledSourceLineLocation data) {
    if (data != null) {
      String file = "";
      if (data.getFileLocation() != null) {
        file = getFileLocation(data.getFileLocation());
      }

      int line = data.getLineNumber();
      String label = data.getLabel();

      if (!VelratorToolUtilities.isStringNullOrEmpty(label) && !VelratorToolUtilities.isStringNullOrEmpty(file)) {
        return String.format("-insert_nop_with_label=\"%s,%s,%s\"", file, line, label);
      }
    }
    return "";
  }

  /**
   * Only locations that do not exist as local file-system paths are resolved, as workspace paths;
   * an existing local path returns "". The resource must belong to the project that owns the
   * configuration.
   */
  private String getFileLocation(IPath location) {
    if (!location.toFile().exists()) {
      IWorkspaceRoot workspace = CCorePlugin.getWorkspace().getRoot();
      IProject project = config.getOwner().getProject();
      IResource resource = workspace.findMember(location);
      if ((resource != null) && (resource.getProject() != null) && resource.getProject().equals(project)) {
        // Linked resources are given by their absolute file-system location, since a path relative
        // to the build directory would not reach them.
        if (resource.isLinked(IResource.CHECK_ANCESTORS)) {
          return resource.getLocation().toString();
        }
        if (project.findMember(location) != null) {
          return location.makeRelativeTo(topBuildDir).toString();
        }
        // Drops the project segment before relativising. For example, /Proj/src/main.c with
        // topBuildDir Debug becomes ../src/main.c.
        return location.removeFirstSegments(1).makeRelativeTo(topBuildDir).toString();
      }
    }
    return "";
  }

  /**
   * Outside custom output every tool qualifies. With custom output, only the compiler, the
   * assembler, the RTOS configurator, and the DSP assembler where supported qualify.
   */
  protected boolean isPartOfCustomToolChain(ITool tool, boolean isCustomOutput) {
    if (!isCustomOutput)
      return true;
    if ("com.velrator.cdt.managedbuild.velrator.ccrx.base.compiler".equals(tool.getSuperClass().getBaseId())
        || "com.velrator.cdt.managedbuild.velrator.ccrx.base.assembler".equals(tool.getSuperClass().getBaseId())
        || "com.velrator.cdt.managedbuild.velrator.ccrx.base.rtosConfig".equals(tool.getSuperClass().getBaseId())
        || isDSPAssemblerToolSuport(tool))
      return true;
    return false;
  }

  /**
   * The DSP assembler, where the OS supports it, is the one tool kept out of sub-command
   * generation.
   */
  protected boolean isToolSupportSubCommand(ITool tool) {
    return !isDSPAssemblerToolSuport(tool);
  }

  private boolean isDSPAssemblerToolSuport(ITool tool) {
    return CCRXUtilities.isOSSupportDSPAssembler()
        && "com.velrator.cdt.managedbuild.velrator.ccrx.base.dsp".equals(tool.getSuperClass().getBaseId());
  }

  @Override
  protected String generateBuildRule(boolean isExpicitRule, IPath input, IPath output, ITool tool) {
    String buildRule = super.generateBuildRule(isExpicitRule, input, output, tool);

    // In the second build pass, compiler rules gain the first pass's .bls file as an extra
    // prerequisite. For example, a resolved artifact name app gives 1st/app.bls.
    if (isSecondBuild() && isCompilerTool(tool)) {
      // Gets artifact name from configuration
      String artifactname = VelratorToolUtilities.parsePlaceHolder(config, config.getArtifactName());
      String blsPath = "1st/" + artifactname + ".bls";
      return buildRule + " " + blsPath;
    }
    return buildRule;
  }

  /**
   * Only the compiler can produce preprocessed output, and only when its preprocessed-output
   * option is on.
   */
  protected boolean isPreprocessedOptExist(ITool tool) {
    if ("com.velrator.cdt.managedbuild.velrator.ccrx.base.compiler".equals(tool.getSuperClass().getBaseId())
        && isOutputPrepFile(tool)) {
      return true;
    }
    return false;
  }

  protected StringBuilder createSubCommandPreprocessed(ITool tool, IPath inputFile, IPath outputFile,
      StringBuilder subCommand) {
    StringBuilder prepCommand = new StringBuilder();
    try {
      // Flags are regenerated for a .p output next to the object and split like normal build
      // flags. Each group is then broken into one option per line. If an exception occurs, the
      // lines collected so far are returned.
      String[] flags = tool.getToolCommandFlags(inputFile,
          outputFile.removeFileExtension().addFileExtension("p"));
      splitBuildCommandFlags(tool, flags);
      for (String flag : flags) {
        handleGroupCommand(flag, prepCommand);
      }

      return prepCommand;
    } catch (Exception e) {
      CCRXMBPluginUtils.logException("", e);
    }
    return prepCommand;
  }

  private void handleGroupCommand(String group, StringBuilder commandBuilder) {
    // Splits at a dash that follows whitespace, precedes a non-space character and sits outside
    // quotes, since an even number of quotes lies ahead. For example, -a=1 -b="x -y" gives "-a=1 "
    // and "b="x -y"": the split dash is lost from every piece after the first, and trailing spaces
    // stay.
    String[] flags = group.split("(?<=\\s)-(?=\\S)(?=([^\"]*\"[^\"]*\")*[^\"]*$)");
    for (int i = 0; i < flags.length; i++) {
      String flag = flags[i].replaceAll("\"\\$<\"", "");
      // Pieces that still contain make variables such as $(...) are skipped. So are unsupported
      // subcommands and excluded options, which are checked with the dash restored.
      if (flag.matches(".*\\$\\(.*\\).*")
          || notSupportSubcommand(flag)
          || isExcludeCommandForPrepFile(((i > 0) ? "-" : "") + flag)) {
        continue;
      }
      // The dash is restored for every piece after the first, carriage returns are stripped, and
      // each option ends with a newline, the format the two removal methods below rely on.
      flag = ((i > 0) ? "-" : "") + flag.replaceAll("\r", "");
      commandBuilder.append(flag).append("\n");
    }
  }

  protected boolean notSupportSubcommand(String flag) {
    return VelratorCCRXMakefileUtilities.notSupportSubcommand(flag);
  }

  protected void handlePreprocessedOpt(StringBuilder subCommand) {

    // Precondition: every option in subCommand ends with "\n", because the search is for flag plus
    // newline. Each listed option is deleted at its first remaining occurrence, so duplicates are
    // removed one per loop pass.
    String[] flags = subCommand.toString().split("\n");
    for (String flag : flags) {
      if ("-output=prep".equals(flag.trim()) || flag.startsWith("-prep_path=") || "-noline".equals(flag.trim())) {
        int startIndex = subCommand.indexOf(flag + "\n");
        subCommand.delete(startIndex, startIndex + flag.length() + "\n".length());
      }
    }
  }

  protected void handleSubCommandPreprocessed(StringBuilder subCommand) {
    // Uses the same newline-terminated search as handlePreprocessedOpt to drop MAKEUD and
    // PARTICULAR lines from the subcommand.
    String[] flags = subCommand.toString().split("\n");
    for (String flag : flags) {
      if (flag.startsWith("-MAKEUD=") || flag.startsWith(PARTICULAR)) {
        int startIndex = subCommand.indexOf(flag + "\n");
        subCommand.delete(startIndex, startIndex + flag.length() + "\n".length());
      }
    }
  }
}
