/*
 * Recomputes the linker's archive list from the library generator's settings each time the
 * option's applicability is queried. Both isOptionUsedInCommandLine and isOptionEnabled call
 * setArchiveFiles. That method finds the configuration and reads the library-generator tool's
 * library type and library selection. It then writes one of three fixed name sets into the option,
 * adding stdc++ for C++ holders. The option is always reported as used on the command line and
 * never as enabled.
 */
package com.velrator.cdt.managedbuild.gcc.core.handlers;

import com.velrator.cdt.managedbuild.gcc.core.internal.RGccMBPluginUtils;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IFolderInfo;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;

public class LinkerArchiveFilesApplicabilityCalculator implements IOptionApplicability {

	/**
	 * Library names written into the option; the first entry is a build macro for the artifact's
	 * base name.
	 */
	private String[] projectBuild = { "${BuildArtifactFileBaseName}", "gcc" };
	private String[] preBuildNewlib = { "m", "c", "gcc" };
	private String[] preBuildOptimized = { "optm", "optc", "gcc" };
	
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		boolean optionUsed = true;
		// Called for its side effect; the answer is true whichever files were chosen.
		setArchiveFiles(configuration, holder, option);
		return optionUsed;
	}
	
	@Override
	public boolean isOptionVisible(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		return true;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		boolean isEnabled = false;
		setArchiveFiles(configuration, holder, option);
		return isEnabled;
	}

	private void setArchiveFiles(IBuildObject configuration,IHoldsOptions holder, IOption option) {
		IConfiguration currentConfig = null;
		// Resource and folder settings resolve to their parent configuration; any other build
		// object is cast to IConfiguration.
		if (configuration instanceof IResourceConfiguration) {
			currentConfig = ((IResourceConfiguration) configuration).getParent();
		} else if (configuration instanceof IFolderInfo) {
			currentConfig = ((IFolderInfo) configuration).getParent();
		} else {
			currentConfig = (IConfiguration) configuration;
		}

		IToolChain toolChain = currentConfig.getToolChain();
		
		// The toolchain must contain the library generator tool, because libgen[0] is read without
		// a length check; only the first match is used.
		ITool[] libgen = toolChain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.tool.libgen");
		
		IOption libType = libgen[0].getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.librarygenerator.settings.libraryType");
		IOption selectLib = libgen[0].getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.librarygenerator.common.selectLibrary");
		// Whether the generator tool is enabled decides, together with the library type, which set
		// applies.
		setFiles(holder, option, currentConfig, libType, selectLib, libgen[0].isEnabled());
	}

	private void setFiles(IHoldsOptions holder, IOption option, IConfiguration currentConfig, IOption libType,
			IOption selectLib, boolean generated) {
		try {
			// Prebuilt newlib takes m/c/gcc; projectBuilt takes the artifact while the library
			// generator runs (switched off, its library counts as prebuilt); every other case
			// falls back to the optimized set.
			if ((libType.getSelectedEnum().contains("preBuilt") || !generated) && selectLib.getSelectedEnum().contains("newLib")) {
				ManagedBuildManager.setOption(currentConfig, holder, option, getRightFiles(holder, preBuildNewlib));
			} else if (libType.getSelectedEnum().contains("projectBuilt") && generated) {
				ManagedBuildManager.setOption(currentConfig, holder, option, getRightFiles(holder, projectBuild));
			} else {
				ManagedBuildManager.setOption(currentConfig, holder, option, getRightFiles(holder, preBuildOptimized));
			}
		} catch (BuildException e) {
			RGccMBPluginUtils.logException("Unable to find option",e);
		}
	}

	/**
	 * Returns the given libraries, adding stdc++ for C++ tools
	 */
	public String[] getRightFiles(IHoldsOptions holder, String[] values) {
		// LinkedHashSet keeps the given order and drops repeats, so projectBuild for a C++ holder
		// yields the artifact macro, gcc, stdc++.
		Set<String> newValues = new LinkedHashSet<String>(Arrays.asList(values));
		// Any holder id containing cpp counts as C++.
		if (holder.getId().contains("cpp")) {
			newValues.add("stdc++");
		}
		return newValues.toArray(new String[newValues.size()]);
	}
}
