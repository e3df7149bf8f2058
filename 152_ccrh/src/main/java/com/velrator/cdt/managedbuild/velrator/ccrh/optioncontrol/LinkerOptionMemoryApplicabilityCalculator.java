package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.ITool;

/**
 * Decides whether the linker -memory option is enabled; it is always visible, and the command line
 * follows the enabled state.
 */
public class LinkerOptionMemoryApplicabilityCalculator implements IOptionApplicability {

    @Override
    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        //Always show option -memory in linker settings
        return true;
    }

    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        // Any failure while reading the linker options, including a missing linker or option, is
        // logged and turns the option off.
        try {
            ITool linker = VelratorToolUtilities.getToolBySuperClassId(configuration, "com.velrator.cdt.managedbuild.velrator.ccrh.base.linker");
            //Check if project type is library project
            if (CCRHUtilities.isLibraryProject(configuration)) {
                //Check the -hide option
                IOption hideOpt = linker.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.hide");
                
                //Check the -allow_duplicate_module_name option
                IOption allowDuplicateModuleNameOpt = linker.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.allowDuplicateModuleName");
                // In a library project, either -hide or -allow_duplicate_module_name turns -memory
                // off; no other linker option is consulted there.
                if (hideOpt.getBooleanValue() || allowDuplicateModuleNameOpt.getBooleanValue()) {
                    return false;
                }
                //Enable option -memory in linker settings of 'Library' type project when neither is set
                return true;
            } else {
                //Disable when the optimize option is set
                IOption optimizeOpt = linker.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.optimize");
                // The checks in a non-library project run in order, and the first one that matches
                // returns false; only the -list check can return true early.
                if (optimizeOpt.getBooleanValue()){
                    return false;
                }
                //Disable when the compress option is set
                IOption compressOpt = linker.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.compress");
                if (compressOpt.getBooleanValue()){
                    return false;
                }
                //Disable when the map option condition is not satisfied
                if (isMapOptionConditionSatisfied(configuration, linker) == false) {
                    return false;
                }
                //Disable when the stack option is set
                IOption stackOpt = linker.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.stack");
                if (stackOpt.getBooleanValue()){
                    return false;
                }
                //Check the -list option then check if -show sub-options are used
                //If the list option is set to 'no' then enable -memory option
                IOption listOpt = linker.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.list");
                // Enum ids are compared ignoring case, so the ids must match only up to case.
                if ("com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.list.no".equalsIgnoreCase(listOpt.getSelectedEnum())) {
                    return true;
                }
                //If the list option is neither 'no' nor custom then disable -memory option
                if (!"com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.list.yes.custom".equalsIgnoreCase(listOpt.getSelectedEnum())) {
                    return false;
                }
                //Since custom option is used, then check if any sub-option is used or not
                IOption showReferenceOpt = linker.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.show.reference"); //Get option -show=reference and check the status
                IOption showXreferenceOpt = linker.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.show.xreference"); //Get option -show=xreference and check the status
                IOption showStructOpt = linker.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.show.struct"); //Get option -show=struct and check the status
                //If any of above sub-option is used (show.reference/show.xreference/show.struct) then disable -memory option
                if ((showReferenceOpt.getBooleanValue()) || (showXreferenceOpt.getBooleanValue()) || (showStructOpt.getBooleanValue())) {
                    return false;
                }
            }
        } catch (Exception e) {
            CCRHMBPluginUtils.logException("Error getting enablement of -memory option", e); //$NON-NLS-1$
            return false;
        }
        // Reached only with custom -list and none of the three -show sub-options set.
        return true;
    }

    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        // The option goes on the command line exactly when it is enabled, so a disabled -memory is
        // never emitted.
        return isOptionEnabled(configuration, holder, option);
    }

    /**
     * Returns true only when the linker map option is set to depend on the compiler and the
     * compiler map option is not Omap; a BuildException gives false.
     */
    private boolean isMapOptionConditionSatisfied(IBuildObject configuration, ITool linker) {
        try {
            IOption mapOpt = linker.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.enumMap");
            //The condition requires the map option to depend on the compiler setting
            if (!"com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.enumMap.dependCompiler".equalsIgnoreCase(mapOpt.getSelectedEnum())) {
                return false;
            }
            IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
            ITool compiler = VelratorToolUtilities.getToolBySuperClassId(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrh.base.compiler");
            IOption oMap = compiler.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.map");
            //If conditions to disable are satisfied
            if ("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.map.Omap".equalsIgnoreCase(oMap.getSelectedEnum())) {
                return false;
            }
        } catch (BuildException e) {
            CCRHMBPluginUtils.logException("Error checking whether condition of -map option is satisfied or not", e); //$NON-NLS-1$
            return false;
        }
        return true;
    }
}
