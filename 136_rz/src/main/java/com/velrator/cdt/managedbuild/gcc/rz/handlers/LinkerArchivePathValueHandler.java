/*
 * Keeps the C and C++ linker archive search path options in step with an enumerated library-source
 * option. When that option's value is applied, both archive paths are cleared for a "preBuilt"
 * choice or set to the quoted ${CWD} entry for a "projectBuilt" choice. handleValue drives
 * setStandardArchive, which finds the two linker tools and their archive path options in the
 * configuration's toolchain.
 */
package com.velrator.cdt.managedbuild.gcc.rz.handlers;

import com.velrator.cdt.managedbuild.gcc.core.handlers.AbstractHandler;
import com.velrator.cdt.managedbuild.gcc.rz.internal.RzGccMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;

public class LinkerArchivePathValueHandler extends AbstractHandler implements IManagedOptionValueHandler {

	/**
	 * Single-entry value written for the project-built case; the double quotes are part of the
	 * stored string.
	 */
	private String projectBuild[] = new String[]{"\"${CWD}\""};

	@Override
	public boolean handleValue(IBuildObject configuration, IHoldsOptions holder,
			IOption option, String extraArgument, int event) {
		// Only the apply event triggers the update; every other event leaves the linker options
		// untouched.
		if (event == IManagedOptionValueHandler.EVENT_APPLY) {
			setStandardArchive(configuration, option);
		}
		return false;
	}

	@Override
	public boolean isDefaultValue(IBuildObject configuration,
			IHoldsOptions holder, IOption option, String extraArgument) {
		// Always false, so the option is never treated as being at its default value.
		return false;
	}

	@Override
	public boolean isEnumValueAppropriate(IBuildObject configuration,
			IHoldsOptions holder, IOption option, String extraArgument,
			String enumValue) {
		return true;
	}

	private void setStandardArchive(IBuildObject configuration, IOption option) {
		IConfiguration currentConfig = getConfiguration(configuration);
		IToolChain toolchain = currentConfig.getToolChain();
		ITool[] linkerC = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.rz.tool.linker.c"); //$NON-NLS-1$
		ITool[] linkerCPP = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.rz.tool.linker.cpp"); //$NON-NLS-1$
		// Only the first tool of each kind is used, so the toolchain must hold at least one C
		// linker and one C++ linker tool.
		IOption archivesC = linkerC[0].getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.rz.archives.includePath");	//$NON-NLS-1$
		IOption archivesCPP = linkerCPP[0].getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.rz.archives.cpp.includePath");	//$NON-NLS-1$

		try {
			// Both checks are substring matches on the selected enum id, and "preBuilt" is tested
			// first; if neither matches, both options keep their current values.
			if(option.getSelectedEnum().contains("preBuilt")){				//$NON-NLS-1$
				currentConfig.setOption(linkerC[0], archivesC, new String[] {});
				currentConfig.setOption(linkerCPP[0], archivesCPP, new String[] {});
			} else if (option.getSelectedEnum().contains("projectBuilt")){ //$NON-NLS-1$
				currentConfig.setOption(linkerC[0], archivesC, projectBuild);
				currentConfig.setOption(linkerCPP[0], archivesCPP, projectBuild);
			}
		} catch (BuildException e) {
			// getSelectedEnum or setOption can throw BuildException; it is logged and any option
			// not yet written keeps its old value.
			RzGccMBPluginUtils.logException("Unable to find option", e); //$NON-NLS-1$
		}
	}
}
