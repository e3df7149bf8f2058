/*
 * Decides whether the attached option is enabled. It is enabled only when the holder's CPU
 * architecture option selects the v3 architecture, the configuration has toolchain information in
 * ToolchainInfoStore, and GCCRXPluginUtils.isOptionCompatibleWithFixit accepts the configuration
 * for the given version string. In every other case the option is disabled, including a failed
 * lookup, which is logged. The option always stays visible and is always reported as used on the
 * command line.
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

public class MtfuVersionApplicabilityCalculator extends AbstractHandler implements IOptionApplicability {

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		IConfiguration currentConfig = getConfiguration(configuration);
		// The architecture is read from the same holder that owns the option being checked.
		IOption architecture = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.cpu.architecture");
		IToolchainInstance instance = null;
		if (currentConfig != null) {
			instance = ToolchainInfoStore.getToolchainInfo(currentConfig);
			try {
				// equals is called on the constant, so a null selected enum gives false instead of
				// throwing.
				Boolean isRxv3 = "com.velrator.cdt.managedbuild.gcc.rx.architecture.v3" //$NON-NLS-1$
						.equals(architecture.getSelectedEnum());
				
				if (instance != null && isRxv3.booleanValue()) 
				{
						return GCCRXPluginUtils.isOptionCompatibleWithFixit(currentConfig, "8.3.0.202305");
				}
			} catch (Exception e) {
				RGccMBPluginUtils.logException("Unable to find option", e);
			}
		}
		return false;
	}

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}

}
