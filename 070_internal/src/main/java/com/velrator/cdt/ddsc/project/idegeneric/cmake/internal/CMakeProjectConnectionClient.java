/*
 * Regenerates CMake files after a project's content changes, using a build configuration name
 * chosen from the project. A project with a CMake build configuration uses that configuration's
 * default name; otherwise a folder with buildinfo.json or CMakeLists.txt falls back to Debug. Any
 * other project is left untouched. Failures while writing are logged rather than propagated.
 */
package com.velrator.cdt.ddsc.project.idegeneric.cmake.internal;

import com.velrator.cdt.ddsc.internal.commonutils.build.IProjectBuildConfiguration;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectGenSettings;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IdeProjectGenSettings;
import com.velrator.cdt.ddsc.internal.project.idegeneric.file.IIdeProjectFileGeneratorFactory;
import com.velrator.cdt.ddsc.project.Adapters;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.projectconnection.extensionpoint.IProjectConnectionClient;

import java.io.IOException;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class CMakeProjectConnectionClient implements IProjectConnectionClient {

	@Override
	public void projectContentUpdated(IDDSCProject project, boolean isGenerateConnectionFilesEnabled) {
		@Nullable
		String configName = null;

		if (isCMakeProject(project)) {
			@Nullable
			IProject iProject = project.getAdapter(IProject.class);
			@Nullable
			IProjectBuildConfiguration projectBuildConfiguration = Adapters.adapt(iProject,
					IProjectBuildConfiguration.class);
			configName = projectBuildConfiguration.getDefaultBuildConfigurationName();
		} else if (isStandaloneCMakeProject(project)) {
			// fallback to Debug
			configName = CMakeConstants.DEFAULT_BUILD_CONFIG_NAME;
		}

		// Neither check matched, so the project is not treated as CMake and nothing is generated.
		if (configName == null) {
			return;
		}

		try {
			IIdeProjectGenSettings settings = new IdeProjectGenSettings(project, configName);

			// Only the factory for regenerated files is run here; the template files produced by
			// CMakeFilesGeneratorFactory are not rewritten.
			List<@NonNull IIdeProjectFileGeneratorFactory> generatorFactories = List
					.of(new CMakeRegeneratedFilesFactory());

			for (IIdeProjectFileGeneratorFactory generatorFactory : generatorFactories) {
				generatorFactory.getGenerator(settings).updateGeneratedFilesContent(new NullProgressMonitor());
			}
		} catch (CoreException | IOException e) {
			// Logged only, so a failure to write one file does not reach the caller.
			ILog.get().error("Could not generate CMake files", e);
		}
	}

	private boolean isCMakeProject(IDDSCProject project) {
		@Nullable
		IProjectBuildConfiguration buildConf = Adapters.adapt(project.getAdapter(IProject.class),
				IProjectBuildConfiguration.class);
		if (buildConf != null && IProjectBuildConfiguration.Type.CMAKE_PROJECT.equals(buildConf.getType())) {
			return true;
		}
		return false;
	}

	private boolean isStandaloneCMakeProject(IDDSCProject project) {
		// True when at least one of buildinfo.json or CMakeLists.txt exists in the project folder.
		if (!project.getLocation().append(CMakeConstants.CMAKE_BUILDINFO_FILENAME).toFile().exists()
				&& !project.getLocation().append(CMakeConstants.CMAKE_LISTS).toFile().exists()) {
			return false;
		}
		return true;
	}
}
