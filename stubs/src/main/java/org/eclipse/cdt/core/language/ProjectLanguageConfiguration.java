/* Stand-in for Eclipse CDT's language mapping (org.eclipse.cdt.core.language): a project's content
 * type to language mappings, per configuration. Only the members that are called. */
package org.eclipse.cdt.core.language;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;

public class ProjectLanguageConfiguration {

	private final Map<String, Map<String, String>> mappings = new HashMap<>();

	/** Maps the content type to the language in the configuration (null: every configuration). */
	public void addContentTypeMapping(ICConfigurationDescription configuration, String contentType, String language) {
		String key = configuration == null ? null : configuration.getId();
		mappings.computeIfAbsent(key, k -> new HashMap<>()).put(contentType, language);
	}
}
