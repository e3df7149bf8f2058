/*
 * Drives the linker archive path option from inside the applicability callbacks: each time the
 * build system asks whether the option is used or enabled, the option value is rewritten as a side
 * effect. When AsspUtils reports the library generator as checked, setStandardArchive reads the
 * libgen tool's library-type enum and writes an empty list or the quoted ${CWD} entry; otherwise
 * the option is emptied.
 */
package com.velrator.cdt.managedbuild.re.handlers;

import com.velrator.cdt.managedbuild.gcc.core.handlers.AbstractHandler;
import com.velrator.cdt.managedbuild.re.internal.AsspMBPluginUtils;
import com.velrator.cdt.managedbuild.re.utils.AsspUtils;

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
 * 
 * Keeps the linker archive path option in line with the library generator:
 * when the library generator is checked, the path follows the selected library
 * type; otherwise it is cleared. The option is always shown but never enabled.
 * 
 * 
 */
public class LinkerArchivesPathApplicabilityCalculator extends AbstractHandler implements IOptionApplicability {

	/**
	 * Single quoted ${CWD} entry used when the library type is project-built.
	 */
	private String[] projectBuild = new String[] { "\"${CWD}\"" };

	/**
	 * Returns true only when the library generator is checked, so the path reaches the command
	 * line only in that case; the value is refreshed before returning either way.
	 */
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		IConfiguration currentConfig = getConfiguration(configuration);
		if (AsspUtils.isLibgenChecked(currentConfig)) {
			setStandardArchive(currentConfig, holder, option);
			return true;
		}
		ManagedBuildManager.setOption(currentConfig, holder, option, new String[] {});
		return false;
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}

	/**
	 * Performs the same refresh as isOptionUsedInCommandLine but always returns false, so the
	 * field stays disabled.
	 */
	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		IConfiguration currentConfig = getConfiguration(configuration);
		if (AsspUtils.isLibgenChecked(currentConfig)) {
			setStandardArchive(currentConfig, holder, option);
		} else {
			ManagedBuildManager.setOption(currentConfig, holder, option, new String[] {});
		}
		return false;
	}

	/**
	 * Reads the library type from the first libgen tool in the toolchain and writes into the
	 * option passed in, not into fixed linker tools; a selection containing neither preBuilt nor
	 * projectBuilt leaves the value as it was.
	 */
	private void setStandardArchive(IConfiguration currentConfig, IHoldsOptions holder, IOption option) {
		IToolChain toolchain = currentConfig.getToolChain();
		ITool[] libgen = toolchain
				.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.tool.libgen");
		IOption libType = libgen[0]
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.librarygenerator.settings.libraryType");
		try {
			if (libType.getSelectedEnum().contains("preBuilt")) {
				ManagedBuildManager.setOption(currentConfig, holder, option, new String[] {});
			} else if (libType.getSelectedEnum().contains("projectBuilt")) {
				ManagedBuildManager.setOption(currentConfig, holder, option, projectBuild);
			}
		} catch (BuildException e) {
			AsspMBPluginUtils.logException("Unable to find option", e);
		}
	}

}
