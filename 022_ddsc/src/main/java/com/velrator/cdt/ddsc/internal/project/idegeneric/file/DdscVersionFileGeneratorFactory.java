/*
 * Generates rasc_version.txt at the project root from the Freemarker template
 * resources/rasc_version.txt.ftl. The data model holds the FSP version from the settings and the
 * eclipse.launcher system property. Regeneration is always on, and the enabled predicate compares
 * the existing file with a freshly built model, so the file is rewritten only when it is missing,
 * unreadable, too short or stale.
 */
package com.velrator.cdt.ddsc.internal.project.idegeneric.file;

import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectGenSettings;
import com.velrator.cdt.ddsc.project.idegeneric.internal.BundleUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Generates RASC Version file used by the RASC Launcher to build the projects by command prompt.
 */
public class DdscVersionFileGeneratorFactory extends AbstractIdeProjectFreemarkerFileGeneratorFactory {

	public static final String FILE_NAME = "rasc_version.txt"; //$NON-NLS-1$
	private static final String FSP_VERSION = "FSP_VERSION"; //$NON-NLS-1$
	private static final String FSPSC_EXE_PATH = "FSPSC_EXE_PATH"; //$NON-NLS-1$

	public DdscVersionFileGeneratorFactory() {
		// Always true, so generation goes through updateGeneratedFilesContent and an existing file
		// can be overwritten.
		setRegenEnabledGetter(s -> true);
		setEnabledGetter(this::enabled);
	}

	private boolean enabled(IIdeProjectGenSettings settings) {
		File existingVersionFile = settings.getLocation().toPath().resolve(FILE_NAME).toFile();
		if (existingVersionFile.exists()) {
			try {
				List<String> lines = Files.readAllLines(existingVersionFile.toPath());
				// An empty file reads as zero lines and also lands here.
				if (lines.size() < 3) {
					//Improper file format (or no contents)
					return true;
				}

				var model = getFreemarkerDataModel(settings);
				if (!lines.get(1).equals(model.get(FSP_VERSION)) ||
						!lines.get(2).equals(model.get(FSPSC_EXE_PATH))) {
					return true;
				}

			} catch (IOException e) {
				BundleUtils.logError("Error reading launcher version file", e); //$NON-NLS-1$
				return true;
			}
		} else {
			return true;
		}
		// Reached only when the file exists, has at least three lines and both values match.
		return false;
	}


	@Override
	protected Map<IPath, IPath> getFreemarkerTemplates(IIdeProjectGenSettings settings) {
		// addFileExtension appends ".ftl", giving resources/rasc_version.txt.ftl mapped to the
		// output rasc_version.txt.
		IPath versionTemplate = new Path("resources") //$NON-NLS-1$
											.append(FILE_NAME)
				.addFileExtension(AbstractIdeProjectFreemarkerFileGeneratorFactory.FTL_EXTENSION);
		return Map.of(versionTemplate, new Path(FILE_NAME));
	}

	@Override
	protected Map<String, String> getFreemarkerDataModel(IIdeProjectGenSettings settings) {
		var fspscExePath = System.getProperty("eclipse.launcher"); //$NON-NLS-1$
		if (fspscExePath == null) {
			// Map.of rejects null values, so an unset property becomes an empty string instead of
			// throwing.
			fspscExePath = ""; //$NON-NLS-1$
		}
		return Map.of(FSP_VERSION, settings.getFspVersion().toString(), FSPSC_EXE_PATH, fspscExePath);
	}
}
