/*
 * Builds the converter command-line fragment that carries over the linker's message settings.
 * generateCommand recovers the build configuration from the macro substitutor's file context. Only
 * when the option is checked and isOutputHexFile holds does it gather eight linker message options
 * and pass them, with the linker tool's superclass id, to generateCommandRelatedSetting, whose
 * result becomes the fragment. Otherwise, or if any step in the try throws, an empty string is
 * returned and nothing is added.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class ConverterOptionMsgRelatedLinkerCommandGenerator implements IOptionCommandGenerator
{
    @Override
    public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor)
    {
        // The configuration is not passed in, so it is taken as the parent of the option context
        // data held by the substitutor; every lookup below runs against it.
        IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
        IBuildObject configuration = context.getOptionContextData().getParent();
        // Starts empty so that both the unchecked case and a caught exception yield no command
        // text.
        String command = ""; //$NON-NLS-1$
        try
        {
            // This mirrors the condition in
            // ConverterOptionMsgRelatedLinkerApplicabilityCalculator.isOptionUsedInCommandLine, so
            // text is generated only in the case where that calculator reports the option as used.
            if ( (option.getBooleanValue()) && CCRLApplicationCalculatorUtilities.isOutputHexFile(configuration))
            {
                // message
                IOption messageOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.message"); //$NON-NLS-1$

                // no message
                IOption noMessageOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.noMessage"); //$NON-NLS-1$

                // change message info
                IOption changeMsgInfoOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.changeMsgInfo"); //$NON-NLS-1$
                // change message info value
                IOption changeMsgInfoValueOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.changeMsgInfoValue"); //$NON-NLS-1$

                // change message warning
                IOption changeMsgWarnOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.changeMsgWarn"); //$NON-NLS-1$
                // change message warning value
                IOption changeMsgWarnValueOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.changeMsgWarnValue"); //$NON-NLS-1$

                // change message error
                IOption changeMsgErrorOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.changeMsgError"); //$NON-NLS-1$
                // change message error value
                IOption changeMsgErrorValueOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.changeMsgErrorValue"); //$NON-NLS-1$

                // The list is message, no-message, then info, warning and error, each followed by
                // its value option; this order is exactly what generateCommandRelatedSetting
                // receives.
                IOption[] optionList = { messageOpt, noMessageOpt, changeMsgInfoOpt, changeMsgInfoValueOpt, changeMsgWarnOpt, changeMsgWarnValueOpt, changeMsgErrorOpt,
                    changeMsgErrorValueOpt };
                // The base linker id tells generateCommandRelatedSetting which tool the listed
                // options belong to.
                command = VelratorToolUtilities.generateCommandRelatedSetting(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.base.linker", optionList); //$NON-NLS-1$
            }
        }
        catch (Exception e)
        {
            // The only assignment to command is the last statement in the try, so after any
            // exception command is still the empty string.
            CCRLMBPluginUtils.logException("", e); //$NON-NLS-1$
        }

        return command;
    }
}
