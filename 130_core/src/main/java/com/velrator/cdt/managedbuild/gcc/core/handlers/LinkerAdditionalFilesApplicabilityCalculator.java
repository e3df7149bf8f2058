/*
 * Decides whether the linker's additional input files option goes on the command line and whether
 * it can be edited, based on the command-file-override choice. Both checks switch the option off
 * when the override selects all options through a command file. While the option stays enabled,
 * isOptionEnabled also runs the link-order list option's own applicability calculator whenever
 * that list is empty, and discards its answer.
 */
package com.velrator.cdt.managedbuild.gcc.core.handlers;

import com.velrator.cdt.managedbuild.gcc.core.internal.RGccMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class LinkerAdditionalFilesApplicabilityCalculator  extends AbstractHandler implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		boolean optionUsed = true;
		
		IOption linkerCommandFileOption = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.linker.other.commandFileOverride");

		try {
			// The match is on the selected enum id containing allOptions; a BuildException leaves
			// optionUsed true.
			if (linkerCommandFileOption.getSelectedEnum().contains("allOptions")){
				optionUsed = false;
			} else {
				optionUsed = true;
			}
		} catch (BuildException e) {
			RGccMBPluginUtils.logException("Unable to find option",e);
		}
		
		return optionUsed;
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		return true;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {

		boolean isEnabled = true;
		IConfiguration currentConfig = getConfiguration(configuration);

		IOption linkerCommandFileOption = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.linker.other.commandFileOverride");

		try {
			// This test uses the enum's display name, compared ignoring case, rather than its id.
			if ("All Options (Command File)".equalsIgnoreCase(linkerCommandFileOption.getEnumName(linkerCommandFileOption.getSelectedEnum()))) {
				isEnabled = false;
			} else {	
				//Get the Option from ID
				IOption linkerLinkOrderListOption = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.linker.common.linkOrderList");
				if (null != linkerLinkOrderListOption) {
					//Calculate the Option is enable or not and update the value to GUI
					IOptionApplicability optionApplicability = linkerLinkOrderListOption.getApplicabilityCalculator();
					// This runs only while the link-order list is empty, and the call is made for
					// its effect: its boolean result is dropped.
					if (linkerLinkOrderListOption.getStringListValue().length == 0
						&& null != optionApplicability) {
						optionApplicability.isOptionEnabled(currentConfig, holder, linkerLinkOrderListOption);
					}
				}
				// Enabled whatever the link-order calculator answered; a BuildException anywhere
				// in this method also leaves isEnabled at its initial true.
				isEnabled = true;
			}
		} catch (BuildException e) {
			RGccMBPluginUtils.logException("Unable to find option",e);
		}

		return isEnabled;
	}
}
