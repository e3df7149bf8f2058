/*
 * Adjusts the flags and commands that the shared subcommand generator builds for CC-RL tools. For
 * the converter it appends the quoted linker output as the input file. For compiler tools it
 * splits comma-joined -I, -preinclude= and -ignore_files_misra= flags into one flag per value.
 * Flags starting with -msg_lang= are reported as unsupported in subcommands. The configuration
 * passed to the constructor is resolved to the current configuration each time a command is
 * adjusted.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.makefile;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.core.makefile.VelratorMakeSubCommandGenerator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITool;

public class VelratorCCRLSubCommandGenerator extends VelratorMakeSubCommandGenerator {
  private IConfiguration configuration;
  private static final String I_SPACE = "-I "; //$NON-NLS-1$
  private static final String PREINCLUDE = "-preinclude="; //$NON-NLS-1$
  private static final String IGNORE_FILES_MISRAC = "-ignore_files_misra="; //$NON-NLS-1$

  public VelratorCCRLSubCommandGenerator(IConfiguration configuration) {
    super();
    this.configuration = configuration;
  }

  @Override
  protected List<String> excludeSpecialCommand(ITool tool, List<String> flags, StringBuilder command) {
    IConfiguration currentConfig =
        VelratorToolUtilities.getCurrentConfig(this.configuration);
    try {
      // Only the converter base id changes the command; the flags list is returned unchanged, and
      // any exception is logged.
      switch (tool.getSuperClass().getBaseId()) {
      case "com.velrator.cdt.managedbuild.velrator.ccrl.base.converter":
        addConverterInput(currentConfig, command);
        break;
      default:
        break;
      }
    } catch (Exception e) {
      CCRLMBPluginUtils.logException("", e);
    }
    return flags;
  }

  private void addConverterInput(IConfiguration currentConfig, StringBuilder command) {
    // convertor input file
    String converterInputFile = VelratorToolUtilities
        .doubleQuotePath(CCRLUtilities.getLinkerOutput(currentConfig));
    // The path is appended only when it does not already follow a space in the command, so
    // repeated calls leave a single copy.
    if (!command.toString().contains(" " + converterInputFile)) {
      command.append(" ").append(converterInputFile);
    }
  }

  @Override
  protected boolean notSupportSubcommand(String flag) {
    return flag.startsWith("-msg_lang=");
  }

  @Override
  protected void splitOptionCommand(ITool tool, List<String> flags) {
    List<String> strResults = new ArrayList<>();
    // startsWith also matches compiler tools whose base id extends the compiler id.
    if (tool.getBaseId().startsWith("com.velrator.cdt.managedbuild.velrator.ccrl.base.compiler")) {
      Iterator<String> iterator = flags.iterator();
      while (iterator.hasNext()) {
        String flag = iterator.next();
        if (flag.startsWith(I_SPACE)) {
          strResults.addAll(calculateNewOptionCommand(I_SPACE, flag));
          // Removing through the iterator keeps the loop valid while the list shrinks.
          iterator.remove();
        } else if (flag.startsWith(PREINCLUDE)) {
          strResults.addAll(calculateNewOptionCommand(PREINCLUDE, flag));
          iterator.remove();
        } else if (flag.startsWith(IGNORE_FILES_MISRAC)) {
          strResults.addAll(calculateNewOptionCommand(IGNORE_FILES_MISRAC, flag));
          iterator.remove();
        }
      }
      // The split flags are appended after all remaining flags, in the order they were found.
      flags.addAll(strResults);
    }
  }

  private List<String> calculateNewOptionCommand(String prefix, String flag) {
    List<String> strResults = new ArrayList<>();
    // For example, prefix "-I " with flag "-I a,b" gives "-I a" and "-I b"; split drops trailing
    // empty pieces, so "-I a," yields only "-I a".
    String subStr = flag.substring(prefix.length(), flag.length());
    String[] splitFlags = subStr.split(",");//$NON-NLS-1$
    for (String splitFlag : splitFlags) {
      strResults.add(prefix + splitFlag);
    }
    return strResults;
  }
}
