/*
 * Copies the linker command file chosen in this option into the linker-script option, wrapping the
 * path in quotes. Both applicability queries do the copy whenever the value is non-empty, so the
 * script option follows this one each time either query runs. isOptionUsedInCommandLine always
 * returns false for this option. It is editable unless the command-file override's selected id
 * contains none.
 */
package com.velrator.cdt.managedbuild.gcc.core.handlers;

import com.velrator.cdt.managedbuild.gcc.core.internal.RGccMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;

public class LinkerFileApplicabilityCalculator  extends AbstractHandler implements IOptionApplicability {

	
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {

		IConfiguration currentConfig = getConfiguration(configuration);	
		// The script is a list option, so it receives a one-element array.
		IOption linkerScript = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.linker.common.linkerScript");
		try {
			if (!option.getStringValue().isEmpty()) {
				// Example: a value my.ld is stored as "my.ld", with the quote characters included.
				ManagedBuildManager.setOption(currentConfig, holder, linkerScript, new String[] {"\"" + option.getStringValue() + "\""});
			}
		} catch (BuildException e) {
			RGccMBPluginUtils.logException("Unable to find option",e);
		}

		// Always false, so only the linker-script option carries the value.
		return false;
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		return true;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
	
		boolean isEnabled = false;
		IConfiguration currentConfig = getConfiguration(configuration);
		IOption linkerFileOption = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.linker.other.commandFileOverride");
		IOption linkerScript = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.linker.common.linkerScript");
		
		try {
			// A substring match on the enum id: any selected id containing none disables the
			// option.
			if (linkerFileOption.getSelectedEnum().contains("none")) {
				isEnabled = false;
			} else {
				isEnabled = true;
			}
			
			// The same copy as in isOptionUsedInCommandLine, so the script option is updated even
			// when only enablement is queried.
			if (!option.getStringValue().isEmpty()) {
				ManagedBuildManager.setOption(currentConfig, holder, linkerScript, new String[] {"\"" + option.getStringValue() + "\""});
			}
		} catch (BuildException e) {
			RGccMBPluginUtils.logException("Unable to find option",e);
		}

		return isEnabled;
	}
}
