/*
 * Leaves a compiler's debug format flag off the command line when it matches the toolchain-level
 * debug format choice. The option is always enabled and visible. Only its command-line use depends
 * on the comparison.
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

public class DebugFormatApplicabilityCalculator extends AbstractHandler implements IOptionApplicability{

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		IConfiguration currentConfig = getConfiguration(configuration);
		IToolChain toolchain = currentConfig.getToolChain();
		// This is read from the configuration's toolchain, not from the holder, so every compiler
		// compares against the same value.
		IOption optLevel = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.debug.debugFormat");
		
		try {
			// Equal selected enum ids mean the toolchain setting already carries this format, so
			// false drops the duplicate. Any difference keeps the option in use, and so does a
			// lookup failure, which is logged.
			if (option.getSelectedEnum().equals(optLevel.getSelectedEnum())){
				return false;
			} else {
				return true;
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
