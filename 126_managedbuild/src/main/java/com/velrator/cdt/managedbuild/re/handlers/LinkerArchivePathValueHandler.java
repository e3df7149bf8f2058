/*
 * Reacts to an applied library-type choice by rewriting the archive search path option of both the
 * C and the C++ linker tools. handleValue acts only on EVENT_APPLY and hands off to
 * setStandardArchive. That method finds each linker by superclass id and takes its archives
 * option. It then writes either an empty list or the single quoted ${CWD} entry, depending on the
 * selected enum id.
 */
package com.velrator.cdt.managedbuild.re.handlers;

import com.velrator.cdt.managedbuild.gcc.core.handlers.AbstractHandler;
import com.velrator.cdt.managedbuild.gcc.core.internal.RGccMBPluginUtils;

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
	 * Single-entry path list written for the project-built case; the quotes are part of the stored
	 * value.
	 */
	private String[] projectBuild = new String[] { "\"${CWD}\"" };

	/**
	 * On apply, sets the C and C++ linker archive search paths according to the
	 * selected library type (pre-built or project-built).
	 *
	 */

	@Override
	public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument, int event) {
		if (event == IManagedOptionValueHandler.EVENT_APPLY) {
			setStandardArchive(configuration, option);
		}
		// Returns false for every event, including apply.
		return false;
	}

	@Override
	public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument) {
		// Never reports the option as holding its default value.
		return false;
	}

	@Override
	public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument, String enumValue) {
		return true;
	}

	/**
	 * Uses the first tool found for each linker superclass id; the option argument is the
	 * library-type enum whose selected id decides the outcome.
	 */
	private void setStandardArchive(IBuildObject configuration, IOption option) {
		IConfiguration currentConfig = getConfiguration(configuration);
		IToolChain toolchain = currentConfig.getToolChain();
		ITool[] linkerC = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.assp.tool.linker.c");
		ITool[] linkerCPP = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.assp.tool.linker.cpp");
		IOption archivesC = linkerC[0].getOptionBySuperClassId("com.velrator.cdt.managedbuild.assp.archives.includePath");
		IOption archivesCPP = linkerCPP[0].getOptionBySuperClassId("com.velrator.cdt.managedbuild.assp.archives.cpp.includePath");
		try {
			// Matching is by substring of the selected enum id; if neither text occurs, both paths
			// are left unchanged.
			if (option.getSelectedEnum().contains("preBuilt")) {
				currentConfig.setOption(linkerC[0], archivesC, new String[] {});
				currentConfig.setOption(linkerCPP[0], archivesCPP, new String[] {});
			} else if (option.getSelectedEnum().contains("projectBuilt")) {
				currentConfig.setOption(linkerC[0], archivesC, projectBuild);
				currentConfig.setOption(linkerCPP[0], archivesCPP, projectBuild);
			}
		} catch (BuildException e) {
			// If the C linker write throws, the C++ write is skipped and the exception is only
			// logged.
			RGccMBPluginUtils.logException("Unable to find option", e);
		}
	}

}
