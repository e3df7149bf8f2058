/*
 * Decides how the assembler list-file boolean option is treated. The option never goes on the
 * command line, and it is always visible. It is enabled by the list-file validity check on the
 * listfile option. Asking whether it is visible also has a side effect: if "Specify list file" is
 * set to "all" while this box is unchecked, that choice is changed to "individual". "all"
 * therefore only stays selected together with a checked box.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.common;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.IResourceInfo;

public class BaseOptionGenerateFileApplicationCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Returns false, so this option never adds an argument to the command line.
		return false;
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		IOption listFileFeaturesOpt = holder
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.specifyListfile");
		try {
			String listFilevalue = listFileFeaturesOpt.getSelectedEnum();
			IResourceInfo resource = VelratorToolUtilities.getResourceInfoFromConfig(configuration);
			if ("com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.specifyListfile.all".equalsIgnoreCase(listFilevalue)) {
				// The write is made only in the "all" plus unchecked case; every other combination
				// is left as it is, and errors are logged.
				if (!option.getBooleanValue()) {
					resource.setOption(holder, listFileFeaturesOpt,
							"com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.specifyListfile.individual");
				}
			}
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
		}
		return true;
	}

	/*
	 * Enable check box list file when the value of "List file" isn't Specify list
	 * file path (no contain all value)
	 */
	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return CCRXApplicationCalculatorUtilities.islistFileValid(configuration,
				"com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.listfile");
	}
}
