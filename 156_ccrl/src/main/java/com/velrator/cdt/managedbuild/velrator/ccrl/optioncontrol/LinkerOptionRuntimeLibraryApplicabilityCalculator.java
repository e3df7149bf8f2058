/*
 * Decides whether the linker runtime-library option can be edited; the option is always visible
 * and never emitted by the builder itself. A project with C++ nature disables it. When the
 * comparison against "v1.13" does not return 1, the option is enabled. Otherwise it is enabled
 * only while the librarian tool's generateCStandard option is set to its no enum.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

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

/**
 * This Option Applicability Calculator is used for Linker Option
 * Runtime Library
 */
public class LinkerOptionRuntimeLibraryApplicabilityCalculator implements IOptionApplicability {

	/**
	 * Calculate if the option should be enabled
	 *
	 * @param configuration the configuration
	 * @param holder the option holder
	 * @param option command option
	 * @return true if the option is enabled.
	 */
	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Both lines resolve the current configuration. Its owner supplies the project whose
		// nature is tested.
		IProject project = VelratorToolUtilities.getCurrentConfig(configuration).getOwner().getProject();
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		try {
			// The C++ nature test comes before any version check, so such a project always sees
			// the option disabled.
			if (CCRLUtilities.hasCppNature(project)) {
				return false;
			}
			// Any result other than 1 enables the option without reading any librarian setting.
			if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.13") != 1) {
				return true;
			}

			// Reached only on a comparison result of 1. The librarian tool and its
			// generateCStandard option are both found by superclass id.
			ITool libGen = VelratorToolUtilities.getToolBySuperClassId(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrl.base.librarian");
			IOption generateCStandard = libGen.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.generateCStandard");
			// The match ignores case, and a null selection gives false. Any selection other than
			// the no enum disables the option.
			return "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.generateCStandard.no".equalsIgnoreCase(generateCStandard.getSelectedEnum());
		} catch (BuildException e) {
			// Only BuildException is caught here; after logging it, the method falls through to
			// false.
			CCRLMBPluginUtils.logException("Error checking Use runtime libraries option", e);
		}
		return false;
	}

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return false;
	}

	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}
}
