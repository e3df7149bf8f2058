/*
 * Option value handler that, when its enum option is applied, rewrites the archive search
 * directories and archive library files of every linker tool in the configuration's toolchain. A
 * selected enum id containing "preBuilt" clears both lists, while one containing "projectBuilt"
 * sets them to the current working directory and the build artifact's base name. Any other
 * selection leaves the linkers unchanged.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.handlers;

import com.velrator.cdt.managedbuild.llvm.core.handlers.AbstractHandler;
import com.velrator.cdt.managedbuild.llvm.rl78.internal.RL78LlvmMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;

/**
 * This class is responsible for setting the LLVM Linker archive options.
 */
public class LinkerArchivesValueHandler extends AbstractHandler implements IManagedOptionValueHandler {
	/**
	 * Search directory set for project-built libraries; the variable is wrapped in quotes.
	 */
	private String[] projectBuild = {"\"${CWD}\""};
	/**
	 * Library file set for project-built libraries, named after the build artifact's base name.
	 */
	private String[] projectBuildLib = {"${BuildArtifactFileBaseName}"};

	@Override
	public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option,
            String extraArgument, int event) {
		if (event == IManagedOptionValueHandler.EVENT_APPLY) {
			setStandardArchive(configuration, option);
        }
	    // Returns false even after the linker options have been rewritten.
	    return false;
	}

	@Override
	public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option,
            String extraArgument) {
		// The value is never reported as default.
		return false;
    }

	@Override
	public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option,
            String extraArgument, String enumValue) {
		return true;
    }

	/**
	 * "preBuilt" is checked first, so an enum id containing both substrings counts as pre-built. A
	 * BuildException from any linker ends the loop, which leaves the remaining linkers unchanged,
	 * and the error is logged.
	 */
	private void setStandardArchive(IBuildObject configuration, IOption option) {
		IConfiguration currentConfig = getConfiguration(configuration);
		IToolChain toolchain = currentConfig.getToolChain();
		ITool linkers[] = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.tool.Linker");

		try {
			for (ITool linker : linkers) {
			    IOption archives = linker.getOptionBySuperClassId(
			        "com.velrator.cdt.managedbuild.llvm.rl78.Linker.option.archiveSearchDirectories");
			    IOption libFiles = linker.getOptionBySuperClassId(
			        "com.velrator.cdt.managedbuild.llvm.core.option.linker.archives.archiveLibraryFiles");

				if(option.getSelectedEnum().contains("preBuilt")) {
					currentConfig.setOption(linker, archives, new String[0]);
					currentConfig.setOption(linker, libFiles, new String[0]);
				}
				else if(option.getSelectedEnum().contains("projectBuilt")) {
					currentConfig.setOption(linker, archives, projectBuild);
					currentConfig.setOption(linker, libFiles, projectBuildLib);
				}
			}
		} catch (BuildException e) {
			RL78LlvmMBPluginUtils.logException("Unable to find option", e);
		}
	}
}
