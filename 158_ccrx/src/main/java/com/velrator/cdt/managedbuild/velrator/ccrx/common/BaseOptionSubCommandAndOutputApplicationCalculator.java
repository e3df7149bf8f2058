/*
 * Enables an option only when the current configuration allows the subcommand and output file
 * type; the option is visible in every case. Options whose base ID starts with the linker stack
 * prefix get an extra rule for command-line use. When the base compiler is in map build mode, they
 * count only if that same check passes and the build is not the first one.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.common;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.core.makefile.VelratorBuildState;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.ITool;

/**
 * Option applicability calculator for subcommand and output
 */
public class BaseOptionSubCommandAndOutputApplicationCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {

		// This is a prefix match, so every option whose base ID begins with the stack ID gets the
		// rule.
		if (option.getBaseId().startsWith("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.stack")) {
			ITool compiler = VelratorToolUtilities.getToolBySuperClassId(configuration,
					"com.velrator.cdt.managedbuild.velrator.ccrx.base.compiler");
			if (CCRXApplicationCalculatorUtilities.isMapBuild(compiler)) {

				// Example: map build, valid configuration and first build give false; on a later
				// build the same case gives true.
				if (isOptionValid(configuration) && !VelratorBuildState.isFirstBuild()) {
					return true;
				}

				return false;

			}
		}

		// Non-stack options, and stack options when the compiler is not in map build mode, use the
		// plain configuration check.
		return isOptionValid(configuration);
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {

		return isOptionValid(configuration);

	}

	/**
	 * Resolves the current configuration and asks whether it allows the subcommand and output file
	 * type.
	 */
	private boolean isOptionValid(IBuildObject configuration) {
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		return CCRXApplicationCalculatorUtilities.isSubCommandAndOutputFileTypeAvailable(currentConfig);
	}

}
