package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * To set enable or disable the double size option. Disable will be set when
 * Enable Double-Precision FPU is enabled and checked.
 * 
 */
public class CommonOptionDoubleSizeApplicationCalculator implements IOptionApplicability
{
	/**
	 * @param configuration
	 *            IBuildObject
	 * @param holder
	 *            the option holder (tool)
	 * @param option
	 *            The IOption reference whose status needs to be checked.
	 * @return true if the option is enabled, false if not
	 */
	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option)
	{
		// Double size is locked while double-precision FPU is both enabled and checked.
		if (isDpfpuOptionUsed(configuration, holder)) {
			return false;
		}
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.cdt.managedbuilder.core.IOptionApplicability#isOptionUsedInCommandLine
	 * (org.eclipse
	 * .cdt.managedbuilder.core.IBuildObject, org.eclipse.cdt.managedbuilder
	 * .core.IHoldsOptions, org.eclipse.cdt.managedbuilder.core.IOption)
	 */
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option)
	{
		if (isDpfpuOptionUsed(configuration, holder)) {
			return false;
		}
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.cdt.managedbuilder.core.IOptionApplicability#isOptionVisible
	 * (org.eclipse
	 * .cdt.managedbuilder.core.IBuildObject, org.eclipse.cdt.managedbuilder
	 * .core.IHoldsOptions, org.eclipse.cdt.managedbuilder.core.IOption)
	 */
	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option)
	{
		return true;
	}

	private boolean isDpfpuOptionUsed(IBuildObject configuration, IHoldsOptions holder) {
		// A null configuration or holder counts as double-precision FPU not in use.
		if (configuration !=null && holder != null) {
			//Should determine whether Enable Double-Precision FPU is used.
			IOption dpfpuOption = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.doublePrecisionFPU");
			if (dpfpuOption != null) {
				IOptionApplicability dpfpuApplicabilityCalculator = dpfpuOption.getApplicabilityCalculator();
				if (dpfpuApplicabilityCalculator != null) {
					try {
						// Enabled is checked before the value, so a stale checked value on an
						// unsupported device or toolchain does not lock double size.
						if (dpfpuApplicabilityCalculator.isOptionEnabled(configuration, holder, dpfpuOption) &&
								dpfpuOption.getBooleanValue()) {
							return true;
						}
					} catch (BuildException e)
					{
						String err = "Error getting value from option " + dpfpuOption.getName();
						// A read failure is logged and double size stays enabled.
						CCRXMBPluginUtils.logException(err, e);
					}
				}
			}
		}
		return false;
	}
}
