/*
 * Reacts to changes of the librarian generation mode option. When a setting is applied and the
 * selected mode is anything other than using an existing library, the user-specified library
 * option is removed from the holder. Failures are logged instead of being thrown, and the other
 * two callbacks give fixed answers.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;

/**
 * Class to handle option "Generation mode" value changed in Librarian.
 */
public class LibrarianOptionGenerationModeValueHandler implements IManagedOptionValueHandler {

	@Override
	public boolean handleValue(IBuildObject configuration, IHoldsOptions holder,
			IOption option, String extraArgument, int event) {
		try {
			if (event == IManagedOptionValueHandler.EVENT_APPLY) {
				// The constant is the receiver of equals, so any other selection, including a null
				// one, leads to the removal.
				if (!"com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.mode.useExistingLibrary".equals(option.getSelectedEnum())) {
					// remove option User-specified
					IOption libOpt = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.userSpecifiedLibrary");
					holder.removeOption(libOpt);
				}
			}
		} catch (Exception e) {
			CCRXMBPluginUtils.logException("", e);
		}
		// Returns false on every path, including after a successful removal.
		return false;
	}

	@Override
	public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder,
			IOption option, String extraArgument) {
		// The value is never reported as the default.
		return false;
	}

	@Override
	public boolean isEnumValueAppropriate(IBuildObject configuration,
			IHoldsOptions holder, IOption option, String extraArgument,
			String enumValue) {
		// Every enum value is accepted for this option.
		return true;
	}

}
