/*
 * Turns an option off and greys it out when the library generator's library type is Pre-Built. The
 * check uses the display name of the selected enum, not its id. Visibility and command-line use
 * are always on.
 */
package com.velrator.cdt.managedbuild.llvm.core.handlers;

import com.velrator.cdt.managedbuild.llvm.core.internal.LlvmPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;

public class LibgccApplicabilityCalculator extends AbstractHandler implements IOptionApplicability{

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		IConfiguration currentConfig = getConfiguration(configuration);
		IOption libgenCompilerOption = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.librarygenerator.settings.libraryType");
		try {
	    	// getEnumName maps the selected id to its display name, and the check needs an exact
	    	// match with Pre-Built. Any other name leaves the option editable and keeps its value.
	    	if("Pre-Built".equals(libgenCompilerOption.getEnumName(libgenCompilerOption.getSelectedEnum()))) {
				// The value is cleared through ManagedBuildManager before the option is disabled,
				// so the greyed-out option holds false.
				ManagedBuildManager.setOption(currentConfig, holder, option, false);
				return false;
			}
	    }catch(BuildException e) {
            // If reading the library type throws BuildException, the error is logged and the
            // option stays enabled.
            LlvmPluginUtils.logException("Unable to find option", e); //$NON-NLS-1$	    	
	    }
	    return true;
	}

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}

}
