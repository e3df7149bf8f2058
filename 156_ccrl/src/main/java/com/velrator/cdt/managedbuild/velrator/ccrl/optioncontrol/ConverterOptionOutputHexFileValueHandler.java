/*
 * Value handler for the converter option that chooses between hex and object output. On apply it
 * re-runs the -form value handler of whichever tool now governs the output form. When the option
 * is checked and checkOptionIsEnable agrees, the converter's own -form handler runs on the same
 * holder. Otherwise the linker tool is located in the current configuration and its -form handler
 * runs with the linker as holder. Every path returns false, and any exception is logged.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;

/**
 * This value handler class is used for the converter option that selects output of an object or hex file.
 */
public class ConverterOptionOutputHexFileValueHandler implements IManagedOptionValueHandler
{

    @Override
    public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument, int event)
    {
        // Only the apply event is acted on; any other event returns false without touching the
        // other options.
        if (event != IManagedOptionValueHandler.EVENT_APPLY)
        {
            return false;
        }

        // The current configuration is fetched up front because the linker branch needs it to find
        // the linker tool.
        IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
        try
        {
            // The enabled check means a checked but disabled option takes the linker branch,
            // exactly as if it were unchecked.
            if (option.getBooleanValue() && CCRLApplicationCalculatorUtilities.checkOptionIsEnable(configuration, holder, option))
            {
                // The converter -form option is looked up on the same holder as this option, not
                // on the configuration.
                IOption converterFormOption = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.form"); //$NON-NLS-1$

                IManagedOptionValueHandler optionFormValueHandler = converterFormOption.getValueHandler();
                // A form option without a value handler is skipped with nothing logged.
                if (optionFormValueHandler != null)
                {
                    // trigger the value handler of the converter -form option
                    optionFormValueHandler.handleValue(configuration, holder, converterFormOption, extraArgument, event);
                }
            }
            else
            {
                // linker tool
                ITool linker = VelratorToolUtilities.getToolBySuperClassId(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrl.base.linker"); //$NON-NLS-1$

                // The linker is passed as the holder below, rather than this option's holder,
                // because this -form option is taken from the linker tool.
                IOption linkerFormOptoin = linker.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.form"); //$NON-NLS-1$

                IManagedOptionValueHandler optionFormValueHandler = linkerFormOptoin.getValueHandler();
                if (optionFormValueHandler != null)
                {
                    // trigger the value handler of the linker -form option
                    optionFormValueHandler.handleValue(configuration, linker, linkerFormOptoin, extraArgument, event);
                }
            }
        }
        catch (Exception e)
        {
            // Any failure, such as a throwing getBooleanValue or a failed lookup, is only logged,
            // and the method still returns false.
            CCRLMBPluginUtils.logException("", e); //$NON-NLS-1$
        }

        return false;
    }

    @Override
    public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument)
    {
        // No value of this option is ever reported as the default.
        return false;
    }

    public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument, String enumValue)
    {
        return false;
    }

}
