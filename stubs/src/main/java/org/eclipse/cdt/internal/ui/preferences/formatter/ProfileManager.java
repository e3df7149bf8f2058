/* Stand-in for Eclipse CDT UI's formatter profile manager (org.eclipse.cdt.internal.ui.preferences.formatter):
 * keeps the known profiles, the selected one, and writes the selected profile's id and settings into a
 * preference scope (or removes them). */
package org.eclipse.cdt.internal.ui.preferences.formatter;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.internal.ui.preferences.PreferencesAccess;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.osgi.service.prefs.BackingStoreException;

public abstract class ProfileManager {

	/** A named set of formatter settings. */
	public static class Profile {
		private final String id;
		private final String name;
		private final Map<String, String> settings;

		public Profile(String id, String name, Map<String, String> settings) {
			this.id = id;
			this.name = name;
			this.settings = settings == null ? Collections.emptyMap() : settings;
		}

		public String getID() {
			return id;
		}

		public String getName() {
			return name;
		}

		public Map<String, String> getSettings() {
			return settings;
		}
	}

	private final Map<String, Profile> profiles = new LinkedHashMap<>();
	private final String profileKey;
	private final String settingsQualifier;
	private final String uiQualifier;
	private Profile selected;

	protected ProfileManager(List<Profile> customProfiles, IScopeContext context, PreferencesAccess access,
			IProfileVersioner versioner, String[] keySets, String profileKey, String settingsQualifier,
			String uiQualifier, List<Profile> builtInProfiles) {
		this.profileKey = profileKey;
		this.settingsQualifier = settingsQualifier;
		this.uiQualifier = uiQualifier;
		for (Profile p : builtInProfiles) {
			profiles.put(p.getID(), p);
		}
		for (Profile p : customProfiles) {
			profiles.put(p.getID(), p);
		}
		String current = context.getNode(uiQualifier).get(profileKey, null);
		selected = current == null ? null : profiles.get(current);
	}

	public Profile getProfile(String id) {
		return profiles.get(id);
	}

	public Profile getSelected() {
		return selected;
	}

	public void setSelected(Profile profile) {
		if (profile != null && profiles.containsKey(profile.getID())) {
			selected = profile;
		}
	}

	/** Writes the selected profile's id and settings into the given scope. */
	public void commitChanges(IScopeContext context) {
		if (selected == null) {
			return;
		}
		IEclipsePreferences settingsNode = context.getNode(settingsQualifier);
		selected.getSettings().forEach(settingsNode::put);
		context.getNode(uiQualifier).put(profileKey, selected.getID());
		flush(context);
	}

	/** Removes the profile id and every formatter setting from the given scope. */
	public void clearAllSettings(IScopeContext context) {
		IEclipsePreferences settingsNode = context.getNode(settingsQualifier);
		for (Profile p : profiles.values()) {
			for (String key : p.getSettings().keySet()) {
				settingsNode.remove(key);
			}
		}
		context.getNode(uiQualifier).remove(profileKey);
		flush(context);
	}

	private void flush(IScopeContext context) {
		try {
			context.getNode(settingsQualifier).flush();
			context.getNode(uiQualifier).flush();
		} catch (BackingStoreException e) {
			// the values stay in memory and are written with the next flush
		}
	}
}
