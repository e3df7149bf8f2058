/*
 * Assembles a composite change that writes a generated linker script and a start-up file into a
 * project. The static factory is the only way to build one: it walks the template files and routes
 * each by the ending of its destination path. The linker script always goes to one fixed path. The
 * start-up file's folder depends on whether the project is legacy, so the legacy check runs once
 * per matching template.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.file.generation;

import com.velrator.cdt.build.core.freemarker.ITemplateLoaderWithStream;
import com.velrator.cdt.build.core.projectgenerator.IPGFile;
import com.velrator.cdt.managedbuild.llvm.core.file.generation.PgFileGenerationCompositeChange;
import com.velrator.cdt.managedbuild.llvm.rl78.utils.RL78LlvmUtilities;

import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jdt.annotation.NonNull;

public class GccLlvmPGConversionFileGeneration extends PgFileGenerationCompositeChange {
	/**
	 * The old build system uses different paths
	 */
	private static final String NEW_LINKER_SCRIPT_PATH = "generate/linker_script.ld";
	private static final String START_FILENAME = "/start.S";

	private GccLlvmPGConversionFileGeneration(@NonNull ITemplateLoaderWithStream freemarkerLoader) {
		super(freemarkerLoader);
	}

	/**
	 * Determines the path for start.S, based on the project type
	 */
	private static String createDestinationPath(IProject project) {

		// Determine the build system of the project
		if (RL78LlvmUtilities.isLegacyProject(project)) {
			return "src" + START_FILENAME;
		}

		return "generate" + START_FILENAME;
	}

	/**
	 * Factory method, creates a compound change holding the linker script and start-up file.
	 */
	public static GccLlvmPGConversionFileGeneration create(IPGFile[] pgFiles, @NonNull Map<String, Object> freeMarkerModel,
			@NonNull IProject destProj, @NonNull ITemplateLoaderWithStream freemarkerLoader, IProgressMonitor pm)
					throws CoreException {
		// One unit of work per template. Null entries and templates matching neither ending are
		// skipped and leave their unit unused.
		SubMonitor sm = SubMonitor.convert(pm, pgFiles.length);
		GccLlvmPGConversionFileGeneration change = new GccLlvmPGConversionFileGeneration(freemarkerLoader);

		for (IPGFile templateFile : pgFiles) {
			if ((templateFile != null && templateFile.getDestPath().toString().endsWith("linker_script.ld"))) {
				// The template is passed NEW_LINKER_SCRIPT_PATH as its target path rather than its
				// own destination.
				change.addFile(templateFile, freeMarkerModel, destProj, sm.newChild(1), NEW_LINKER_SCRIPT_PATH);
			}

			if((templateFile != null && templateFile.getDestPath().toString().endsWith("start.S"))) {
				change.addFile(templateFile, freeMarkerModel, destProj, sm.newChild(1), createDestinationPath(destProj));
			}
		}

		pm.done();
		return change;
	}
}
