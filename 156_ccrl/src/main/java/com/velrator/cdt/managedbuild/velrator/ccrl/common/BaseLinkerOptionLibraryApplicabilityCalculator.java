/*
 * Controls whether linker library options are enabled; this calculator always shows them and never
 * puts them on the command line. Checks happen only from toolchain v1.13. There, a project without
 * C++ nature whose librarian generate C standard option is not set to no has the option disabled.
 * A C++ project or a no selection keeps it enabled.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.common;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.core.resources.IProject;

public class BaseLinkerOptionLibraryApplicabilityCalculator implements IOptionApplicability{

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return false;
	}

	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {

		IProject project = VelratorToolUtilities.getCurrentConfig(configuration).getOwner().getProject();

		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.13") == 1) {
			try{
				ITool libGen = VelratorToolUtilities.getToolBySuperClassId(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrl.base.librarian");
				IOption generateCStandard = libGen.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.generateCStandard");
				// The no choice is compared ignoring case, so a selected id that differs only in
				// case still counts as no.
				if(!CCRLUtilities.hasCppNature(project) &&
						!"com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.generateCStandard.no".equalsIgnoreCase(generateCStandard.getSelectedEnum())) {
					return false;
				} else {
					return true;
				}
			} catch (BuildException e) {
				CCRLMBPluginUtils.logException("Error checking Generate C standard option", e);
				// A BuildException leaves the option enabled, unlike the C99 calculator, which
				// disables on error.
				return true;
			}
		} else{
			// Before v1.13 the option is always enabled.
			return true;
		}
	}
}
