package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class LinkerOptionShowStructApplicabilityCalculator  implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// The option never writes its own flag; its value is emitted only by the combined -show
		// generator.
		return false;
	}

	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// This option is visible when CCRH toolchain version >= v1.02
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.02") == 1) { // this version option is available
			return true;
		} else { // CCRH toolchain version < v1.02
			return false;
		}
	}
	
	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		try {
			// if this option is invisible, the option should be disabled.
			if (!isOptionVisible(configuration, holder, option)) 
				return false;
			
			// Library projects have no link step, so this listing option is always disabled for
			// them.
			if (CCRHUtilities.isLibraryProject(configuration))
				return false;
			
			// This option is enabled when list option is checked
			IOption listOpt = VelratorToolUtilities.getOptionById(configuration,"com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.list");
			// If the list option lookup returns null, the exception is caught below and the option
			// is treated as disabled.
			return "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.list.yes.custom".equalsIgnoreCase(listOpt.getSelectedEnum());
			
		} catch (Exception e) {
            CCRHMBPluginUtils.logException("Error during getting value for option -LISt", e);
			// Any failure during lookup disables the option rather than breaking the build.
			return false;
		}
	}

}
