/*
 * Makes a converter option editable and emitted only when isOutputHexFile holds and one more
 * condition is met: either the division-output list has at least one entry, or
 * fix-record-length-and-align is on with a non-blank value. The option is always visible.
 * isOptionEnabled and isOptionUsedInCommandLine share isOptionAvailable, so they never disagree.
 * Failures are logged and count as unavailable.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * Applicability calculator for converter options that are available when a hex file is output
 * and either division output or fixed record length and alignment is used.
 */
public class ConverterOptionSpaceApplicabilityCalculator implements IOptionApplicability
{

    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option)
    {
        return isOptionAvailable(configuration);
    }

    @Override
    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option)
    {
        return true;
    }

    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option)
    {
        return isOptionAvailable(configuration);
    }

    private boolean isOptionAvailable(IBuildObject configuration)
    {
        try
        {
            boolean result = false;

            // Hex output is checked first; without it, the division and record-length options are
            // never read.
            if (!CCRLApplicationCalculatorUtilities.isOutputHexFile(configuration))
            {
                return result;
            }

            IOption divisionOutputOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.divisionOutput"); //$NON-NLS-1$
            // Any single entry in the division list is enough, and in that case
            // isFixRecordLengthAndAlignUsed is not called because of short-circuit evaluation.
            String[] divisionOutputValue = divisionOutputOpt.getBasicStringListValue();
            // check whether -Divide or -Fix_Record_Length_Align are used or not
            if ((divisionOutputValue.length > 0) || isFixRecordLengthAndAlignUsed(configuration))
            {
                result = true;
            }

            return result;
        }
        catch (Exception e)
        {
            // This catches every exception type, so a failure anywhere in the lookups is logged
            // and treated as unavailable instead of propagating.
            CCRLMBPluginUtils.logException("", e); //$NON-NLS-1$
            return false;
        }
    }

    /**
     * Returns true only when the enable switch is checked and the value option exists with a
     * non-blank string; for example, enabled with a value of three spaces gives false because
     * isBlank ignores whitespace.
     */
    private boolean isFixRecordLengthAndAlignUsed(IBuildObject configuration)
    {
        boolean result = false;
        try
        {
            IOption fixRecordLengthAndAlignEnable = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.FixRecordLengthAndAlign.enable"); //$NON-NLS-1$

            // Because of these null checks, a configuration that lacks either option counts as not
            // using fix-record-length-and-align instead of throwing.
            if (fixRecordLengthAndAlignEnable != null)
            {
                if (fixRecordLengthAndAlignEnable.getBooleanValue())
                {
                    IOption fixRecordLengthAndAlignValue = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.FixRecordLengthAndAlign.value"); //$NON-NLS-1$

                    result = (fixRecordLengthAndAlignValue != null) && !fixRecordLengthAndAlignValue.getStringValue().isBlank();
                }
            }
        }
        catch (BuildException e)
        {
            // Only BuildException is caught here; other exceptions reach the broader handler in
            // isOptionAvailable.
            CCRLMBPluginUtils.logException("Error checking whether -fix_record_length_and_align is used or not", e);
        }
        return result;
    }
}
