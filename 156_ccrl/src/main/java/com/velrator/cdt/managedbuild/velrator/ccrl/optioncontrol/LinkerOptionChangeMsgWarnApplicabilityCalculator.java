/*
 * Always visible and enabled, but the boolean it governs is put on the command line only when it
 * is true and the changeMsgWarnValue option is empty after trimming.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class LinkerOptionChangeMsgWarnApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject buildObject,
			IHoldsOptions optionHolder, IOption option) {
		try{
			IOption changeMsgEOpt = VelratorToolUtilities.getOptionById(buildObject,
				"com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.changeMsgWarnValue");
			// After trim, a string of spaces is treated as empty, so the plain flag is used.
			String errorValue = changeMsgEOpt.getStringValue().trim();
			// For example, true with "  " emits; true with "x", or false, does not.
			if( option.getBooleanValue() && errorValue.isEmpty() )
				return true;
			else
				return false;

		} catch (Exception e) {
			// A lookup failure or a null string is logged and keeps the flag off the command line.
			CCRLMBPluginUtils.logException("", e);
		}

		return false;
	}

	@Override
	public boolean isOptionVisible(IBuildObject buildObject,
			IHoldsOptions optionHolder, IOption option) {
		return true;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject buildObject,
			IHoldsOptions optionHolder, IOption option) {
		return true;
	}

}
