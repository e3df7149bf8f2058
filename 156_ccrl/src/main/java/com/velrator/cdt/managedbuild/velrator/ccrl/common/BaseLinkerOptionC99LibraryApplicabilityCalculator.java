/*
 * Decides whether the linker's C99 library option is shown and enabled; it never adds anything to
 * the command line itself. The option is visible from toolchain v1.07. From v1.13, enablement
 * needs a project without C++ nature, the librarian's generate C standard option set to its no
 * choice and the standard library option checked. Before v1.13 it needs visibility, no C++ nature
 * and the standard library option checked. A BuildException while reading option values is logged
 * and disables the option.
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

public class BaseLinkerOptionC99LibraryApplicabilityCalculator implements IOptionApplicability{

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return false;
	}

	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		if(VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.07") == 1){
			return true;
		}else{
			return false;
		}
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {

		// The project, configuration, linker tool and standard library option are fetched before
		// the try block, so only BuildException raised inside it is caught below.
		IProject project = VelratorToolUtilities.getCurrentConfig(configuration).getOwner().getProject();

		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		ITool linker = VelratorToolUtilities.getToolBySuperClassId(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrl.base.linker");
		IOption useStandardLib = linker.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.standardLibrary");
		try{
			if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.13") == 1) {
				ITool libGen = VelratorToolUtilities.getToolBySuperClassId(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrl.base.librarian");
				IOption generateCStandard = libGen.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.generateCStandard");
				// For example, a C++ project, or a C project with generate C standard set to
				// anything but no (compared ignoring case), or an unchecked standard library
				// option each give false.
				if((CCRLUtilities.hasCppNature(project) ||
						!"com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.generateCStandard.no".equalsIgnoreCase(generateCStandard.getSelectedEnum())) ||
						!useStandardLib.getBooleanValue()) {
					return false;
				}
			} else {
				// Before v1.13 the librarian is not consulted; the v1.07 visibility check stands
				// in its place.
				if(!isOptionVisible(configuration, holder, option) ||
						(CCRLUtilities.hasCppNature(project) ||
						!useStandardLib.getBooleanValue())) {
					return false;
				}
			}
		}catch(BuildException e){
			CCRLMBPluginUtils.logException("Error checking -library option", e);
			return false;
		}
		return true;
	}
}
