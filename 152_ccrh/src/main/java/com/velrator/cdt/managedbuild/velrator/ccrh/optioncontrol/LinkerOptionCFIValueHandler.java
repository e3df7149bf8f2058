/*
 * Reacts to changes of the linker's -control_flow_integrity option by marking the compiler for
 * rebuild when the compiler's own CFI setting follows the linker. The work happens only on an
 * apply event for a configuration that has a toolchain. In that case handleValue finds the
 * compiler tool and reads its enumControlFlowIntegrity option. If the dependLinker value is
 * selected, it sets the compiler's rebuild state and reports true. Other events, a missing tool or
 * option, and a BuildException leave everything unchanged and return false.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolChainVersion;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;

/**
 * Value Handler class for -control_flow_integrity option of linker.
 */
public class LinkerOptionCFIValueHandler implements IManagedOptionValueHandler {

    /**
     * Default constructor
     */
    public LinkerOptionCFIValueHandler() {
    }

    @Override
    public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument, int event) {

        // Stays false unless the compiler was actually marked for rebuild.
        boolean rebuild = false;
        try {
            IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);

            // Only EVENT_APPLY triggers any work; other events, such as load or set-default,
            // return false without touching the compiler.
            if ((event == IManagedOptionValueHandler.EVENT_APPLY) && currentConfig != null && !VelratorToolChainVersion.isNoToolchainInConfig(currentConfig)) {
                // Get -control_flow_integrity option of compiler
                ITool compiler = VelratorToolUtilities.getToolBySuperClassId(currentConfig,
                        "com.velrator.cdt.managedbuild.velrator.ccrh.base.compiler");
                if (compiler != null) {
                    IOption compilerCfiOption = compiler.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.enumControlFlowIntegrity");

                    // The comparison is exact and case-sensitive, and only the compiler's
                    // dependLinker id triggers the rebuild.
                    if (compilerCfiOption != null && "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.enumControlFlowIntegrity.dependLinker"
                            .equals(compilerCfiOption.getSelectedEnum())) {
                        // The compiler's -control_flow_integrity depends on the linker, so the compiler has to be rebuilt
                        compiler.setRebuildState(true);
                        // Returning true reports to the build system that this value change
                        // requires a rebuild.
                        rebuild = true;
                    }
                }
            }

        } catch (BuildException e) {
        	// On failure the rebuild flag keeps whatever value it had reached, normally false.
        	CCRHMBPluginUtils.logException("Error getting value of -control_flow_integrity option", e);
        }
        return rebuild;
    }

    @Override
    public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument) {
        // Never reports the value as default, whatever it holds.
        return false;
    }

    @Override
    public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument, String enumValue) {
        // Every enum value is accepted for this option.
        return true;
    }
}
