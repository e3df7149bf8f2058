/*
 * Tells the build which files the converter tool produces for the current configuration. For
 * projects that are not libraries, each of three boolean options (Intel Hex, Motorola S, binary)
 * adds one path. That path is the artifact name with .hex, .mot or .bin appended, with
 * placeholders resolved. Library projects yield an empty array, and so does any exception while
 * reading options. The primary input names are never consulted.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.common;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedOutputNameProvider;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class ConverterOutputNameProvider implements IManagedOutputNameProvider {

	@Override
	public IPath[] getOutputNames(ITool tool, IPath[] primaryInputNames) {
		try {

			// get current config
			IBuildObject config = VelratorToolUtilities.getIBuildObjectFromParentOfTool(tool.getParent());
			IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(config);

			// For library, Converter tool is removed,
			// currentConfig.getArtifactName() is lib exists in the output of build process,
			// but not need to delete it explicitly.

			if (!CCRHUtilities.isLibraryProject(currentConfig)) {
				// Paths are added in a fixed order: hex, mot, bin. For example, artifact app with
				// formHex and formBin set gives [app.hex, app.bin].
				List<IPath> outputs = new ArrayList<>();
				// form Intel Hex file
				IOption formHexOpt = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.formHex"); //$NON-NLS-1$
				if (formHexOpt.getBooleanValue()) {
					outputs.add(Path.fromOSString(VelratorToolUtilities.parsePlaceHolder(currentConfig,
							currentConfig.getArtifactName() + ".hex"))); //$NON-NLS-1$
				}
				// form Motorola S file
				IOption formMotOpt = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.formStype"); //$NON-NLS-1$
				if (formMotOpt.getBooleanValue()) {
					outputs.add(Path.fromOSString(VelratorToolUtilities.parsePlaceHolder(currentConfig,
							currentConfig.getArtifactName() + ".mot"))); //$NON-NLS-1$
				}
				// form Binary Data file
				IOption formBinOpt = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.formBin"); //$NON-NLS-1$
				if (formBinOpt.getBooleanValue()) {
					outputs.add(Path.fromOSString(VelratorToolUtilities.parsePlaceHolder(currentConfig,
							currentConfig.getArtifactName() + ".bin"))); //$NON-NLS-1$
				}

				// If all three options are false, an empty array is returned here.
				return outputs.toArray(new IPath[outputs.size()]);
			}
		} catch (Exception e) {
			CCRHMBPluginUtils.logException("Error getting converter's output", e); //$NON-NLS-1$
		}
		// Reached for library projects and after a logged exception; in the exception case any
		// paths already collected are discarded.
		return new IPath[] {};
	}
}
