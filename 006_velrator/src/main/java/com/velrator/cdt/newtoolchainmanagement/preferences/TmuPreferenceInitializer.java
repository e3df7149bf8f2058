/*
 * Sets the default preference values in the core plug-in's preference store, so scanning for
 * toolchains at startup is on unless a value has been stored.
 */
package com.velrator.cdt.newtoolchainmanagement.preferences;

import com.velrator.cdt.core.RCCorePlugin;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * 
 * TMU preference initializer, setups defaults value for Preferences
 * 
 */
public class TmuPreferenceInitializer extends AbstractPreferenceInitializer {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#
	 * initializeDefaultPreferences()
	 */
	@Override
	public void initializeDefaultPreferences() {

		IPreferenceStore store = RCCorePlugin.getDefault()
				.getPreferenceStore();

		// A default applies only when no explicit value is stored, so a user who turned scanning
		// off keeps that choice.
		store.setDefault(TmuPreferenceConstants.SCAN_ON_STARTUP, true);
	}
}
