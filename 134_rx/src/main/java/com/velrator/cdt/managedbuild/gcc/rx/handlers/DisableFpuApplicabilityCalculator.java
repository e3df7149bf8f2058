/*
 * Turns an option off for CPU types whose selected enum id contains "rx100" or "rx200". For such a
 * CPU, each enabled check also writes false into the option's value in the configuration, so a
 * previously set true does not reach the compile command. For any other CPU the option is enabled,
 * and in every case it stays visible and on the command line.
 */
package com.velrator.cdt.managedbuild.gcc.rx.handlers;

import com.velrator.cdt.managedbuild.gcc.core.handlers.AbstractHandler;
import com.velrator.cdt.managedbuild.gcc.core.internal.RGccMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;

public class DisableFpuApplicabilityCalculator extends AbstractHandler implements IOptionApplicability {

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
		// The CPU type is looked up on the holder passed in; the match below is a substring test,
		// so any enum id containing either text counts.
		IOption cpu = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.cpu.cpuType");
		
		try {
			// For CPUs without FPUs, disable this option.
			if (cpu.getSelectedEnum().contains("rx100") || cpu.getSelectedEnum().contains("rx200")) {
				// Ensure this option is not enabled on compilation.
				ManagedBuildManager.setOption(currentConfig, holder, option, false);

				// The value has already been forced to false before this returns.
				return false;
			}
		} catch (BuildException e) {
			// When the CPU option cannot be read, the failure is logged and the option stays
			// enabled.
			RGccMBPluginUtils.logException("Unable to find option", e);
		}

		return true;
	}

}
