/*
 * Manages a converter text option that depends on the check box ...changeMessageWarning. The
 * option is always shown. It is enabled when that check box is on and the shared
 * CCRXApplicationCalculatorUtilities check on the current configuration succeeds, both evaluated
 * by isOptEnableAndUseCommandLine. It is written to the command line only if, further, its own
 * text is non-empty. isMessageChecked supplies the check box state.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class ConverterOptionChangeMessageWarningNumApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		try {
			// Evaluation short-circuits, so an empty text ("") yields false at once; every
			// exception raised while deciding, including a BuildException from reading the value,
			// is logged and treated as not used.
			if (option.getStringValue().isEmpty() || !isMessageChecked(configuration)
					|| !isOptEnableAndUseCommandLine(configuration)) {
				return false;
			}
			return true;
		} catch (Exception e) {
			CCRXMBPluginUtils.logException("", e);
			return false;
		}
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return isOptEnableAndUseCommandLine(configuration);
	}

	/**
	 * Check whether displays a change message for the warning specified.
	 * @param configuration Build Setting configuration
	 * @return Returns true when the Warnings option of Message option of Standard Options is checked
	 *         and false when the Warnings option is not checked.
	 */
	private boolean isMessageChecked (IBuildObject configuration) {
		// Finds the check box by id in the given build object; if reading its value throws a
		// BuildException, that is logged and the box counts as off.
		IOption messageOpt = VelratorToolUtilities.getOptionById(configuration,
									"com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.changeMessageWarning");
		try {
			return messageOpt.getBooleanValue();
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("", e);
			return false;
		}
	}

	private boolean isOptEnableAndUseCommandLine (IBuildObject configuration) {
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		if (! isMessageChecked(configuration)
				|| !CCRXApplicationCalculatorUtilities.isSubCommandConverterOutputAndUncheckedSameMessageAvailable(currentConfig)) {
			return false;
		}
		return true;
	}
}
