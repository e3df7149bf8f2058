/*
 * Decides whether the multiplication code generation option is enabled and whether it reaches the
 * command line. Both decisions read the toolchain's CPU type enum and its G15 boolean, matching
 * substrings of the selected enum id. The option is always visible. If reading an option throws a
 * BuildException, the error is logged and the method falls through to true.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.handlers;

import com.velrator.cdt.managedbuild.llvm.core.handlers.AbstractHandler;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.core.runtime.ILog;

/**
 * This class is responsible for managing the applicability of the
 * multiplication code generation (MDA) option. The option is not used for the
 * s1 and s3 cpu types, nor when the G15 option is set.
 *
 */

public class MultiplicationCodeGenerationApplicabilityCalculator extends AbstractHandler
		implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		IToolChain toolchain = getConfiguration(configuration).getToolChain();
		IOption cpu = toolchain
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.rl78.option.cpu.cpuTyperl78");
		IOption isMdaDisabled = toolchain
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.rl78.option.isG15");

		try {
			if (cpu.getSelectedEnum().contains("s1") || cpu.getSelectedEnum().contains("s3")
					|| isMdaDisabled.getBooleanValue()) {
				return false;
			}
		} catch (BuildException e) {
			ILog.get().error("Unable to find option", e);
		}
		return true;
	}

	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		IToolChain toolchain = getConfiguration(configuration).getToolChain();
		IOption cpu = toolchain
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.rl78.option.cpu.cpuTyperl78");
		IOption isMdaDisabled = toolchain
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.rl78.option.isG15");

		try {
			if (cpu.getSelectedEnum().contains("s1") || cpu.getSelectedEnum().contains("s3")
					|| cpu.getSelectedEnum().contains("default")) {
				return false;
			} else if (cpu.getSelectedEnum().contains("s2") && isMdaDisabled.getBooleanValue()) {
				return false;
			} else {
				return true;
			}
		} catch (BuildException e) {
			ILog.get().error("Unable to find option", e);
		}
		return true;
	}
}
