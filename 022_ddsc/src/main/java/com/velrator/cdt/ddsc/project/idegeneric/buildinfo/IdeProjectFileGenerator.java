package com.velrator.cdt.ddsc.project.idegeneric.buildinfo;

import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectGenSettings;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IdeProjectGenSettings;
import com.velrator.cdt.ddsc.internal.project.idegeneric.file.IIdeProjectFileGenerator;
import com.velrator.cdt.ddsc.internal.project.idegeneric.file.IIdeProjectFileGeneratorFactory;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.project.idegeneric.internal.Messages;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;

/**
 * Utility class for generating IDE project files for Velrator Standalone projects.
 */
public class IdeProjectFileGenerator {

	/**
	 * Replaced on every call to the constructor; one generator serves exactly one project and
	 * build configuration.
	 */
	private IDDSCProject dddscProject;
	private String buildConfigurationName;
	private List<IIdeProjectFileGeneratorFactory> generatorFactories;

	/**
	 * Creates a new generator for a specific DDSC project
	 * 
	 * @param dddscProject          the DDSC project
	 * @param buildConfigurationName the build configuration for the specified DDSC project
	 * @param generatorFactories    IDE project file generator factories
	 */
	public IdeProjectFileGenerator(IDDSCProject dddscProject, String buildConfigurationName,
		List<IIdeProjectFileGeneratorFactory> generatorFactories) {
		this.dddscProject = dddscProject;
		this.buildConfigurationName = buildConfigurationName;
		// Copied so that later changes to the caller's list cannot alter which generators run; a
		// null list or null element fails here.
		this.generatorFactories = List.copyOf(generatorFactories);
	}

	/**
	 * Generates the IDE project files.
	 * 
	 * @param monitor   progress monitor
	 * @throws CoreException
	 */
	public void generate(IProgressMonitor monitor) throws CoreException {
		// A single settings object is built once and shared by every factory in the loop.
		IIdeProjectGenSettings ideProjectGenSettings = new IdeProjectGenSettings(dddscProject, buildConfigurationName);

		// One unit of work per factory, so progress reaches the total only when every factory has
		// run.
		SubMonitor subMon = SubMonitor.convert(monitor, generatorFactories.size());

		for (IIdeProjectFileGeneratorFactory generatorFactory : generatorFactories) {
			// Cancellation is checked before each factory, so a generator already running finishes
			// its file; the rest are skipped without error.
			if (subMon.isCanceled()) {
				break;
			}

			// An exception from one factory stops the loop, and the remaining factories produce
			// nothing.
			generate(ideProjectGenSettings, generatorFactory);

			subMon.worked(1);
		}
	}

	private void generate(IIdeProjectGenSettings ideProjectGenSettings,
		IIdeProjectFileGeneratorFactory generatorFactory) throws CoreException {
		IIdeProjectFileGenerator generator = generatorFactory.getGenerator(ideProjectGenSettings);

		Path projectRoot = ideProjectGenSettings.getLocation().toPath();
		// The generator's path is resolved against the project location, so it must be relative to
		// that root.
		Path projectFile = projectRoot.resolve(generator.getRelativePath().toString());

		// Generators get a monitor that reports nowhere; their progress is not forwarded to the
		// caller.
		IProgressMonitor subMonitor = new NullProgressMonitor();

		// The stream, if any, is closed by the try block whichever branch runs.
		try (InputStream stream = generator.getInputStream(subMonitor)) {
			if (stream != null) {
				// Generator has data, just copy stream into file
				Files.createDirectories(projectFile.getParent());
				// An existing file is overwritten rather than causing the copy to fail.
				Files.copy(stream, projectFile, StandardCopyOption.REPLACE_EXISTING);
			} else {
				// Generator does not support streams, let it write the file
				generator.generateFiles(subMonitor);
			}
		} catch (IOException e) {
			// Any I/O failure, from reading the stream, creating directories or copying, becomes a
			// CoreException carrying the cause.
			throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.project.idegeneric", //$NON-NLS-1$
				Messages.GenericIdeProjectGenerator_ProjFileCreateFail, e));
		}
	}
}
