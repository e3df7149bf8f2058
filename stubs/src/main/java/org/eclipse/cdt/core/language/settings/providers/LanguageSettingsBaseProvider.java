/* Stand-in for Eclipse CDT's core (org.eclipse.cdt.core.language.settings.providers.LanguageSettingsBaseProvider):
 * the base of a language settings provider that an extension declares (id and name come from
 * the declaration or the constructor) and gives the entries it was made with, for its languages.
 * Only the members that are called. */
package org.eclipse.cdt.core.language.settings.providers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICLanguageSettingEntry;
import org.eclipse.core.resources.IResource;

public class LanguageSettingsBaseProvider implements ILanguageSettingsProvider {
	private String id;
	private String name;

	private List<String> languages;
	private List<ICLanguageSettingEntry> entries;
	private Map<String, String> properties = new HashMap<>();

	public LanguageSettingsBaseProvider() {
	}

	public LanguageSettingsBaseProvider(String id, String name) {
		this.id = id;
		this.name = name;
	}

	/** A provider of the given entries for the given languages (every language where languages is null). */
	public LanguageSettingsBaseProvider(String id, String name, List<String> languages,
			List<ICLanguageSettingEntry> entries) {
		this(id, name);
		this.languages = languages == null ? null : new ArrayList<>(languages);
		this.entries = entries == null ? null : LanguageSettingsStorage.getPooledList(new ArrayList<>(entries));
	}

	public LanguageSettingsBaseProvider(String id, String name, List<String> languages,
			List<ICLanguageSettingEntry> entries, Map<String, String> properties) {
		this(id, name, languages, entries);
		if (properties != null) {
			this.properties.putAll(properties);
		}
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	/** The entries for the resource and language; null when the provider has none. */
	public List<ICLanguageSettingEntry> getSettingEntries(ICConfigurationDescription cfgDescription, IResource rc,
			String languageId) {
		if (languages != null && !languages.contains(languageId)) {
			return null;
		}
		return entries;
	}
}
