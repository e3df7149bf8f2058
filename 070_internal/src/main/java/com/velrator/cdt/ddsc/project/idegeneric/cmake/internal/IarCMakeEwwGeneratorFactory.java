/*
 * Produces the workspace (.eww) file for a project whose compiler type is CompilerType.IAR. The
 * factory returns an anonymous generator that reads the settings it was given. That generator
 * reports the file's relative path and builds the file content only when asked for its stream. The
 * content comes from a template in the bundle, into which one project element per listed project
 * is spliced just before the batch-build tag. The result is encoded as UTF-8, and an IOException
 * from loading the template surfaces as a CoreException.
 */
package com.velrator.cdt.ddsc.project.idegeneric.cmake.internal;

import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectGenSettings;
import com.velrator.cdt.ddsc.internal.project.idegeneric.file.IIdeProjectFileGenerator;
import com.velrator.cdt.ddsc.internal.project.idegeneric.file.IIdeProjectFileGeneratorFactory;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.project.enums.CompilerType;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;

public class IarCMakeEwwGeneratorFactory implements IIdeProjectFileGeneratorFactory {

	private static final String TEMPLATE_PATH = "template/eww_cmake_iar_template.xml";
	private static final String EWW_EXTENSION = "eww";
	private static final String EWP_EXTENSION = "ewp";
	/**
	 * Written verbatim as the first segment of every project path; nothing here substitutes it.
	 */
	private static final String WS_DIR = "$WS_DIR$";
	/**
	 * Must match the template text exactly, four leading spaces included; if the template lacks
	 * it, the replace changes nothing and no project elements are written.
	 */
	private static final String BATCH_BUILD_TAG = "    <batchBuild />";

	@Override
	public IIdeProjectFileGenerator getGenerator(IIdeProjectGenSettings settings) {
		return new IIdeProjectFileGenerator() {

			@Override
			public boolean enabled() {
				// Only CompilerType.IAR enables the generator; every other type, IAR_RH850
				// included, disables it.
				if (settings.getDdscProject().getCompilerType() == CompilerType.IAR) {
					return true;
				}
				return false;
			}

			@Override
			public IPath getRelativePath() {
				return new Path(settings.getName() + "." + EWW_EXTENSION); //$NON-NLS-1$
			}

			@Override
			public InputStream getInputStream(IProgressMonitor monitor) throws CoreException {
				try {
					String content = buildContent(settings);
					// The whole file is built in memory before the stream is returned.
					return new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));
				} catch (IOException e) {
					throw new CoreException(
							Status.error("Failed to generate .eww for CMake IAR", e)); //$NON-NLS-1$
				}
			}

		};
	}

	private static String buildContent(IIdeProjectGenSettings settings) throws IOException {
		String template = loadTemplate();
		StringBuilder projectsXml = new StringBuilder();
		IPath wsDir = new Path(settings.getLocation().toString());

		// A solution project lists itself first, then each chain project in iteration order; chain
		// entries are not deduplicated.
		if (settings.isSolutionProject()) {
			appendProjectElement(projectsXml, wsDir, wsDir, settings.getName());
			for (IDDSCProject chainProject : settings.getProjectChain()) {
				appendProjectElement(projectsXml, wsDir, chainProject.getLocation(), chainProject.getName());
			}
		} else {
			appendProjectElement(projectsXml, wsDir, wsDir, settings.getName());
		}

		// Inserts the projects ahead of every occurrence of the tag, keeping the tag itself.
		return template.replace(BATCH_BUILD_TAG, projectsXml + BATCH_BUILD_TAG);
	}

	private static void appendProjectElement(StringBuilder sb, IPath wsDir, IPath projectDir, String projectName) {
		// For wsDir /w/app and projectDir /w/app/lib named lib, rel is "lib" and the result is
		// "$WS_DIR$" + separator + "lib/lib.ewp" in OS form; for the workspace's own project rel
		// is empty, giving "$WS_DIR$" + separator + "app.ewp".
		IPath rel = projectDir.makeRelativeTo(wsDir);
		String ewpPath = WS_DIR + File.separatorChar + rel.append(projectName).addFileExtension(EWP_EXTENSION).toOSString();
		sb.append("    <project>\n"); //$NON-NLS-1$
		sb.append("        <path>").append(ewpPath).append("</path>\n"); //$NON-NLS-1$ //$NON-NLS-2$
		sb.append("    </project>\n"); //$NON-NLS-1$
	}

	private static String loadTemplate() throws IOException {
		// A null entry means the template is absent from the bundle, reported as an IOException.
		URL templateUrl = BundleUtils.getBundle().getEntry(TEMPLATE_PATH);
		if (templateUrl == null) {
			throw new IOException("Cannot find EWW template: " + TEMPLATE_PATH); //$NON-NLS-1$
		}

		try (InputStream in = templateUrl.openStream()) {
			// The template is read whole as UTF-8; try-with-resources closes the stream even when
			// reading fails.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
