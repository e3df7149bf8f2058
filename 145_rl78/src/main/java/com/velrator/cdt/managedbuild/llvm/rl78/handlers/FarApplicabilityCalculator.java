/*
 * Gates an option on the configuration's toolchain version. The same version test decides both
 * whether the option can be edited and whether it reaches the command line, while the option stays
 * visible in every case. The configuration comes from the build object through the inherited
 * helper.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.handlers;

import com.velrator.cdt.managedbuild.llvm.core.handlers.AbstractHandler;
import com.velrator.cdt.managedbuild.llvm.rl78.utils.RL78LlvmUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * Applicability calculator for the -ffar (--far) option
 * The option is enabled only for toolchains newer than 10.0.0.202203
 */
public class FarApplicabilityCalculator extends AbstractHandler implements IOptionApplicability {

	public FarApplicabilityCalculator() {
		super();
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		IConfiguration config = getConfiguration(configuration);
		return RL78LlvmUtilities.isToolchainGreaterThan(config, "10.0.0.202203");
	}

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		IConfiguration config = getConfiguration(configuration);
		// Kept identical to isOptionEnabled, so a disabled option never appears in the command.
		return RL78LlvmUtilities.isToolchainGreaterThan(config, "10.0.0.202203");
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}

  }
