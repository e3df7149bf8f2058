/*
 * Reacts to a project content update by regenerating command-line support files, and skips any
 * project whose root holds a CMakeLists.txt. It writes the version file first, then the launcher
 * and version-handler scripts chosen for the current OS. Each generator is built from fresh
 * settings and writes only if its enabled() returns true. IOException and CoreException are logged
 * and not passed on to the caller.
 */
package com.velrator.cdt.ddsc.internal.project.idegeneric.file;

import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectGenSettings;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IdeProjectGenSettings;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.project.idegeneric.internal.BundleUtils;
import com.velrator.cdt.ddsc.projectconnection.extensionpoint.IProjectConnectionClient;

import java.io.IOException;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;

@SuppressWarnings("restriction")
public class DdscLauncherFileConnectionClient implements IProjectConnectionClient {

	/**
	 * Both names are served by DdscLauncherFileGeneratorFactory, which copies the bundle resource
	 * of that name into the project.
	 */
	private static final List<String> LAUNCHER_FILE_NAMES_WINDOW = List.of(DdscLauncherFileGeneratorFactory.FILE_NAME,
			DdscVersionHandlerFileGeneratorFactory.FILE_NAME);
	private static final List<String> LAUNCHER_FILE_NAMES_LINUX = List.of(DdscLauncherFileGeneratorFactory.FILE_NAME_LINUX,
			DdscVersionHandlerFileGeneratorFactory.FILE_NAME_LINUX);

	@Override
	public void projectContentUpdated(IDDSCProject project, boolean isGenerateConnectionFilesEnabled) {
		if (project.getLocation().append("CMakeLists.txt").toFile().exists()) { //$NON-NLS-1$
			// No version and launcher files for CMake projects
			return;
		}
		// The two steps are independent: a failure in the version file is logged and the launcher
		// files are still attempted.
		generateVersionFile(project);
		generateLauncherFiles(project);
	}

	private void generateVersionFile(IDDSCProject project) {
		try {
			DdscVersionFileGeneratorFactory factory = new DdscVersionFileGeneratorFactory();
			IIdeProjectGenSettings settings = new IdeProjectGenSettings(project, null);
			IIdeProjectFileGenerator versionFileGenerator = factory.getGenerator(settings);
			if (versionFileGenerator.enabled()) {
				versionFileGenerator.updateGeneratedFilesContent(new NullProgressMonitor());
			}
		} catch (IOException | CoreException e) {
			BundleUtils.logError("Error regenerating version file", e);
		}
	}

	private void generateLauncherFiles(IDDSCProject project) {
		try {
			IIdeProjectGenSettings settings = new IdeProjectGenSettings(project, null);
			// Any OS value other than "linux" falls back to the batch-file list.
			var listLauncherFiles = LAUNCHER_FILE_NAMES_WINDOW;
			var isLinux = "linux".equals(Platform.getOS()); //$NON-NLS-1$
			if (isLinux)
				listLauncherFiles = LAUNCHER_FILE_NAMES_LINUX;
			// A single try surrounds the loop, so an exception on the first file skips the second
			// one and is logged once.
			for (var fileName : listLauncherFiles) {
				DdscLauncherFileGeneratorFactory factory = new DdscLauncherFileGeneratorFactory(fileName);
				IIdeProjectFileGenerator launcherFileGenerator = factory.getGenerator(settings);
				if (launcherFileGenerator.enabled()) {
					launcherFileGenerator.updateGeneratedFilesContent(new NullProgressMonitor());
				}
			}
		} catch (IOException | CoreException e) {
			BundleUtils.logError("Error regenerating launcher files", e);
		}
	}
}
