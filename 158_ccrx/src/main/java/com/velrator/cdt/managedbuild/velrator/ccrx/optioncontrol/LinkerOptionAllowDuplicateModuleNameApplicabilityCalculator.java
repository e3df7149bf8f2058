package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * Class to  show/hide option "Allow module names to be duplicated in libary"
 * depend on:
 * + Curent toolchain must match or later v3.02
 * + enable option if not select option memory at program "Allocate addresses in specify area (memory command"
 * + enable option if program "sub command file path" equal to NULL or Empty.
 * + enable option if program "output file type" is "System library" or "User library"
 *
 */
public class LinkerOptionAllowDuplicateModuleNameApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return isOptionValid(configuration);
	}

	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		if(VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v3.02") == 1){
			return true;
		} else{
			return false;
		}
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return isOptionValid(configuration);
	}

	/**
	 * Each rule below vetoes in turn; true only if none does and the output type is a library.
	 */
	private boolean isOptionValid(IBuildObject configuration ){
		try {
			// if select memory
			IOption memoryLowOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.memory");
			// A checked memory option disables this option whatever the other settings are.
			if(memoryLowOpt != null && memoryLowOpt.getBooleanValue() == true)
				return false;

			//If use linker sub command file from external(specify by user)
			IOption useExternalSubCommandFileOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.useExternalSubCommand");
			// A path blocks the option only when the external file is in use; a blank or
			// whitespace-only path does not.
			if(useExternalSubCommandFileOpt != null && useExternalSubCommandFileOpt.getBooleanValue()){
				IOption subCommandFilePathOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.subCommandFilePath");
				if(subCommandFilePathOpt != null && subCommandFilePathOpt.getStringValue() != null && !"".equals(subCommandFilePathOpt.getStringValue().trim())){
					return false;
				}
			}

			// Get option output file type.
			IOption outputFileTypeOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.typeOfOutputFileOption");
			// Not null-checked, unlike the options above; a missing output-type option would throw
			// here.
			String outputFileTypeSelected = outputFileTypeOpt.getSelectedEnum();
			if(!outputFileTypeSelected.equals("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.typeOfOutputFileOption.systemLibrary")
					&& !outputFileTypeSelected.equals("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.typeOfOutputFileOption.userLibrary"))
				return false;
		} catch (BuildException e) {
			// Any read failure is logged and treated as not valid, so the option is disabled and
			// left out of the command.
			CCRXMBPluginUtils.logException("", e);
			return false;
		}
		return true;
	}
}
