/*
 * Enables the attached option only when three conditions hold together: the holder selects version
 * v1 of the mtfu-version option, it selects the v3 CPU architecture, and toolchain information
 * exists for the configuration. When they do, the result comes from
 * GCCRXPluginUtils.isOptionCompatibleWithFixit for the given version string. Otherwise, or after a
 * logged exception, the option is disabled. Visibility and command-line use are always reported as
 * true.
 */
package com.velrator.cdt.managedbuild.gcc.rx.handlers;

import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.managedbuild.gcc.core.handlers.AbstractHandler;
import com.velrator.cdt.managedbuild.gcc.core.internal.RGccMBPluginUtils;
import com.velrator.cdt.managedbuild.gcc.rx.utils.GCCRXPluginUtils;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class NosaveTFUApplicabilityCalculator extends AbstractHandler implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		IConfiguration currentConfig = getConfiguration(configuration);
		// Both settings come from the same holder, so the mtfu-version and architecture options
		// must sit alongside the option being checked.
		IOption mtfuVersion = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.rx.option.mtfu-version");
		IOption architecture = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.cpu.architecture");
		IToolchainInstance instance = null;
		if (currentConfig != null) {
			instance = ToolchainInfoStore.getToolchainInfo(currentConfig);
			try {
				Boolean isMTFUv1 = "com.velrator.cdt.managedbuild.gcc.rx.mtfu-version.v1" //$NON-NLS-1$
						.equals(mtfuVersion.getSelectedEnum());
				Boolean isRxv3 = "com.velrator.cdt.managedbuild.gcc.rx.architecture.v3" //$NON-NLS-1$
						.equals(architecture.getSelectedEnum());
				
				// For example, a v3 architecture with any version other than v1 skips the
				// compatibility check and returns false.
				if (instance != null && isMTFUv1.booleanValue() && isRxv3.booleanValue()) 
				{ 
						return GCCRXPluginUtils.isOptionCompatibleWithFixit(currentConfig, "8.3.0.202305"); 
				}
				
			} catch (Exception e) {
				RGccMBPluginUtils.logException("Unable to find option", e);
			}
		}
		return false;
	}
}
