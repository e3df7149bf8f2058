/*
 * Tells the build which files the linker produces. The linker output path from the shared utility
 * always comes first. For library projects whose formRel option is true, a second path is added:
 * the trimmed artifact name with .rel appended, with placeholders resolved. Any exception is
 * logged and yields an empty array.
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

public class LinkerOutputNameProvider implements IManagedOutputNameProvider {

	@Override
	public IPath[] getOutputNames(ITool tool, IPath[] primaryInputNames) {
		try {

			// get current config
			IBuildObject config = VelratorToolUtilities.getIBuildObjectFromParentOfTool(tool.getParent());
			IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(config);

			List<IPath> outputs = new ArrayList<>();
			// This entry is added before the library check, so library and application projects
			// both list it.
			outputs.add(Path.fromOSString(VelratorToolUtilities.getLinkerOutput(currentConfig)));
			
			// For library project, output is rel file
			if (CCRHUtilities.isLibraryProject(currentConfig)) {
				ITool linker = VelratorToolUtilities.getToolBySuperClassId(currentConfig,
						"com.velrator.cdt.managedbuild.velrator.ccrh.base.linker"); //$NON-NLS-1$
				IOption formRelOpt = linker.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.formRel"); //$NON-NLS-1$
				if (formRelOpt.getBooleanValue()) {
					// The artifact name is trimmed here, unlike in the converter provider; for
					// example, " mylib " becomes mylib.rel before placeholders are resolved.
					outputs.add(Path.fromOSString(VelratorToolUtilities.parsePlaceHolder(currentConfig,
							currentConfig.getArtifactName().trim() + ".rel"))); //$NON-NLS-1$
				}
			}
			return outputs.toArray(new IPath[outputs.size()]);

		} catch (Exception e) {
			CCRHMBPluginUtils.logException("Error getting linker's output", e); //$NON-NLS-1$
		}
		// Reached only after a logged exception, so even the already collected linker output is
		// dropped.
		return new IPath[] {};
	}
}
