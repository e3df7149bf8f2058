/*
 * Emits "-Xignore_files_misra=" followed by the merged entries of the ignore-file-misra string
 * list option. The option is looked up by id on the tool taken from the macro substitutor. Its own
 * applicability calculator must report it enabled for the resolved configuration, and the merged
 * list must be non-empty.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * Option command generator for "-ignore_file_misra" option.
 */
public class CompilerOptionIgnoreFileMisraCommandGenerator implements IOptionCommandGenerator {

    @Override
    public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
        IBuildObject toolsAndOptsObj = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
        IConfiguration config = VelratorToolUtilities.getCurrentConfig(toolsAndOptsObj);
        // The option is fetched by id, and the option argument is not used. The output therefore
        // depends only on the state of the ignoreFileMisra option.
        IOption ignoreFileMisraOpt = VelratorToolUtilities.getOptionById(toolsAndOptsObj,
                "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.ignoreFileMisra");
        if (ignoreFileMisraOpt != null
              && ignoreFileMisraOpt.getApplicabilityCalculator().isOptionEnabled(config, (IHoldsOptions) toolsAndOptsObj, ignoreFileMisraOpt))
        {
            // These values go to mergeCommandForStringListOptions: no appended text, macros
            // replaced, and empty line feeds deleted.
            final String APPEND_STR = "";
            final boolean REPLACE_MACRO = true;
            final boolean DELETE_EMPTY_LINE_FEED = true;
            IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(config);
            String ignoreFileMisraList = VelratorToolUtilities.mergeCommandForStringListOptions(
                    currentConfig, ignoreFileMisraOpt, APPEND_STR, REPLACE_MACRO, DELETE_EMPTY_LINE_FEED);

            // An empty merged list emits nothing, so a bare "-Xignore_files_misra=" never reaches
            // the command line.
            if (!ignoreFileMisraList.isEmpty())
                return "-Xignore_files_misra=" + ignoreFileMisraList;
        }
        return "";
    }

}
