/*
 * Writes values with DDSCPreferencesUtils into a project scope held in memory and reads them back.
 * It checks that a written value is returned, that a null value is stored as empty rather than
 * absent, and that the default is returned when the scope or the key is null.
 */
package com.velrator.cdt.ddsc.internal.pagecommon.utils.prefs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velrator.cdt.ddsc.internal.pagecommon.settings.keys.DDSCPreferenceConstants;

import org.eclipse.core.internal.preferences.EclipsePreferences;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.junit.jupiter.api.Test;

class DDSCPreferencesUtilsTest {

	/** A project scope kept in memory. */
	private static final IScopeContext SCOPE = new IScopeContext() {
		// node creates any missing child under this root, and nothing is flushed, so no test
		// writes to disk.
		private final EclipsePreferences root = new EclipsePreferences();

		@Override
		public String getName() {
			return "project"; //$NON-NLS-1$
		}

		@Override
		public IEclipsePreferences getNode(String qualifier) {
			return (IEclipsePreferences) root.node(qualifier);
		}

		@Override
		public IPath getLocation() {
			return null;
		}
	};

	/**
	 * Every read and write in the test uses the DDSC project preferences node.
	 */
	private static final String NODE = DDSCPreferenceConstants.DDSC_PROJECT_PREFERENCES_ID;

	@Test
	void scopedPreferenceIsWrittenAndReadBack() {
		DDSCPreferencesUtils.setScopedPreference(SCOPE, NODE, "LicenseFile", "/licences/a.lic");
		assertEquals("/licences/a.lic", DDSCPreferencesUtils.getScopedPreference(SCOPE, NODE, "LicenseFile", "none"));

		// a null value is kept as an empty one, not as the absence of a value
		DDSCPreferencesUtils.setScopedPreference(SCOPE, NODE, "KeepFile", null);
		assertEquals("", DDSCPreferencesUtils.getScopedPreference(SCOPE, NODE, "KeepFile", "none"));

		// without a scope or a key nothing is read
		assertEquals("none", DDSCPreferencesUtils.getScopedPreference(null, NODE, "LicenseFile", "none"));
		assertEquals("none", DDSCPreferencesUtils.getScopedPreference(SCOPE, NODE, null, "none"));
	}
}
