/*
 * Ties the stride option's enabled state, command-line use and visibility to what
 * RL78LlvmUtilities.isToolchainGreaterThan returns for the configuration and TOOLCHAIN_VERSION.
 * All three methods run the same check, so the option is either active in every respect or in
 * none.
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
 * This class is responsible for managing applicability of the stride option
 * based on toolchain version. The option applies only to toolchain versions
 * greater than TOOLCHAIN_VERSION.
 *
 */

public class StrideApplicabilityCalculator extends AbstractHandler implements IOptionApplicability {
	/**
	 * Passed as the version bound to isToolchainGreaterThan in each of the three methods; no other
	 * code here reads it.
	 */
	private static final String TOOLCHAIN_VERSION = "10.0.0.202306";

    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        IConfiguration config = getConfiguration(configuration);
        return RL78LlvmUtilities.isToolchainGreaterThan(config, TOOLCHAIN_VERSION);
    }

    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        IConfiguration config = getConfiguration(configuration);
        return RL78LlvmUtilities.isToolchainGreaterThan(config, TOOLCHAIN_VERSION);
    }

    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        IConfiguration config = getConfiguration(configuration);
        return RL78LlvmUtilities.isToolchainGreaterThan(config, TOOLCHAIN_VERSION);

    }
}
