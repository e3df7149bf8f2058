/*
 * Produces the converter's -output argument from the tool's output-form option, the
 * configuration's artifact name and an optional load address. generateCommand gets the tool from
 * the macro substitutor and maps the selected form to a file extension. It then resolves
 * placeholders in the artifact name and appends the load address only when that option is enabled
 * and non-empty. When the substitutor yields no ITool, or reading the form throws a
 * BuildException, the result is an empty string.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class ConverterOptionOutputFileDirectoryCommandGenerator implements IOptionCommandGenerator
{
    /**
     * These extensions are appended to the artifact name; the hex and S-type form ids map to the
     * first two, and any other form falls back to .bin.
     */
    private static final String DOT_HEX = ".hex"; //$NON-NLS-1$
    private static final String DOT_MOT = ".mot"; //$NON-NLS-1$
    private static final String DOT_BIN = ".bin"; //$NON-NLS-1$

    @Override
    public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor)
    {
        IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
        String extension = ""; //$NON-NLS-1$
        IConfiguration config = null;

        // Only a tool can be asked for its form option; for any other build object, extension
        // stays empty and config stays null, so no argument is generated.
        if (object instanceof ITool)
        {
            IOption outputTypeOption = ((ITool) object).getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.form"); //$NON-NLS-1$
            extension = getOutputFileExtension(outputTypeOption);
            config = VelratorToolUtilities.getCurrentConfig(object);
        }

        // An empty extension here means either the object was not a tool or a BuildException
        // occurred while reading the form; both suppress -output.
        if (!extension.isEmpty() && (config != null))
        {
            String projectArtifactName = VelratorToolUtilities.parsePlaceHolder(config, config.getArtifactName());
            String loadAddressVal = getOptionValue(config, "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.loadAddress"); //$NON-NLS-1$
            loadAddressVal = (!loadAddressVal.isEmpty()) ? "=/" + loadAddressVal : loadAddressVal;

            // Example: artifact name app, form hex and load address 1000 give
            // -output="app.hex"=/1000, while an empty load address gives just -output="app.hex".
            return "-output=\"" + projectArtifactName + extension + "\"" + loadAddressVal; //$NON-NLS-1$ //$NON-NLS-2$
        }

        return ""; //$NON-NLS-1$
    }

    private String getOutputFileExtension(IOption outputTypeOption)
    {
        String value = ""; //$NON-NLS-1$
        try
        {
            String outputTypeValue = outputTypeOption.getSelectedEnum();
            // Only the exact hex and S-type ids are matched; every other selection yields .bin,
            // and the value stays empty only if getSelectedEnum throws.
            if (outputTypeValue.equals("com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.form.hex")) //$NON-NLS-1$
            {
                value = DOT_HEX;
            }
            else if (outputTypeValue.equals("com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.form.stype")) //$NON-NLS-1$
            {
                value = DOT_MOT;
            }
            else
            {
                value = DOT_BIN;
            }
        }
        catch (BuildException e)
        {
            CCRLMBPluginUtils.logException("", e); //$NON-NLS-1$
        }

        return value;
    }

    private String getOptionValue(IConfiguration currentConfig, String optionId)
    {
        String optVal = ""; //$NON-NLS-1$
        // An empty id skips the lookup and returns an empty value.
        if (!optionId.isEmpty())
        {
            IOption option = VelratorToolUtilities.getOptionById(currentConfig, optionId);
            if (option != null)
            {
                // A disabled option contributes nothing even if it holds a value, while an option
                // without an applicability calculator is always read.
                if ((option.getApplicabilityCalculator() != null) && (!option.getApplicabilityCalculator().isOptionEnabled(currentConfig, option.getOptionHolder(), option)))
                {
                    return ""; //$NON-NLS-1$
                }
                else
                {
                    try
                    {
                        // The value is trimmed so that an all-whitespace load address counts as
                        // empty and the caller appends no =/ suffix.
                        optVal = option.getStringValue().trim();
                    }
                    catch (BuildException e)
                    {
                        CCRLMBPluginUtils.logException("Error getting value of " + option + " option", e);
                    }
                }
            }
        }

        return optVal;
    }

}
