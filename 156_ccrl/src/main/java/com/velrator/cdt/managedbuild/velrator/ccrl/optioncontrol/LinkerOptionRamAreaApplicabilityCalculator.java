/*
 * Extends the shared absolute-output and version calculator so that the RAM area option is left
 * off the command line whenever the RAMsection option in the same holder is checked. Visibility
 * and enablement are inherited from the base class unchanged.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.common.BaseIsAbsoluteAndV101OrLaterApplicabilityCalculator;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;

public class LinkerOptionRamAreaApplicabilityCalculator extends BaseIsAbsoluteAndV101OrLaterApplicabilityCalculator{
    
    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        // The base rule is checked first, and RAMsection decides only when that rule allows the
        // option. For example, base true with RAMsection checked gives false.
        if(super.isOptionUsedInCommandLine(configuration, holder, option)){
            return !isOutputMessageForRamAreaChecked(holder);
        }else {
            return false;            
        }
    }
    
    /**
     * Get option Outputs message for RAM area
     * 
     * @param linker the option holder
     * @return value of Outputs message for RAM area
     */
    private boolean isOutputMessageForRamAreaChecked(IHoldsOptions linker) {
        // Looked up by superclass id on the holder that was passed in, not on the configuration. A
        // null result throws inside the try below.
        IOption outputMessage = linker.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.RAMsection");
        try {
            return outputMessage.getBooleanValue();
        } catch (Exception e) {
            CCRLMBPluginUtils.logException("", e);
        }
        // If reading the value throws, the option is treated as checked, which keeps the RAM area
        // option off the command line.
        return true;
    }
}
