/*
 * Decides whether -split_vect is shown, enabled and passed to the linker. It is visible from
 * toolchain v1.07 on. It is enabled only when that version gate holds, the project is of absolute
 * type and the vect string option is empty. Command-line use simply follows enablement.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class LinkerOptionSplitVectApplicabilityCalculator implements IOptionApplicability {

	/** 
	 * get isOptionUsedInCommandLine
	 */
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		// Tying command-line use to enablement means -split_vect is emitted only under the same
		// three conditions.
		return isOptionEnabled(configuration, holder, option);

	}
	
	/** 
	 * get isOptionVisible
	 */
	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Only the result 1 counts as visible.
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration,"v1.07")==1)
			return true;
		return false;
	}


	/**
     * -split_vect option is enabled if and only if vect text box empty, project type is absolute
     * and toolchain version >= V1.07
     */
	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) 
	{
		try {
			// The vect option is found through the configuration, not through the holder.
			IOption vectOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.vect");
	  
			// The vect value is read before any condition is tested, so it is read even when the
			// version gate would fail.
			String vect = vectOpt.getStringValue();
			if ((VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration,"v1.07")==1)
				&&(CCRLApplicationCalculatorUtilities.isAbsoluteTypeSelected(configuration) == true)
				&&(vect.isEmpty())){
				return true;
			}
		}catch(BuildException e)
		{
			// A BuildException is logged with an empty message and the result becomes false.
			CCRLMBPluginUtils.logException("",e);
		}
		return false;
	}

}
