package com.velrator.cdt.managedbuild.gcc.rz.handlers;

import com.velrator.cdt.managedbuild.gcc.core.handlers.AbstractHandler;
import com.velrator.cdt.managedbuild.gcc.rz.internal.RzGccMBPluginUtils;
import com.velrator.cdt.managedbuild.gcc.rz.utils.RZUtils;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;

/**
 * Option applicability for the user-defined library directories list; when libgen is checked it
 * strips the path entries that belong to the other library choice before reporting the option as
 * enabled.
 */
public class UserDefinedArchiveDirectoriesApplicabilityCalculator extends com.velrator.cdt.managedbuild.gcc.core.handlers.AbstractHandler implements IOptionApplicability {

	/**
	 * Path entries matched as exact strings, including the surrounding quotes, so an entry written
	 * without quotes is never removed.
	 */
	private String[] projectBuild = { "\"${CWD}\"", "\"${CONFIGDIR}\"" };
	private String[] prebuildOptimized = { "\"${TCINSTALL}/lib/gcc/arm-none-eabi/${GCC_VERSION}\"" };
	private String[] preBuildNewlib = { "\"${TCINSTALL}/lib/gcc/arm-none-eabi/${GCC_VERSION}\"",
			"\"${TCINSTALL}/arm-none-eabi/lib\"" };
	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		IConfiguration currentConfig = null;
		currentConfig = getConfiguration(configuration);

		Boolean isChecked = RZUtils.isLibgenChecked(currentConfig);

		// Both branches return true; the only effect of a checked libgen is the rewrite of the
		// option value as a side effect of this query.
		if (isChecked) {
			removeArchivePaths(holder, option, currentConfig);
			return true;
		}
		return true;
	}

	/**
	 * this method is to remove the preadded items if any for User Defined Library
	 * Directories
	 */
	private void removeArchivePaths(IHoldsOptions holder, IOption option, IConfiguration currentConfig) {
		// get the toolchain
		IToolChain toolchain = currentConfig.getToolChain();
		// Assumes at least one libgen tool in the toolchain; an empty array throws
		// ArrayIndexOutOfBoundsException, which the BuildException handler below does not catch.
		ITool[] toolChain = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.tool.libgen");
		IOption selectLib = toolChain[0]
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.rz.option.selectlibrary");
		try {
			// 1. check the selected toolchain selectlibrary option is new or opt

			Boolean isNewLib = selectLib.getSelectedEnum().contains("newLib");

			// if toolchain is new lib, the user defined lib directories shouldnt contain
			// the project build and optimized lib paths
			if (isNewLib) {
				// 1.1 get the option values of whole options
				String[] existingValues = option.getBasicStringListValue();
				if (existingValues.length > 0) {
					// LinkedHashSet keeps the user's order but also drops duplicate entries, so
					// the rewritten list can be shorter even when nothing matched.
					Set<String> updatedOptions = new LinkedHashSet<>(Arrays.asList(existingValues));
					Set<String> alreadyExisted = new LinkedHashSet<>(Arrays.asList(projectBuild));
					Set<String> alreadyExisted2 = new LinkedHashSet<>(Arrays.asList(prebuildOptimized));;
					// With newlib selected, both the project build paths and the optimized-library
					// path are removed, leaving only the two newlib paths if present.
					updatedOptions.removeAll(alreadyExisted);
					updatedOptions.removeAll(alreadyExisted2);
					// Written back even when nothing was removed; an empty list skips the write
					// entirely.
					ManagedBuildManager.setOption(currentConfig, holder, option, updatedOptions.toArray(new String[updatedOptions.size()]));
				}
			}
			// 1.2 if its opt lib, then remove values which are added for new lib
			else {
				// 1.3 remove if any which are added for new lib
				String[] existingValues = option.getBasicStringListValue();
				if (existingValues.length > 0) {
					Set<String> updatedOptions = new LinkedHashSet<>(Arrays.asList(existingValues));
					Set<String> alreadyExisted = new LinkedHashSet<>(Arrays.asList(preBuildNewlib));
					// Removing the newlib set also removes the compiler library path, which is the
					// same string as the one optimized-library entry.
					updatedOptions.removeAll(alreadyExisted);
					ManagedBuildManager.setOption(currentConfig, holder, option, updatedOptions.toArray(new String[updatedOptions.size()]));
				}
			}
		} catch (BuildException e) {
			RzGccMBPluginUtils.logException("Unable to find option", e);
		}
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
