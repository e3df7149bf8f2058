/*
 * Governs the compiler option that lists messages to suppress. It is always visible, enabled only
 * while the compiler's message option is checked, and placed on the command line only when its
 * value is also non-blank. Checking command-line use trims the stored value and writes it back
 * into the resource info.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.IResourceInfo;

public class CompilerOptionNoMessageApplicabilityCalculator implements IOptionApplicability {
    
    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        try {
            IResourceInfo config = VelratorToolUtilities.getResourceInfoFromConfig(configuration);
            // setOption returns the option that now holds the trimmed value, which is why the
            // parameter is reassigned before it is read again; a value of only spaces becomes
            // empty here and is then dropped.
            option = config.setOption(holder, option, option.getStringValue().trim());
            
            if (VelratorToolUtilities.isStringNullOrEmpty(option.getStringValue()) || !isMessageChecked(configuration)) {
                return false;
            }
            return true;
        } catch (Exception e) {
            // Any failure, including one while writing the trimmed value, is logged and keeps the
            // option off the command line.
            CCRXMBPluginUtils.logException("", e);
        }
        return false;
    }
    
    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return true;
    }

    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return isMessageChecked(configuration);
    }
    
    private boolean isMessageChecked(IBuildObject configuration) {
        try {
            // A failed lookup or read of the message option is logged and counts as unchecked,
            // which disables this option.
            IOption messageOpt = VelratorToolUtilities.getOptionById(configuration, 
                    "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.message");
            return messageOpt.getBooleanValue();
        } catch (Exception e) {
            CCRXMBPluginUtils.logException("", e);
        }
        return false;
    }


}
