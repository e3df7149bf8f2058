/*
 * Governs a string option that is always visible and becomes editable while the changeMsgInfo
 * boolean is true. It reaches the command line only while that boolean is true and the trimmed
 * string is non-empty.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class LinkerOptionChangeMsgInfoValueApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject buildObject,
			IHoldsOptions optionHolder, IOption option) {
		try{
			boolean isAvailable = isOptionAvailable(buildObject);
			// For example, with the flag on, "x" is emitted and "  " is not; with the flag off, no
			// text is emitted.
			if(isAvailable && ( !option.getStringValue().trim().isEmpty()))
			{
				return true;
			}
			else
			{
				return false;
			}
		} catch (Exception e) {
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
		// Enabling depends on the boolean alone, not on whether text has been entered.
		return isOptionAvailable(buildObject);
	}
	private boolean isOptionAvailable(IBuildObject buildObject) {
		try{
			IOption changeMsgEOpt = VelratorToolUtilities.getOptionById(buildObject,
				"com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.changeMsgInfo");

			// This single read drives both enabling and emission.
			return changeMsgEOpt.getBooleanValue();

		} catch (Exception e) {
			// Any failure is logged and counts as the boolean being false.
			CCRLMBPluginUtils.logException("", e);
		}

		return false;
	}
}
