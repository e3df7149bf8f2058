/*
 * Generates an IDE project on disk from a project type and its settings. generate picks the file
 * types (only those allowed for solution projects when the settings say so) and creates the root
 * folder. It builds one generator per file type and checks that no enabled, non-regenerating
 * generator would overwrite an existing file. Only after that check does it let each generator
 * write its output, so a conflict stops the run before any file is written.
 */
package com.velrator.cdt.ddsc.internal.project.idegeneric;

import com.velrator.cdt.ddsc.internal.project.idegeneric.file.IIdeProjectFileGenerator;
import com.velrator.cdt.ddsc.internal.project.idegeneric.file.IIdeProjectFileType;
import com.velrator.cdt.ddsc.project.idegeneric.internal.Messages;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.MessageFormat;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;

public class GenericIdeProjectGenerator {

	private final IIdeProjectType	fProjectType;
	private final IIdeProjectGenSettings fSettings;

	public GenericIdeProjectGenerator(IIdeProjectType projectType, IIdeProjectGenSettings settings) {
		fProjectType = projectType;
		fSettings = settings;
	}

	public void generate(IProgressMonitor monitor) throws CoreException {
		List<IIdeProjectFileType> fileTypes = getFileTypes();

		// Two progress units per file type plus one for the root folder, e.g. three file types
		// give 7.
		var subMon = SubMonitor.convert(monitor, fileTypes.size() * 2 + 1);

		// Tests the unfiltered list, so this return happens only when the project type has no file
		// types at all.
		if (fProjectType.getFileTypes().isEmpty()) {
			return;
		}

		subMon.split(1);
		Path projectRoot = fSettings.getLocation().toPath();

		createRoot(projectRoot);

		List<IIdeProjectFileGenerator> generators = fileTypes.stream().map(ft -> ft.getGenerator(fSettings)).toList();
		// All existence checks run before any generation, so one clash throws before anything is
		// written.
		for (IIdeProjectFileGenerator generator : generators) {
			if (!generator.isRegenerationEnabled()) {
				checkExisting(projectRoot, generator);
			}
		}

		for (IIdeProjectFileGenerator generator : generators) {
			generateFile(projectRoot, generator, subMon.split(2));
		}
	}

	private List<IIdeProjectFileType> getFileTypes() {
		// For a solution project, only file types whose allowForSolutionProject is true are kept.
		if (fSettings.isSolutionProject()) {
			return fProjectType.getFileTypes().stream().filter(e -> e.allowForSolutionProject()).toList();
		}

		return fProjectType.getFileTypes();
	}

	private static void createRoot(Path projectRoot) throws CoreException {
		// An existing plain file at the root path is an error; an existing directory is reused as
		// is.
		if (projectRoot.toFile().exists()) {
			if (!projectRoot.toFile().isDirectory()) {
				throw error(MessageFormat.format(Messages.GenericIdeProjectGenerator_ProjFileNotADir, projectRoot));
			}
		} else {
			try {
				Files.createDirectories(projectRoot);
			} catch (IOException e) {
				throw error(MessageFormat.format(Messages.GenericIdeProjectGenerator_ProjDirCreateFail, projectRoot),
						e);
			}
		}
	}

	private static void checkExisting(Path projectRoot, IIdeProjectFileGenerator generator) throws CoreException {
		if (!generator.enabled()) {
			return;
		}

		// Disabled generators are skipped above, so only files that would be written can cause a
		// clash.
		Path projectFile = projectRoot.resolve(generator.getRelativePath().toString());
		if (projectFile.toFile().exists()) {
			throw error(
					MessageFormat.format(Messages.GenericIdeProjectGenerator_ProjFileAlreadyExists, projectFile));
		}
	}

	private static void generateFile(Path projectRoot, IIdeProjectFileGenerator generator, IProgressMonitor monitor)
			throws CoreException {
		// Uses up to two units: one for producing content, one for writing it; a disabled
		// generator uses none.
		var subMon = SubMonitor.convert(monitor, 2);

		if (!generator.enabled()) {
			return;
		}

		var subMonitor = subMon.split(1);
		// Multi-file generators write their own output; a failure is rethrown naming the
		// generator's relative path.
		if (generator.isMultipleFileGenerator()) {
			try {
				generator.generateFiles(subMonitor);
			} catch (CoreException e) {
				throw error(
						MessageFormat.format(Messages.GenericIdeProjectGenerator_ProjFileCreateFail,
								generator.getRelativePath()), e);
			}
			return;
		}

		Path projectFile = projectRoot.resolve(generator.getRelativePath().toString());
		try (InputStream stream = generator.getInputStream(subMonitor)) {
			// A null stream means the generator has no content, so no file is written.
			if (stream != null) {
				subMon.split(1);
				// The relative path may include subfolders, so the parent folders are created
				// first.
				Files.createDirectories(projectFile.getParent());
				Files.copy(stream, projectFile, StandardCopyOption.REPLACE_EXISTING);
			}
		} catch (IOException e) {
			throw error(MessageFormat.format(Messages.GenericIdeProjectGenerator_ProjFileCreateFail, projectFile), e);
		}
	}

	private static CoreException error(String message) {
		return new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.project.idegeneric", message)); //$NON-NLS-1$
	}

	private static CoreException error(String message, Exception e) {
		return new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.project.idegeneric", message, e)); //$NON-NLS-1$
	}

}
