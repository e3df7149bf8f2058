package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;

/**
 * @brief This class use for handler value of option strict into option ansi
 */

public class CompilerOptionStrictValueHandler
		implements
			IManagedOptionValueHandler {

	public CompilerOptionStrictValueHandler() {
		super();
	}

	/**
	 * Override method in parent class
	 * 
	 * @param event
	 *            is event between options
	 * @param configuration
	 *            is object contain option
	 * @param holder
	 *            is build object contain option
	 * @param option
	 *            is current option
	 */
	@Override
	public boolean handleValue(final IBuildObject configuration,
			final IHoldsOptions holder, final IOption option,
			final String extraArgument, final int event) {
		// Only event 4 is handled; every other event does nothing and returns false.
		switch (event) {

			case 4 : {
				try {
					// Copies the boolean value of this option onto the ansi option of the compiler
					// tool in the current configuration, keeping the two in step.
					IConfiguration currentConfig = VelratorToolUtilities
							.getCurrentConfig(configuration);
					IHoldsOptions compilerTool = VelratorToolUtilities
							.getToolBySuperClassId(configuration,
									"com.velrator.cdt.managedbuild.velrator.ccrl.base.compiler");
					org.eclipse.cdt.managedbuilder.core.IOption ansiOption = compilerTool
							.getOptionBySuperClassId(
									"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.ansi");
					currentConfig.setOption(compilerTool, ansiOption,
							option.getBooleanValue());
					// Returns false even after a successful copy, the same as for every other
					// path.
					return false;
				} catch (Exception e) {
					CCRLMBPluginUtils.logException("", e);
				}
				break;
			}

			default :
				break;
		}
		return false;
	}

	/**
	 * Always reports that the value is not the default.
	 */
	public boolean isDefaultValue(IBuildObject configuration,
			IHoldsOptions holder, IOption option, String extraArgument) {
		return false;
	}

	/**
	 * Always reports that no enum value fits.
	 */
	public boolean isEnumValueAppropriate(IBuildObject configuration,
			IHoldsOptions holder, IOption option, String extraArgument,
			String enumValue) {
		return false;
	}
}
