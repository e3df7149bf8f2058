/*
 * Builds the linker map file flag from the configuration's artifact name and controls when the map
 * option reaches the command line. isOptionUsedInCommandLine rewrites the option's command to
 * -Wl,-Map=<name>.map each time it runs, so the flag follows changes to the artifact name.
 * isOptionEnabled greys the option out when the command file override selects all options. Both
 * methods read the same override option from the holder.
 */
package com.velrator.cdt.managedbuild.llvm.core.handlers;

import com.velrator.cdt.managedbuild.llvm.core.internal.LlvmPluginUtils;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacroProvider;

public class GenerateMapFileApplicabilityCalculator extends AbstractHandler implements IOptionApplicability {

    /**
     * Reset on every check, so it reflects only the current map option and override state.
     */
    private boolean optionUsed=false;

    public GenerateMapFileApplicabilityCalculator() {
    }

    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        // Without this reset, an exception thrown before the assignment below would return a true
        // left over from an earlier call.
        optionUsed=false;
        IConfiguration currentConfig = getConfiguration(configuration);
        IOption commandFileOverride = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.linker.other.commandFileOverride");
        try {
            // set optionUsed if map file option is set
            if (!commandFileOverride.getSelectedEnum().contains("allOptions")) { //$NON-NLS-1$
                // Only a checked map option emits the flag. An unchecked one leaves the stored
                // command untouched and returns false.
                if (option.getBooleanValue()) {
                    String mapFileName = currentConfig.getArtifactName();
                 // Replace Macro with actual values (3 = configuration context)
                    IBuildMacroProvider templateInfo=ManagedBuildManager.getBuildMacroProvider(); 
                    // Macros in the artifact name are expanded first. Example: an artifact name of
                    // ${ProjName} in a project named demo becomes demo, which gives the command
                    // -Wl,-Map=demo.map.
                    mapFileName=templateInfo.resolveValueToMakefileFormat(mapFileName, "", " ",3,currentConfig); 
                    String mapCommand ="-Map=" + mapFileName + ".map"; //$NON-NLS-1$ //$NON-NLS-2$
                    // setCommand changes the option object itself, so this query has a lasting
                    // side effect on the stored command.
                    option.setCommand("-Wl," + mapCommand); //$NON-NLS-1$
                    optionUsed=true;
                }
            }
        } catch (Exception e) {
            // A missing override option throws NullPointerException here, which is logged, and
            // false is returned.
            LlvmPluginUtils.logException("Unable to find option", e); //$NON-NLS-1$
        } 
        // True only when the override allows options and the map option is checked.
        return optionUsed;
    }

    @Override
    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return true;
    }

    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        IOption commandFileOverride = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.linker.other.commandFileOverride");
        try {
            // Unlike the command-line check, this method allows a null override and leaves the
            // option enabled.
            if (commandFileOverride != null && commandFileOverride.getSelectedEnum().contains("allOptions")) //$NON-NLS-1$
                return false;
        }catch(Exception e) {
            LlvmPluginUtils.logException("Unable to find option", e); //$NON-NLS-1$
            // On any error, the option stays editable.
            return true;
        }
        return true;
    }
}
