/*
 * Handles a drop-down that chooses between prebuilt and project-built archives for linking. On
 * apply, it visits each linker tool of the toolchain and sets two options from the selected enum
 * id. If the id contains preBuilt, both options are emptied. If it contains projectBuilt, they are
 * set to the quoted current working directory and the build artifact base name. Other events and
 * other selections change nothing, and handleValue returns false in every case.
 */
package com.velrator.cdt.managedbuild.llvm.arm.handlers;

import com.velrator.cdt.managedbuild.llvm.arm.internal.ArmLlvmMBPluginUtils;
import com.velrator.cdt.managedbuild.llvm.core.handlers.AbstractHandler;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;

/**
 * Handler class for selecting archives from pre-build or project built libraries
 */
@SuppressWarnings("restriction")
public class LinkerArchivesValueHandler extends AbstractHandler implements IManagedOptionValueHandler {

	/* Predeclared values to be set as utility for Linker options */
	private String[] projectBuild = new String[] { "\"${CWD}\"" };
	/**
	 * The library file value for projectBuilt is the ${BuildArtifactFileBaseName} macro, left for
	 * the build to expand.
	 */
	private String[] projectBuildLib = new String[] { "${BuildArtifactFileBaseName}" };

	@Override
	public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument, int event) {
		switch (event) {
		case IManagedOptionValueHandler.EVENT_APPLY:
			setStandardArchive(configuration, option);
			break;
		case IManagedOptionValueHandler.EVENT_OPEN:
			break;
		case IManagedOptionValueHandler.EVENT_CLOSE:
			break;
		case IManagedOptionValueHandler.EVENT_SETDEFAULT:
			break;
		}
		return false;
	}

	@Override
	public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument) {
		// No value is reported as the option's default.
		return false;
	}

	@Override
	public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument, String enumValue) {
		// Every enum value is accepted.
		return true;
	}

	/**
	 * Set the archive paths and archive files according to the selected option
	 *
	 * @param configuration
	 *            the configuration context
	 * @param option
	 *            the selected option from drop down
	 */
	private void setStandardArchive(IBuildObject configuration, IOption option) {
		IConfiguration currentConfig = getConfiguration(configuration);
		IToolChain toolchain = currentConfig.getToolChain();
		// Linkers are found by superclass id; if none matches, the loop does nothing and no option
		// is set.
		ITool[] linkers = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.tool.Linker");
		try {
			for (ITool linker : linkers) {
				IOption archives = linker.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.arm.option.linker.archiveSearchDirectories");
				IOption libFiles = linker.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.linker.archives.archiveLibraryFiles");
				// The enum id is matched by substring, with preBuilt checked first; an id
				// containing neither leaves both options as they were.
				if (option.getSelectedEnum().contains("preBuilt")) {
					// Empty arrays clear both the archive search directories and the library
					// files.
					currentConfig.setOption(linker, archives, new String[] {});
					currentConfig.setOption(linker, libFiles, new String[] {});
				} else if (option.getSelectedEnum().contains("projectBuilt")) {
					currentConfig.setOption(linker, archives, projectBuild);
					currentConfig.setOption(linker, libFiles, projectBuildLib);
				}
			}
		} catch (BuildException e) {
			// A BuildException ends the loop, so linkers after the failing one keep their old
			// values; the error is only logged.
			ArmLlvmMBPluginUtils.logException("Unable to find option", e);
		}
	}

}
