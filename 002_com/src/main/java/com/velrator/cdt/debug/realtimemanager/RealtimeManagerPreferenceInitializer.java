/*
 * Sets the preference defaults. Each task specification loaded from the extensions gets a default
 * under its own preference key, and global enablement defaults to true.
 */
package com.velrator.cdt.debug.realtimemanager;

import com.velrator.cdt.debug.realtimemanager.internal.TaskSpecification;
import com.velrator.cdt.debug.realtimemanager.internal.TaskSpecificationExtensions;

import java.util.List;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Initialize the default values of the preferences.
 *
 */

public class RealtimeManagerPreferenceInitializer extends AbstractPreferenceInitializer {

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#initializeDefaultPreferences()
	 */
	@Override
	public void initializeDefaultPreferences() {
		List<TaskSpecification> taskSpecifications = TaskSpecificationExtensions.loadTaskSpecifications();
		
		IPreferenceStore store = RealtimeManagerPlugin.getDefault().getPreferenceStore();
		for (TaskSpecification taskSpecification : taskSpecifications) {
			// Only the default layer changes here, so a value the user has already stored under
			// the key still takes precedence. If two specifications share a key, the default from
			// the later one wins.
			store.setDefault(taskSpecification.getPreferenceKey(), taskSpecification.getDefaultValue());
		}
		// Add global enablement
		store.setDefault("globalEnablement", true); //$NON-NLS-1$
	}

}
