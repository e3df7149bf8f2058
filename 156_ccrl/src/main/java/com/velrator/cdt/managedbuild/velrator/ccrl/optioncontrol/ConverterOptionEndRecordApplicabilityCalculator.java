/*
 * Controls the converter end-record option. It is visible only when the toolchain version
 * comparison against v1.05.00 yields 1. It is enabled, and used on the command line, only when
 * three things hold together: the output-hex-file option is checked, that option's own calculator
 * reports it enabled, and the form option selects the S-type enum. The two public paths share
 * isOptionAvailable, so enablement and command-line use always agree.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * Calculator : Converter option end record.
 */
public class ConverterOptionEndRecordApplicabilityCalculator implements IOptionApplicability {
	/* (non-Javadoc)
	 * @see org.eclipse.cdt.managedbuilder.core.IOptionApplicability#isOptionUsedInCommandLine(org.eclipse.cdt.managedbuilder.core.IBuildObject, org.eclipse.cdt.managedbuilder.core.IHoldsOptions, org.eclipse.cdt.managedbuilder.core.IOption)
	 */
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Shares the same test as isOptionEnabled, so the option is emitted exactly when it is
		// enabled.
		return isOptionAvailable(configuration, holder);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.cdt.managedbuilder.core.IOptionApplicability#isOptionVisible(org.eclipse.cdt.managedbuilder.core.IBuildObject, org.eclipse.cdt.managedbuilder.core.IHoldsOptions, org.eclipse.cdt.managedbuilder.core.IOption)
	 */
	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option)
	{
		// Any comparison result other than 1 hides the option.
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.05.00") == 1) //$NON-NLS-1$
		{
			return true;
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.cdt.managedbuilder.core.IOptionApplicability#isOptionEnabled(org.eclipse.cdt.managedbuilder.core.IBuildObject, org.eclipse.cdt.managedbuilder.core.IHoldsOptions, org.eclipse.cdt.managedbuilder.core.IOption)
	 */
	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option)
	{
		return isOptionAvailable(configuration, holder);
	}

	/**
	 * Combines the output-hex-file check, the S-type form selection and the version check. Because
	 * of short-circuit evaluation, a failed hex check skips reading the form and the version.
	 */
	public boolean isOptionAvailable(IBuildObject configuration, IHoldsOptions holder)
	{
		boolean isOptionAvailableValue = false;
		// Read outside the try, so only getSelectedEnum is covered by the BuildException handler.
		IOption converterFormOpt = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.form"); //$NON-NLS-1$
		try
		{
			String converterFormOptValue = converterFormOpt.getSelectedEnum();
			// The string constant is on the left of equals, so a null selected enum gives false
			// rather than an exception.
			isOptionAvailableValue = isOuputHexCheckedAndEnable(configuration, holder)
					&& "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.form.stype" //$NON-NLS-1$
					.equals(converterFormOptValue)
					&& VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.05.00") == 1; //$NON-NLS-1$
			return isOptionAvailableValue;
		}
		catch (BuildException e)
		{
			CCRLMBPluginUtils.logException("", e); //$NON-NLS-1$
		}
		// Reached only after a BuildException, and returns the initial false.
		return isOptionAvailableValue;
	}

	/**
	 * True only when the output-hex-file option's boolean value is set and its own applicability
	 * calculator exists and reports it enabled. This chains this option's state to that option's
	 * rules.
	 */
	private boolean isOuputHexCheckedAndEnable(IBuildObject configuration, IHoldsOptions holder) {
		IOption optionOutputHexFile = VelratorToolUtilities.getOptionById(
				configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.outputHexFile"); //$NON-NLS-1$
		IOptionApplicability optApplicability = optionOutputHexFile.getApplicabilityCalculator();
		try {
			// A null calculator counts as not enabled, so the end-record option stays unavailable.
			if (optionOutputHexFile.getBooleanValue()
					&& optApplicability != null
					&& optApplicability.isOptionEnabled(configuration, holder,
							optionOutputHexFile)) {
				return true;
			}
		} catch (BuildException e) {
			CCRLMBPluginUtils.logException("", e); //$NON-NLS-1$
		}
		return false;
	}
}
