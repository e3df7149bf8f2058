/*
 * Reacts to event code 4 by recomputing the MISRA-C output directory option from its default
 * value. When the save mode is eachFile, the directory becomes the default plus the platform
 * separator and "src". Otherwise it goes back to the plain default. Both options are found on the
 * holder by superclass id and written through the current configuration.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.io.File;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;

/**
 *  Updates the MISRA-C output directory according to the selected save-to-file mode.
 */
public class CompilerOptionSaveFileMisraCValueHandler implements IManagedOptionValueHandler
{
    @Override
    public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument,
                               int event)
    {
        try
        {
            // Only event code 4 is handled; every other event leaves both options unchanged.
            if(event == 4) {
                IOption outputDir = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.outputDirMisraC");
                
                IOption saveFileMisraC = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.saveFileMisraC");
                IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
                if("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.saveFileMisraC.eachFile".equalsIgnoreCase(saveFileMisraC.getSelectedEnum())) {
                    // For example, a default of "misra" becomes "misra" + File.separator + "src",
                    // which is "misra/src" on a "/" platform.
                    currentConfig.setOption(holder, outputDir,outputDir.getDefaultValue().toString() + File.separator + "src");
                } else {
                    // Resetting to the default discards any directory the user entered earlier.
                    currentConfig.setOption(holder, outputDir,outputDir.getDefaultValue().toString());
                }
            }
        }
        catch (BuildException e)
        {
            CCRHMBPluginUtils.logException("Error setting value of Output directory", e);
        }
        // Returns false in every case, including after a write.
        return false;
    }

    @Override
    public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option,
                                  String extraArgument)
    {
        // The value is never reported as default.
        return false;
    }

    @Override
    public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option,
            String extraArgument, String enumValue)
    {
        // Every enum value is accepted.
        return true;
    }
}
