package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * Controls -vfinfo availability: toolchain v1.1 or later and a linker form set to absolute.
 */
public class LinkerOptionVfInfoApplicabilityCalculator implements IOptionApplicability {

	/** 
	 * get isOptionUsedInCommandLine
	 * isOptionEnabled return true if these condition is satisfied:
	 *    1. ccrl version is V1.1 or later
	 *    2. project type is Absolute
	 */
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		// Written to the command line exactly when enabled.
		return isOptionAvailable(configuration,holder);
	}

	/** 
	 * get isOptionVisible
	 * <li>
	 * visible when CCRL version is V1.1 or later
	 */
	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		if(VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.1") == 1){
			return true;
		}
		return false;
	}


	/**
     * check when CCRL version >= V1.1 return true
     * In addition, Type of form is Absolute file
     */
	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) 
	{
		return isOptionAvailable(configuration,holder);
	}
	
    /**
	 * When CCRL version >= 1.1, if type of Form option is Absolute, return true, else return false
     */
	private boolean isOptionAvailable(IBuildObject configuration,
			IHoldsOptions holder) {
		// The form option is looked up on the given holder, so a holder without it makes the
		// option unavailable.
		IOption outputType = holder
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.form");
		try {
			// A null form option is handled by the second operand, giving false with no exception.
			if ((VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.1") == 1)
					&& outputType != null) {
				return ("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.form.absolute"
						.equals(outputType.getSelectedEnum()));
			}

		} catch (BuildException e) {
			CCRLMBPluginUtils.logException("", e);
		}
		return false;

	}
}
