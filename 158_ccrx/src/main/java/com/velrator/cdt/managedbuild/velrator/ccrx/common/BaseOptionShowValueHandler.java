/*
 * Reacts to applying this boolean option. When it is unchecked while the assembler's list file
 * option selects "all", the list file option is set to "individual" in the resource info of the
 * configuration. Other events, other selections and a checked option leave the settings as they
 * are. The two query methods report the value as not default and no enum value as appropriate.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.common;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IResourceInfo;

/**
 * Option value handler that switches
 * com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.specifyListfile
 * from "all" to "individual" when this option is unchecked.
 */
public class BaseOptionShowValueHandler implements IManagedOptionValueHandler {

	@Override
	public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument,
			int event) {

		// Only EVENT_APPLY has an effect; every other event returns at once without changes.
		if (event != EVENT_APPLY)
			return false;

		IOption listFileOpt = holder
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.specifyListfile");

		try {
			String listFilevalue = listFileOpt.getSelectedEnum();
			boolean showValue = option.getBooleanValue();
			// Example: with the selection at "all" and this option unchecked, the selection
			// becomes "individual". With the option checked, or with any other selection, nothing
			// changes.
			if ("com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.specifyListfile.all".equals(listFilevalue)
					&& !showValue) {
				// The new value is stored through the resource info obtained from the
				// configuration, not on the option object.
				IResourceInfo resource = VelratorToolUtilities.getResourceInfoFromConfig(configuration);
				resource.setOption(holder, listFileOpt,
						"com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.specifyListfile.individual");
			}
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("", e);
		}
		// false is returned both after a change and when nothing changed.
		return false;
	}

	@Override
	public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument) {
		return false;
	}

	@Override
	public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument, String enumValue) {
		return false;
	}

}
