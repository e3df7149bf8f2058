/*
 * Keeps an option on the command line only while the toolchain debug level flag is off. The
 * toolchain's boolean is read fresh on every query. Enabled and visible are always true.
 */
package com.velrator.cdt.managedbuild.llvm.core.handlers;

import com.velrator.cdt.managedbuild.llvm.core.internal.LlvmPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.IToolChain;

public class DebugLevelApplicabilityCalculator extends AbstractHandler implements IOptionApplicability{

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		IConfiguration currentConfig = getConfiguration(configuration);
		IToolChain toolchain = currentConfig.getToolChain();
		IOption optLevel = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.debug.debugLevel");
		
		try {
			// Example: a debug level of true returns false, which drops this option's flag, and
			// false returns true. If reading the boolean throws BuildException, it is logged and
			// the option stays in use.
			if (!optLevel.getBooleanValue()){
				return true;
			} else {
				return false;
			}	
		} catch (BuildException e) {
			LlvmPluginUtils.logException("Unable to find option", e); //$NON-NLS-1$
		}
		return true;
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}

}
