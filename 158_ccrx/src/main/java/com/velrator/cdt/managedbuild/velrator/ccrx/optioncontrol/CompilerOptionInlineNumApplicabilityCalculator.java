/*
 * Controls the compiler's inline-count option, which is always visible. It is enabled and passed
 * on only while the inline option has its defineVal choice selected. The command-line check also
 * normalises the stored value as a side effect.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.IResourceInfo;

public class CompilerOptionInlineNumApplicabilityCalculator implements IOptionApplicability {
    /**
     * Written back when the option's value is null or empty, so the stored count is never blank.
     */
    private final static String DEFAULT_VALUE = "100";//$NON-NLS-1$
    
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        try{
            IResourceInfo config = VelratorToolUtilities.getResourceInfoFromConfig(configuration);
            if (VelratorToolUtilities.isStringNullOrEmpty(option.getStringValue())){
                config.setOption(holder, option, DEFAULT_VALUE);
            } else {
                // A non-empty value is stored trimmed, so " 100 " becomes "100".
                config.setOption(holder, option, option.getStringValue().trim());
            }
            return isOptionAvailable(configuration);
        } catch (Exception e){
            CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
            return false;
        }
    }
    
    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return true;// always show this option to GUI
    }
    
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return isOptionAvailable(configuration);
    }
    
    private boolean isOptionAvailable(IBuildObject configuration){
        try{
            // If the lookup yields null, the exception from getSelectedEnum is caught below and
            // the result is false.
            IOption inlineOpt = VelratorToolUtilities.getOptionById(configuration,
                    "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.inline");
                String inlineEnum = inlineOpt.getSelectedEnum();
                return inlineEnum.equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.inline.defineVal");
        } catch (Exception e){
            CCRXMBPluginUtils.logException("", e);//$NON-NLS-1$
            return false;
        }
    }
}
