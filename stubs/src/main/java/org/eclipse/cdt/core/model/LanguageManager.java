/* Stand-in for Eclipse CDT's language manager (org.eclipse.cdt.core.model.LanguageManager): keeps each
 * project's language mapping configuration in memory. Only the members that are called. */
package org.eclipse.cdt.core.model;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.core.language.ProjectLanguageConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.content.IContentType;

public class LanguageManager {

	private static final LanguageManager INSTANCE = new LanguageManager();

	private final Map<IProject, ProjectLanguageConfiguration> configurations = new HashMap<>();

	public static LanguageManager getInstance() {
		return INSTANCE;
	}

	public synchronized ProjectLanguageConfiguration getLanguageConfiguration(IProject project) throws CoreException {
		return configurations.computeIfAbsent(project, p -> new ProjectLanguageConfiguration());
	}

	/** Stores the project's mappings; they are kept in memory, so nothing more is written. */
	public void storeLanguageMappingConfiguration(IProject project, IContentType[] affectedContentTypes)
			throws CoreException {
		getLanguageConfiguration(project);
	}
}
