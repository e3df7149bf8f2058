/*
 * Controls whether the linker's standard-library MALLOC option is enabled. The answer comes from
 * the toolchain version, the project's C++ nature, the librarian's C standard setting and the
 * linker's standard-library flag. From version v1.13 a separate rule replaces the older version
 * check in isOptionVisible. isOptionUsedInCommandLine returns false regardless, so this calculator
 * never places the option on the command line.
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
 * Control the visible, enable, use in line command of option type MALLOC.
 *
 */
public class LinkerOptionLibraryMallocApplicabilityCalculator implements IOptionApplicability {

	/**
	 * Use for control the enable of option
	 *
	 * @param configuration, holder, option
	 * @return
	 */
	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		IBuildObject config = configuration;
		// The current configuration is resolved twice: once to reach the owning project and once
		// for tool lookups.
		IProject project = VelratorToolUtilities.getCurrentConfig(config).getOwner().getProject();
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(config);
		ITool linker;
		try {
			linker = VelratorToolUtilities.getToolBySuperClassId(currentConfig,
					"com.velrator.cdt.managedbuild.velrator.ccrl.base.linker");
			IOption libraryOption = linker
					.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.standardLibrary");
			// At v1.13 or later the code returns from inside this block, so the older rule below
			// never applies.
			if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration,
					"v1.13") == 1) {
				ITool librarian = VelratorToolUtilities.getToolBySuperClassId(currentConfig,
						"com.velrator.cdt.managedbuild.velrator.ccrl.base.librarian");
				IOption generateCStandard = librarian
						.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.generateCStandard");
				// The option needs a project without C++ nature and a librarian set to not
				// generate the C standard library, compared ignoring case. Only then does the
				// standard-library flag decide.
				if (!CCRLUtilities.hasCppNature(project)
						&& "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.generateCStandard.no"
								.equalsIgnoreCase(generateCStandard.getSelectedEnum())) {
					if (libraryOption.getBooleanValue()) {
						return true;
					}
				}
				// Any failed condition in the newer rule disables the option.
				return false;
			}
			// Before v1.13, the option needs the version to pass isOptionVisible, no C++ nature,
			// and the standard-library flag to be set.
			if (isOptionVisible(configuration, holder, option) && !CCRLUtilities.hasCppNature(project)) {
				if (libraryOption.getBooleanValue()) {
					return true;
				}
			}
		} catch (BuildException e) {
			// A read failure is logged and the option is treated as disabled.
			CCRLMBPluginUtils.logException("Error checking standard library option", e);
			return false;
		}
		return false;
	}

	/**
	 * Use for control the visible of option
	 *
	 * @param configuration
	 * @param holder
	 * @param option
	 * @return
	 */
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		IBuildObject config = configuration;
		// Visibility needs a comparison result of exactly 1 against v1.03.
		int versionValue = VelratorToolUtilities.compareToolchainVersionMatchOrLater(config, "v1.03");
		if (versionValue == 1) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Returns false even when the option is enabled.
		return false;
	}

}
