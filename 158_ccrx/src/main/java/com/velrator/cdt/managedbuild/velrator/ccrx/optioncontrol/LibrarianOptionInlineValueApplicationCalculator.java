/*
 * Decides whether the librarian inline value option is enabled and written to the command line,
 * based on the inline switch and the generate-mode check. The option is enabled only when generate
 * mode is available and the inline switch holds its yes value. It reaches the command line only
 * when its own string value is also non-empty, and it is always visible.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * Applicability of the librarian inline value option
 *
 */
public class LibrarianOptionInlineValueApplicationCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		try {
			// An enabled but empty value is kept off the command line. A BuildException while
			// reading the value is logged, and the method returns false.
			if (isOptionValid(holder) && !option.getStringValue().isEmpty()) {
				return true;
			}
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("", e);
		}
		return false;
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return isOptionValid(holder);
	}

	/**
	 * Check if option is valid
	 */
	private boolean isOptionValid(IHoldsOptions holder) {
		IOption inlineOpt = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.inline");
		// Starting empty means a failed read leaves a value that cannot match the yes id, so the
		// option counts as invalid.
		String value = "";
		try {
			value = inlineOpt.getSelectedEnum();
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("", e);
		}

		// Both conditions must hold; the generate-mode check is evaluated first.
		if (CCRXApplicationCalculatorUtilities.isGenerateModeAvaiable(holder) &&
				"com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.inline.yes".equals(value)) {
			return true;
		}
		return false;
	}
}
