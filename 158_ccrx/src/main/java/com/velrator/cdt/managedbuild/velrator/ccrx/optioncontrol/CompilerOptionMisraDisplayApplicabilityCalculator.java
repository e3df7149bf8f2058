/*
 * Controls the settings-page state of a displayed MISRA option: it is always visible, never placed
 * on the command line, and enabled only under the conditions below. isOptionEnabled rejects the
 * "no check" selection, then calls isSpecifiedMisraOptionEnabled. That method reads the
 * misraDisplayRule selection and looks it up in CCRXUtilities.getMisraEnableConditionData(). It
 * enables the option only when the mapped ID equals the option's own base ID. Even then, the
 * configuration must not be a C++ source, C89-not-selected with MISRA-C 2004 must not hold, and
 * the "v1.02" version test must return 1.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorMisraUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class CompilerOptionMisraDisplayApplicabilityCalculator implements IOptionApplicability {
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return false;
	}

	@Override
	public boolean isOptionVisible(IBuildObject bo, IHoldsOptions ho, IOption option) {
		return true;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject bo, IHoldsOptions ho, IOption option) {
		// MISRA-C Check - No Check
		if (VelratorMisraUtilities.isEnumElementSelected(ho, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC", "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC.no")) {
			return false;
		}

		return isSpecifiedMisraOptionEnabled(bo, option, ho);
	}

	/**
	 * Method checks whether specified MISRA option is enabled according to misra selection.
	 *
	 * @param buildObject : a configuration object
	 * @param option : MISRA option is passed in
	 * @param holder holds options
	 * @return true if enable condition on option is matched.
	 */
	private boolean isSpecifiedMisraOptionEnabled(IBuildObject buildObject, IOption option, IHoldsOptions holder) {
		boolean result = false;
		// The misraDisplayRule selection is read from the same holder, so it decides which display
		// option matches. If the map has no entry for that selection, equals(null) is false and
		// the option stays disabled.
		IOption misraOption = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraDisplayRule");
		try {
			String optionID = option.getBaseId();
			String misraEnumSelected = misraOption.getSelectedEnum();
			String expectedMisraOption = CCRXUtilities.getMisraEnableConditionData().get(misraEnumSelected);
			result = optionID.equals(expectedMisraOption);

			// This pairing, C89 not selected while MISRA-C 2004 is selected, disables the option
			// even when the map lookup matched.
			boolean c99AndMisra2004Selected = !CCRXApplicationCalculatorUtilities.isCC89Selected(buildObject)
					&& VelratorMisraUtilities.isEnumElementSelected(holder, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC", "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC.misra2004");

			result &= !CCRXApplicationCalculatorUtilities.isIndividualSourceFile("cpp", buildObject)
					&& !c99AndMisra2004Selected
					&& VelratorToolUtilities.compareToolchainVersionMatchOrLater(buildObject, "v1.02") == 1;
		} catch (BuildException e) {
			// If getSelectedEnum throws, result is still false when the exception is caught, so
			// the option stays disabled.
			CCRXMBPluginUtils.logException("", e);
		}
		return result;
	}
}
