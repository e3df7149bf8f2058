package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.core.makefile.VelratorBuildState;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.ITool;

/**
 * Controls -compress. It is enabled when linker debug output is on and the subcommand and
 * output-type check passes.
 */
public class LinkerOptionCompressApplicabilityCalculator implements IOptionApplicability {

	/**
	 *******************************************************************************
	 * - Default method that tells if the option should be included in the command line.
	 * - Here we use the Context information (the configuration) and we need to access
	 * - other options in the context (other options of the same tool).
	 *******************************************************************************
	 */
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {

		// with map build, -compress is not used in the first build.
		// other cases return value of isOptionValid() apply.

		// get compiler tool
		ITool compiler = VelratorToolUtilities.getToolBySuperClassId(configuration,
				"com.velrator.cdt.managedbuild.velrator.ccrx.base.compiler");
		// In a map build, -compress is left off the command line on the first build, even when it
		// is valid. It is added only on later builds.
		if (CCRXApplicationCalculatorUtilities.isMapBuild(compiler)) {
			if (isOptionValid(configuration)) {
				if (!VelratorBuildState.isFirstBuild()) {
					return true;
				}
			}
			return false;
		}

		return isOptionValid(configuration);
	}

	/**
	 *******************************************************************************
	 * Makes the option always visible
	 *******************************************************************************
	 */
	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Visibility never changes; only enablement and command-line use vary.
		return true;
	}

	/**
	 *******************************************************************************
	 * - Default method that enables or disables an option
	 * - Here we use the Context information (configuration)
	 * - and the linker debug option to implement option enablement.
	 *******************************************************************************
	 */
	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return isOptionValid(configuration);
	}

	/**
	 * Shared by enablement and command-line use, so both follow the same rule.
	 */
	private boolean isOptionValid(IBuildObject configuration) {
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);

		IOption debugOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.debug");

		try {
			String debugValue = debugOpt.getSelectedEnum();
			// Debug set to "no" disables -compress before anything else is checked.
			if ("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.debug.no".equals(debugValue)) {
				return false;
			}
			if (CCRXApplicationCalculatorUtilities.isSubCommandAndOutputFileTypeAvailable(currentConfig)) {
				return true;
			}
		} catch (BuildException e) {
			// A failure to read an option value is logged and treated as invalid.
			CCRXMBPluginUtils.logException("", e);
		}
		return false;
	}

}
