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
 * Same scheme as the directories calculator, applied to the library names list: names tied to the
 * unselected library variant are removed when libgen is checked.
 */
public class UserDefinedArchiveFilesApplicabilityCalculator extends com.velrator.cdt.managedbuild.gcc.core.handlers.AbstractHandler
		implements IOptionApplicability {
	private String[] projectBuild = { "${BuildArtifactFileBaseName}", "gcc" };
	/**
	 * "gcc" appears in all three sets, so it is removed whichever library is selected.
	 */
	private String[] preBuildNewlib = { "m", "c", "gcc" };
	private String[] preBuildOptimized = { "optm", "optc", "gcc" };

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		IConfiguration currentConfig = null;
		currentConfig = getConfiguration(configuration);
		Boolean isChecked = RZUtils.isLibgenChecked(currentConfig);
		if (isChecked) {
			// Always true, so the option stays enabled; the value is only ever cleaned here.
			return removeArchiveFiles(holder, option, currentConfig);
		}
		return true;
	}

	/**
	 * remove the pre added items if any for User Defined LIbraries
	 * 
	 * @param holder        - hold option
	 * @param option        - Cdt option
	 * @param currentConfig - current configuration
	 * @return always true
	 */
	private boolean removeArchiveFiles(IHoldsOptions holder, IOption option, IConfiguration currentConfig) {
		// get the toolchain
		IToolChain toolchain = currentConfig.getToolChain();
		// Assumes a libgen tool is present; an empty array throws outside the try block.
		ITool[] toolChain = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.tool.libgen");
		IOption selectLib = toolChain[0]
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.rz.option.selectlibrary");
		try {
			// 1. check the selected toolchain selectlibrary option is new or opt
			Boolean isNewLib = selectLib.getSelectedEnum().contains("newLib");
			// if toolchain is new lib, the user defined lib values shouldnt contain optm &
			// optc
			if (isNewLib) {
				// 1.1 get the option values of whole options
				String[] existingValues = option.getBasicStringListValue();
				if (existingValues.length > 0) {
					// Duplicate names collapse to one while order is kept, e.g. {"m","m","c"}
					// becomes {"m","c"} before removal.
					Set<String> updatedOptions = new LinkedHashSet<>(Arrays.asList(existingValues));
					Set<String> alreadyExisted = new LinkedHashSet<>(Arrays.asList(projectBuild));
					Set<String> alreadyExisted2 = new LinkedHashSet<>(Arrays.asList(preBuildOptimized));
					updatedOptions.removeAll(alreadyExisted);
					// With newlib, removing both sets turns {"m","c","optm","gcc"} into {"m","c"}.
					updatedOptions.removeAll(alreadyExisted2);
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
					// With the optimized library, {"optm","optc","m","gcc"} becomes
					// {"optm","optc"}.
					updatedOptions.removeAll(alreadyExisted);
					ManagedBuildManager.setOption(currentConfig, holder, option, updatedOptions.toArray(new String[updatedOptions.size()]));
				}
			}
		} catch (BuildException e) {
			RzGccMBPluginUtils.logException("Unable to find option", e);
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
