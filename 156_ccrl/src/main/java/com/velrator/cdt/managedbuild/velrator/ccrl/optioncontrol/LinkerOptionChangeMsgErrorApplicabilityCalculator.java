/*
 * Always visible and enabled, but the boolean it governs goes on the command line only when it is
 * true and the changeMsgErrorValue option is blank after trimming.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class LinkerOptionChangeMsgErrorApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject buildObject,
			IHoldsOptions optionHolder, IOption option) {
		try{
			IOption changeMsgEOpt = VelratorToolUtilities.getOptionById(buildObject,
				"com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.changeMsgErrorValue");
			// Trimming makes a value of only spaces count as blank, so the bare flag is still
			// emitted in that case.
			String errorValue = changeMsgEOpt.getStringValue().trim();
			// For example, flag true with value "  " gives true; flag true with "x", or flag
			// false, gives false.
			if( option.getBooleanValue() && errorValue.isEmpty())
				return true;
			else
				return false;

		} catch (Exception e) {
			// A failed lookup or a null string value is logged and keeps the flag off the command
			// line.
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
