/*
 * When its boolean option is checked, this generator reuses the linker's message settings on the
 * converter command line. It reaches the current configuration through the parent of the file
 * context's option context data. It then looks up the linker tool, and four of that tool's message
 * options, by superclass id. It joins whatever each option's own command generator produces. Any
 * exception is logged and yields an empty command.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class ConverterOptionMsgRelatedLinkerCommandGenerator implements IOptionCommandGenerator {

  @Override
  public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {

    String command = "";

    try {

      if (option.getBooleanValue()) {

        IFileContextData context = VelratorToolUtilities
            .getContextDataFromMacroSubstitutor(macroSubstitutor);

        IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(context.getOptionContextData()
            .getParent());

        ITool linker = VelratorToolUtilities.getToolBySuperClassId(currentConfig,
            "com.velrator.cdt.managedbuild.velrator.ccrh.base.linker");

        IOption messageOpt = linker.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.linker.option"
            + ".message");

        IOption changeMsgInfoOpt = linker.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.linker.option"
            + ".changeMsgInfo");
        IOption changeMsgWarnOpt = linker.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.linker.option"
            + ".changeMsgWarn");
        IOption changeMsgErrorOpt = linker.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.linker.option"
            + ".changeMsgError");

        // Options are passed in message, info, warning, error order, and their commands appear in
        // that order.
        command = getMsgRelatedLinkerCommands(macroSubstitutor, messageOpt, changeMsgInfoOpt,
            changeMsgWarnOpt, changeMsgErrorOpt);
      }
    }
    catch (Exception e) {

      CCRHMBPluginUtils
          .logException(
              "Error generating command of \"Use same message-related settings as Linker page\" option",
              e);
    }

    return command;
  }

  /**
   * Calls the command generator of each non-null option with the same substitutor and joins the
   * non-empty results with single spaces. Options without a generator are skipped. Example:
   * results "-a", "" and "-b" give "-a -b", because trim removes the trailing space.
   */
  private String getMsgRelatedLinkerCommands(IVariableSubstitutor macroSubstitutor,
                                             IOption... options) {

    StringBuilder command = new StringBuilder();
    IOptionCommandGenerator commandGenerator;
    String optCommand;

    for (IOption opt : options) {

      if (opt != null) {

        commandGenerator = opt.getCommandGenerator();

        if (commandGenerator != null) {

          optCommand = commandGenerator.generateCommand(opt, macroSubstitutor);

          if (!optCommand.isEmpty()) {
            command.append(optCommand).append(" ");
          }
        }
      }
    }

    return command.toString().trim();
  }
}
