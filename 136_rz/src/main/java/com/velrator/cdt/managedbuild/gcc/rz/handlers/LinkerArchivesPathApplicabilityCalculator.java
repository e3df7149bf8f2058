/*
 * Applicability rules for the linker archive path option that also rewrite its value as a side
 * effect. Whenever the framework asks whether the option is used or enabled, the value is
 * recomputed from the library generator state. With libgen unchecked the value is cleared;
 * otherwise the libgen library type chooses between an empty list ("preBuilt") and the quoted
 * ${CWD} entry ("projectBuilt"). The option is always visible but reported disabled, so the user
 * cannot edit it directly.
 */
package com.velrator.cdt.managedbuild.gcc.rz.handlers;

import com.velrator.cdt.managedbuild.gcc.core.handlers.AbstractHandler;
import com.velrator.cdt.managedbuild.gcc.rz.internal.RzGccMBPluginUtils;
import com.velrator.cdt.managedbuild.gcc.rz.utils.RZUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;

public class LinkerArchivesPathApplicabilityCalculator extends AbstractHandler implements IOptionApplicability {

	private String projectBuild[] = new String[]{"\"${CWD}\""};

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		IConfiguration currentConfig = getConfiguration(configuration);
		// Returns true only when libgen is checked, so the archive path reaches the command line
		// only together with library generation.
		if(RZUtils.isLibgenChecked(currentConfig)) {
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

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		IConfiguration currentConfig = getConfiguration(configuration);
		if(RZUtils.isLibgenChecked(currentConfig)) {
			setStandardArchive(currentConfig, holder, option);
		} else {
			ManagedBuildManager.setOption(currentConfig, holder, option, new String[] {});
		}
		// Always false: the value is derived from libgen settings, not typed in.
		return false;
	}

	private void setStandardArchive(IConfiguration currentConfig, IHoldsOptions holder, IOption option) {
		IToolChain toolchain = currentConfig.getToolChain();
		ITool[] libgen = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.tool.libgen"); //$NON-NLS-1$
		// Reads the library type from the first libgen tool, so at least one such tool must exist
		// in the toolchain.
		IOption libType = libgen[0].getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.librarygenerator.settings.libraryType"); //$NON-NLS-1$
		try {
			// "preBuilt" is matched first as a substring; a type containing neither value leaves
			// the option unchanged.
			if(libType.getSelectedEnum().contains("preBuilt")) { //$NON-NLS-1$
				ManagedBuildManager.setOption(currentConfig, holder, option, new String[] {});
			} else if(libType.getSelectedEnum().contains("projectBuilt")) { //$NON-NLS-1$
				ManagedBuildManager.setOption(currentConfig, holder, option, projectBuild);
			}
		} catch (BuildException e) {
			RzGccMBPluginUtils.logException("Unable to find option", e); //$NON-NLS-1$
		}
	}
}
