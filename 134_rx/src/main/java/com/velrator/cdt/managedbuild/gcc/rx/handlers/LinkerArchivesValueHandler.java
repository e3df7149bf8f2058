/*
 * Keeps the archive search directories of two linker tools in step with a library-source choice.
 * When the option is applied, setStandardArchive looks up the linker tools of the configuration's
 * toolchain and their archive-search-directory options. setArchives then clears both lists for a
 * pre-built selection, or sets both to the quoted current working directory for a project-built
 * selection. A BuildException raised while setting the options is logged, not rethrown.
 */
package com.velrator.cdt.managedbuild.gcc.rx.handlers;

import com.velrator.cdt.managedbuild.gcc.core.handlers.AbstractHandler;
import com.velrator.cdt.managedbuild.gcc.rx.internal.RxGccMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;

public class LinkerArchivesValueHandler extends AbstractHandler implements IManagedOptionValueHandler {
	/**
	 * This single-entry list is written to both linkers for the project-built case. The macro sits
	 * inside escaped quotes so the directory reaches the command line as one quoted argument.
	 */
	private String[] projectBuild = { "\"${CWD}\"" };

	@Override
	public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument,
			int event) {
		if (event == IManagedOptionValueHandler.EVENT_APPLY) {
			setStandardArchive(configuration, holder, option);
		}
		// Returns false even after updating the archives, so the framework still applies its own
		// default handling of the option value.
		return false;
	}

	@Override
	public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument) {
		return false;
	}

	@Override
	public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument, String enumValue) {
		return true;
	}

	private void setStandardArchive(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		IConfiguration currentConfig = getConfiguration(configuration);
		IToolChain toolchain = currentConfig.getToolChain();

		ITool[] linker = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.tool.Linker"); //$NON-NLS-1$
		// Index 0 and index 1 of the linker array are treated as two separate linker tools. The
		// same archive-search option id is looked up on each.
		IOption archives = linker[0].getOptionBySuperClassId(
				"com.velrator.cdt.managedbuild.gcc.rx.option.linker.archives.archiveSearchDirectories"); //$NON-NLS-1$

		IOption archivesCPP = linker[1].getOptionBySuperClassId(
				"com.velrator.cdt.managedbuild.gcc.rx.option.linker.archives.archiveSearchDirectories"); //$NON-NLS-1$
		try {
			setArchives(option, currentConfig, linker, archives, archivesCPP);

		} catch (BuildException e) {
			RxGccMBPluginUtils.logException("Unable to find option", e); //$NON-NLS-1$
		}

	}

	private void setArchives(IOption option, IConfiguration currentConfig, ITool[] linker, IOption archives,
			IOption archivesCPP) throws BuildException {
		// The selected enum id is matched by substring, and preBuilt is tested first. A selection
		// containing neither preBuilt nor projectBuilt leaves both options unchanged.
		if (option.getSelectedEnum().contains("preBuilt")) { //$NON-NLS-1$
			currentConfig.setOption(linker[0], archives, new String[] {});
			currentConfig.setOption(linker[1], archivesCPP, new String[] {});
		} else if (option.getSelectedEnum().contains("projectBuilt")) {

			currentConfig.setOption(linker[0], archives, projectBuild);
			currentConfig.setOption(linker[1], archivesCPP, projectBuild);
		}

	}

}
