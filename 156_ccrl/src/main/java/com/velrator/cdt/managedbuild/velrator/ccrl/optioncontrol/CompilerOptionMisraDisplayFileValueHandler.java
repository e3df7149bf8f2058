package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.core.VelratorMisraUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;

/**
 * Copies the displayed MISRA file value into the hidden file option that belongs to the selected
 * MISRA type.
 */
public class CompilerOptionMisraDisplayFileValueHandler implements IManagedOptionValueHandler {
	@Override
	public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument,
			int event) {
		/* Make sure that we trying to set value and not checking or appending */
		if (event != IManagedOptionValueHandler.EVENT_APPLY) {
			return false;
		}
		if (VelratorMisraUtilities.isEnumElementSelected(holder,
				"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC",
				"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC.no")) {
			return false;
		}
		// The display option's base id is the copy source and the type-specific file option is the
		// target.
		String misraDisplayFileOptID = option.getBaseId();
		String misraFileOptID;
		/* Get base ids depends on misra type select */

		String currentSelectedType = VelratorMisraUtilities.getSelectedMisraType((ITool) holder,
				"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC",
				"misra2012", "misra2004",
				"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC.misra2012",
				"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC.misra2004");
		// Any selected type other than one containing "misra2004" falls back to the 2012 file
		// option.
		if (currentSelectedType.contains("misra2004")) {
			misraFileOptID = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraFile";
		} else {
			misraFileOptID = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012File";
		}
		/* Copy option value from selected type to hidden option id */
		VelratorToolUtilities.copyOptionValue(configuration, holder, misraDisplayFileOptID, misraFileOptID);
		/*
		 * return false to allow literalvalue of option setter option != literal value
		 */
		/* false returned => continue handling operation */
		return false;
	}

	@Override
	public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument) {
		/* returned value tells the builder that value od uiElement is default */
		return false;
	}

	@Override
	public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument, String enumValue) {
		return true;
	}
}
