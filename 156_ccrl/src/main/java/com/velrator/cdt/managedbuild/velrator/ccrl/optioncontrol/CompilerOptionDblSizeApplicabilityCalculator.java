/*
 * Ties an option to the selected CPU. The option is used, shown and enabled only when the cpu
 * option of the configuration returned by getCurrentConfig holds the s3 entry. It is never shown
 * or enabled for a per-file IResourceConfiguration. Command-line use still follows the CPU test
 * alone, even in a per-file configuration.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;

public class CompilerOptionDblSizeApplicabilityCalculator implements IOptionApplicability {

    public CompilerOptionDblSizeApplicabilityCalculator() {
        // do nothing
    }

    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        // This has no per-file check, unlike visibility and enablement.
        return isCPUValid(configuration);
    }

    @Override
    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        boolean isIndividualFile = configuration instanceof IResourceConfiguration;
        if (isIndividualFile) {
            return false;     
        }
        return isCPUValid(configuration);
    }

    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        boolean isIndividualFile = configuration instanceof IResourceConfiguration;
        if (isIndividualFile) {
            return false;
        }
        return isCPUValid(configuration);
    }

    private boolean isCPUValid(IBuildObject configuration) {
        boolean result = false;
        IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
        // The CPU is read from the configuration, not from the holder passed in.
        IOption cpuOption = VelratorToolUtilities.getOptionById(currentConfig,
                "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.cpu");

        try {
            String cpuOptionValue = cpuOption.getStringValue();
            // equals is called on the constant, so a null value gives false instead of throwing; a
            // read failure also leaves false.
            result = "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.cpu.s3".equals(cpuOptionValue);
        } catch (BuildException e) {
            CCRLMBPluginUtils.logException("", e);
        }
        return result;
    }

}
