/*
 * Keeps the MISRA-C output directory in step with the save-file choice. When settings are applied,
 * handleValue reads the save-file and output-directory options from the holder by superclass id.
 * It then rewrites the directory from its default value: the default plus \src for the eachFile
 * choice, and the bare default otherwise. Every enum value is accepted.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;

public class CompilerOptionSaveFileMisraCValueHandler implements IManagedOptionValueHandler
{
    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler#isDefaultValue(org.eclipse.cdt
     * .managedbuilder.core.IBuildObject, org.eclipse.cdt.managedbuilder.core.IHoldsOptions,
     * org.eclipse.cdt.managedbuilder.core.IOption, java.lang.String)
     */
    @Override
    public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument)
    {
        // Returns false for every value, so the option never counts as holding its default.
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler#handleValue(org.eclipse.cdt
     * .managedbuilder.core.IBuildObject, org.eclipse.cdt.managedbuilder.core.IHoldsOptions,
     * org.eclipse.cdt.managedbuilder.core.IOption, java.lang.String, int)
     */
    @Override
    public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument,
            int event)
    {
        try
        {
            // Only EVENT_APPLY triggers the rewrite; other events fall straight through to return
            // false.
            if (event == IManagedOptionValueHandler.EVENT_APPLY)
            {
                IOption outputDir = holder
                        .getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.outputDirMisraC");
                IOption saveFileMisraC = holder
                        .getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.saveFileMisraC");
                IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
                // The directory is always rebuilt from its default, so a value typed by the user
                // is overwritten on each apply. Example: a default of misra becomes misra\src for
                // eachFile and stays misra otherwise.
                if ("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.saveFileMisraC.eachFile"
                        .equals(saveFileMisraC.getSelectedEnum()))
                    currentConfig.setOption(holder, outputDir, outputDir.getDefaultValue().toString() + "\\src");
                else
                    currentConfig.setOption(holder, outputDir, outputDir.getDefaultValue().toString());
            }
        }
        catch (Exception e)
        {
            // Any exception during the lookups or the update is logged, and the method still
            // returns false.
            CCRLMBPluginUtils.logException("", e);
        }
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler#isEnumValueAppropriate(org.eclipse
     * .cdt.managedbuilder.core.IBuildObject, org.eclipse.cdt.managedbuilder.core.IHoldsOptions, org.eclipse
     * .cdt.managedbuilder.core.IOption, java.lang.String, java.lang.String)
     */
    @Override
    public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option,
            String extraArgument, String enumValue)
    {
        return true;
    }

}
