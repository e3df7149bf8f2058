/*
 * Finds the toolchain's bin directory for a project by reading its active build configuration and
 * expanding the toolchain install macro in that configuration's context. Returns null when the
 * project has no C project description or the macro expands to nothing.
 */
package com.velrator.cdt.stackanalysis.model;

import com.velrator.cdt.stackanalysis.ui.Activator;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacroProvider;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class Utilities {

	private Utilities() {
	}

	public static IPath getAppLocation(IProject project) {
		final ICProjectDescription projDes = CCorePlugin.getDefault().getProjectDescription(project);
		if (projDes == null) {
			return null;
		}
		ICConfigurationDescription configuration = projDes.getActiveConfiguration();
		IConfiguration cfg = null;
		if (configuration != null) {
			// If there is no active configuration, cfg stays null and is still passed to the macro
			// resolver.
			cfg = ManagedBuildManager.getConfigurationForDescription(configuration);
		}
		String tcLocation = parsePlaceHolder(cfg, "${TCINSTALL}");
		IPath appDirectory = null;
		// An empty expansion yields a null path. After a resolver error the raw placeholder text
		// comes back, so the path becomes that text plus "/bin".
		if (!tcLocation.isEmpty()) {
			appDirectory = new Path(tcLocation + "/bin");
		}
		return appDirectory;
	}

	private static String parsePlaceHolder(IConfiguration config, String value) {

		try {
			IBuildMacroProvider macro = ManagedBuildManager.getBuildMacroProvider();
			// Undefined macros expand to an empty string, and list values are joined with single
			// spaces.
			return macro.resolveValueToMakefileFormat(value, "", " ", IBuildMacroProvider.CONTEXT_CONFIGURATION,
					config);
		} catch (Exception e) {
			Activator.logError("Parse place holder failed", e);
			return value;
		}
	}
}
